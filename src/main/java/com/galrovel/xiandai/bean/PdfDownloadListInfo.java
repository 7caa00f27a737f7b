/*
 * Describes one downloadable issue and tracks its download progress in public fields. resetState
 * returns progress to its starting values, getFinished compares received bytes with the package
 * size, and the two filename methods build local paths under the download directory from
 * issueMagguID and the file-name part of dataPackageURL. getJournalId reads the journal number
 * from the part of an issueMagguID before SEP.
 */
package com.galrovel.xiandai.bean;

import com.galrovel.xiandai.common.FileUtils;

import java.io.File;

/**
 * <p>Description: 下载的issue对应的信息</p>
 */
public class PdfDownloadListInfo
{
    public static final String SEP = "@";
    
    /**
     * 点击按钮后改变状态的信息
     */
    public void resetState()
    {
        // These values match the field initializers, so after this call the state, size and delete
        // flag look as on a freshly built object.
        downloadState = 1;
        downloadedFileSize = 0;
        deleteImageVisible = false;
    }
    
    /**
     * 获取期刊ID
     *
     * @param issueMagguID issueMagguID
     * @return 期刊ID
     */
    public static final int getJournalId(String issueMagguID)
    {
        int jounral = 0;
        // Example: "12@34" gives end 2, substring "12" and result 12; with no separator the method
        // returns 0. A non-numeric prefix makes Integer.valueOf throw NumberFormatException, and a
        // null argument throws NullPointerException.
        int end = issueMagguID.indexOf(PdfDownloadListInfo.SEP);
        if (end != -1)
        {
            String journalString = issueMagguID.substring(0, end);
            jounral = Integer.valueOf(journalString);
        }
        return jounral;
    }
    
    /**
     * 获取专辑的PDF文件路径名
      * @return 专辑的PDF文件路径名
     */
    public String getPdfFilename(){
    // Takes the text between the last slash and the last dot of the URL: for ".../a/b.zip" that is
    // "b", giving DIR_DOWNLOAD/issueMagguID/b.pdf. If the URL has no dot, or its last dot comes
    // before its last slash, substring throws StringIndexOutOfBoundsException.
    return FileUtils.DIR_DOWNLOAD + File.separator + issueMagguID + File.separator + dataPackageURL.substring(dataPackageURL.lastIndexOf("/") + 1, dataPackageURL.lastIndexOf("."))+".pdf";
    }
    

    /**
     * 获取专辑的XML文件路径名
      * @return 专辑的XML文件路径名
     */
    public String getXmlFilename(){
    // Uses the same name extraction as getPdfFilename, so both files share a folder and base name
    // and differ only in extension.
    return FileUtils.DIR_DOWNLOAD + File.separator + issueMagguID + File.separator + dataPackageURL.substring(dataPackageURL.lastIndexOf("/") + 1, dataPackageURL.lastIndexOf("."))+".xml";
    }
    

    
    /**
     * 期刊ID
     */
    public int journalID;
    /**
     * Issue序号ID
     */
    public int issueID;
    /**
     * 期刊ID@其余部分
     */
    public String issueMagguID;
    /**
     * 期刊的名称
     */
    public String issueName;
    /**
     * 发布时间
     */
    public String publishedDate;
    /**
     * pdf文件的大小
     */
    public int dataPackageSize;
    /**
     * 期刊地址
     */
    public String dataPackageURL;
    /**
     * 缩略图地址
     */
    public String coverPath_Min;
    /**
     * 缩略图地址
     */
    public String coverPath_Max;
    /**
     * 缩略图地址
     */
    public String coverPath_Medium;
    /**
     * 下载的状态
     */
    public int downloadState = 1;
    
    /**
     * 已下载的文件的大小
     */
    public volatile int downloadedFileSize = 0;

    /**
     * 删除按钮可见吗
     */
    public boolean deleteImageVisible = false;


    /**
     * 判断是否下载完成
     *
     * @return 下载完成返回true, 否则返回false
     */
    public boolean getFinished()
    {
	// True only on exact equality; with dataPackageSize 0 and nothing received this already
	// reports finished, while a count that passes the package size does not.
	return dataPackageSize == downloadedFileSize;
    }
    
}

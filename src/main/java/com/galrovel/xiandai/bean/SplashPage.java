package com.galrovel.xiandai.bean;

import java.io.Serializable;

/**
 * Describes one splash page, built either empty and filled through setters or all at once through
 * the seven-argument constructor. It is Serializable with a fixed serialVersionUID and orders
 * itself by displayOrder from highest to lowest through compareTo, so sorting a list puts the
 * largest order first. toString lists all seven fields for logging.
 */
public class SplashPage implements Serializable, Comparable<SplashPage>{

	/**
	 * Fixed version id checked on deserialization; stored objects are read back only while their
	 * recorded id matches this value.
	 */
	private static final long serialVersionUID = 1L;

	private int pageId;
	private String pageName;
	private int pageType; // 1:葱爆粉源图  2:葱爆网盘图 int
	/**
	 * Held as a String, so any numeric use of the residence time needs parsing by the caller.
	 */
	private String residenceTime;
	private int displayOrder;  // int
	private String fileUrl; // 粉源图url String
	private String fileName;  // String

	public int getPageId() {
		return pageId;
	}

	public void setPageId(int pageId) {
		this.pageId = pageId;
	}

	public String getPageName() {
		return pageName;
	}

	public void setPageName(String pageName) {
		this.pageName = pageName;
	}

	public int getPageType() {
		return pageType;
	}

	public void setPageType(int pageType) {
		this.pageType = pageType;
	}

	public String getResidenceTime() {
		return residenceTime;
	}

	public void setResidenceTime(String residenceTime) {
		this.residenceTime = residenceTime;
	}

	public int getDisplayOrder() {
		return displayOrder;
	}

	public void setDisplayOrder(int displayOrder) {
		this.displayOrder = displayOrder;
	}

	@Override
	public int compareTo(SplashPage another) {
		// Subtracts this order from the other's: comparing a page with order 3 to one with order 5
		// gives 5 - 3 = 2, a positive result, so the page with 5 sorts first.
		return another.getDisplayOrder() - this.getDisplayOrder();
	}

	@Override
	public String toString() {
		return "pageId:[ " + pageId + " ], pageName:[ " + pageName + " ], pageType:[ " + pageType + " ], residenceTime:[ " + residenceTime +" ], displayOrder:[ " + displayOrder +" ], fileUrl:[ " + fileUrl + " ] ], fileName:[ " + fileName + " ]";
	}

	public String getFileUrl() {
		return fileUrl;
	}

	public void setFileUrl(String fileUrl) {
		this.fileUrl = fileUrl;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public SplashPage(int pageId, String pageName, int pageType, String residenceTime, int displayOrder, String fileUrl, String fileName) {
		super();
		this.pageId = pageId;
		this.pageName = pageName;
		this.pageType = pageType;
		this.residenceTime = residenceTime;
		this.displayOrder = displayOrder;
		this.fileUrl = fileUrl;
		this.fileName = fileName;
	}

	public SplashPage() {
	}

}

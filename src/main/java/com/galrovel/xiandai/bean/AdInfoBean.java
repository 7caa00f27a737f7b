/*
 * Holds the placement settings for ads in a column: column ids, an ad count, a display interval
 * and a configuration version, all ints that start at 0.
 */
package com.galrovel.xiandai.bean;

/**
 * @discription 开机广告内容配置表
 */
public class AdInfoBean {
	//广告位所在栏目ID
	private int iColumnId =0;
	//广告所在栏目ID
	private int iAdColumnId =0;
	//广告数量
	private int iAdCount =0;
	//显示间隔
	private int iAdShowIndex =0;
	//广告配置版本
	private int iAdVersion =0;
	//广告所在栏目顶部广告位ID
	private int iArticleAdvertColumnId =0;

	public int getiColumnId() {
		return iColumnId;
	}

	public void setiColumnId(int iColumnId) {
		this.iColumnId = iColumnId;
	}

	public int getiAdColumnId() {
		return iAdColumnId;
	}

	public void setiAdColumnId(int iAdColumnId) {
		this.iAdColumnId = iAdColumnId;
	}

	/**
	 * Nothing here limits the count, so a zero or negative value is stored as given.
	 */
	public int getiAdCount() {
		return iAdCount;
	}

	public void setiAdCount(int iAdCount) {
		this.iAdCount = iAdCount;
	}

	public int getiAdShowIndex() {
		return iAdShowIndex;
	}

	public void setiAdShowIndex(int iAdShowIndex) {
		this.iAdShowIndex = iAdShowIndex;
	}

	public int getiAdVersion() {
		return iAdVersion;
	}

	public void setiAdVersion(int iAdVersion) {
		this.iAdVersion = iAdVersion;
	}


	public int getiArticleAdvertColumnId() {
		return iArticleAdvertColumnId;
	}

	public void setiArticleAdvertColumnId(int iArticleAdvertColumnId) {
		this.iArticleAdvertColumnId = iArticleAdvertColumnId;
	}

	/**
	 * Lists all six fields on one line. For example, a bean with only the column id and the count
	 * set gives "AdInfoBean [iColumnId=5, iAdColumnId=0, iAdCount=3, iAdShowIndex=0, iAdVersion=0,
	 * iArticleAdvertColumnId=0]".
	 */
	@Override
	public String toString() {
		return "AdInfoBean [iColumnId=" + iColumnId + ", iAdColumnId="
				+ iAdColumnId + ", iAdCount=" + iAdCount + ", iAdShowIndex="
				+ iAdShowIndex + ", iAdVersion=" + iAdVersion
				+ ", iArticleAdvertColumnId=" + iArticleAdvertColumnId + "]";
	}

	
}

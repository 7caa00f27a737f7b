/*
 * Carries three int values (a site id, a type code from the listed set and a version), each read
 * and written through plain accessors that store whatever they are given.
 */
package com.galrovel.xiandai.bean;

public class NewsColumnAttBean {

	private int newsSiteId;
	private int newsColumnAttType; //嵌入式附加数据表数据类型 (1:视频, 2:声音 3.首页轮播 4.拍客栏目)
	private int newsColumnAttVersion; //版本

	public int getNewsSiteId() {
		return newsSiteId;
	}

	public void setNewsSiteId(int newsSiteId) {
		this.newsSiteId = newsSiteId;
	}

	public int getNewsColumnAttType() {
		return newsColumnAttType;
	}

	/**
	 * No check limits the type to the codes listed on the field; an unlisted value is stored as
	 * is.
	 */
	public void setNewsColumnAttType(int newsColumnAttType) {
		this.newsColumnAttType = newsColumnAttType;
	}

	public int getNewsColumnAttVersion() {
		return newsColumnAttVersion;
	}

	public void setNewsColumnAttVersion(int newsColumnAttVersion) {
		this.newsColumnAttVersion = newsColumnAttVersion;
	}

}

/*
 * Holds the content of one startup advertisement as a plain bean: an id, text fields, several
 * addresses and a loaded image. Every string field starts as an empty string and the id starts at
 * 0, so an unfilled bean returns "" and 0 rather than null. Only the drawable starts as null.
 */
package com.galrovel.xiandai.bean;

import android.graphics.drawable.Drawable;

/**
 * @discription 开机广告内容配置表
 */
public class AdConfigBean {

	//广告id
	private int iAdFileId=0;
	//广告标题
	private String strAdTitle ="";
	//广告摘要
	private String strAdAttAbstract ="";
	//发布时间
	private String strAdPublishtime ="";
	//广告主图
	private String strAdImageUrl ="";
	//广告视频地址
	private String strAdVideoUrl ="";
	//广告内容页地址
	private String strAdContentUrl ="";
	
	//广告分享链接
	private String strAdShareUrl ="";
	//广告手机主图
	private String strPhoneImageUrl ="";

	//广告内容版本
	private String strAdContentVersion ="";
	
	//广告图片drawable
	private Drawable drawAdImg =null;

	public int getiAdFileId() {
		return iAdFileId;
	}

	public void setiAdFileId(int iAdFileId) {
		this.iAdFileId = iAdFileId;
	}

	public String getStrAdTitle() {
		return strAdTitle;
	}

	public void setStrAdTitle(String strAdTitle) {
		this.strAdTitle = strAdTitle;
	}

	public String getStrAdAttAbstract() {
		return strAdAttAbstract;
	}

	public void setStrAdAttAbstract(String strAdAttAbstract) {
		this.strAdAttAbstract = strAdAttAbstract;
	}

	public String getStrAdPublishtime() {
		return strAdPublishtime;
	}

	public void setStrAdPublishtime(String strAdPublishtime) {
		this.strAdPublishtime = strAdPublishtime;
	}

	public String getStrAdImageUrl() {
		return strAdImageUrl;
	}

	public void setStrAdImageUrl(String strAdImageUrl) {
		this.strAdImageUrl = strAdImageUrl;
	}

	public String getStrAdVideoUrl() {
		return strAdVideoUrl;
	}

	public void setStrAdVideoUrl(String strAdVideoUrl) {
		this.strAdVideoUrl = strAdVideoUrl;
	}

	public String getStrAdContentUrl() {
		return strAdContentUrl;
	}

	public void setStrAdContentUrl(String strAdContentUrl) {
		this.strAdContentUrl = strAdContentUrl;
	}

	public String getStrAdShareUrl() {
		return strAdShareUrl;
	}

	public void setStrAdShareUrl(String strAdShareUrl) {
		this.strAdShareUrl = strAdShareUrl;
	}

	/**
	 * Kept apart from strAdImageUrl, so the phone image and the main image can hold different
	 * addresses.
	 */
	public String getStrPhoneImageUrl() {
		return strPhoneImageUrl;
	}

	public void setStrPhoneImageUrl(String strPhoneImageUrl) {
		this.strPhoneImageUrl = strPhoneImageUrl;
	}

	/**
	 * Held as a String, so any numeric comparison of versions requires the caller to parse it
	 * first.
	 */
	public String getStrAdContentVersion() {
		return strAdContentVersion;
	}

	public void setStrAdContentVersion(String strAdContentVersion) {
		this.strAdContentVersion = strAdContentVersion;
	}

	/**
	 * Null until setDrawAdImg is called, so callers that draw the ad must check for it. AdShowBean
	 * has its own drawable field, and setting this one does not fill that one.
	 */
	public Drawable getDrawAdImg() {
		return drawAdImg;
	}

	public void setDrawAdImg(Drawable drawAdImg) {
		this.drawAdImg = drawAdImg;
	}

	
	
}

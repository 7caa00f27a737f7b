/*
 * Holds the addresses of the back-end services the app calls: activities, push, articles,
 * publishing, the main CMS interface, disclosure, comments, votes, uploads, weather, files, config
 * and registration. Every field is a String that stays null until its setter runs, and nothing
 * checks the values.
 */
package com.galrovel.xiandai.bean;

public class Config {
	//活动服务的地址
	private String activityServer;
	//推送的接口地址
	private String androidPushServer;
	//稿件的接口地址
	private String newOriginalstyleServer;
	//无图模式发布的接口地址
	private String pubServer;
	//新闻总的接口地址
	private String cmsInterface;
	public String getActivityServer() {
		return activityServer;
	}

	public void setActivityServer(String activityServer) {
		this.activityServer = activityServer;
	}

	public String getAndroidPushServer() {
		return androidPushServer;
	}

	public void setAndroidPushServer(String androidPushServer) {
		this.androidPushServer = androidPushServer;
	}

	public String getNewOriginalstyleServer() {
		return newOriginalstyleServer;
	}

	public void setNewOriginalstyleServer(String newOriginalstyleServer) {
		this.newOriginalstyleServer = newOriginalstyleServer;
	}

	public String getPubServer() {
		return pubServer;
	}

	public void setPubServer(String pubServer) {
		this.pubServer = pubServer;
	}

	/**
	 * This address is stored separately from the narrower service addresses, and setting one never
	 * changes another.
	 */
	public String getCmsInterface() {
		return cmsInterface;
	}

	public void setCmsInterface(String cmsInterface) {
		this.cmsInterface = cmsInterface;
	}

	/**
	 * Several fields are declared below their accessors, and the position of a field in the class
	 * has no effect on behavior.
	 */
	public String getDisclosureInterface() {
		return disclosureInterface;
	}

	public void setDisclosureInterface(String disclosureInterface) {
		this.disclosureInterface = disclosureInterface;
	}

	public String getCommentInterface() {
		return commentInterface;
	}

	public void setCommentInterface(String commentInterface) {
		this.commentInterface = commentInterface;
	}

	public String getVoteInterface() {
		return voteInterface;
	}

	public void setVoteInterface(String voteInterface) {
		this.voteInterface = voteInterface;
	}

	public String getUploadInterface() {
		return uploadInterface;
	}

	public void setUploadInterface(String uploadInterface) {
		this.uploadInterface = uploadInterface;
	}
	//问政社区的接口地址
	private String disclosureInterface;
	
	//评论的接口地址
	private String commentInterface;
	//投票的接口地址
	private String voteInterface;
	//上传评论的接口
	private String uploadInterface;

	private String weatherServerInterface;
	private String fileServerInterface ;
	public String getWeatherServerInterface() {
		return weatherServerInterface;
	}

	public void setWeatherServerInterface(String weatherServerInterface) {
		this.weatherServerInterface = weatherServerInterface;
	}

	public String getFileServerInterface() {
		return fileServerInterface;
	}

	public void setFileServerInterface(String fileServerInterface) {
		this.fileServerInterface = fileServerInterface;
	}

	/**
	 * The accessor names keep the field's spelling, confing, so callers must use
	 * getConfingInterface and setConfingInterface.
	 */
	public String getConfingInterface() {
		return confingInterface;
	}

	public void setConfingInterface(String confingInterface) {
		this.confingInterface = confingInterface;
	}

	/**
	 * Kept separate from newOriginalstyleServer, so the two article addresses are set and read
	 * independently.
	 */
	public String getOriginalstyleServerInterface() {
		return originalstyleServerInterface;
	}

	public void setOriginalstyleServerInterface(String originalstyleServerInterface) {
		this.originalstyleServerInterface = originalstyleServerInterface;
	}
	
	private String confingInterface;
	/**
	 * Like every other field here, the registration address is read and written only through its
	 * pair of methods.
	 */
	public String getRegistServerInterface() {
		return registServerInterface;
	}

	public void setRegistServerInterface(String registServerInterface) {
		this.registServerInterface = registServerInterface;
	}

	//首发模式稿件地址
	private String originalstyleServerInterface;
	//规定的注册服务接口地址
	private String registServerInterface;
}

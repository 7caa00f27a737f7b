/*
 * Holds the text of one video entry (index, title, abstract, video URL and image URL) as Strings
 * behind plain getters and setters with no validation.
 */
package com.galrovel.xiandai.bean;

public class NewsContentVideos{
	
	/**
	 * The index is a String, not a number, so ordering entries by it is lexical unless a caller
	 * parses it; until set, every field is null.
	 */
	private String videoIndex;
	private String videoTitle;
	private String videoAbstract;
	private String videoUrl;
	private String videoImageUrl;
	
	public String getVideoIndex() {
		return videoIndex;
	}
	public void setVideoIndex(String videoIndex) {
		this.videoIndex = videoIndex;
	}
	public String getVideoTitle() {
		return videoTitle;
	}
	public void setVideoTitle(String videoTitle) {
		this.videoTitle = videoTitle;
	}
	public String getVideoAbstract() {
		return videoAbstract;
	}
	public void setVideoAbstract(String videoAbstract) {
		this.videoAbstract = videoAbstract;
	}
	public String getVideoUrl() {
		return videoUrl;
	}
	public void setVideoUrl(String videoUrl) {
		this.videoUrl = videoUrl;
	}
	public String getVideoImageUrl() {
		return videoImageUrl;
	}
	public void setVideoImageUrl(String videoImageUrl) {
		this.videoImageUrl = videoImageUrl;
	}
	
}

/*
 * Holds one user's disclosure submission: name, contact, theme, content, creation time and
 * attached images.
 */
package com.galrovel.xiandai.bean;

import java.util.ArrayList;
import java.util.HashMap;

public class DiscloseInfo {

	private String DiscloseUserName;
	private String DiscloseContact;
	private String DiscloseTheme;
	private String DiscloseContent;
	/**
	 * A long that stays 0 until setCreateTime runs. Its unit is whatever the caller that fills it
	 * uses.
	 */
	private long createTime;
	/**
	 * Starts as an empty list, so getDiscloseImagePaths returns a list that can be added to until
	 * a setter replaces it. Each entry is a map with Object values.
	 */
	private ArrayList<HashMap<String, Object>> DiscloseImagePaths	= new ArrayList<HashMap<String, Object>>();
	
	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}
	
	public String getDiscloseUserName() {
		return DiscloseUserName;
	}
	
	public void setDiscloseUserName(String discloseUserName) {
		DiscloseUserName = discloseUserName;
	}
	
	public String getDiscloseContact() {
		return DiscloseContact;
	}
	
	public void setDiscloseContact(String discloseContact) {
		DiscloseContact = discloseContact;
	}
	
	public String getDiscloseTheme() {
		return DiscloseTheme;
	}
	
	public void setDiscloseTheme(String discloseTheme) {
		DiscloseTheme = discloseTheme;
	}
	
	public String getDiscloseContent() {
		return DiscloseContent;
	}
	
	public void setDiscloseContent(String discloseContent) {
		DiscloseContent = discloseContent;
	}
	
	public ArrayList<HashMap<String, Object>> getDiscloseImagePaths() {
		return DiscloseImagePaths;
	}
	
	/**
	 * Replaces the list reference itself, so passing null makes the getter return null.
	 */
	public void setDiscloseImagePaths(
			ArrayList<HashMap<String, Object>> discloseImagePaths) {
		DiscloseImagePaths = discloseImagePaths;
	}
	
}

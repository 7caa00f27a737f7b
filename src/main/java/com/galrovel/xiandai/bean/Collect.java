/*
 * Describes one saved article, with an id, an address, display texts and news and attribute ids,
 * and builds the local paths where its data is stored.
 */
package com.galrovel.xiandai.bean;

import java.io.File;

public class Collect {

	private int collectID;
	private String theUrl;
	/**theIcon只显示一级栏目的图标，其他的显示为空**/
	private String theIcon;
	/**theTitle只显示标题，其他的显示为空**/
	private String theTitle;
	/**theAbstract只显示摘要，其他的显示为空**/
	private String theAbstract;
	private int theNewsID;
	private int theAttrID;
	
	public int getCollectID() {
		return collectID;
	}
	public void setCollectID(int collectID) {
		this.collectID = collectID;
	}
	public String getTheUrl() {
		return theUrl;
	}
	public void setTheUrl(String theUrl) {
		this.theUrl = theUrl;
	}
	public String getTheIcon() {
		return theIcon;
	}
	public void setTheIcon(String theIcon) {
		this.theIcon = theIcon;
	}
	public String getTheTitle() {
		return theTitle;
	}
	public void setTheTitle(String theTitle) {
		this.theTitle = theTitle;
	}
	public String getTheAbstract() {
		return theAbstract;
	}
	public void setTheAbstract(String theAbstract) {
		this.theAbstract = theAbstract;
	}
	public int getTheNewsID() {
		return theNewsID;
	}
	public void setTheNewsID(int theNewsID) {
		this.theNewsID = theNewsID;
	}
	public int getTheAttrID() {
		return theAttrID;
	}
	public void setTheAttrID(int theAttrID) {
		this.theAttrID = theAttrID;
	}
	/**
	 * Builds a file path under a folder named by the attribute id. For example, strDir "/data/c"
	 * with attr 3 and news 15 gives "/data/c/3/attId_3_newsId_15" when the separator is '/'.
	 */
	public String toFile(String strDir){
		return strDir+File.separator+getTheAttrID()+File.separator+"attId_"+getTheAttrID()+"_newsId_"+getTheNewsID();
	}

	/**
	 * Uses the same attribute folder as toFile but ends in a subfolder named by the news id alone,
	 * for example "/data/c/3/15".
	 */
	public String toFolder(String strDir){
		return strDir+File.separator+getTheAttrID()+File.separator+getTheNewsID();
	}
	
	
}

/*
 * Holds one journal issue's id, name, cover path and a list of strings, all as public fields with
 * no accessors.
 */
package com.galrovel.xiandai.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 期刊的类
 * 
 * 
 */
public class ColumnPdf implements Serializable {

	/**
	 * 条目id
	 */
	public int journalID;

	/**
	 * 名称
	 */
	public String journalName;
	
	/**
	 * 封面路径
	 */
	public String coverPath;
	
	public ArrayList<String> pdfList;

	
}

/*
 * Describes one news column: its id, name, type, value, version, images, city code, top-item count
 * and whether it has been clicked. It is Serializable, so instances can be written and read with
 * Java serialization.
 */
package com.galrovel.xiandai.bean;

import java.io.Serializable;

/**
 * 栏目实体类
 * 
 */
public class Column implements Serializable {

	/**
	 * A fixed id keeps streams written earlier readable after compatible changes to the class.
	 */
	private static final long serialVersionUID = -3563794809210853295L;

	/**
	 * 条目id
	 */
	public int columnID;

	/** 是否被点击过 **/
	private boolean isClicked;

	public boolean isClicked() {
		return isClicked;
	}

	public void setClicked(boolean isClicked) {
		this.isClicked = isClicked;
	}

	public String getCityCode() {
		return CityCode;
	}

	public void setCityCode(String cityCode) {
		CityCode = cityCode;
	}

	/**
	 * 条目名称
	 */
	private String columnName;

	/**
	 * CityCode, columnType and columnValue have no initializer, so they are null until set.
	 */
	private String CityCode;
	private String columnType;
	private String columnValue;

	public String getColumnType() {
		return columnType;
	}

	public void setColumnType(String columnType) {
		this.columnType = columnType;
	}

	public String getColumnValue() {
		return columnValue;
	}

	public void setColumnValue(String columnValue) {
		this.columnValue = columnValue;
	}

	/**
	 * 栏目版本
	 */
	private int columnVersion = 0;
	/**
	 * Returns this same object, not a copy, so changes made through it alter the column itself.
	 */
	public Column getColumn(){
		return this;
	}
	/**
	 * 条目图片路径
	 */
	private String columnImgUrl = "";
	// 条目高亮大图
	public String getHighColumnImgUrl() {
		return highColumnImgUrl;
	}

	public void setHighColumnImgUrl(String highColumnImgUrl) {
		this.highColumnImgUrl = highColumnImgUrl;
	}

	/**
	 * Both image fields start as empty strings rather than null, and columnVersion and
	 * columnTopNum start at 0.
	 */
	private String highColumnImgUrl = "";

	/**
	 * 条目中top条目个数
	 */
	private int columnTopNum = 0;

	public int getColumnTopNum() {
		return columnTopNum;
	}

	public void setColumnTopNum(int columnTopNum) {
		this.columnTopNum = columnTopNum;
	}

	public int getColumnID() {
		return columnID;
	}

	public void setColumnID(int columnID) {
		this.columnID = columnID;
	}

	public String getColumnName() {
		return columnName;
	}

	public void setColumnName(String columnName) {
		this.columnName = columnName;
	}

	public int getColumnVersion() {
		return columnVersion;
	}

	public void setColumnVersion(int columnVersion) {
		this.columnVersion = columnVersion;
	}

	public String getColumnImgUrl() {
		return columnImgUrl;
	}

	public void setColumnImgUrl(String columnImgUrl) {
		this.columnImgUrl = columnImgUrl;
	}

	/**
	 * Prints only the id, name, version, image address and top count. The type, value, city code,
	 * high image and clicked flag are left out.
	 */
	@Override
	public String toString() {
		return "Column [columnID=" + columnID + ", columnName=" + columnName
				+ ", columnVersion=" + columnVersion + ", columnImgUrl="
				+ columnImgUrl + ", columnTopNum=" + columnTopNum + "]";
	}
	
	

}

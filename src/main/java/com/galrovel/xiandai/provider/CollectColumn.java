/*
 * Names of the collect table and its columns, shared by the provider's CREATE TABLE, its row URIs
 * and PROJECTION_COLLECT.
 */
package com.galrovel.xiandai.provider;

/**
 * 收藏表的列名
 */
public class CollectColumn {

	public static final String TABLE = "collect";

	public static final String _ID = "_id";
	public static final String COLLECT_TITLE = "COLLECT_TITLE";
	public static final String COLLECT_ABSTRACT = "COLLECT_ABSTRACT";
	public static final String COLLECT_ICON = "COLLECT_ICON";
	public static final String COLLECT_MIDDLE = "COLLECT_MIDDLE";
	public static final String COLLECT_URL = "COLLECT_URL";
	public static final String COLLECT_NEWSID = "COLLECT_NEWSID";
	public static final String COLLECT_SHARE_URL = "COLLECT_SHARE_URL";
	public static final String COLLECT_ATTID = "COLLECT_ATTID";
	public static final String COLLECT_DATATYPE = "COLLECT_DATATYPE";
	public static final String COLUMN_ID = "columnId";

	/**
	 * Lists every column in declaration order; when used as a projection, a column's index here is
	 * its index in the returned cursor.
	 */
	public static final String[] PROJECTION_COLLECT = { _ID, COLLECT_TITLE, COLLECT_ABSTRACT, COLLECT_ICON,
			COLLECT_MIDDLE, COLLECT_URL, COLLECT_NEWSID, COLLECT_SHARE_URL, COLLECT_ATTID, COLLECT_DATATYPE,
			COLUMN_ID };
}

/*
 * Holds one news item as plain private fields with a getter and setter for each, so callers read
 * and write every value directly and no method checks or derives anything. The read state and
 * display version are ints, not booleans. A fresh instance has news_version 0 and news_is_read at
 * the int default 0, which by the field comment counts as unread.
 */
package com.galrovel.xiandai.bean;

public class NewsBean {

	private int news_id;
	private int news_column_id;
	private String news_title;
	private String news_abstract;
	private String news_url;
	/**
	 * The accessors keep the samllpic spelling in their names, so any code that maps fields by
	 * property name must use it exactly as written.
	 */
	private String news_samllpic_path;
	private String news_bigpic_path;
	private String news_pub_time;
	private String news_comment_content;

	// 1:阅读 0:未阅读
	private int news_is_read;

	// 开始默认为无图模式显示
	private int news_version = 0;

	public int getNews_id() {
		return news_id;
	}

	public void setNews_id(int news_id) {
		this.news_id = news_id;
	}

	public int getNews_column_id() {
		return news_column_id;
	}

	public void setNews_column_id(int news_column_id) {
		this.news_column_id = news_column_id;
	}

	public String getNews_title() {
		return news_title;
	}

	public void setNews_title(String news_title) {
		this.news_title = news_title;
	}

	public String getNews_abstract() {
		return news_abstract;
	}

	public void setNews_abstract(String news_abstract) {
		this.news_abstract = news_abstract;
	}

	public String getNews_url() {
		return news_url;
	}

	public void setNews_url(String news_url) {
		this.news_url = news_url;
	}

	public String getNews_samllpic_path() {
		return news_samllpic_path;
	}

	public void setNews_samllpic_path(String news_samllpic_path) {
		this.news_samllpic_path = news_samllpic_path;
	}

	public String getNews_bigpic_path() {
		return news_bigpic_path;
	}

	public void setNews_bigpic_path(String news_bigpic_path) {
		this.news_bigpic_path = news_bigpic_path;
	}

	public String getNews_pub_time() {
		return news_pub_time;
	}

	public void setNews_pub_time(String news_pub_time) {
		this.news_pub_time = news_pub_time;
	}

	public String getNews_comment_content() {
		return news_comment_content;
	}

	public void setNews_comment_content(String news_comment_content) {
		this.news_comment_content = news_comment_content;
	}

	public int getNews_is_read() {
		return news_is_read;
	}

	/**
	 * Stores any int unchanged; only 1 and 0 carry the meaning given on the field, and nothing
	 * here rejects other values.
	 */
	public void setNews_is_read(int news_is_read) {
		this.news_is_read = news_is_read;
	}

	public int getNews_version() {
		return news_version;
	}

	public void setNews_version(int news_version) {
		this.news_version = news_version;
	}

}

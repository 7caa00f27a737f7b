/*
 * Holds one comment's id, author name, text and time. Only getters are defined, so nothing in this
 * class changes them.
 */
package com.galrovel.xiandai.bean;

/**
 * 一条评论
 */
public class Comment {

	private int commentId;
	private String userName;
	private String content;
	private String commentTime;

	public int getCommentId() {
		return commentId;
	}

	public String getUserName() {
		return userName;
	}

	public String getContent() {
		return content;
	}

	public String getCommentTime() {
		return commentTime;
	}
}

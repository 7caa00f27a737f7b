/*
 * Holds the signed-in user's login flag and profile strings, all starting false or empty.
 */
package com.galrovel.xiandai.activity;

/**
 * 当前登录用户的信息
 */
public class UserInfo {
	public boolean bLogin = false;
	public String userName = "";
	public String userid = "";
	public String strPhone = "";
	public String img = "";
}

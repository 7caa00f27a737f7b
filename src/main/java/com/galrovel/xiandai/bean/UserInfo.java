package com.galrovel.xiandai.bean;

/**
 * Holds a single public coin count that callers read and write directly.
 */
public class UserInfo {
	public int coinsNum;
}

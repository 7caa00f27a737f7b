package com.galrovel.xiandai.bean;

/**
 * 得分之后返回的结果类
 */

public class ObtainResult {

	/**
	 * 返回结果
	 */
	public String result;
}

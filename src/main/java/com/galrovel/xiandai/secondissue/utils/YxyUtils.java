/*
 * Static helpers: blocking GET requests through HttpUtils, format checks for phone numbers and
 * addresses, and a dp-to-pixel conversion. The GET helpers block the calling thread until the
 * request ends.
 */
package com.galrovel.xiandai.secondissue.utils;

import android.content.Context;

import com.galrovel.xiandai.common.HttpUtils;

/**
 * 百宝库与任务接口用的工具：同步GET、格式校验、尺寸换算
 */
public class YxyUtils {

	/** 同步GET，返回正文；失败返回空串 */
	public static String getData(String url) {
		String body = new HttpUtils().doRequestGet2(url);
		// A null body becomes an empty string, so callers only need to test for blank.
		return body == null ? "" : body;
	}

	/** 只提交、不关心结果的GET */
	public static void commitGet(String url) {
		new HttpUtils().doRequestGet2(url);
	}

	/** 中国大陆手机号：1开头的11位数字，第二位3-9 */
	public static boolean IsMobileFormat(String mobile) {
		return mobile != null && mobile.matches("1[3-9]\\d{9}");
	}

	/** 收货地址：去掉空白后至少5个字、不超过100个字 */
	public static boolean isAddressFormat(String address) {
		if (address == null) {
			return false;
		}
		int len = address.replaceAll("\\s", "").length();
		return len >= 5 && len <= 100;
	}

	public static int dip2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds to the nearest pixel: 3dp at density 1.5 gives 4.5 +
		// 0.5 = 5 px.
		return (int) (dpValue * scale + 0.5f);
	}
}

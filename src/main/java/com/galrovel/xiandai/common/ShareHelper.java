/*
 * Returns one of two string-array resources: type 1 gives the platform names, and any other type
 * gives the display titles.
 */
package com.galrovel.xiandai.common;

import android.content.Context;

import com.galrovel.xiandai.R;

/**
 * 分享目标：1 平台名，2 显示的标题
 */
public class ShareHelper {

	public static String[] getShareArr(Context context, int type) {
		if (type == 1) {
			return context.getResources().getStringArray(R.array.share_target_names);
		}
		return context.getResources().getStringArray(R.array.share_target_titles);
	}
}

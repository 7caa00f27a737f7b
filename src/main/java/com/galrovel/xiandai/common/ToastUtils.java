/*
 * Shows a string resource as a short Toast.
 */
package com.galrovel.xiandai.common;

import android.content.Context;
import android.widget.Toast;

/**
 * 短提示
 */
public class ToastUtils {

	public static void toastShow(Context context, int resId) {
		Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
	}
}

package com.galrovel.xiandai.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.webkit.WebSettings;

/**
 * WebView按屏幕密度选择缩放
 */
public class WebViewUtil {

	public static WebSettings.ZoomDensity getWebViewZoomDensity(Context context) {
		int dpi = context.getResources().getDisplayMetrics().densityDpi;
		if (dpi >= DisplayMetrics.DENSITY_HIGH) {
			return WebSettings.ZoomDensity.FAR;
		} else if (dpi <= DisplayMetrics.DENSITY_LOW) {
			return WebSettings.ZoomDensity.CLOSE;
		}
		return WebSettings.ZoomDensity.MEDIUM;
	}
}

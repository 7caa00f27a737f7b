/*
 * WebView helpers. One sets up JavaScript, DOM storage, in-view link handling, a progress bar and
 * an optional title label; the other picks a zoom density from the screen's dpi.
 */
package com.galrovel.xiandai.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * WebView按屏幕密度选择缩放；外链网页的WebView设置
 */
public class WebViewUtil {

	/**
	 * 允许JavaScript和DOM存储，链接在本WebView中打开，progressBar显示加载进度，titleText（可为null）显示网页标题
	 */
	public static void setUpWithProgress(WebView webView, final ProgressBar progressBar, final TextView titleText) {
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String newUrl) {
				// Loading the link here and returning true keeps link taps inside this WebView.
				view.loadUrl(newUrl);
				return true;
			}

			@Override
			public void onPageStarted(WebView view, String pageUrl, Bitmap favicon) {
				progressBar.setVisibility(View.VISIBLE);
			}

			@Override
			public void onPageFinished(WebView view, String pageUrl) {
				progressBar.setVisibility(View.GONE);
			}
		});
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				progressBar.setProgress(newProgress);
				// The bar hides at 100 percent here and also in onPageFinished, whichever comes
				// first.
				progressBar.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
			}

			@Override
			public void onReceivedTitle(WebView view, String title) {
				if (titleText != null) {
					titleText.setText(title);
				}
			}
		});
	}

	/**
	 * e.g. 240 dpi (HIGH) or denser gives FAR, 120 dpi (LOW) or less gives CLOSE, and 160 dpi
	 * gives MEDIUM.
	 */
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

/*
 * Outside-link page variant that takes its address from the "URL" extra rather than "url" and
 * always shows the title bar.
 */
package com.galrovel.xiandai.activity;

import android.os.Bundle;

/**
 * 应用内浏览器：首页通知等非稿件链接，地址在extras的URL中，总带标题栏
 */
public class InnerWebView extends OutWebViewActivity {

	@Override
	protected String getUrl(Bundle extras) {
		return extras == null ? null : extras.getString("URL");
	}

	@Override
	protected boolean hasTitle(Bundle extras) {
		return true;
	}
}

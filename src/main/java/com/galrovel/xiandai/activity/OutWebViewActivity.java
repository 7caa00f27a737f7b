/*
 * Loads a web address in a WebView with a top progress bar and an optional title bar. Subclasses
 * override getUrl and hasTitle to choose the address and whether the bar shows; both are called
 * once during onCreate with the launch extras. The back key steps through web history before it
 * leaves the page.
 */
package com.galrovel.xiandai.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galrovel.xiandai.R;
import com.galrovel.xiandai.util.WebViewUtil;

/**
 * 外链网页：加载extras中的url，hasTitle为true时显示带返回键的标题栏，顶部进度条显示加载进度
 */
public class OutWebViewActivity extends BaseActivity {
	private static final String TAG = "OutWebViewActivity";
	protected WebView webView;
	protected ProgressBar progressBar;
	protected TextView titleText;
	protected String url;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must come before content is set, so it precedes super.onCreate and setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.out_web_view);
		instance = this;
		mContext = this;

		Bundle extras = getIntent().getExtras();
		url = getUrl(extras);
		Log.i(TAG, "url===" + url);

		View titleBar = findViewById(R.id.s1_title_bar);
		titleBar.setVisibility(hasTitle(extras) ? View.VISIBLE : View.GONE);
		titleText = (TextView) findViewById(R.id.s1_title_text);
		findViewById(R.id.s1_title_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		progressBar = (ProgressBar) findViewById(R.id.web_progress);

		webView = (WebView) findViewById(R.id.web_content);
		WebViewUtil.setUpWithProgress(webView, progressBar, titleText);
		// A null or empty address leaves the view blank instead of loading anything.
		if (url != null && url.length() > 0) {
			webView.loadUrl(url);
		}
	}

	/**
	 * The default key is lowercase "url", and null extras give no address.
	 */
	protected String getUrl(Bundle extras) {
		return extras == null ? null : extras.getString("url");
	}

	protected boolean hasTitle(Bundle extras) {
		return extras != null && extras.getBoolean("hasTitle", false);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		webView.destroy();
		super.onDestroy();
	}
}

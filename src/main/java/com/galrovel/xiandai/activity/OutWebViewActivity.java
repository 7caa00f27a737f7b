package com.galrovel.xiandai.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galrovel.xiandai.R;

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
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String newUrl) {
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
				progressBar.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
			}

			@Override
			public void onReceivedTitle(WebView view, String title) {
				titleText.setText(title);
			}
		});
		if (url != null && url.length() > 0) {
			webView.loadUrl(url);
		}
	}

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

package com.galrovel.xiandai.sideshow;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.founder.mobile.common.StringUtils;
import com.galrovel.xiandai.R;
import com.galrovel.xiandai.ReaderApplication;
import com.galrovel.xiandai.common.PListTypeXmlParser;
import com.galrovel.xiandai.firstissue.HomeSideShowActivity;

/**
 * 网页栏目：在首页容器中打开栏目配置的网址，顶部显示加载进度
 */
public class SideOutWebViewFragment extends Fragment {
	private String TAG = "SideOutWebViewFragment";

	private ReaderApplication readApp;
	private int thisAttID;
	private String url;
	private WebView webView;
	private ProgressBar progressBar;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		HomeSideShowActivity.isMainView = false;
		HomeSideShowActivity.isDestory = false;
		SideNewsFragment.isNewsView = false;
		readApp = (ReaderApplication) getActivity().getApplication();
		Bundle args = getArguments();
		if (args != null) {
			thisAttID = args.getInt("thisAttID");
			url = args.getString("url");
		}
		// 没有传入网址时，取自定义栏目配置中该栏目的ColumnValue
		if (StringUtils.isBlank(url)) {
			url = PListTypeXmlParser.GetValueById("" + thisAttID, "ColumnValue", getActivity(), readApp.map_map_Id_Url);
		}
		Log.i(TAG, "thisAttID===" + thisAttID + ",url===" + url);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.side_webview_fragment, container, false);
		progressBar = (ProgressBar) view.findViewById(R.id.side_webview_progress);
		webView = (WebView) view.findViewById(R.id.side_webview);
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
		settings.setBuiltInZoomControls(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				progressBar.setVisibility(View.VISIBLE);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				progressBar.setVisibility(View.GONE);
			}
		});
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				progressBar.setProgress(newProgress);
				progressBar.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
			}
		});
		// 网页内可以后退
		webView.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP && webView.canGoBack()) {
					webView.goBack();
					return true;
				}
				return false;
			}
		});
		if (!StringUtils.isBlank(url)) {
			webView.loadUrl(url);
		} else {
			progressBar.setVisibility(View.GONE);
		}
		return view;
	}

	@Override
	public void onDestroyView() {
		if (webView != null) {
			webView.stopLoading();
			webView.destroy();
			webView = null;
		}
		super.onDestroyView();
	}
}

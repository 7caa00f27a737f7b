/*
 * Shows a column's web page inside the side-show container. The URL comes from the "url" argument,
 * or failing that from the column's ColumnValue in the custom column config. onCreateView sets up
 * the WebView with WebViewUtil's progress handling and zoom controls. onDestroyView stops and
 * destroys it.
 */
package com.galrovel.xiandai.sideshow;

import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.founder.mobile.common.StringUtils;
import com.galrovel.xiandai.R;
import com.galrovel.xiandai.common.PListTypeXmlParser;
import com.galrovel.xiandai.util.WebViewUtil;

/**
 * 网页栏目：在首页容器中打开栏目配置的网址，顶部显示加载进度
 */
public class SideOutWebViewFragment extends SideFragment {
	private String TAG = "SideOutWebViewFragment";

	private String url;
	private WebView webView;
	private ProgressBar progressBar;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		if (args != null) {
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
		// A null title view is passed, so page titles are ignored here.
		WebViewUtil.setUpWithProgress(webView, progressBar, null);
		webView.getSettings().setBuiltInZoomControls(true);
		// 网页内可以后退
		webView.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Back is consumed only on key-up and only when the page has history; returning
				// false lets the key reach the activity.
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
			// With no URL nothing loads, so the progress bar is hidden rather than left showing.
			progressBar.setVisibility(View.GONE);
		}
		return view;
	}

	@Override
	public void onDestroyView() {
		// The WebView is stopped and destroyed along with the view, and the field is set to null.
		if (webView != null) {
			webView.stopLoading();
			webView.destroy();
			webView = null;
		}
		super.onDestroyView();
	}
}

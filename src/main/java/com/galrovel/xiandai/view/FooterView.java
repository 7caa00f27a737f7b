/*
 * A horizontal row holding a small progress spinner, hidden at first, followed by a dark gray text
 * label; callers switch the spinner on or off and change the text to show the loading state.
 */
package com.galrovel.xiandai.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 列表底部（或顶部）的加载提示：进度圈加一行文字
 */
public class FooterView extends LinearLayout {

	private ProgressBar progressBar;
	private TextView textView;

	public FooterView(Context context) {
		this(context, null);
	}

	public FooterView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		// 10dp converted to pixels by screen density, e.g. 20px on a density-2 screen; it is used
		// for the outer padding and for the gap before the text.
		int pad = (int) (10 * context.getResources().getDisplayMetrics().density);
		setPadding(pad, pad, pad, pad);
		progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		progressBar.setVisibility(View.GONE);
		addView(progressBar);
		textView = new TextView(context);
		textView.setTextColor(Color.DKGRAY);
		textView.setPadding(pad, 0, 0, 0);
		addView(textView);
	}

	public void setTextView(String text) {
		textView.setText(text);
	}

	/**
	 * Takes a View visibility constant such as View.VISIBLE or View.GONE.
	 */
	public void setProgressVisibility(int visibility) {
		progressBar.setVisibility(visibility);
	}
}

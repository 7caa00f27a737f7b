/*
 * A horizontal bar of equal-width text tabs built from a list of titles. Tapping a tab highlights
 * it and reports its index to the callback, and setTabBar rebuilds the bar and highlights a given
 * index.
 */
package com.galrovel.xiandai.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galrovel.xiandai.activity.BaseActivity;

import java.util.ArrayList;

/**
 * 会员中心的栏目标签条：每个标题一个标签，点中的高亮并回调其序号
 */
public class MemberCenterBarView extends LinearLayout {

	private static final int COLOR_SELECTED = 0xFFD32F2F;
	private static final int COLOR_NORMAL = 0xFF555555;

	public MemberCenterBarView(Context context) {
		super(context);
		setOrientation(HORIZONTAL);
	}

	public MemberCenterBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
	}

	public void setTabBar(Context context, ArrayList<String> titles, int selectedIndex,
			final BaseActivity.ColumnCallBack callBack) {
		// Clearing first matters because select casts every child to TextView and matches child
		// indexes to tab indexes.
		removeAllViews();
		int pad = (int) (10 * context.getResources().getDisplayMetrics().density);
		for (int i = 0; i < titles.size(); i++) {
			final int index = i;
			TextView tab = new TextView(context);
			tab.setText(titles.get(i));
			tab.setGravity(Gravity.CENTER);
			tab.setPadding(0, pad, 0, pad);
			tab.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The tab is highlighted before the callback runs.
					select(index);
					if (callBack != null) {
						callBack.callBack(index);
					}
				}
			});
			// A width of 0 with weight 1 gives each tab an equal share of the bar.
			addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		}
		// An index outside 0 to titles.size() - 1 leaves every tab unhighlighted.
		select(selectedIndex);
	}

	/**
	 * Repaints every tab, so one tab at most stays highlighted.
	 */
	private void select(int index) {
		for (int i = 0; i < getChildCount(); i++) {
			TextView tab = (TextView) getChildAt(i);
			tab.setTextColor(i == index ? COLOR_SELECTED : COLOR_NORMAL);
			tab.setBackgroundColor(i == index ? 0xFFFFEBEE : Color.TRANSPARENT);
		}
	}
}

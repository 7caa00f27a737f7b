/*
 * A ViewPager subclass that adds only the two standard constructors, so it behaves exactly like
 * ViewPager.
 */
package com.galrovel.xiandai.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 首页九宫格栏目翻页
 */
public class NewsViewPagerSimple extends ViewPager {

	public NewsViewPagerSimple(Context context) {
		super(context);
	}

	public NewsViewPagerSimple(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}

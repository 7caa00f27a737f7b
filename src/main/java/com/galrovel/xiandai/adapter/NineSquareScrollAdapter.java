package com.galrovel.xiandai.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of the home screen's column buttons: one layout of up to eight buttons per page. Also the
 * pager of the headline carousel and of the disclosure form's attachments: one ready view a page.
 */
public class NineSquareScrollAdapter extends PagerAdapter {
	protected List<? extends View> views = new ArrayList<View>();

	public void setViews(List<? extends View> views) {
		// Null becomes an empty list, and the pager is refreshed at once.
		this.views = views != null ? views : new ArrayList<View>();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Pages are the views themselves, so identity comparison is enough.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = views.get(position);
		// A view still attached elsewhere is detached first, because addView throws for a child
		// that already has a parent.
		if (view.getParent() instanceof ViewGroup) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}

package com.galrovel.xiandai.firstissue;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * The preview pages of the disclosure form's attachments, one view each. The fragment rebuilds the
 * views after every change, so every page is re-created on notifyDataSetChanged.
 */
public class DisclosePageAdapter extends PagerAdapter {
	private List<View> views;

	public DisclosePageAdapter(Context context, Activity activity, List<View> views) {
		this.views = views != null ? views : new ArrayList<View>();
	}

	public void setImageView(List<View> views) {
		this.views = views != null ? views : new ArrayList<View>();
	}

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = views.get(position);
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

package com.galrovel.xiandai.firstissue;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.galrovel.xiandai.adapter.NineSquareScrollAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The preview pages of the disclosure form's attachments, one view each. The fragment rebuilds the
 * views after every change, so every page is re-created on notifyDataSetChanged.
 */
public class DisclosePageAdapter extends NineSquareScrollAdapter {

	public DisclosePageAdapter(Context context, Activity activity, List<View> views) {
		setImageView(views);
	}

	public void setImageView(List<View> views) {
		// A null list is treated as no pages.
		this.views = views != null ? views : new ArrayList<View>();
	}

	@Override
	public int getItemPosition(Object object) {
		// POSITION_NONE makes the pager drop and re-create every page on notifyDataSetChanged,
		// because the views are rebuilt each time.
		return POSITION_NONE;
	}
}

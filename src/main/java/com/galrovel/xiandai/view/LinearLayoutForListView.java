/*
 * A vertical LinearLayout that builds one child per adapter item and rebuilds all of them whenever
 * the adapter reports a change or invalidation.
 */
package com.galrovel.xiandai.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * 用适配器填充的竖直LinearLayout，放在ScrollView里代替ListView
 */
public class LinearLayoutForListView extends LinearLayout {

	private ListAdapter adapter;
	private DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			fillLayout();
		}

		@Override
		public void onInvalidated() {
			fillLayout();
		}
	};

	public LinearLayoutForListView(Context context) {
		super(context);
		setOrientation(VERTICAL);
	}

	public LinearLayoutForListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	public void setAdapter(ListAdapter adapter) {
		// Unregistering the old adapter stops its later changes from triggering refills of this
		// layout.
		if (this.adapter != null) {
			this.adapter.unregisterDataSetObserver(observer);
		}
		this.adapter = adapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(observer);
		}
		fillLayout();
	}

	private void fillLayout() {
		removeAllViews();
		if (adapter == null) {
			return;
		}
		for (int i = 0; i < adapter.getCount(); i++) {
			// No view is recycled: convertView is always null, so each fill builds every row anew.
			addView(adapter.getView(i, null, this));
		}
	}
}

/*
 * Base for image-grid columns. loadData fetches rows on a worker thread through the overridable
 * loadRows. On the UI thread it then replaces dataList or appends to it, calls onDataChanged and
 * refreshes GridAdapter. A scroll listener asks for the next page when the last cell is visible,
 * keyed by the last row's fileId and the row count so far; a pageCount of 0 disables paging.
 * Subclasses supply onItemTap and can change the shown titles and images through titleOf and
 * imageOf.
 */
package com.galrovel.xiandai.sideshow;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.founder.mobile.common.InfoHelper;
import com.founder.mobile.common.StringUtils;
import com.galrovel.xiandai.R;
import com.galrovel.xiandai.common.MapUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 以图片格子显示的栏目（图片、商城、封面）：栏目稿件分页取回，滑到底部取下一页，点击由子类处理
 */
public abstract class SideGridFragment extends SideFragment {
	protected String theParentColumnName;
	/**
	 * Changed only on the UI thread; subclasses read it in onDataChanged and by tap position.
	 */
	protected ArrayList<HashMap<String, String>> dataList = new ArrayList<HashMap<String, String>>();

	protected GridView gridView;
	private TextView emptyView;
	private GridAdapter adapter = new GridAdapter();
	private boolean loading = false;
	/**
	 * Stays true until a page returns fewer rows than pageCount. After any load it is false when
	 * paging is off.
	 */
	private boolean hasMore = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		if (args != null) {
			theParentColumnName = args.getString("theParentColumnName");
		}
		if (StringUtils.isBlank(theParentColumnName)) {
			// Falls back to the name in the application's column list, or an empty string if the
			// id is not found there.
			theParentColumnName = columnName(thisAttID);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.side_grid_fragment, container, false);
		gridView = (GridView) view.findViewById(R.id.side_grid);
		emptyView = (TextView) view.findViewById(R.id.side_grid_empty);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				if (backToMain()) {
					return;
				}
				onItemTap(position, dataList.get(position));
			}
		});
		gridView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// Fires when the last cell is on screen. loading and hasMore stop repeat calls
				// while a request runs or after the last page.
				if (hasMore && !loading && totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
					loadData(true);
				}
			}
		});
		loadData(false);
		// Called after loadData has set loading, so the empty view first shows the loading text.
		showEmpty();
		return view;
	}

	/** 栏目名（没有传入时） */
	protected String columnName(int columnId) {
		for (int i = 0; readApp.columns != null && i < readApp.columns.size(); i++) {
			if (readApp.columns.get(i).getColumnID() == columnId) {
				return readApp.columns.get(i).getColumnName();
			}
		}
		return "";
	}

	/** 每页条数，0表示一次取完 */
	protected int pageCount() {
		return SideNewsFragment.PAGE_COUNT;
	}

	/** 在后台线程中取一页数据（默认是本栏目的稿件） */
	protected ArrayList<HashMap<String, String>> loadRows(Context context, int lastFileId, int rowNumber) {
		return SideNewsFragment.loadArticles(context, thisAttID, lastFileId, rowNumber, pageCount());
	}

	/** 数据更新后（界面线程） */
	protected void onDataChanged() {
	}

	protected String titleOf(HashMap<String, String> map) {
		return MapUtils.getString(map, "title");
	}

	protected String imageOf(HashMap<String, String> map) {
		return MapUtils.getString(map, "imageUrl");
	}

	protected abstract void onItemTap(int position, HashMap<String, String> map);

	private void loadData(final boolean more) {
		// Ignores calls while a load is running, and ignores next-page calls when paging is off.
		if (loading || (more && pageCount() == 0)) {
			return;
		}
		loading = true;
		final Context appContext = activity.getApplicationContext();
		// Paging cursor: with 20 rows loaded, the next request sends the fileId of row 19 and row
		// number 20. A first load sends 0 and 0.
		final int lastFileId = more && dataList.size() > 0 ? MapUtils.getInteger(dataList.get(dataList.size() - 1), "fileId") : 0;
		final int rowNumber = more ? dataList.size() : 0;
		new Thread() {
			@Override
			public void run() {
				final ArrayList<HashMap<String, String>> list = loadRows(appContext, lastFileId, rowNumber);
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						loading = false;
						// loading is cleared before this check, so it never stays set when the
						// reply arrives for a detached fragment.
						if (!isAdded() || gridView == null) {
							return;
						}
						// A first load replaces the list; a next-page load appends to it.
						if (!more) {
							dataList.clear();
						}
						dataList.addAll(list);
						// A full page means more may follow: with pageCount 20, a page of 20 rows
						// keeps paging on and a page of 7 rows stops it.
						hasMore = pageCount() > 0 && list.size() >= pageCount();
						onDataChanged();
						adapter.notifyDataSetChanged();
						showEmpty();
						if (list.size() == 0 && !InfoHelper.checkNetWork(activity)) {
							Toast.makeText(activity, R.string.network_error, Toast.LENGTH_SHORT).show();
						}
					}
				});
			}
		}.start();
	}

	private void showEmpty() {
		if (dataList.size() > 0) {
			emptyView.setVisibility(View.GONE);
		} else {
			emptyView.setVisibility(View.VISIBLE);
			emptyView.setText(loading ? R.string.s2_loading : R.string.s2_empty);
		}
	}

	private class GridAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return dataList.size();
		}

		@Override
		public Object getItem(int position) {
			return dataList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			if (view == null) {
				view = activity.getLayoutInflater().inflate(R.layout.side_grid_item, parent, false);
			}
			HashMap<String, String> map = dataList.get(position);
			((TextView) view.findViewById(R.id.side_grid_item_title)).setText(titleOf(map));
			ImageView imageView = (ImageView) view.findViewById(R.id.side_grid_item_image);
			// Cleared before loading so a recycled cell does not keep the previous row's picture.
			// It stays empty when the row has no image URL.
			imageView.setImageDrawable(null);
			String imageUrl = imageOf(map);
			if (!StringUtils.isBlank(imageUrl)) {
				ImageLoader.getInstance().displayImage(imageUrl, imageView);
			}
			return view;
		}
	}
}

/*
 * Base for the member center's per-user lists. Subclasses supply the URL, the cache, the empty
 * text and the row binding. onCreateView shows the cached JSON first, then loadData fetches on a
 * new thread. There the subclass's onFetched stores the result, and the UI thread redraws it. A
 * static map keyed by subclass records the instance currently on screen, so static refresh calls
 * can reach it.
 */
package com.galrovel.xiandai.firstissue;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.founder.mobile.common.StringUtils;
import com.galrovel.xiandai.R;
import com.galrovel.xiandai.ReaderApplication;
import com.galrovel.xiandai.common.MapUtils;
import com.galrovel.xiandai.secondissue.utils.YxyUtils;
import com.galrovel.xiandai.view.LinearLayoutForListView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 会员中心中登录用户的列表（我的爆料、我的活动）：从服务器取JSON数组，每项一行
 */
abstract class MyListFragment extends Fragment {
	/**
	 * Each subclass constructor overwrites this; onResume then publishes it as
	 * MemberCenterActivity.showView.
	 */
	protected String TAG = "MyListFragment";

	protected Activity activity;
	protected ReaderApplication readApp;
	/**
	 * Both show and RowAdapter read this list, which is filled from the JSON on the UI thread.
	 */
	protected ArrayList<HashMap<String, String>> dataList = new ArrayList<HashMap<String, String>>();

	/** 每种列表当前在界面上的那一个（onResume 到 onDestroyView） */
	private static final HashMap<Class<?>, MyListFragment> shown = new HashMap<Class<?>, MyListFragment>();

	private TextView emptyView;
	private LinearLayoutForListView listView;
	private RowAdapter adapter = new RowAdapter();

	public void setHomeMainView(HomeMainView main_show_view) {
	}

	@Override
	public void onResume() {
		super.onResume();
		// Keyed by runtime class, so a newer instance of the same subclass replaces the older
		// entry.
		shown.put(getClass(), this);
		MemberCenterActivity.showView = TAG;
	}

	@Override
	public void onDestroyView() {
		// Only removes the entry if it still points here, so destroying an older fragment cannot
		// unregister a newer one.
		if (shown.get(getClass()) == this) {
			shown.remove(getClass());
			MemberCenterActivity.showView = "MemberCenterActivity";
		}
		super.onDestroyView();
	}

	/** type 类列表当前显示的那一个，没有时为 null */
	static MyListFragment shown(Class<? extends MyListFragment> type) {
		MyListFragment f = shown.get(type);
		// isAdded filters out an instance left in the map that is no longer attached.
		return f != null && f.isAdded() ? f : null;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// activity and readApp are set here, and listUrl, cachedJson and the loader depend on
		// them, so onCreate must run first.
		activity = getActivity();
		readApp = (ReaderApplication) activity.getApplication();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.my_list_fragment, container, false);
		// The views are bound before show, since show returns early while emptyView is null.
		emptyView = (TextView) view.findViewById(R.id.my_list_empty);
		listView = (LinearLayoutForListView) view.findViewById(R.id.my_list);
		String cached = cachedJson();
		if (!StringUtils.isBlank(cached)) {
			show(cached);
		}
		loadData();
		return view;
	}

	/** 登录用户的ID，未登录为空串 */
	protected String getUserId() {
		// The id is read from the user_info_web_login preferences, key userid.
		return activity.getSharedPreferences("user_info_web_login", Activity.MODE_PRIVATE).getString("userid", "");
	}

	protected static String join(String base, String path) {
		if (base == null) {
			base = "";
		}
		// Adds a slash only when needed. "srv" and "srv/" both join with "x" to "srv/x", and a
		// null base gives "/x".
		return base.endsWith("/") ? base + path : base + "/" + path;
	}

	/** 列表地址 */
	protected abstract String listUrl(String userId);

	/** 本地保存的上一次结果 */
	protected abstract String cachedJson();

	/** 取到新结果时（后台线程） */
	protected abstract void onFetched(String json);

	protected abstract int emptyText();

	protected abstract void bindRow(HashMap<String, String> map, TextView title, TextView content, TextView time);

	protected void onRowTap(HashMap<String, String> map) {
	}

	protected void loadData() {
		final String userId = getUserId();
		// Without a logged-in user no request is made; the rows are cleared and a login prompt
		// shows instead.
		if (StringUtils.isBlank(userId)) {
			dataList.clear();
			adapter.notifyDataSetChanged();
			listView.setAdapter(adapter);
			emptyView.setVisibility(View.VISIBLE);
			emptyView.setText("请先登录");
			return;
		}
		final String url = listUrl(userId);
		Log.i(TAG, "url===" + url);
		new Thread() {
			@Override
			public void run() {
				final String json = YxyUtils.getData(url);
				// Only a response that, once trimmed, starts with "[" counts as data. Blank or
				// other replies are not stored.
				if (!StringUtils.isBlank(json) && json.trim().startsWith("[")) {
					onFetched(json);
				}
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// The fragment may have been detached or lost its views while the request
						// ran, so the update is dropped.
						if (!isAdded() || emptyView == null) {
							return;
						}
						if (!StringUtils.isBlank(json) && json.trim().startsWith("[")) {
							show(json);
						} else if (dataList.size() == 0) {
							emptyView.setVisibility(View.VISIBLE);
							emptyView.setText(R.string.network_error);
						}
					}
				});
			}
		}.start();
	}

	protected void show(String json) {
		// Calls that arrive before onCreateView bound the views are ignored.
		if (emptyView == null) {
			return;
		}
		dataList.clear();
		dataList.addAll(MapUtils.listOf(json));
		listView.setAdapter(adapter);
		// The empty text is always set but is visible only when the JSON held no rows.
		emptyView.setVisibility(dataList.size() == 0 ? View.VISIBLE : View.GONE);
		emptyView.setText(emptyText());
	}

	private class RowAdapter extends BaseAdapter {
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
			View view = LayoutInflater.from(activity).inflate(R.layout.my_list_item, parent, false);
			// The row's map is captured so the click passes this exact row to onRowTap.
			final HashMap<String, String> map = dataList.get(position);
			bindRow(map, (TextView) view.findViewById(R.id.my_item_title), (TextView) view.findViewById(R.id.my_item_content),
					(TextView) view.findViewById(R.id.my_item_time));
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onRowTap(map);
				}
			});
			return view;
		}
	}
}

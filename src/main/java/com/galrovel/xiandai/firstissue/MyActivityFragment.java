/*
 * Supplies the activity-server endpoint, a static JSON cache and row binding to MyListFragment.
 * The static update method lets the member center refresh whichever instance is on screen.
 */
package com.galrovel.xiandai.firstissue;

import android.content.Intent;
import android.widget.TextView;

import com.founder.mobile.common.StringUtils;
import com.galrovel.xiandai.R;
import com.galrovel.xiandai.activity.OutWebViewActivity;
import com.galrovel.xiandai.common.MapUtils;

import java.util.HashMap;

/**
 * 我的活动：登录用户参加的活动（活动服务器），点击打开活动页面
 */
public class MyActivityFragment extends MyListFragment {
	/** 上一次取到的活动列表JSON */
	public static String jsonData = "";

	public MyActivityFragment() {
		// TAG is published as MemberCenterActivity.showView while this fragment is resumed.
		TAG = "MyActivityFragment";
	}

	/**
	 * 会员中心回到前台时：先显示已有的数据，再重新获取
	 */
	public static void update() {
		// Returns null when no activity list is added, so the update does nothing then.
		MyListFragment instance = shown(MyActivityFragment.class);
		if (instance != null) {
			// The last JSON is shown at once, and loadData replaces it only if the new fetch
			// succeeds.
			instance.show(jsonData);
			instance.loadData();
		}
	}

	@Override
	protected String listUrl(String userId) {
		// For example, a user id of 42 gives getMyActivity?userId=42 under the activity server.
		return join(readApp.activityServer, "getMyActivity?userId=" + userId);
	}

	@Override
	protected String cachedJson() {
		return jsonData;
	}

	@Override
	protected void onFetched(String json) {
		// Called on the loader's background thread, so jsonData is written off the UI thread.
		jsonData = json;
	}

	@Override
	protected int emptyText() {
		return R.string.my_activity_empty;
	}

	@Override
	protected void bindRow(HashMap<String, String> map, TextView title, TextView content, TextView time) {
		title.setText(MapUtils.getString(map, "title"));
		content.setText(MapUtils.getString(map, "content"));
		// Start and end times are joined with " 至 " into one line.
		time.setText(MapUtils.getString(map, "startTime") + " 至 " + MapUtils.getString(map, "endTime"));
	}

	@Override
	protected void onRowTap(HashMap<String, String> map) {
		String url = MapUtils.getString(map, "url");
		// Rows with a blank url do nothing when tapped.
		if (!StringUtils.isBlank(url)) {
			Intent intent = new Intent(activity, OutWebViewActivity.class);
			intent.putExtra("url", url);
			intent.putExtra("hasTitle", true);
			activity.startActivity(intent);
		}
	}
}

/*
 * Shows the user's saved articles and videos from the collect content provider and keeps the list
 * in step with the table. loadData reads every row and turns it into a string map under the keys
 * that both the list adapter and the reading pages expect. It then registers the list with
 * DataAdapterFactory and updates the adapter and the empty view. It runs on every onResume and
 * after a child activity returns a result, so changes made elsewhere show up here, and the context
 * menu deletes the row whose id is held in CollectDataAdapter.collectID, then reloads.
 */
package com.galrovel.xiandai.activity;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.galrovel.xiandai.R;
import com.galrovel.xiandai.ReaderApplication;
import com.galrovel.xiandai.adapter.CollectAdapter;
import com.galrovel.xiandai.adapter.CollectDataAdapter;
import com.galrovel.xiandai.adapter.DataAdapterFactory;
import com.galrovel.xiandai.provider.CollectColumn;
import com.galrovel.xiandai.provider.CollectProvider;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 我的收藏：收藏表中的稿件和视频，点击打开，长按移除
 */
public class CollectActivity extends Activity {
	private String TAG = "CollectActivity";

	private ListView listView;
	private TextView emptyView;
	private CollectAdapter adapter;

	/**
	 * Registers itself with the application directly, since this screen extends Activity rather
	 * than BaseActivity.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.collect_activity);
		((ReaderApplication) getApplication()).addActivity(this);
		((TextView) findViewById(R.id.s2_title_text)).setText(R.string.collect_title);
		findViewById(R.id.s2_title_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		listView = (ListView) findViewById(R.id.collect_list);
		emptyView = (TextView) findViewById(R.id.collect_empty);
		// Starts on the shared CollectDataAdapter.dataList, and loadData replaces that data on the
		// first onResume.
		adapter = new CollectAdapter(this, CollectDataAdapter.dataList, listView);
		listView.setAdapter(adapter);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 阅读页可能取消了收藏，回来时重新读取
		loadData();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		loadData();
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// Menu item 1 is the remove action, and any other item falls through to the default
		// handling.
		if (item.getItemId() == 1) {
			// The row deleted is whatever id the adapter last stored in
			// CollectDataAdapter.collectID, appended to the provider URI.
			int ret = getContentResolver().delete(
					ContentUris.withAppendedId(CollectProvider.CONTENT_URI, CollectDataAdapter.collectID), null, null);
			if (ret > 0) {
				Toast.makeText(this, "已从我的收藏中移除", Toast.LENGTH_SHORT).show();
			}
			// Reloads even when nothing was deleted so that the list matches the table.
			loadData();
			return true;
		}
		return super.onContextItemSelected(item);
	}

	/**
	 * 收藏表的每一行转成CollectAdapter和阅读页用的键值（收藏列表的ID为100）
	 */
	private void loadData() {
		ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
		Cursor cursor = getContentResolver().query(CollectProvider.CONTENT_URI, CollectColumn.PROJECTION_COLLECT,
				null, null, null);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("colectID", value(cursor, CollectColumn._ID, "0"));
				map.put("theTitle", value(cursor, CollectColumn.COLLECT_TITLE, ""));
				// Several values are stored under two keys, such as theTitle and title, so readers
				// using either name find them.
				map.put("title", map.get("theTitle"));
				map.put("theAbstract", value(cursor, CollectColumn.COLLECT_ABSTRACT, ""));
				map.put("attAbstract", map.get("theAbstract"));
				map.put("theIcon", value(cursor, CollectColumn.COLLECT_ICON, ""));
				map.put("middlePicPath", value(cursor, CollectColumn.COLLECT_MIDDLE, ""));
				map.put("theUrl", value(cursor, CollectColumn.COLLECT_URL, ""));
				map.put("theContentUrl", map.get("theUrl"));
				map.put("theNewsID", value(cursor, CollectColumn.COLLECT_NEWSID, "0"));
				map.put("theShareUrl", value(cursor, CollectColumn.COLLECT_SHARE_URL, ""));
				map.put("theParentColumnId", value(cursor, CollectColumn.COLLECT_ATTID, "0"));
				map.put("datatype", value(cursor, CollectColumn.COLLECT_DATATYPE, ""));
				map.put("columnId", value(cursor, CollectColumn.COLUMN_ID, ""));
				list.add(map);
			}
			cursor.close();
		}
		Log.i(TAG, "收藏数===" + list.size());
		DataAdapterFactory.setDataList(this, list, DataAdapterFactory.COLLECT_LIST_ID);
		// The counter and the adapter data are updated from the same list, so the total matches
		// the rows shown.
		CollectDataAdapter.totalCounter = list.size();
		adapter.setData(list);
		adapter.notifyDataSetChanged();
		emptyView.setVisibility(list.size() == 0 ? View.VISIBLE : View.GONE);
	}

	private static String value(Cursor cursor, String column, String def) {
		int index = cursor.getColumnIndex(column);
		// A missing column, an SQL NULL and an empty string all give the default, so a row with a
		// null news id yields "0".
		if (index < 0 || cursor.isNull(index)) {
			return def;
		}
		String v = cursor.getString(index);
		return v == null || v.length() == 0 ? def : v;
	}
}

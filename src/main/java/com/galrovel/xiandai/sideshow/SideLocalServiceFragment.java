/*
 * Shows a column's sub-columns as a three-wide icon grid and opens the one tapped. onCreateView
 * binds the adapter to the columns list at once. A background thread then runs loadColumns and
 * hands the result back on the UI thread, which refills that same list in place. A tap goes
 * through openColumn: a value starting with http opens a web activity. Otherwise SideShowActivity
 * shows the column, or the home view reached through myMoveView does.
 */
package com.galrovel.xiandai.sideshow;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.founder.mobile.common.InfoHelper;
import com.founder.mobile.common.StringUtils;
import com.galrovel.xiandai.R;
import com.galrovel.xiandai.ReaderApplication;
import com.galrovel.xiandai.activity.OutWebViewActivity;
import com.galrovel.xiandai.adapter.ColumnAdapter;
import com.galrovel.xiandai.bean.Column;
import com.galrovel.xiandai.common.ReaderHelper;
import com.galrovel.xiandai.firstissue.HomeMainView;

import java.util.ArrayList;

/**
 * 本地服务栏目：子栏目带图标的格子（ColumnAdapter），点击打开该服务（网址或栏目）
 */
public class SideLocalServiceFragment extends SideFragment {
	private String TAG = "SideLocalServiceFragment";

	/**
	 * Column type passed in by SideShowActivity; in this class it is only logged.
	 */
	private String activitytype;
	private GridView gridView;
	private TextView emptyView;
	private ColumnAdapter adapter;
	/**
	 * Shared by the adapter and the click listener, and refilled in place, so a grid position
	 * always indexes the item shown there.
	 */
	private ArrayList<Column> columns = new ArrayList<Column>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		if (args != null) {
			activitytype = args.getString("activitytype");
		}
		// ColumnAdapter按readApp.thisAttID缓存图标
		readApp.thisAttID = thisAttID;
		Log.i(TAG, "thisAttID===" + thisAttID + ",activitytype===" + activitytype);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.side_grid_fragment, container, false);
		gridView = (GridView) view.findViewById(R.id.side_grid);
		gridView.setNumColumns(3);
		emptyView = (TextView) view.findViewById(R.id.side_grid_empty);
		adapter = new ColumnAdapter(activity, activity, gridView);
		adapter.setData(columns);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// When backToMain reports true the tap is consumed and no column opens.
				if (backToMain()) {
					return;
				}
				openColumn(columns.get(position));
			}
		});
		final Context appContext = activity.getApplicationContext();
		// loadColumns may download and read files, so it runs off the UI thread; only the adapter
		// update is posted back with runOnUiThread.
		new Thread() {
			@Override
			public void run() {
				final ArrayList<Column> list = loadColumns(appContext, thisAttID);
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// The fragment may have been removed while the thread ran; returning here
						// keeps a detached fragment from touching its views.
						if (!isAdded()) {
							return;
						}
						// clear then addAll keeps the same list object the adapter was given, so
						// notifyDataSetChanged sees the new items.
						columns.clear();
						columns.addAll(list);
						adapter.notifyDataSetChanged();
						emptyView.setVisibility(columns.size() > 0 ? View.GONE : View.VISIBLE);
						emptyView.setText(R.string.s2_empty);
						// The network toast appears only when the result is empty and the device
						// is also offline.
						if (columns.size() == 0 && !InfoHelper.checkNetWork(activity)) {
							Toast.makeText(activity, R.string.network_error, Toast.LENGTH_SHORT).show();
						}
					}
				});
			}
		}.start();
		return view;
	}

	/**
	 * 网址直接打开；其他按栏目类型在首页容器中显示
	 */
	private void openColumn(Column column) {
		String value = column.getColumnValue();
		Log.i(TAG, "openColumn===" + column.getColumnID() + ",type===" + column.getColumnType() + ",value===" + value);
		if (!StringUtils.isBlank(value) && value.toLowerCase().startsWith("http")) {
			Intent intent = new Intent(activity, OutWebViewActivity.class);
			intent.putExtra("url", value);
			intent.putExtra("hasTitle", true);
			activity.startActivity(intent);
			return;
		}
		// A blank column type defaults to "News", the same default SideShowActivity.typeOf uses.
		String type = StringUtils.isBlank(column.getColumnType()) ? "News" : column.getColumnType();
		// Inside SideShowActivity the column replaces this fragment in the tab container; in any
		// other host the home view from myMoveView is used.
		if (activity instanceof SideShowActivity) {
			((SideShowActivity) activity).showColumn(type, column.getColumnID(), column.getColumnName());
			return;
		}
		HomeMainView mainView = myMoveView != null ? myMoveView.getMainView() : null;
		// activityOfType returns null for a type missing from the toolbar XML, and that case ends
		// in the error toast below.
		String activityName = SideShowActivity.activityOfType(activity, type);
		if (mainView != null && activityName != null) {
			mainView.setHomeTitle(column.getColumnName());
			mainView.setActivitytype(type);
			mainView.showHomeView(activityName, column.getColumnID(), column.getColumnName());
		} else {
			Toast.makeText(activity, "服务器数据错误", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 下载（有网时）并读出attId下的子栏目
	 */
	public static ArrayList<Column> loadColumns(Context context, int attId) {
		// When online, the stored version is looked up only if local columns already exist. With
		// none, version stays 0, e.g. a first run passes 0 to columnsDocGenerate.
		if (InfoHelper.checkNetWork(context)) {
			int version = 0;
			ArrayList<Column> cols = ReaderHelper.getColumnsByAttId(context, ReaderApplication.siteid, attId);
			if (cols != null && cols.size() > 0) {
				version = ReaderHelper.getColumnVersionByType(context, ReaderApplication.siteid, attId);
			}
			ReaderHelper.columnsDocGenerate(context, ReaderApplication.columnServer, ReaderApplication.siteid, attId, version);
		}
		// The local store is read again after the download, so the caller gets the refreshed copy,
		// or the old one when offline. A null result becomes an empty list, so callers need no
		// null check.
		ArrayList<Column> cols = ReaderHelper.getColumnsByAttId(context, ReaderApplication.siteid, attId);
		return cols != null ? cols : new ArrayList<Column>();
	}
}

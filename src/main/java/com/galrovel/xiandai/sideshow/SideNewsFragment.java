/*
 * Shows a column's articles as a pull-to-refresh list that fetches PAGE_COUNT more when scrolled
 * to the bottom, and opens the article tapped. onCreate seeds dataList from DataAdapterFactory's
 * copy, so cached items appear before any download. loadData then fetches on a worker thread
 * through loadArticles. showData merges the result on the UI thread, republishes dataList, updates
 * the footer and picks a NewsAdapter or VideoAdapter. The loading flag allows only one fetch at a
 * time.
 */
package com.galrovel.xiandai.sideshow;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.founder.mobile.common.InfoHelper;
import com.founder.mobile.common.StringUtils;
import com.galrovel.xiandai.R;
import com.galrovel.xiandai.ReaderApplication;
import com.galrovel.xiandai.activity.ImageViewActivity;
import com.galrovel.xiandai.activity.NewsContentViewActivity;
import com.galrovel.xiandai.adapter.DataAdapterFactory;
import com.galrovel.xiandai.adapter.NewsAdapter;
import com.galrovel.xiandai.adapter.VideoAdapter;
import com.galrovel.xiandai.adapter.VideoDataAdapter;
import com.galrovel.xiandai.common.FileUtils;
import com.galrovel.xiandai.common.MapUtils;
import com.galrovel.xiandai.common.PListTypeXmlParser;
import com.galrovel.xiandai.common.ReaderHelper;
import com.galrovel.xiandai.firstissue.HomeSideShowView;
import com.galrovel.xiandai.view.FooterView;
import com.galrovel.xiandai.view.ListViewOfNews;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 栏目的新闻列表（视频栏目用VideoAdapter）：下拉刷新，滑到底部加载更多，点击打开稿件
 */
public class SideNewsFragment extends SideFragment {
	private String TAG = "SideNewsFragment";
	/** 当前首页容器中显示的是不是新闻列表（首页返回键用） */
	public static boolean isNewsView = true;
	/** 每次取的稿件条数 */
	public static final int PAGE_COUNT = 20;

	private String theParentColumnName;

	private ListViewOfNews listView;
	private TextView emptyView;
	private FooterView footerView;
	private NewsAdapter adapter;
	/**
	 * Starts from the column type and can be switched on by the data in setAdapter, but is never
	 * switched off.
	 */
	private boolean isVideo = false;
	private ArrayList<HashMap<String, String>> dataList = new ArrayList<HashMap<String, String>>();
	/**
	 * Set and cleared on the UI thread only, so no second fetch can start while one runs.
	 */
	private boolean loading = false;
	/**
	 * False once a page returns fewer than PAGE_COUNT items; the bottom listener then stops asking
	 * for more.
	 */
	private boolean hasMore = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// isNewsView is static, so each new news fragment marks the shared container as showing a
		// news list.
		isNewsView = true;
		Bundle args = getArguments();
		if (args != null) {
			theParentColumnName = args.getString("theParentColumnName");
		}
		// When no myMoveView is set, one is built here, so setAdapter always hands a view to the
		// adapter.
		if (myMoveView == null) {
			myMoveView = new HomeSideShowView(activity);
		}
		// Publishes this column as the app-wide current column; SideShowActivity.openPushedArticle
		// reads readApp.thisColumnID.
		readApp.thisColumnID = thisAttID;
		readApp.thisColumnName = theParentColumnName;
		String type = PListTypeXmlParser.GetValueById("" + thisAttID, "ColumnType", activity, readApp.map_map_Id_Url);
		// Any type containing "video", in any case, selects the video adapter, e.g. "VideoNews"
		// matches; null does not.
		isVideo = type != null && type.toLowerCase().contains("video");
		// 先显示内存中已有的列表
		dataList.addAll(DataAdapterFactory.getDataList(activity, thisAttID));
		Log.i(TAG, "thisAttID===" + thisAttID + ",type===" + type + ",cached===" + dataList.size());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.side_news_fragment, container, false);
		listView = (ListViewOfNews) view.findViewById(R.id.side_news_list);
		emptyView = (TextView) view.findViewById(R.id.side_news_empty);
		footerView = new FooterView(activity);
		footerView.setTextView("正在载入...");
		footerView.setGravity(Gravity.CENTER);
		footerView.setProgressVisibility(View.VISIBLE);
		// The footer shows a loading spinner until showData removes it after a short page.
		listView.addFooterView(footerView);
		setAdapter();
		listView.setonRefreshListener(new ListViewOfNews.OnListViewRefreshListener() {
			@Override
			public void onRefresh() {
				loadData(false);
			}
		});
		listView.setOnGetBottomListener(new ListViewOfNews.OnListViewGetBottomListener() {
			@Override
			public void onGetBottom() {
				if (hasMore) {
					loadData(true);
				}
			}
		});
		// The first refresh starts right away, so showEmpty then shows the loading text unless
		// cached items exist.
		loadData(false);
		showEmpty();
		return view;
	}

	private void setAdapter() {
		// Even for a non-video column, a list holding any item with a non-blank videoUrl switches
		// to the video adapter.
		if (!isVideo && isVideoList(dataList)) {
			isVideo = true;
		}
		// An adapter of the right kind is kept and only notified; a new one is built only when
		// none exists yet or when moving from news to video.
		if (adapter != null && (adapter instanceof VideoAdapter) == isVideo) {
			adapter.notifyDataSetChanged();
			return;
		}
		if (isVideo) {
			// VideoDataAdapter holds static fields; they point at this fragment's list, and
			// showData keeps totalCounter in step.
			VideoDataAdapter.dataList = dataList;
			VideoDataAdapter.totalCounter = dataList.size();
			adapter = new VideoAdapter(activity, dataList, listView, thisAttID, theParentColumnName, thisAttID);
		} else {
			adapter = new NewsAdapter(activity, dataList, thisAttID, theParentColumnName, thisAttID);
		}
		adapter.setMyMoveView(myMoveView);
		listView.setAdapter(adapter);
	}

	private static boolean isVideoList(ArrayList<HashMap<String, String>> list) {
		for (HashMap<String, String> map : list) {
			if (!StringUtils.isBlank(MapUtils.getString(map, "videoUrl"))) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 取栏目稿件：more为true时接在已有的最后一条之后
	 */
	private void loadData(final boolean more) {
		// A fetch already running swallows further refresh or load-more requests instead of
		// queueing them.
		if (loading) {
			return;
		}
		loading = true;
		final Context appContext = activity.getApplicationContext();
		// Load-more continues after the last article shown, e.g. 20 items whose last fileId is
		// 9051 give lastFileId 9051 and rowNumber 20. A refresh or an empty list sends 0 and 0.
		final int lastFileId = more && dataList.size() > 0 ? MapUtils.getInteger(dataList.get(dataList.size() - 1), "fileId") : 0;
		final int rowNumber = more ? dataList.size() : 0;
		new Thread() {
			@Override
			public void run() {
				final ArrayList<HashMap<String, String>> list = loadArticles(appContext, thisAttID, lastFileId, rowNumber, PAGE_COUNT);
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// The flag is reset before the attachment check, so it is cleared even
						// when the result is thrown away.
						loading = false;
						if (!isAdded() || listView == null) {
							return;
						}
						showData(list, more);
					}
				});
			}
		}.start();
	}

	private void showData(ArrayList<HashMap<String, String>> list, boolean more) {
		if (!more) {
			// A refresh replaces the list unless it came back empty while offline, so cached items
			// survive a failed offline refresh. An empty result while online still clears the
			// list.
			if (list.size() > 0 || InfoHelper.checkNetWork(activity)) {
				dataList.clear();
			}
			listView.onRefreshComplete();
		}
		dataList.addAll(list);
		// A short page ends paging: with PAGE_COUNT 20, a page of 13 sets hasMore false and
		// removes the footer.
		hasMore = list.size() >= PAGE_COUNT;
		// The whole list is republished because openArticle needs the list to be in
		// DataAdapterFactory.
		DataAdapterFactory.setDataList(activity, dataList, thisAttID);
		if (isVideo) {
			VideoDataAdapter.totalCounter = dataList.size();
		}
		// getFooterViewsCount keeps the footer from being removed or added twice.
		if (!hasMore && listView.getFooterViewsCount() > 0) {
			listView.removeFooterView(footerView);
		} else if (hasMore && listView.getFooterViewsCount() == 0) {
			listView.addFooterView(footerView);
		}
		setAdapter();
		showEmpty();
		if (list.size() == 0 && !InfoHelper.checkNetWork(activity)) {
			Toast.makeText(activity, R.string.network_error, Toast.LENGTH_SHORT).show();
		}
	}

	private void showEmpty() {
		if (dataList.size() > 0) {
			emptyView.setVisibility(View.GONE);
		} else {
			emptyView.setVisibility(View.VISIBLE);
			// An empty list reads as loading while a fetch runs and as empty once it is done.
			emptyView.setText(loading ? R.string.s2_loading : R.string.s2_empty);
		}
	}

	/**
	 * 打开列表中的一篇稿件（列表须已放入DataAdapterFactory），图集稿件用ImageViewActivity
	 */
	public static void openArticle(Activity activity, ArrayList<HashMap<String, String>> list, int position,
			int columnId, String columnName) {
		HashMap<String, String> map = list.get(position);
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		// Items with articleType "61" go to ImageViewActivity with their share URL and fileId. Any
		// other type goes to NewsContentViewActivity.
		if (MapUtils.getString(map, "articleType").equals("61")) {
			bundle.putString("shareUrl", MapUtils.getString(map, "shareUrl"));
			bundle.putBoolean("isCollect", false);
			bundle.putString("fileId", MapUtils.getString(map, "fileId"));
			bundle.putInt("theParentColumnId", columnId);
			bundle.putString("columnId", "&columnId=" + columnId);
			bundle.putString("theParentColumnName", columnName);
			intent.setClass(activity, ImageViewActivity.class);
		} else {
			bundle.putString("imageUrl", MapUtils.getString(map, "imageUrl"));
			bundle.putString("columnId", "&columnId=" + columnId);
			// Passes the list size and the tapped index, e.g. the third of 40 items gives 40 and
			// 2.
			bundle.putInt("totalCounter", list.size());
			bundle.putInt("currentID", position);
			bundle.putInt("theNewsID", MapUtils.getInteger(map, "fileId"));
			bundle.putInt("thisParentColumnId", columnId);
			bundle.putString("thisParentColumnName", columnName);
			intent.setClass(activity, NewsContentViewActivity.class);
		}
		intent.putExtras(bundle);
		activity.startActivity(intent);
	}

	/**
	 * 下载栏目稿件列表（有网时）并从本地读出：lastFileId之后的count条，rowNumber为已有条数
	 */
	public static ArrayList<HashMap<String, String>> loadArticles(Context context, int columnId, int lastFileId, int rowNumber, int count) {
		// When offline the download is skipped and only what is already stored is returned.
		if (InfoHelper.checkNetWork(context)) {
			ReaderHelper.columnTextFilesDocGenerate(context, ReaderApplication.columnServer, columnId,
					lastFileId, rowNumber, 0, count, 0);
		}
		// The local read uses the same lastFileId and count as the download; a null map or list
		// becomes an empty list.
		HashMap<String, Object> map = ReaderHelper.getColumnAtricalsMap(context, columnId, lastFileId, count,
				FileUtils.getStorePlace(), 0);
		if (map == null) {
			return new ArrayList<HashMap<String, String>>();
		}
		ArrayList<HashMap<String, String>> list = ReaderHelper.getColumnArticalsList(map);
		return list != null ? list : new ArrayList<HashMap<String, String>>();
	}
}

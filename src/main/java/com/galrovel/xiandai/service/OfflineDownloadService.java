/*
 * Downloads the first page of articles for every column, then each article's content and images,
 * and writes a fileMapping.js that maps image URLs to local files. The work runs on a worker
 * thread started from onStartCommand. Progress lives in a static field on ReaderApplication:
 * onStartCommand sets it to 0 and refuses to start while it is between 0 and 99, and downloadAll
 * raises it as articles finish and sets 100 at the end. A main-looper handler shows the completion
 * toast and stops the service for the start ID that began the run.
 */
package com.galrovel.xiandai.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.founder.mobile.common.InfoHelper;
import com.founder.mobile.common.StringUtils;
import com.galrovel.xiandai.R;
import com.galrovel.xiandai.ReaderApplication;
import com.galrovel.xiandai.adapter.DataAdapterFactory;
import com.galrovel.xiandai.bean.Column;
import com.galrovel.xiandai.common.FileUtils;
import com.galrovel.xiandai.common.MapUtils;
import com.galrovel.xiandai.common.ReaderHelper;
import com.galrovel.xiandai.sideshow.SideNewsFragment;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 离线下载：下载各栏目的稿件列表、稿件内容和图片，供无网时阅读；
 * 进度记在ReaderApplication.OfflineDownProgress（0-99下载中，100完成）
 */
public class OfflineDownloadService extends Service {
	private static final String TAG = "OfflineDownloadService";

	private Handler handler;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		handler = new Handler(Looper.getMainLooper());
	}

	@Override
	public int onStartCommand(Intent intent, int flags, final int startId) {
		// Any other value, such as 100 from a finished run, lets a new run start.
		if (ReaderApplication.OfflineDownProgress >= 0 && ReaderApplication.OfflineDownProgress < 100) {
			Log.i(TAG, "离线新闻已经在下载中");
			return START_NOT_STICKY;
		}
		if (!InfoHelper.checkNetWork(this)) {
			Toast.makeText(this, R.string.network_error, Toast.LENGTH_SHORT).show();
			stopSelf(startId);
			return START_NOT_STICKY;
		}
		ReaderApplication.OfflineDownProgress = 0;
		// Copied before the thread starts, so the loop walks a fixed snapshot of the application's
		// column list.
		final ArrayList<Column> columns = new ArrayList<Column>(((ReaderApplication) getApplication()).columns);
		new Thread() {
			@Override
			public void run() {
				downloadAll(getApplicationContext(), columns);
				handler.post(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(OfflineDownloadService.this, "离线新闻下载完成", Toast.LENGTH_SHORT).show();
						stopSelf(startId);
					}
				});
			}
		}.start();
		return START_NOT_STICKY;
	}

	/**
	 * 逐个栏目下载，结束时进度为100
	 */
	static void downloadAll(Context context, ArrayList<Column> columns) {
		int columnCount = columns.size();
		for (int i = 0; i < columnCount; i++) {
			int columnId = columns.get(i).getColumnID();
			// Requests page one of the column (last id 0, row 0). A non-empty result is also
			// handed to DataAdapterFactory under the column id.
			ArrayList<HashMap<String, String>> list = SideNewsFragment.loadArticles(context, columnId, 0, 0,
					SideNewsFragment.PAGE_COUNT);
			if (list.size() > 0) {
				DataAdapterFactory.setDataList(context, list, columnId);
			}
			for (int j = 0; j < list.size(); j++) {
				downloadArticle(context, columnId, list.get(j));
				// Capped at 99 so that 100 only ever means finished. Example: with 4 columns, the
				// second column (i = 1) holding 20 articles, after its 10th article the value is
				// (100 + 10*100/20) / 4 = 150 / 4 = 37.
				ReaderApplication.OfflineDownProgress = Math.min(99, (i * 100 + (j + 1) * 100 / list.size()) / columnCount);
			}
			ReaderApplication.OfflineDownProgress = Math.min(99, (i + 1) * 100 / columnCount);
			Log.i(TAG, "栏目" + columnId + "下载完成，进度===" + ReaderApplication.OfflineDownProgress);
		}
		// Also reached at once when there are no columns, because the loop then never runs.
		ReaderApplication.OfflineDownProgress = 100;
	}

	/**
	 * 下载稿件内容和其中的图片，写出正文页读取的fileMapping.js
	 */
	private static void downloadArticle(Context context, int attId, HashMap<String, String> article) {
		int newsId = MapUtils.getInteger(article, "fileId");
		String contentUrl = MapUtils.getString(article, "contentUrl");
		if (newsId == 0 || StringUtils.isBlank(contentUrl)) {
			return;
		}
		ReaderHelper.downLoadNewsContent(context, attId, newsId, contentUrl, null);
		String json = ReaderHelper.getNewsContentJson(context, attId, newsId, FileUtils.getStorePlace());
		ArrayList<String> imageUrls = ReaderHelper.parseImageUrls(json);
		// With no image URLs the method returns before any fileMapping.js is written.
		if (imageUrls == null || imageUrls.size() == 0) {
			return;
		}
		JSONArray images = new JSONArray();
		for (String imageUrl : imageUrls) {
			String imageLocal = ReaderHelper.downLoadImageInfo(context, attId, newsId, imageUrl);
			if (StringUtils.isBlank(imageLocal)) {
				continue;
			}
			try {
				JSONObject image = new JSONObject();
				image.put("url", imageUrl);
				image.put("localPath_Thumbnail", "file://" + imageLocal);
				images.put(image);
			} catch (Exception e) {
				Log.e(TAG, "fileMapping: " + e);
			}
		}
		String folderName = "FounderReader" + File.separator + attId + File.separator + newsId;
		String fileMapping = "var fileMapping = " + images.toString() + ";";
		FileUtils.writeFile(context, folderName, "fileMapping.js", fileMapping.getBytes(), FileUtils.getStorePlace());
	}
}

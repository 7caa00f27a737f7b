/*
 * A Runnable that deletes the local image cache, clears ImageLoader's caches and removes article
 * folders named by column IDs, then sends what=0 to the handler. run does all the file deletion
 * synchronously on whatever thread calls it.
 */
package com.galrovel.xiandai.thread;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;

import com.galrovel.xiandai.common.CacheUtils;
import com.galrovel.xiandai.common.FileUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;

/**
 * 清除缓存：图片缓存（本地和图片加载器的）以及各栏目下缓存的文章，完成后通知handler（what=0）
 * 模板、账号、爆料草稿等其他文件保留
 */
public class CacheDeleteThread implements Runnable {

	private static final String TAG = "CacheDeleteThread";

	private final Activity activity;
	private final String appId;
	private final Handler handler;

	public CacheDeleteThread(Activity activity, String appId, Handler handler) {
		this.activity = activity;
		this.appId = appId;
		this.handler = handler;
	}

	@Override
	public void run() {
		Log.i(TAG, "clear cache, appId=" + appId);
		// The local image cache lives in CacheUtils.IMAGE_CACHE_DIR under the app's cache
		// directory.
		File imageCache = new File(activity.getCacheDir(), CacheUtils.IMAGE_CACHE_DIR);
		FileUtils.deleteDirectory(imageCache.getAbsolutePath());
		// The loader's memory and disc caches are cleared only when it has been initialised.
		if (ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().clearMemoryCache();
			ImageLoader.getInstance().clearDiscCache();
		}
		// 文章缓存在 FounderReader/<栏目ID>/<文章ID> 下
		File root = new File(FileUtils.getRoot(activity, FileUtils.getStorePlace()), "FounderReader");
		File[] dirs = root.listFiles();
		if (dirs != null) {
			for (File dir : dirs) {
				// Only directories named by an integer, possibly negative, are deleted, e.g.
				// "1024" or "-3"; names like "template" or "12a" are kept.
				if (dir.isDirectory() && dir.getName().matches("-?\\d+")) {
					FileUtils.deleteDirectory(dir.getAbsolutePath());
				}
			}
		}
		// The message goes out only after all deletions; with a null handler nothing is sent.
		if (handler != null) {
			handler.sendEmptyMessage(0);
		}
	}
}

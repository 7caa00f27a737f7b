/*
 * Shared base for the app's screens. onCreate fills instance, mContext and readApp so that
 * subclasses can use them once super.onCreate returns. Helpers cover a device identifier with a
 * fallback, a short toast, an AlertDialog built by DialogUtils, and a media-store thumbnail looked
 * up by file name. A share listener reports the outcome as a toast on the UI thread.
 */
package com.galrovel.xiandai.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.founder.mobile.common.DialogUtils;
import com.galrovel.xiandai.ReaderApplication;

import java.util.HashMap;

/**
 * 各界面的基类：公共字段、设备号、缩略图、确认对话框和分享回调
 */
public class BaseActivity extends Activity {

	private static final String TAG = "BaseActivity";

	public Activity instance = null;
	public Context mContext = null;
	public ReaderApplication readApp = null;
	public SharedPreferences readerMsg = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// These three fields are set before any subclass code after super.onCreate runs, so
		// subclasses can rely on them.
		instance = this;
		mContext = this;
		readApp = (ReaderApplication) getApplication();
	}

	/** 栏目（标签）切换回调 */
	public interface ColumnCallBack {
		/**
		 * index identifies the column tab that was switched to.
		 */
		void callBack(int index);
	}

	/** 一键分享结果回调，在界面线程提示结果 */
	public class OneKeyShareCallback implements PlatformActionListener {

		@Override
		public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
			showShareResult("分享成功");
		}

		@Override
		public void onError(Platform platform, int action, Throwable t) {
			Log.e(TAG, "share error", t);
			showShareResult("分享失败");
		}

		private void showShareResult(final String text) {
			// runOnUiThread posts the toast to the UI thread, so it shows no matter which thread
			// delivers the share callback.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(getApplicationContext(), text, Toast.LENGTH_SHORT).show();
				}
			});
		}
	}

	/**
	 * 返回当前手机的IMEI值；无权限读取（Android 10 起）时用ANDROID_ID代替
	 */
	public String getIMEI(Context context) {
		String id = null;
		try {
			// getDeviceId can throw when the phone-state permission is missing, and the catch
			// turns that into the ANDROID_ID fallback below.
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			if (tm != null) {
				id = tm.getDeviceId();
			}
		} catch (Exception e) {
			Log.i(TAG, "getIMEI: " + e);
		}
		// An empty device ID is treated the same as a missing one.
		if (id == null || id.length() == 0) {
			id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		}
		// Never returns null: if both sources fail, the caller gets an empty string.
		return id == null ? "" : id;
	}

	public void makeShortText(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	public AlertDialog dialogBuilder(Activity activity, String title, String msg, DialogUtils.DialogCallBack callBack) {
		return DialogUtils.dialogBuilder(activity, title, msg, callBack);
	}

	/**
	 * 获取缩略图：按文件名在媒体库中查找图片，返回其缩略图，找不到时返回null
	 */
	protected Bitmap loadImgThumbnail(Activity act, Context context, String imgName, int kind) {
		Bitmap bitmap = null;
		String[] proj = { MediaStore.Images.Media._ID, MediaStore.Images.Media.DISPLAY_NAME };
		Cursor cursor = null;
		try {
			ContentResolver crThumb = act.getContentResolver();
			// Matches on the exact display name, so photo.jpg is found only if the media store
			// lists it under that name, and only the first matching row is used.
			cursor = crThumb.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, proj,
					MediaStore.Images.Media.DISPLAY_NAME + "=?", new String[] { imgName }, null);
			if (cursor != null && cursor.moveToFirst()) {
				int id = cursor.getInt(0);
				BitmapFactory.Options options = new BitmapFactory.Options();
				// A sample size of 1 asks for the thumbnail without any further downscaling.
				options.inSampleSize = 1;
				// kind is passed straight to the media store and chooses which stored thumbnail
				// size comes back.
				bitmap = MediaStore.Images.Thumbnails.getThumbnail(crThumb, id, kind, options);
			}
		} catch (Exception e) {
			Log.e(TAG, "loadImgThumbnail", e);
		} finally {
			// The cursor is closed in finally so it is released even when the query or the decode
			// throws.
			if (cursor != null) {
				cursor.close();
			}
		}
		return bitmap;
	}
}

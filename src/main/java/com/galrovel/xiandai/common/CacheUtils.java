package com.galrovel.xiandai.common;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;

import com.galrovel.xiandai.util.MD5Util;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 图片的文件缓存：cache/imageCache/<attId>_<columnId>_<地址的MD5>.png
 */
public class CacheUtils {

	private static final String TAG = "CacheUtils";
	public static final String IMAGE_CACHE_DIR = "imageCache";

	public static File getImageCacheFile(Context context, int attId, int columnId, String imageUrl) {
		File dir = new File(context.getCacheDir(), IMAGE_CACHE_DIR);
		return new File(dir, attId + "_" + columnId + "_" + MD5Util.md5(imageUrl) + ".png");
	}

	public static boolean saveDrawable(Context context, Resources res, int attId, int columnId, String imageUrl,
			Drawable drawable) {
		if (context == null || drawable == null || imageUrl == null) {
			return false;
		}
		File file = getImageCacheFile(context, attId, columnId, imageUrl);
		if (file.exists()) {
			return true;
		}
		Bitmap bitmap = toBitmap(drawable);
		if (bitmap == null) {
			return false;
		}
		FileOutputStream out = null;
		try {
			file.getParentFile().mkdirs();
			out = new FileOutputStream(file);
			return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (Exception e) {
			Log.i(TAG, "saveDrawable: " + e);
			return false;
		} finally {
			try {
				if (out != null) {
					out.close();
				}
			} catch (Exception e) {
				Log.i(TAG, "saveDrawable close: " + e);
			}
		}
	}

	/** 读取已缓存的图片，没有时返回null */
	public static Drawable getDrawable(Context context, Resources res, int attId, int columnId, String imageUrl) {
		if (context == null || imageUrl == null) {
			return null;
		}
		File file = getImageCacheFile(context, attId, columnId, imageUrl);
		if (!file.exists()) {
			return null;
		}
		Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
		return bitmap == null ? null : new BitmapDrawable(res, bitmap);
	}

	private static Bitmap toBitmap(Drawable drawable) {
		if (drawable instanceof BitmapDrawable) {
			return ((BitmapDrawable) drawable).getBitmap();
		}
		int w = drawable.getIntrinsicWidth();
		int h = drawable.getIntrinsicHeight();
		if (w <= 0 || h <= 0) {
			return null;
		}
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, w, h);
		drawable.draw(canvas);
		return bitmap;
	}
}

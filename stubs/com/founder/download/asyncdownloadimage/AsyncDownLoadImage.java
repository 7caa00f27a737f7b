// Stand-in for the maker's AsyncDownLoadImage (com.founder.download): downloads one image on a thread and tells the handler.
package com.founder.download.asyncdownloadimage;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.util.Log;

public class AsyncDownLoadImage {

	private final Handler handler;
	private final String url;
	private volatile Bitmap bitmap;

	public AsyncDownLoadImage(Handler handler, String url) {
		this.handler = handler;
		this.url = url;
	}

	/** Sends 0 to the handler when the bitmap is ready, 1 when the download failed. */
	public void down(Context context) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				HttpURLConnection conn = null;
				try {
					conn = (HttpURLConnection) new URL(url).openConnection();
					conn.setConnectTimeout(10000);
					conn.setReadTimeout(20000);
					InputStream in = conn.getInputStream();
					bitmap = BitmapFactory.decodeStream(in);
					in.close();
				} catch (Exception e) {
					Log.e("AsyncDownLoadImage", "download failed: " + url, e);
					bitmap = null;
				} finally {
					if (conn != null) {
						conn.disconnect();
					}
				}
				handler.sendEmptyMessage(bitmap != null ? 0 : 1);
			}
		}).start();
	}

	public Bitmap getBitmap() {
		return bitmap;
	}
}

/*
 * Logs each start request and at once stops itself for that start ID. START_NOT_STICKY keeps the
 * system from recreating it, and binding returns null.
 */
package com.galrovel.xiandai.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

/**
 * 启动时由SplashActivity按action启动的空服务：什么也不做，启动后即停止
 */
public class EmptyService extends Service {
	private String TAG = "EmptyService";

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.i(TAG, "EmptyService===onStartCommand");
		stopSelf(startId);
		return START_NOT_STICKY;
	}
}

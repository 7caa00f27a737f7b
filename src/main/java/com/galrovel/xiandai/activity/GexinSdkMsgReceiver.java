/*
 * Receives pass-through push messages and parses the payload bytes as a JSON object. It stores the
 * message's url and title in HomeSideShowActivity's static fields and opens SplashActivity with
 * isTuiS set. A message without extras, without a payload, with invalid JSON or with an empty url
 * is dropped.
 */
package com.galrovel.xiandai.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.galrovel.xiandai.firstissue.HomeSideShowActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个推透传消息的接收者：消息体(payload)是推送的新闻 {"url":稿件地址,"title":标题}，
 * 记下地址和标题后以推送方式(isTuiS)重新打开客户端，由首页打开这篇稿件
 */
public class GexinSdkMsgReceiver extends BroadcastReceiver {
	private static final String TAG = "GexinSdkMsgReceiver";
	/** 推送服务器地址，启动页从全局配置中读取 */
	public static String androidPushServer = "";

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		if (bundle == null) {
			return;
		}
		byte[] payload = bundle.getByteArray("payload");
		if (payload == null) {
			return;
		}
		// Decodes the bytes with the platform's default charset.
		String data = new String(payload);
		Log.i(TAG, "GexinSdkMsgReceiver===payload===" + data);
		try {
			JSONObject news = new JSONObject(data);
			String url = news.optString("url", "");
			if (url.equals("")) {
				return;
			}
			// Must be stored before the splash screen starts so that later screens find the pushed
			// article.
			HomeSideShowActivity.tuiSURL = url;
			HomeSideShowActivity.title = news.optString("title", "");
		} catch (JSONException e) {
			Log.e(TAG, "推送消息格式错误：" + data);
			return;
		}
		Intent splash = new Intent(context, SplashActivity.class);
		splash.putExtra("isTuiS", true);
		// A receiver's context is not an activity, so starting one from it requires a new task.
		splash.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(splash);
	}
}

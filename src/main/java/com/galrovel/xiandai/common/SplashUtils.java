/*
 * Keeps splash-page config and media in one folder under the chosen store. parseSplashPage
 * downloads the config JSON, saves it only when it parses, then reads the saved copy back, so
 * online and offline take the same path. downSplashFiles then fetches each listed file not yet on
 * disk. The remaining methods find and read those files by name.
 */
package com.galrovel.xiandai.common;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.galrovel.xiandai.bean.SplashPage;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

/**
 * 启动页（图片、GIF、视频）：读取服务器的启动页配置，下载并读取启动页文件。
 * storeType 是 FileUtils 的存储位置，文件存放在其中的 FounderReader/splash 下。
 */
public class SplashUtils {
	private static final String TAG = "SplashUtils";
	private static final String FOLDER = "FounderReader" + File.separator + "splash";
	private static final String PAGES_FILE = "splashPages.js";

	/**
	 * 启动页配置（JSON 数组，字段同 SplashPage），有网时从 url 下载并保存，否则读以前保存的；
	 * 按 displayOrder 排好（SplashPage 的排序），没有时为空表
	 */
	public static ArrayList<SplashPage> parseSplashPage(Context context, int storeType, String url) {
		byte[] data = ReaderHelper.httpGet(url);
		// A download that fails or does not parse as a SplashPage list leaves the last good saved
		// config untouched.
		if (data != null && parse(bytesToString(data)) != null)
			FileUtils.writeFile(context, FOLDER, PAGES_FILE, data, storeType);
		// parse gives null for null input or invalid JSON, which becomes the empty list below.
		ArrayList<SplashPage> pages = parse(FileUtils.readJS(FileUtils.getFile(context, FOLDER, PAGES_FILE, storeType)));
		if (pages == null)
			return new ArrayList<SplashPage>();
		Collections.sort(pages);
		return pages;
	}

	private static ArrayList<SplashPage> parse(String json) {
		if (json == null)
			return null;
		try {
			return new Gson().fromJson(json, new TypeToken<ArrayList<SplashPage>>() {
			}.getType());
		} catch (Exception e) {
			Log.e(TAG, "parse: " + e);
			return null;
		}
	}

	private static String bytesToString(byte[] data) {
		try {
			// A failed decode returns null, which parse treats as no config.
			return new String(data, "UTF-8");
		} catch (Exception e) {
			return null;
		}
	}

	/** 下载本地还没有的启动页文件，返回是否都已在本地 */
	public static boolean downSplashFiles(Context context, int storeType, ArrayList<SplashPage> pages) {
		boolean all = true;
		// A null list counts as everything already present.
		if (pages == null)
			return all;
		for (SplashPage page : pages) {
			String name = page.getFileName();
			// Pages with no file name, or whose file is already saved, are skipped.
			if (name == null || name.length() == 0 || isFileExist(context, name, storeType))
				continue;
			byte[] data = ReaderHelper.httpGet(page.getFileUrl());
			// A null download or a failed write marks the result false, but the loop still tries
			// the remaining pages.
			if (data == null || !FileUtils.writeFile(context, FOLDER, name, data, storeType))
				all = false;
		}
		return all;
	}

	public static boolean isFileExist(Context context, String fileName, int storeType) {
		// An empty name gives false without touching storage.
		return fileName != null && fileName.length() > 0 && FileUtils.isFileExist(context, FOLDER, fileName, storeType);
	}

	public static byte[] getFileByteArray(Context context, String fileName, int storeType) {
		return FileUtils.readBytes(FileUtils.getFile(context, FOLDER, fileName, storeType));
	}

	public static Bitmap getFilePicBitmap(Context context, String fileName, int storeType) {
		// decodeFile returns null when the file is missing or not a decodable image.
		return BitmapFactory.decodeFile(getFilePath(context, fileName, storeType));
	}

	public static String getFilePath(Context context, String fileName, int storeType) {
		return FileUtils.getFile(context, FOLDER, fileName, storeType).getAbsolutePath();
	}
}

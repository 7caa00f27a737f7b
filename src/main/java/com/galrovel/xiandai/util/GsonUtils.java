/*
 * Wraps one shared Gson instance to convert Column lists and other objects to and from JSON. The
 * parse methods turn failures into an empty list or null rather than throwing.
 */
package com.galrovel.xiandai.util;

import com.galrovel.xiandai.bean.Column;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/**
 * 对象与JSON字符串互转
 */
public class GsonUtils {

	private static final Gson gson = new Gson();

	public static String arrayList2String(ArrayList<Column> columns) {
		// The TypeToken keeps the element type, which a plain ArrayList.class would lose to
		// erasure.
		return gson.toJson(columns, new TypeToken<ArrayList<Column>>() {
		}.getType());
	}

	/** 解析失败或空串时返回空列表 */
	public static ArrayList<Column> string2arrayList(String json) {
		ArrayList<Column> columns = null;
		try {
			columns = gson.fromJson(json, new TypeToken<ArrayList<Column>>() {
			}.getType());
		} catch (Exception e) {
			columns = null;
		}
		// Gson returns null for a null or empty string, so that case and a parse error both end as
		// an empty list.
		return columns == null ? new ArrayList<Column>() : columns;
	}

	public static String object2String(Object object) {
		return gson.toJson(object);
	}

	/** 解析失败时返回null */
	public static <T> T string2Object(String json, Class<T> clazz) {
		try {
			return gson.fromJson(json, clazz);
		} catch (Exception e) {
			return null;
		}
	}
}

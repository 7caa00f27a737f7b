package com.galrovel.xiandai.common;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 从键值表中按类型取值，取不到时返回空串或0
 */
public class MapUtils {

	public static String getString(Map<String, ?> map, String key) {
		if (map == null) {
			return "";
		}
		Object value = map.get(key);
		return value == null ? "" : value.toString();
	}

	public static int getInteger(Map<String, ?> map, String key) {
		if (map == null) {
			return 0;
		}
		Object value = map.get(key);
		if (value instanceof Number) {
			return ((Number) value).intValue();
		}
		if (value == null) {
			return 0;
		}
		try {
			return Integer.parseInt(value.toString().trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** JSON数组中每个对象的键值表（值都转成字符串）；解析出错时只有出错前的那些 */
	public static ArrayList<HashMap<String, String>> listOf(String json) {
		ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
		try {
			JSONArray array = new JSONArray(json);
			for (int i = 0; i < array.length(); i++) {
				JSONObject o = array.getJSONObject(i);
				HashMap<String, String> map = new HashMap<String, String>();
				Iterator<String> keys = o.keys();
				while (keys.hasNext()) {
					String key = keys.next();
					map.put(key, o.optString(key));
				}
				list.add(map);
			}
		} catch (Exception e) {
			Log.i("MapUtils", "listOf: " + e);
		}
		return list;
	}
}

/*
 * Writes every entry of a map into one SharedPreferences editor, choosing the put method by each
 * value's runtime type, then commits once.
 */
package com.galrovel.xiandai.common;

import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

/**
 * 把一组键值写入SharedPreferences
 */
public class SharedPreferencesUtils {

	/**
	 * Integer, Boolean, Long and Float are stored natively. Anything else is stored as its
	 * toString, so a Double 1.5 is read back as the string "1.5".
	 */
	public static void sharedPreferencesSave(SharedPreferences sp, HashMap<String, Object> map) {
		if (sp == null || map == null) {
			return;
		}
		SharedPreferences.Editor editor = sp.edit();
		for (Map.Entry<String, Object> entry : map.entrySet()) {
			Object value = entry.getValue();
			if (value instanceof Integer) {
				editor.putInt(entry.getKey(), (Integer) value);
			} else if (value instanceof Boolean) {
				editor.putBoolean(entry.getKey(), (Boolean) value);
			} else if (value instanceof Long) {
				editor.putLong(entry.getKey(), (Long) value);
			} else if (value instanceof Float) {
				editor.putFloat(entry.getKey(), (Float) value);
			} else if (value == null) {
				// A null value deletes the key instead of storing anything.
				editor.remove(entry.getKey());
			} else {
				editor.putString(entry.getKey(), value.toString());
			}
		}
		// commit writes synchronously on the calling thread.
		editor.commit();
	}
}

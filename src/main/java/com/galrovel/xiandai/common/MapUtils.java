package com.galrovel.xiandai.common;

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
}

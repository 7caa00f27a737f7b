package com.galrovel.xiandai.common;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

import android.content.Context;
import android.util.Log;
import android.util.Xml;

import com.galrovel.xiandai.ReaderApplication;

/**
 * 解析自定义栏目的 plist：最外层 dict 的每个 key 对应一个 array，array 中每个 dict 是一个栏目
 * （ColumnId、ColumnType、ColumnValue、CityCode 等字符串）
 */
public class PListTypeXmlParser {
	private static final String TAG = "PListTypeXmlParser";

	/** 把 plist 文件解析进 arrMap（key 到栏目列表），先清空 arrMap */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public static void ParseArrDictXml(File file, Map<String, ?> arrMap) {
		if (file == null || arrMap == null || !file.isFile())
			return;
		Map map = arrMap;
		map.clear();
		InputStream in = null;
		try {
			in = new FileInputStream(file);
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(in, "UTF-8");
			int depth = 0;
			String arrayKey = null, key = null;
			ArrayList<HashMap<String, String>> list = null;
			HashMap<String, String> dict = null;
			int event = parser.getEventType();
			while (event != XmlPullParser.END_DOCUMENT) {
				if (event == XmlPullParser.START_TAG) {
					String name = parser.getName();
					if ("dict".equals(name)) {
						depth++;
						if (depth == 2 && list != null)
							dict = new HashMap<String, String>();
					} else if ("array".equals(name) && depth == 1) {
						list = new ArrayList<HashMap<String, String>>();
					} else if ("key".equals(name)) {
						String k = parser.nextText().trim();
						if (depth == 1)
							arrayKey = k;
						else
							key = k;
					} else if (dict != null && key != null && depth == 2) {
						dict.put(key, "true".equals(name) ? "true" : "false".equals(name) ? "false" : parser.nextText().trim());
						key = null;
					}
				} else if (event == XmlPullParser.END_TAG) {
					String name = parser.getName();
					if ("dict".equals(name)) {
						if (depth == 2 && dict != null) {
							list.add(dict);
							dict = null;
						}
						depth--;
					} else if ("array".equals(name) && depth == 1 && list != null) {
						if (arrayKey != null)
							map.put(arrayKey, list);
						list = null;
						arrayKey = null;
					}
				}
				event = parser.next();
			}
		} catch (Exception e) {
			Log.e(TAG, "ParseArrDictXml: " + e);
		} finally {
			if (in != null)
				try {
					in.close();
				} catch (Exception e) {
				}
		}
	}

	/**
	 * 按 ColumnId 查栏目的 key（ColumnValue、ColumnType...）的值，没有时为 ""。
	 * map_map_Id_Url 为空时先由程序的 arrMap 建立索引。
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public static String GetValueById(String id, String key, Context context, Map<String, ? extends Map<String, String>> idMap) {
		Map<String, String> row = idMap == null ? null : idMap.get(id);
		if (row == null && context != null && context.getApplicationContext() instanceof ReaderApplication) {
			Map<String, ?> arrMap = ((ReaderApplication) context.getApplicationContext()).arrMap;
			if (arrMap != null)
				for (Object value : arrMap.values())
					for (Object o : (List) value) {
						Map<String, String> dict = (Map<String, String>) o;
						String columnId = dict.get("ColumnId");
						if (columnId == null || columnId.length() == 0)
							continue;
						if (idMap != null && !idMap.containsKey(columnId))
							((Map) idMap).put(columnId, dict);
						if (row == null && columnId.equals(id))
							row = dict;
					}
		}
		String value = row == null ? null : row.get(key);
		return value == null ? "" : value;
	}
}

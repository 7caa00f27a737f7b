/*
 * Reads the attributes of chosen elements from a compiled XML resource with the pull parser.
 */
package com.galrovel.xiandai.common;

import java.util.ArrayList;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.util.Log;

/**
 * 解析 res/xml 下的配置文件
 */
public class XmlParseUtils {
	private static final String TAG = "XmlParseUtils";

	/** 每个 &lt;tag&gt; 元素的属性（名字到值），按文件中的顺序 */
	public static ArrayList<HashMap<String, String>> getList(Context context, int xmlId, String tag) {
		ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
		XmlResourceParser parser = context.getResources().getXml(xmlId);
		try {
			int event = parser.getEventType();
			// Walks every pull event. Matching elements are found at any nesting depth, and other
			// elements are passed over.
			while (event != XmlPullParser.END_DOCUMENT) {
				if (event == XmlPullParser.START_TAG && tag.equals(parser.getName())) {
					HashMap<String, String> map = new HashMap<String, String>();
					// Each attribute name maps to its string value, one map per matching element.
					for (int i = 0; i < parser.getAttributeCount(); i++)
						map.put(parser.getAttributeName(i), parser.getAttributeValue(i));
					list.add(map);
				}
				event = parser.next();
			}
		} catch (Exception e) {
			// On a parse error, the maps collected so far are still returned.
			Log.e(TAG, "getList: " + e);
		} finally {
			// The parser is closed on both the normal and the error path.
			parser.close();
		}
		return list;
	}
}

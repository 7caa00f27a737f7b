package com.galrovel.xiandai.common;

import android.util.Log;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * HTTP请求：GET取回正文，POST表单
 */
public class HttpUtils {

	private static final String TAG = "HttpUtils";
	private static final int TIMEOUT = 15000;

	public HttpUtils() {
	}

	/** GET请求，返回正文；失败返回null */
	public String doRequestGet2(String url) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(safeUrl(url)).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			int code = conn.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK) {
				Log.i(TAG, "GET " + url + " -> " + code);
				return null;
			}
			return readBody(conn.getInputStream());
		} catch (Exception e) {
			Log.i(TAG, "GET " + url + " failed: " + e);
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/** POST表单，返回正文；失败返回null */
	public String httpPostList(String url, ArrayList<NameValuePair> params) {
		HttpURLConnection conn = null;
		try {
			byte[] body = encodeForm(params).getBytes("UTF-8");
			conn = (HttpURLConnection) new URL(safeUrl(url)).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			conn.setFixedLengthStreamingMode(body.length);
			OutputStream out = conn.getOutputStream();
			out.write(body);
			out.close();
			int code = conn.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK) {
				Log.i(TAG, "POST " + url + " -> " + code);
				return null;
			}
			return readBody(conn.getInputStream());
		} catch (Exception e) {
			Log.i(TAG, "POST " + url + " failed: " + e);
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/** POST表单，把返回的JSON对象转成键值表；失败时 success=false */
	public HashMap<String, String> httpPostForm(String url, ArrayList<NameValuePair> params) {
		HashMap<String, String> result = new HashMap<String, String>();
		String body = httpPostList(url, params);
		try {
			JSONObject json = new JSONObject(body);
			Iterator<String> keys = json.keys();
			while (keys.hasNext()) {
				String key = keys.next();
				result.put(key, json.optString(key));
			}
		} catch (Exception e) {
			Log.i(TAG, "httpPostForm: " + e);
		}
		if (!result.containsKey("success")) {
			result.put("success", "false");
		}
		return result;
	}

	private static String encodeForm(ArrayList<NameValuePair> params) throws Exception {
		StringBuilder sb = new StringBuilder();
		if (params != null) {
			for (NameValuePair pair : params) {
				if (sb.length() > 0) {
					sb.append('&');
				}
				sb.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=');
				sb.append(URLEncoder.encode(pair.getValue() == null ? "" : pair.getValue(), "UTF-8"));
			}
		}
		return sb.toString();
	}

	/** 把地址中的空格和非ASCII字符按UTF-8编码，其余不动 */
	static String safeUrl(String url) throws Exception {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < url.length(); ) {
			int c = url.codePointAt(i);
			i += Character.charCount(c);
			if (c == ' ') {
				sb.append("%20");
			} else if (c > 127) {
				sb.append(URLEncoder.encode(new String(Character.toChars(c)), "UTF-8"));
			} else {
				sb.append((char) c);
			}
		}
		return sb.toString();
	}

	static String readBody(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) > 0) {
			out.write(buf, 0, n);
		}
		in.close();
		return new String(out.toByteArray(), "UTF-8");
	}
}

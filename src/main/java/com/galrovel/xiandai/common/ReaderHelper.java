package com.galrovel.xiandai.common;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.apache.http.NameValuePair;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.widget.Toast;

import com.founder.mobile.common.InfoHelper;
import com.galrovel.xiandai.R;
import com.galrovel.xiandai.bean.AppConfig;
import com.galrovel.xiandai.bean.Column;
import com.galrovel.xiandai.bean.Comment;
import com.galrovel.xiandai.bean.Config;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

/**
 * 程序访问自己服务器的客户端：下载配置、栏目、稿件、模板和评论，存到本地文件（FounderReader/...）后再从文件读取。
 */
public class ReaderHelper {
	private static final String TAG = "ReaderHelper";
	private static final Gson gson = new Gson();

	private static final String ROOT = "FounderReader";
	private static final String CONFIG_FOLDER = ROOT + File.separator + "config";
	private static final String COLUMN_FOLDER = ROOT + File.separator + "columns";
	private static final String ARTICLE_FOLDER = ROOT + File.separator + "articles";
	private static final String COMMENT_FOLDER = ROOT + File.separator + "comments";
	private static final String TEMPLATE_ZIP_FOLDER = ROOT + File.separator + "template";
	public static final String CONTENT_TEMPLATE_FOLDER = ROOT + File.separator + "localClientTemplate";
	public static final String WEATHER_TEMPLATE_FOLDER = ROOT + File.separator + "localWeatherTemplate";
	private static final String GLOBAL_FILE = "globalInterface.js";
	private static final String AD_FILE = "adConfig.js";
	private static final String WEB_COLUMNS_FILE = "webColumns.xml";
	private static final String ARTICLE_JSON = "articleJson.js";
	private static final String ARTICLE_JSON_VAR = "var articleJson = ";

	// ---------------- 配置 ----------------

	/** 下载全局接口配置（各服务器地址）并保存 */
	public static boolean globalInterfaceServerConfig(Context context, String url, int storePlace) {
		byte[] data = httpGet(url);
		return data != null && isJson(data) && FileUtils.writeFile(context, CONFIG_FOLDER, GLOBAL_FILE, data, storePlace);
	}

	/** 保存的全局接口配置，没有时为 null */
	public static Config getGlobalInterface(Context context, int storePlace) {
		return fromFile(FileUtils.getFile(context, CONFIG_FOLDER, GLOBAL_FILE, storePlace), Config.class);
	}

	/** 下载本程序的配置（configServer + getAppConfig?appId=）并保存 */
	public static boolean downAppConfigFile(Context context, String configServer, String appId, int storePlace) {
		if (configServer == null || configServer.length() == 0)
			return false;
		byte[] data = httpGet(configServer + "getAppConfig?appId=" + encode(appId));
		return data != null && isJson(data)
				&& FileUtils.writeFile(context, CONFIG_FOLDER, "appConfig_" + appId + ".js", data, storePlace);
	}

	/** 保存的程序配置，没有时为 null */
	public static AppConfig getAppConfigFile(Context context, String configServer, String appId, int storePlace) {
		return fromFile(FileUtils.getFile(context, CONFIG_FOLDER, "appConfig_" + appId + ".js", storePlace), AppConfig.class);
	}

	/** 下载广告配置并保存 */
	public static boolean downAdConfigFile(Context context, String url, int storePlace) {
		byte[] data = httpGet(url);
		return data != null && isJson(data) && FileUtils.writeFile(context, CONFIG_FOLDER, AD_FILE, data, storePlace);
	}

	/** 下载自定义栏目配置（plist），0 成功，-1 失败（保留原来的文件） */
	public static int downLoadCustomColumnConfig(Context context, String url, int storePlace) {
		byte[] data = httpGet(url);
		if (data == null || !new String(data, java.nio.charset.Charset.forName("UTF-8")).contains("<plist"))
			return -1;
		return FileUtils.writeFile(context, CONFIG_FOLDER, WEB_COLUMNS_FILE, data, storePlace) ? 0 : -1;
	}

	public static File getWebColumnsFile(Context context) {
		return FileUtils.getFile(context, CONFIG_FOLDER, WEB_COLUMNS_FILE, FileUtils.getStorePlace());
	}

	// ---------------- 模板 ----------------

	private static String templateZip(int type) {
		return type == 1 ? "weatherTemplate.zip" : "clientTemplate.zip";
	}

	/** 下载稿件模板的zip包，0 成功，-1 失败 */
	public static int downClientTemplateByVersion(Context context, int appId, int siteId, int storePlace, String url, int type) {
		byte[] data = httpGet(url);
		if (data == null || data.length < 4 || data[0] != 'P' || data[1] != 'K')
			return -1;
		return FileUtils.writeFile(context, TEMPLATE_ZIP_FOLDER, templateZip(type), data, storePlace) ? 0 : -1;
	}

	/** 解压模板：0 稿件模板到 localClientTemplate，1 天气模板到 localWeatherTemplate；0 成功，-1 失败 */
	public static int Unzip(Context context, int storePlace, int type) {
		File zip = FileUtils.getFile(context, TEMPLATE_ZIP_FOLDER, templateZip(type), storePlace);
		if (!zip.isFile())
			return -1;
		File dir = new File(FileUtils.getRoot(context, storePlace), type == 1 ? WEATHER_TEMPLATE_FOLDER : CONTENT_TEMPLATE_FOLDER);
		ZipInputStream in = null;
		try {
			in = new ZipInputStream(new FileInputStream(zip));
			ZipEntry entry;
			while ((entry = in.getNextEntry()) != null) {
				File f = new File(dir, entry.getName());
				if (!f.getCanonicalPath().startsWith(dir.getCanonicalPath()))
					continue;
				if (entry.isDirectory()) {
					f.mkdirs();
					continue;
				}
				f.getParentFile().mkdirs();
				if (!FileUtils.writeFile(f, FileUtils.toBytes(in)))
					return -1;
			}
			return 0;
		} catch (Exception e) {
			Log.e(TAG, "Unzip " + zip + ": " + e);
			return -1;
		} finally {
			if (in != null)
				try {
					in.close();
				} catch (Exception e) {
				}
		}
	}

	/** 确保稿件模板 content_template.html 已解压（没有时从已下载的zip解压），返回模板是否就绪 */
	public static boolean initNewsTemplate(Context context, int storePlace) {
		if (!FileUtils.isFileExist(context, CONTENT_TEMPLATE_FOLDER, "content_template.html", storePlace))
			Unzip(context, storePlace, 0);
		return FileUtils.isFileExist(context, CONTENT_TEMPLATE_FOLDER, "content_template.html", storePlace);
	}

	/** 按程序配置中的天气模板地址下载天气模板zip（解压由显示天气的界面做），返回是否有可用的zip */
	public static boolean initWeatherTemplate(Context context, int storePlace) {
		File dir = new File(FileUtils.getRoot(context, storePlace), CONFIG_FOLDER);
		File[] files = dir.listFiles();
		if (files != null)
			for (File f : files)
				if (f.getName().startsWith("appConfig_")) {
					AppConfig config = fromFile(f, AppConfig.class);
					String url = config == null ? null : config.getWeatherTemplateAddress();
					if (url != null && url.length() > 0)
						downClientTemplateByVersion(context, 0, 0, storePlace, url, 1);
				}
		return FileUtils.isFileExist(context, TEMPLATE_ZIP_FOLDER, templateZip(1), storePlace);
	}

	// ---------------- 栏目 ----------------

	private static String columnsFile(int siteId, int attId) {
		return "columns_" + siteId + "_" + attId + ".js";
	}

	/**
	 * 下载 attId 下的栏目（attId 0 为一级栏目），version 为本地栏目版本；服务器版本相同时保留本地文件
	 */
	public static boolean columnsDocGenerate(Context context, String columnServer, int siteId, int attId, int version) {
		if (columnServer == null || columnServer.length() == 0)
			return false;
		byte[] data = httpGet(columnServer + "getColumns?siteId=" + siteId + "&parentColumnId=" + attId + "&version=" + version);
		JsonObject o = parseObject(data);
		if (o == null)
			return false;
		if (!o.has("columns"))
			return true;
		return FileUtils.writeFile(context, COLUMN_FOLDER, columnsFile(siteId, attId), data, FileUtils.getStorePlace());
	}

	/** 本地保存的 attId 下的栏目，没有时为 null */
	public static ArrayList<Column> getColumnsByAttId(Context context, int siteId, int attId) {
		JsonObject o = parseObject(FileUtils.getFile(context, COLUMN_FOLDER, columnsFile(siteId, attId), FileUtils.getStorePlace()));
		ArrayList<Column> columns = null;
		if (o != null && o.has("columns"))
			columns = gson.fromJson(o.get("columns"), new TypeToken<ArrayList<Column>>() {
			}.getType());
		return columns;
	}

	/** 本地保存的 attId 下栏目的版本，没有时为 0 */
	public static int getColumnVersionByType(Context context, int siteId, int attId) {
		JsonObject o = parseObject(FileUtils.getFile(context, COLUMN_FOLDER, columnsFile(siteId, attId), FileUtils.getStorePlace()));
		return o != null && o.has("version") ? o.get("version").getAsInt() : 0;
	}

	// ---------------- 稿件列表 ----------------

	private static String articlesFile(int columnId, int lastFileId) {
		return "column_" + columnId + "_" + lastFileId + ".js";
	}

	/**
	 * 下载栏目 columnId 中 lastFileId 之后（0 为从头）的 count 篇稿件并保存
	 */
	public static boolean columnTextFilesDocGenerate(Context context, String columnServer, int columnId, int lastFileId,
			int rowNumber, int columnVersion, int count, int type) {
		if (columnServer == null || columnServer.length() == 0)
			return false;
		byte[] data = httpGet(columnServer + "getArticles?columnId=" + columnId + "&lastFileId=" + lastFileId + "&rowNumber="
				+ rowNumber + "&version=" + columnVersion + "&count=" + count + "&type=" + type);
		if (parseObject(data) == null)
			return false;
		return FileUtils.writeFile(context, ARTICLE_FOLDER, articlesFile(columnId, lastFileId), data, FileUtils.getStorePlace());
	}

	/**
	 * 本地保存的一页稿件：{"columnId":Integer,"hasMore":Boolean,"list":ArrayList&lt;HashMap&lt;String,String&gt;&gt;}（最多 count 篇），
	 * 没有时为 null
	 */
	public static HashMap<String, Object> getColumnAtricalsMap(Context context, int columnId, int lastFileId, int count,
			int storePlace, int type) {
		JsonObject o = parseObject(FileUtils.getFile(context, ARTICLE_FOLDER, articlesFile(columnId, lastFileId), storePlace));
		if (o == null || !o.has("list"))
			return null;
		ArrayList<HashMap<String, String>> list = gson.fromJson(o.get("list"),
				new TypeToken<ArrayList<HashMap<String, String>>>() {
				}.getType());
		boolean hasMore = o.has("hasMore") && o.get("hasMore").getAsBoolean();
		while (count > 0 && list.size() > count) {
			list.remove(list.size() - 1);
			hasMore = true;
		}
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("columnId", columnId);
		map.put("hasMore", hasMore);
		map.put("list", list);
		return map;
	}

	@SuppressWarnings("unchecked")
	public static ArrayList<HashMap<String, String>> getColumnArticalsList(HashMap<String, Object> map) {
		Object list = map == null ? null : map.get("list");
		return list == null ? new ArrayList<HashMap<String, String>>() : (ArrayList<HashMap<String, String>>) list;
	}

	// ---------------- 稿件内容 ----------------

	public static String getNewsFileName(int attId, int newsId) {
		return "attId_" + attId + "_newsId_" + newsId;
	}

	/**
	 * 下载稿件内容 JSON，加上 extra 的键值后存为模板目录中的 attId_&lt;a&gt;_newsId_&lt;n&gt;_articleJson.js
	 * （"var articleJson = {"fileId":"n",...};"，模板页面用它显示稿件）
	 */
	public static boolean downLoadNewsContent(Context context, int attId, int newsId, String url, Map<String, String> extra) {
		JsonObject o = parseObject(httpGet(url));
		if (o == null)
			return false;
		JsonObject article = new JsonObject();
		article.addProperty("fileId", String.valueOf(newsId));
		for (Map.Entry<String, JsonElement> e : o.entrySet())
			if (!e.getKey().equals("fileId"))
				article.add(e.getKey(), e.getValue());
		if (extra != null)
			for (Map.Entry<String, String> e : extra.entrySet())
				if (e.getKey() != null && !e.getKey().equals("fileId"))
					article.addProperty(e.getKey(), e.getValue());
		int place = FileUtils.getStorePlace();
		String js = ARTICLE_JSON_VAR + article.toString() + ";";
		boolean ok = FileUtils.writeFile(context, CONTENT_TEMPLATE_FOLDER, getNewsFileName(attId, newsId) + "_articleJson.js",
				utf8(js), place);
		// 模板中正在用的是这篇的旧内容时删掉它，让新下载的换进去
		if (ok && String.valueOf(newsId).equals(activeArticleId(context, place)))
			FileUtils.delete(context, CONTENT_TEMPLATE_FOLDER, ARTICLE_JSON, place);
		return ok;
	}

	private static String activeArticleId(Context context, int storePlace) {
		String json = stripVar(FileUtils.readJS(FileUtils.getFile(context, CONTENT_TEMPLATE_FOLDER, ARTICLE_JSON, storePlace)));
		JsonObject o = parseObject(utf8(json));
		return o != null && o.has("fileId") ? o.get("fileId").getAsString() : null;
	}

	/** 本地保存的稿件内容 JSON（不带 "var articleJson ="），没有时为 null */
	public static String getNewsContentJson(Context context, int attId, int newsId, int storePlace) {
		String js = FileUtils.readJS(FileUtils.getFile(context, CONTENT_TEMPLATE_FOLDER,
				getNewsFileName(attId, newsId) + "_articleJson.js", storePlace));
		if (js == null && String.valueOf(newsId).equals(activeArticleId(context, storePlace)))
			js = FileUtils.readJS(FileUtils.getFile(context, CONTENT_TEMPLATE_FOLDER, ARTICLE_JSON, storePlace));
		return stripVar(js);
	}

	private static String stripVar(String js) {
		if (js == null)
			return null;
		js = js.trim();
		if (js.startsWith("var "))
			js = js.substring(js.indexOf('=') + 1).trim();
		if (js.endsWith(";"))
			js = js.substring(0, js.length() - 1);
		return js;
	}

	/** 稿件内容 JSON 中 images 的各图片地址 */
	public static ArrayList<String> parseImageUrls(String json) {
		ArrayList<String> urls = new ArrayList<String>();
		JsonObject o = parseObject(utf8(json));
		if (o != null && o.has("images") && o.get("images").isJsonArray())
			for (JsonElement e : o.getAsJsonArray("images")) {
				if (e.isJsonObject() && e.getAsJsonObject().has("url"))
					urls.add(e.getAsJsonObject().get("url").getAsString());
				else if (e.isJsonPrimitive())
					urls.add(e.getAsString());
			}
		return urls;
	}

	/** 下载稿件的一张图片到 FounderReader/&lt;attId&gt;/&lt;newsId&gt;/，返回本地路径，失败时为 "" */
	public static String downLoadImageInfo(Context context, int attId, int newsId, String url) {
		if (url == null || url.length() == 0)
			return "";
		String name = url;
		int q = name.indexOf('?');
		if (q >= 0)
			name = name.substring(0, q);
		name = name.substring(name.lastIndexOf('/') + 1).replaceAll("[^A-Za-z0-9._-]", "_");
		if (name.length() == 0 || name.endsWith(".js"))
			name += ".img";
		File f = FileUtils.getFile(context, ROOT + File.separator + attId + File.separator + newsId, name, FileUtils.getStorePlace());
		if (f.isFile() && f.length() > 0)
			return f.getAbsolutePath();
		byte[] data = httpGet(url);
		return data != null && FileUtils.writeFile(f, data) ? f.getAbsolutePath() : "";
	}

	// ---------------- 评论 ----------------

	/** 发表评论（表单 POST 到 commentServer + submitComment），返回服务器的回复，失败时为 "" */
	public static String submitComment(Context context, String commentServer, ArrayList<NameValuePair> pairs) {
		if (commentServer == null || commentServer.length() == 0)
			return "";
		byte[] data = httpPost(commentServer + "submitComment", "application/x-www-form-urlencoded", formBody(pairs));
		return data == null ? "" : new String(data, java.nio.charset.Charset.forName("UTF-8"));
	}

	/** 稿件的评论数，失败时为 0 */
	public static int getCommentCountOfNews(String commentServer, int newsId, int lastCommentId, int rowNumber, int type) {
		if (commentServer == null || commentServer.length() == 0)
			return 0;
		JsonObject o = parseObject(httpGet(commentServer + "getCommentCount?articleId=" + newsId + "&type=" + type));
		return o != null && o.has("count") ? o.get("count").getAsInt() : 0;
	}

	/** 下载稿件 newsId 在评论 lastCommentId 之后（0 为最新）的 count 条评论并保存 */
	public static boolean CommentDocGenerate(Context context, String commentServer, int newsId, int lastCommentId, int rowNumber,
			int count, int type) {
		if (commentServer == null || commentServer.length() == 0)
			return false;
		byte[] data = httpGet(commentServer + "getComments?articleId=" + newsId + "&lastCommentId=" + lastCommentId
				+ "&rowNumber=" + rowNumber + "&count=" + count + "&type=" + type);
		if (parseObject(data) == null)
			return false;
		return FileUtils.writeFile(context, COMMENT_FOLDER, "comment_" + newsId + "_" + lastCommentId + ".js", data,
				FileUtils.getStorePlace());
	}

	/**
	 * 本地保存的一页评论：{"comments":ArrayList&lt;Comment&gt;,"totalCount":Integer,"hasMore":Boolean}，没有时为空表
	 */
	public static HashMap<String, Object> getComments(Context context, int newsId, int lastCommentId, int count) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		JsonObject o = parseObject(FileUtils.getFile(context, COMMENT_FOLDER, "comment_" + newsId + "_" + lastCommentId + ".js",
				FileUtils.getStorePlace()));
		if (o == null)
			return map;
		ArrayList<Comment> comments = o.has("comments") ? gson.<ArrayList<Comment>> fromJson(o.get("comments"),
				new TypeToken<ArrayList<Comment>>() {
				}.getType()) : new ArrayList<Comment>();
		boolean hasMore = o.has("hasMore") && o.get("hasMore").getAsBoolean();
		while (count > 0 && comments.size() > count) {
			comments.remove(comments.size() - 1);
			hasMore = true;
		}
		map.put("comments", comments);
		map.put("totalCount", o.has("totalCount") ? o.get("totalCount").getAsInt() : comments.size());
		map.put("hasMore", hasMore);
		return map;
	}

	// ---------------- 爆料 ----------------

	/** 爆料：有附件时先上传（文件路径或位图），再提交表单 */
	public static boolean subBLInfo(String disclosureServer, String uploadServer, ArrayList<NameValuePair> info, String filePath,
			Bitmap bitmap, String uploadName, String imei) {
		ArrayList<String> urls = new ArrayList<String>();
		if (bitmap != null) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			String url = upload(uploadServer, uploadName, out.toByteArray(), imei);
			if (url == null)
				return false;
			urls.add(url);
		} else if (filePath != null && filePath.length() > 0) {
			ArrayList<String> paths = new ArrayList<String>();
			paths.add(filePath);
			ArrayList<String> names = new ArrayList<String>();
			names.add(uploadName);
			return subBLInfo3(disclosureServer, uploadServer, info, paths, names, imei);
		}
		return submitDisclosure(disclosureServer, info, urls, imei);
	}

	/** 爆料：附件为文件 filePath */
	public static boolean subBLInfo2(String disclosureServer, String uploadServer, ArrayList<NameValuePair> info, String filePath,
			Bitmap bitmap, String uploadName, String imei) {
		return subBLInfo(disclosureServer, uploadServer, info, filePath, bitmap, uploadName, imei);
	}

	/** 爆料：多个附件，filePaths 的每个文件按 fileNames 中对应的名字上传 */
	public static boolean subBLInfo3(String disclosureServer, String uploadServer, ArrayList<NameValuePair> info,
			ArrayList<String> filePaths, ArrayList<String> fileNames, String imei) {
		ArrayList<String> urls = new ArrayList<String>();
		for (int i = 0; filePaths != null && i < filePaths.size(); i++) {
			File f = new File(filePaths.get(i));
			byte[] data = FileUtils.readBytes(f);
			String name = fileNames != null && i < fileNames.size() && fileNames.get(i) != null ? fileNames.get(i) : f.getName();
			String url = data == null ? null : upload(uploadServer, name, data, imei);
			if (url == null)
				return false;
			urls.add(url);
		}
		return submitDisclosure(disclosureServer, info, urls, imei);
	}

	/** multipart POST 到 uploadServer + upload（字段 file、fileName、deviceId），回复 {"success":true,"url":..}，返回 url */
	private static String upload(String uploadServer, String name, byte[] data, String imei) {
		if (uploadServer == null || uploadServer.length() == 0)
			return null;
		String boundary = "----reader" + System.currentTimeMillis();
		try {
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			String head = "--" + boundary + "\r\nContent-Disposition: form-data; name=\"fileName\"\r\n\r\n" + name + "\r\n"
					+ "--" + boundary + "\r\nContent-Disposition: form-data; name=\"deviceId\"\r\n\r\n" + (imei == null ? "" : imei) + "\r\n"
					+ "--" + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"" + name
					+ "\"\r\nContent-Type: application/octet-stream\r\n\r\n";
			body.write(head.getBytes("UTF-8"));
			body.write(data);
			body.write(("\r\n--" + boundary + "--\r\n").getBytes("UTF-8"));
			JsonObject o = parseObject(httpPost(uploadServer + "upload", "multipart/form-data; boundary=" + boundary, body.toByteArray()));
			return o != null && o.has("success") && o.get("success").getAsBoolean() && o.has("url") ? o.get("url").getAsString() : null;
		} catch (Exception e) {
			Log.e(TAG, "upload: " + e);
			return null;
		}
	}

	/** 表单 POST 到 disclosureServer + submitDisclosure：info 的字段、deviceId、attachments（上传后的地址，逗号分隔），回复 {"success":true} */
	private static boolean submitDisclosure(String disclosureServer, ArrayList<NameValuePair> info, ArrayList<String> urls, String imei) {
		if (disclosureServer == null || disclosureServer.length() == 0)
			return false;
		ArrayList<NameValuePair> pairs = new ArrayList<NameValuePair>();
		if (info != null)
			pairs.addAll(info);
		StringBuilder sb = new StringBuilder();
		for (String u : urls)
			sb.append(sb.length() > 0 ? "," : "").append(u);
		pairs.add(new org.apache.http.message.BasicNameValuePair("deviceId", imei == null ? "" : imei));
		pairs.add(new org.apache.http.message.BasicNameValuePair("attachments", sb.toString()));
		JsonObject o = parseObject(httpPost(disclosureServer + "submitDisclosure", "application/x-www-form-urlencoded", formBody(pairs)));
		return o != null && o.has("success") && o.get("success").getAsBoolean();
	}

	// ---------------- 网络 ----------------

	/** 没有网络时提示，返回是否有网络 */
	public static boolean netWorkCheck(Context context) {
		boolean ok = InfoHelper.checkNetWork(context);
		if (!ok)
			Toast.makeText(context, R.string.network_error, Toast.LENGTH_SHORT).show();
		return ok;
	}

	/** GET，状态 200 时返回内容，否则为 null */
	public static byte[] httpGet(String url) {
		return request(url, null, null);
	}

	public static byte[] httpPost(String url, String contentType, byte[] body) {
		return request(url, contentType, body);
	}

	private static byte[] request(String url, String contentType, byte[] body) {
		if (url == null || !url.startsWith("http"))
			return null;
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url.replace(" ", "%20")).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(20000);
			if (body != null) {
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", contentType);
				OutputStream out = conn.getOutputStream();
				out.write(body);
				out.close();
			}
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				Log.w(TAG, url + " -> " + conn.getResponseCode());
				return null;
			}
			InputStream in = conn.getInputStream();
			try {
				return FileUtils.toBytes(in);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			Log.e(TAG, url + ": " + e);
			return null;
		} finally {
			if (conn != null)
				conn.disconnect();
		}
	}

	private static byte[] formBody(ArrayList<NameValuePair> pairs) {
		StringBuilder sb = new StringBuilder();
		if (pairs != null)
			for (NameValuePair p : pairs)
				sb.append(sb.length() > 0 ? "&" : "").append(encode(p.getName())).append('=').append(encode(p.getValue()));
		try {
			return sb.toString().getBytes("UTF-8");
		} catch (Exception e) {
			return new byte[0];
		}
	}

	private static String encode(String s) {
		try {
			return URLEncoder.encode(s == null ? "" : s, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}

	// ---------------- JSON ----------------

	private static boolean isJson(byte[] data) {
		return parseElement(data) != null;
	}

	private static JsonElement parseElement(byte[] data) {
		if (data == null)
			return null;
		try {
			JsonElement e = JsonParser.parseString(new String(data, "UTF-8"));
			return e.isJsonNull() ? null : e;
		} catch (Exception e) {
			return null;
		}
	}

	private static JsonObject parseObject(byte[] data) {
		JsonElement e = parseElement(data);
		return e != null && e.isJsonObject() ? e.getAsJsonObject() : null;
	}

	private static JsonObject parseObject(File file) {
		return parseObject(utf8(FileUtils.readJS(file)));
	}

	private static <T> T fromFile(File file, Class<T> type) {
		String s = FileUtils.readJS(file);
		if (s == null)
			return null;
		try {
			return gson.fromJson(s, type);
		} catch (Exception e) {
			Log.e(TAG, "fromFile " + file + ": " + e);
			return null;
		}
	}

	private static byte[] utf8(String s) {
		try {
			return s == null ? null : s.getBytes("UTF-8");
		} catch (Exception e) {
			return null;
		}
	}
}

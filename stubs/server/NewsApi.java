// Server stand-in: the News endpoints of the app's servers (see StubServer): the global interface configuration,
// the app configuration, splash pages, the custom-column plist and the ad configuration (config.news.example),
// and columns, article lists, article content, share pages and getRetNotify (news.example/cms/).
// Data: data/app.json (servers, app configuration, custom columns, splash pages, ads), data/columns.json,
// data/articles.json. Every reply is built from those files and the request.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import server.StubServer.Reply;
import server.StubServer.Req;

class NewsApi {

	static final String CONFIG = "config.news.example", CMS = "news.example";
	static final String IMAGES = "http://images.example/image/", FILES = "http://files.news.example/files/";
	static final String CMS_URL = "http://news.example/cms/";

	static void register() {
		StubServer.on(CONFIG, "/global/getInterfaceConfig", NewsApi::globalConfig);
		StubServer.on(CONFIG, "/config/getAppConfig", NewsApi::appConfig);
		StubServer.on(CONFIG, "/config/getAppCustomization", NewsApi::splashPages);
		StubServer.on(CONFIG, "/config/getWebColumnRelation", NewsApi::webColumns);
		StubServer.on(CONFIG, "/config/getAdConfig", NewsApi::adConfig);
		StubServer.on(CMS, "/cms/getColumns", NewsApi::columns);
		StubServer.on(CMS, "/cms/getArticles", NewsApi::articles);
		StubServer.on(CMS, "/cms/getArticleContent", NewsApi::articleContent);
		StubServer.on(CMS, "/cms/shareArticle", NewsApi::sharePage);
		StubServer.on(CMS, "/cms/getRetNotify", NewsApi::retNotify);
	}

	static JsonObject app(Req req) throws Exception {
		JsonObject app = JsonParser.parseString(StubServer.readData("app.json")).getAsJsonObject();
		String appId = req.param("appId");
		return appId == null || appId.equals(app.get("appId").getAsString()) ? app : null;
	}

	static Reply noApp() {
		return StubServer.text(404, "unknown appId");
	}

	/** GET ?appId= : JSON object with the bean.Config field names (each server's base address) and pubServer. */
	static Reply globalConfig(Req req) throws Exception {
		JsonObject app = app(req);
		if (app == null)
			return noApp();
		JsonObject o = app.getAsJsonObject("servers").deepCopy();
		o.addProperty("pubServer", "http://" + req.host + req.path + "?appId=" + app.get("appId").getAsString());
		return StubServer.json(o.toString());
	}

	/** GET ?appId= : JSON object with the bean.AppConfig field names (siteId, siteName, customerId, template, plist and ad addresses...). */
	static Reply appConfig(Req req) throws Exception {
		JsonObject app = app(req);
		return app == null ? noApp() : StubServer.json(app.getAsJsonObject("appConfig").toString());
	}

	/**
	 * GET ?appId= : JSON array of bean.SplashPage objects
	 * [{"pageId":1,"pageName":"..","pageType":1 (picture) or 2 (video),"residenceTime":"2000" (ms),"displayOrder":3,
	 * "fileUrl":"http://files.news.example/files/splash/splash1.png","fileName":"splash_1.png"}]
	 */
	static Reply splashPages(Req req) throws Exception {
		JsonObject app = app(req);
		if (app == null)
			return noApp();
		JsonArray out = new JsonArray();
		for (JsonElement e : app.getAsJsonArray("splashPages")) {
			JsonObject p = e.getAsJsonObject().deepCopy();
			String file = p.remove("file").getAsString();
			p.addProperty("fileUrl", FILES + file);
			p.addProperty("fileName", "splash_" + p.get("pageId").getAsInt() + file.substring(file.lastIndexOf('.')));
			out.add(p);
		}
		return StubServer.json(out.toString());
	}

	/**
	 * GET ?appId= : the custom-column plist. The top dict has one array for each of mainPageColumns, leftPageColumns,
	 * otherColumns and settingColumns; each array holds one dict a column with the string keys ColumnId, ColumnType,
	 * ColumnValue and CityCode (the column's type and value come from columns.json).
	 */
	static Reply webColumns(Req req) throws Exception {
		JsonObject app = app(req);
		if (app == null)
			return noApp();
		JsonObject groups = app.getAsJsonObject("webColumns");
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<plist version=\"1.0\">\n<dict>\n");
		for (String group : groups.keySet()) {
			sb.append("\t<key>").append(group).append("</key>\n\t<array>\n");
			for (JsonElement e : groups.getAsJsonArray(group)) {
				JsonObject dict;
				if (e.isJsonObject())
					dict = e.getAsJsonObject();
				else {
					JsonObject c = column(e.getAsInt());
					if (c == null)
						continue;
					dict = new JsonObject();
					dict.addProperty("ColumnId", String.valueOf(c.get("columnID").getAsInt()));
					dict.addProperty("ColumnType", c.get("columnType").getAsString());
					dict.addProperty("ColumnValue", c.get("columnValue").getAsString());
					dict.addProperty("CityCode", "");
				}
				sb.append("\t\t<dict>\n");
				for (String k : dict.keySet())
					sb.append("\t\t\t<key>").append(k).append("</key><string>").append(xml(dict.get(k).getAsString())).append("</string>\n");
				sb.append("\t\t</dict>\n");
			}
			sb.append("\t</array>\n");
		}
		sb.append("</dict>\n</plist>\n");
		return new Reply(200, "text/xml; charset=utf-8", sb.toString().getBytes(StandardCharsets.UTF_8));
	}

	/** GET ?appId= : {"ads":[{bean.AdInfoBean and bean.AdConfigBean field names}]} */
	static Reply adConfig(Req req) throws Exception {
		JsonObject app = app(req);
		if (app == null)
			return noApp();
		JsonObject o = new JsonObject();
		o.add("ads", app.getAsJsonArray("ads"));
		return StubServer.json(o.toString());
	}

	static JsonArray columnsData() throws Exception {
		return JsonParser.parseString(StubServer.readData("columns.json")).getAsJsonArray();
	}

	static JsonObject column(int id) throws Exception {
		for (JsonElement e : columnsData())
			if (e.getAsJsonObject().get("columnID").getAsInt() == id)
				return e.getAsJsonObject();
		return null;
	}

	/**
	 * GET ?siteId=&parentColumnId=&version= : {"version":V,"columns":[{bean.Column fields: columnID, columnName,
	 * columnType, columnValue, columnVersion, columnImgUrl, highColumnImgUrl, columnTopNum}]}, the child columns of
	 * parentColumnId (0 = the first level). V is the highest columnVersion among them; when the request's version
	 * already equals V, "columns" is left out (the client keeps its copy).
	 */
	static Reply columns(Req req) throws Exception {
		JsonObject app = JsonParser.parseString(StubServer.readData("app.json")).getAsJsonObject();
		int siteId = intParam(req, "siteId", -1), parent = intParam(req, "parentColumnId", 0);
		int version = intParam(req, "version", 0);
		JsonArray list = new JsonArray();
		int v = 0;
		if (siteId == app.getAsJsonObject("appConfig").get("siteId").getAsInt())
			for (JsonElement e : columnsData()) {
				JsonObject c = e.getAsJsonObject();
				if (c.get("parentID").getAsInt() != parent)
					continue;
				JsonObject o = new JsonObject();
				for (String k : new String[] { "columnID", "columnName", "columnType", "columnValue", "columnVersion", "columnTopNum" })
					o.add(k, c.get(k));
				o.addProperty("columnImgUrl", IMAGES + c.get("icon").getAsString());
				o.addProperty("highColumnImgUrl", IMAGES + c.get("icon").getAsString());
				v = Math.max(v, c.get("columnVersion").getAsInt());
				list.add(o);
			}
		JsonObject out = new JsonObject();
		out.addProperty("version", v);
		if (version != v || list.size() == 0)
			out.add("columns", list);
		return StubServer.json(out.toString());
	}

	static JsonArray articlesData() throws Exception {
		return JsonParser.parseString(StubServer.readData("articles.json")).getAsJsonArray();
	}

	static JsonObject article(int fileId) throws Exception {
		for (JsonElement e : articlesData())
			if (e.getAsJsonObject().get("fileId").getAsInt() == fileId)
				return e.getAsJsonObject();
		return null;
	}

	/** An article's row in a list: every value a string. */
	static JsonObject row(JsonObject a) {
		int id = a.get("fileId").getAsInt();
		JsonObject o = new JsonObject();
		o.addProperty("fileId", String.valueOf(id));
		for (String k : new String[] { "title", "attAbstract", "publishtime", "articleType" })
			o.addProperty(k, a.get(k).getAsString());
		JsonArray images = a.getAsJsonArray("images");
		o.addProperty("imageUrl", images.size() > 0 ? IMAGES + images.get(0).getAsJsonObject().get("name").getAsString() : "");
		o.addProperty("contentUrl", a.has("linkUrl") ? FILES + a.get("linkUrl").getAsString() : CMS_URL + "getArticleContent?fileId=" + id);
		o.addProperty("shareUrl", CMS_URL + "shareArticle?fileId=" + id);
		o.addProperty("commentCount", String.valueOf(CommentApi.count(id)));
		if (a.has("videoUrl"))
			o.addProperty("videoUrl", a.get("videoUrl").getAsString());
		return o;
	}

	/**
	 * GET ?columnId=&lastFileId=&count= : {"columnId":C,"hasMore":true|false,"list":[row...]}, the column's articles
	 * after the one with fileId lastFileId (0 = from the first), at most count (default 20). A row holds strings:
	 * fileId, title, attAbstract, publishtime, articleType ("61" = gallery), imageUrl, contentUrl (getArticleContent,
	 * or for an article with a linkUrl the page it links to: http://files.news.example/files/web/..), shareUrl,
	 * commentCount and, for a video, videoUrl.
	 */
	static Reply articles(Req req) throws Exception {
		int columnId = intParam(req, "columnId", 0), last = intParam(req, "lastFileId", 0);
		int count = intParam(req, "count", 20);
		List<JsonObject> all = new ArrayList<JsonObject>();
		for (JsonElement e : articlesData())
			for (JsonElement c : e.getAsJsonObject().getAsJsonArray("columns"))
				if (c.getAsInt() == columnId)
					all.add(e.getAsJsonObject());
		int from = 0;
		if (last > 0)
			for (int i = 0; i < all.size(); i++)
				if (all.get(i).get("fileId").getAsInt() == last)
					from = i + 1;
		JsonArray list = new JsonArray();
		for (int i = from; i < all.size() && list.size() < count; i++)
			list.add(row(all.get(i)));
		JsonObject out = new JsonObject();
		out.addProperty("columnId", columnId);
		out.addProperty("hasMore", from + list.size() < all.size());
		out.add("list", list);
		return StubServer.json(out.toString());
	}

	/**
	 * GET ?fileId= : {"fileId":"5","title":..,"attAbstract":..,"publishtime":..,"source":..,"articleType":..,
	 * "content":"<p>..</p>","images":[{"url":"http://images.example/image/..","title":..}],"videoUrl":..(video only),
	 * "shareUrl":..}
	 */
	static Reply articleContent(Req req) throws Exception {
		JsonObject a = article(intParam(req, "fileId", 0));
		if (a == null)
			return StubServer.text(404, "no such article");
		JsonObject o = new JsonObject();
		o.addProperty("fileId", String.valueOf(a.get("fileId").getAsInt()));
		for (String k : new String[] { "title", "attAbstract", "publishtime", "source", "articleType" })
			o.addProperty(k, a.get(k).getAsString());
		StringBuilder html = new StringBuilder();
		for (String p : a.get("content").getAsString().split("\\|"))
			html.append("<p>").append(xml(p)).append("</p>");
		o.addProperty("content", html.toString());
		JsonArray images = new JsonArray();
		for (JsonElement e : a.getAsJsonArray("images")) {
			JsonObject img = new JsonObject();
			img.addProperty("url", IMAGES + e.getAsJsonObject().get("name").getAsString());
			img.addProperty("title", e.getAsJsonObject().get("title").getAsString());
			images.add(img);
		}
		o.add("images", images);
		if (a.has("videoUrl"))
			o.addProperty("videoUrl", a.get("videoUrl").getAsString());
		o.addProperty("shareUrl", CMS_URL + "shareArticle?fileId=" + a.get("fileId").getAsInt());
		return StubServer.json(o.toString());
	}

	/** GET ?fileId= : the article as a plain HTML page (the address a share hands on). */
	static Reply sharePage(Req req) throws Exception {
		JsonObject a = article(intParam(req, "fileId", 0));
		if (a == null)
			return StubServer.text(404, "no such article");
		StringBuilder sb = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>");
		sb.append(xml(a.get("title").getAsString())).append("</title></head><body><h1>").append(xml(a.get("title").getAsString())).append("</h1>");
		for (String p : a.get("content").getAsString().split("\\|"))
			sb.append("<p>").append(xml(p)).append("</p>");
		sb.append("</body></html>");
		return new Reply(200, "text/html; charset=utf-8", sb.toString().getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * GET ?url=<bbk server>/act&userId=&actionId= : hands the action on to url?userId=&actionId= and returns its reply,
	 * a plain integer (the coins rewarded; 0 when the bbk server gives none).
	 */
	static Reply retNotify(Req req) throws Exception {
		String url = req.param("url");
		if (url == null || !url.startsWith("http"))
			return StubServer.text("0");
		String target = url + (url.contains("?") ? "&" : "?") + "userId=" + enc(req.param("userId")) + "&actionId=" + enc(req.param("actionId"));
		try {
			HttpURLConnection c = (HttpURLConnection) new URL(target).openConnection();
			c.setConnectTimeout(5000);
			c.setReadTimeout(10000);
			if (c.getResponseCode() != 200)
				return StubServer.text("0");
			InputStream in = c.getInputStream();
			String body = new String(StubServer.readAll(in), StandardCharsets.UTF_8).trim();
			in.close();
			return StubServer.text(body.matches("-?\\d+") ? body : "0");
		} catch (Exception e) {
			return StubServer.text("0");
		}
	}

	static int intParam(Req req, String name, int def) {
		try {
			return Integer.parseInt(req.param(name).trim());
		} catch (Exception e) {
			return def;
		}
	}

	static String enc(String s) throws Exception {
		return s == null ? "" : URLEncoder.encode(s, "UTF-8");
	}

	static String xml(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}

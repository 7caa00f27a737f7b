// Server stand-in: the Comment endpoints of the app's servers (see StubServer), on comment.news.example/comment/.
// The comments start from data/comments.json; a posted comment is kept (for this JVM) and shows in later lists and counts.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import server.StubServer.Reply;
import server.StubServer.Req;

class CommentApi {

	static final String HOST = "comment.news.example";
	private static List<JsonObject> comments;

	static void register() {
		StubServer.on(HOST, "/comment/submitComment", CommentApi::submit);
		StubServer.on(HOST, "/comment/getComments", CommentApi::list);
		StubServer.on(HOST, "/comment/getCommentCount", CommentApi::countReply);
	}

	static synchronized List<JsonObject> comments() {
		if (comments == null) {
			comments = new ArrayList<JsonObject>();
			try {
				for (JsonElement e : JsonParser.parseString(StubServer.readData("comments.json")).getAsJsonArray())
					comments.add(e.getAsJsonObject());
			} catch (Exception e) {
				System.err.println("comments.json: " + e);
			}
		}
		return comments;
	}

	/** The comments of an article, newest first. */
	static synchronized List<JsonObject> of(int articleId) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonObject c : comments())
			if (c.get("articleId").getAsInt() == articleId)
				out.add(0, c);
		return out;
	}

	static int count(int articleId) {
		return of(articleId).size();
	}

	/**
	 * POST form: articleId, commentInfo (the text), userName, deviceId, articleUrl, articleTitle, siteSource, siteId,
	 * columnSource, mobileType, customerId. Reply {"success":true,"commentId":N}; an empty text or a missing article
	 * id gives status 400 with {"success":false,"msg":..}.
	 */
	static synchronized Reply submit(Req req) throws Exception {
		String text = req.param("commentInfo");
		int articleId = NewsApi.intParam(req, "articleId", 0);
		if (text == null || text.trim().isEmpty() || articleId <= 0)
			return new Reply(400, "application/json; charset=utf-8", "{\"success\":false,\"msg\":\"评论内容为空\"}".getBytes("UTF-8"));
		int id = 0;
		for (JsonObject c : comments())
			id = Math.max(id, c.get("commentId").getAsInt());
		JsonObject c = new JsonObject();
		c.addProperty("commentId", id + 1);
		c.addProperty("articleId", articleId);
		String name = req.param("userName");
		c.addProperty("userName", name == null || name.trim().isEmpty() ? "手机用户" : name.trim());
		c.addProperty("content", text.trim());
		c.addProperty("commentTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		comments().add(c);
		return StubServer.json("{\"success\":true,\"commentId\":" + (id + 1) + "}");
	}

	/**
	 * GET ?articleId=&lastCommentId=&count= : {"articleId":A,"totalCount":N,"hasMore":true|false,"comments":[{"commentId":7,
	 * "userName":..,"content":..,"commentTime":"yyyy-MM-dd HH:mm:ss"}]}, newest first, the page after the comment
	 * lastCommentId (0 = from the newest), at most count (default 10).
	 */
	static synchronized Reply list(Req req) throws Exception {
		int articleId = NewsApi.intParam(req, "articleId", 0), last = NewsApi.intParam(req, "lastCommentId", 0);
		int count = NewsApi.intParam(req, "count", 10);
		List<JsonObject> all = of(articleId);
		int from = 0;
		if (last > 0)
			for (int i = 0; i < all.size(); i++)
				if (all.get(i).get("commentId").getAsInt() == last)
					from = i + 1;
		JsonArray page = new JsonArray();
		for (int i = from; i < all.size() && page.size() < count; i++) {
			JsonObject c = all.get(i).deepCopy();
			c.remove("articleId");
			page.add(c);
		}
		JsonObject out = new JsonObject();
		out.addProperty("articleId", articleId);
		out.addProperty("totalCount", all.size());
		out.addProperty("hasMore", from + page.size() < all.size());
		out.add("comments", page);
		return StubServer.json(out.toString());
	}

	/** GET ?articleId= : {"articleId":A,"count":N} */
	static Reply countReply(Req req) throws Exception {
		int articleId = NewsApi.intParam(req, "articleId", 0);
		return StubServer.json("{\"articleId\":" + articleId + ",\"count\":" + count(articleId) + "}");
	}
}

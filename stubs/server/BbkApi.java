// Server stand-in: the 百宝库 (gift and task) server, ReaderApplication.bbkServer = http://bbk.example/bbk2 (plist id 23744;
// also asked at tasks.example/bbk2 and, for getMyBbk, at api.example). GET /bbk2/as?callback=&actionType=X&... answers
// getGiftInfo, getGiftDetail, getMyInfo, getMyTask, getMyBbk, lottery, exchange and confirm; GET /bbk2/act?userId=&actionId=
// (passed on by news.example/cms/getRetNotify) rewards a finished task; /bbk2/image/NAME serves the gift pictures.
// Gifts, daily tasks and users (coins, tasks done today, gifts won) start from data/bbk/*.json; a draw, an exchange or a
// reward changes them for this JVM, and later answers show it.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import server.StubServer.Reply;
import server.StubServer.Req;

public class BbkApi {

	private static JsonArray gifts, tasks;
	private static JsonObject users;
	/** The day the users' done tasks belong to: daily tasks start over on a new day. */
	private static String day;

	static void register() {
		for (String host : new String[] { "bbk.example", "tasks.example" }) {
			StubServer.on(host, "/bbk2/as", BbkApi::as);
			StubServer.on(host, "/bbk2/act", BbkApi::act);
			StubServer.on(host, "/bbk2/image/", req -> FileApi.file("images", req.path.substring("/bbk2/image/".length())));
		}
		StubServer.on("api.example", "/as", BbkApi::as);
	}

	/** Loads gifts, tasks and users afresh from data/bbk, dropping what the app changed (a test starts from here). */
	public static synchronized void reset() {
		try {
			gifts = JsonParser.parseString(StubServer.readData("bbk/gifts.json")).getAsJsonArray();
			tasks = JsonParser.parseString(StubServer.readData("bbk/tasks.json")).getAsJsonArray();
			users = JsonParser.parseString(StubServer.readData("bbk/users.json")).getAsJsonObject();
			day = today();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	static String today() {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	}

	static JsonObject user(Req req) {
		if (users == null)
			reset();
		if (!today().equals(day)) {
			day = today();
			for (String id : users.keySet())
				users.getAsJsonObject(id).add("done", new JsonArray());
		}
		String id = req.param("userId");
		return id == null ? null : users.getAsJsonObject(id.trim());
	}

	static JsonObject gift(String id) {
		for (JsonElement e : gifts)
			if (e.getAsJsonObject().get("giftId").getAsString().equals(id))
				return e.getAsJsonObject();
		return null;
	}

	static int num(JsonObject o, String key) {
		return o.get(key).getAsInt();
	}

	static int intParam(Req req, String name, int def) {
		try {
			return Integer.parseInt(req.param(name).trim());
		} catch (Exception e) {
			return def;
		}
	}

	static Reply result(Object r) {
		JsonObject o = new JsonObject();
		o.addProperty("result", String.valueOf(r));
		return StubServer.json(o.toString());
	}

	static synchronized Reply as(Req req) {
		JsonObject u = user(req);
		String action = String.valueOf(req.param("actionType"));
		switch (action) {
		case "getGiftInfo":
			return giftInfo(req);
		case "getGiftDetail":
			return giftDetail(req);
		case "getMyInfo": {
			JsonArray a = new JsonArray();
			if (u != null) {
				JsonObject o = new JsonObject();
				o.addProperty("coinsNum", num(u, "coins"));
				a.add(o);
			}
			return StubServer.json(a.toString());
		}
		case "getMyTask":
			return myTasks(u);
		case "getMyBbk":
			return myBbk(u);
		case "lottery":
			return lottery(req, u);
		case "exchange":
			return exchange(req, u);
		case "confirm":
			return confirm(req, u);
		default:
			return StubServer.text(404, "unknown actionType: " + action);
		}
	}

	/**
	 * type 0 = all gifts, 4..8 = a category; page/pagenum: the pagenum gifts of that page, in giftId order.
	 * {"hasMore":bool,"gifts":[{bean.Shelves.Gift: giftId, giftName, price, leftNum, image, giftProp, tag, ...}]}
	 */
	static Reply giftInfo(Req req) {
		int type = intParam(req, "type", 0), page = Math.max(1, intParam(req, "page", 1)), size = Math.max(1, intParam(req, "pagenum", 10));
		JsonArray all = new JsonArray();
		for (JsonElement e : gifts)
			if (type == 0 || num(e.getAsJsonObject(), "type") == type)
				all.add(e);
		JsonArray out = new JsonArray();
		for (int i = (page - 1) * size; i < all.size() && i < page * size; i++) {
			JsonObject g = all.get(i).getAsJsonObject(), o = new JsonObject();
			for (String k : new String[] { "giftId", "giftName", "price", "leftNum", "giftProp", "tag", "hotId", "recomId", "sendType", "totalNum" })
				o.add(k, g.get(k));
			o.addProperty("giftState", g.get("state").getAsInt());
			o.add("image", g.getAsJsonArray("images").get(0));
			out.add(o);
		}
		JsonObject r = new JsonObject();
		r.addProperty("hasMore", all.size() > page * size);
		r.add("gifts", out);
		return StubServer.json(r.toString());
	}

	/** [{bean.GiftDetail: giftName, detail, changeDetail, awardsDetail, sendType, state, image1..image5 (the gift's pictures, repeated to fill five), price, leftNum}] */
	static Reply giftDetail(Req req) {
		JsonArray a = new JsonArray();
		JsonObject g = gift(req.param("giftId"));
		if (g != null) {
			JsonObject o = new JsonObject();
			for (String k : new String[] { "giftName", "detail", "changeDetail", "awardsDetail", "sendType", "state", "leftNum" })
				o.add(k, g.get(k));
			o.addProperty("price", g.get("price").getAsString());
			JsonArray images = g.getAsJsonArray("images");
			for (int i = 0; i < 5; i++)
				o.add("image" + (i + 1), images.get(i % images.size()));
			a.add(o);
		}
		return StubServer.json(a.toString());
	}

	static Set<String> done(JsonObject u) {
		Set<String> s = new HashSet<String>();
		if (u != null)
			for (JsonElement e : u.getAsJsonArray("done"))
				s.add(e.getAsString());
		return s;
	}

	/** [{bean.MyTask: action, code, des, gold, done = 1 when finished today}], in the order of data/bbk/tasks.json. */
	static Reply myTasks(JsonObject u) {
		Set<String> done = done(u);
		JsonArray a = new JsonArray();
		for (JsonElement e : tasks) {
			JsonObject t = e.getAsJsonObject().deepCopy();
			t.addProperty("done", done.contains(t.get("code").getAsString()) ? 1 : 0);
			a.add(t);
		}
		return StubServer.json(a.toString());
	}

	/**
	 * The user's gifts, newest first, as [{bean.MyBbk}] (postName, phone and adress "" until an exchange fills them),
	 * or the text null when there are none.
	 */
	static Reply myBbk(JsonObject u) {
		if (u == null || u.getAsJsonArray("gifts").size() == 0)
			return StubServer.json("null");
		JsonArray a = new JsonArray();
		for (JsonElement e : u.getAsJsonArray("gifts")) {
			JsonObject m = e.getAsJsonObject().deepCopy(), g = gift(m.get("giftId").getAsString());
			m.add("giftName", g.get("giftName"));
			m.add("giftProp", g.get("giftProp"));
			m.add("giftImg", g.getAsJsonArray("images").get(0));
			for (String k : new String[] { "postName", "phone", "adress" })
				if (!m.has(k))
					m.addProperty(k, "");
			a.add(m);
		}
		JsonArray newestFirst = new JsonArray();
		for (int i = a.size() - 1; i >= 0; i--)
			newestFirst.add(a.get(i));
		return StubServer.json(newestFirst.toString());
	}

	/**
	 * Receive (sendType 0) or draw (sendType 1) a gift for its price in coins: {"result": the exchange code, or -7 sold out,
	 * -5 already received, -4 too few coins, -3 already won, -2 unknown user, -1 unknown gift, 1 not won}. A draw costs the
	 * price whether it wins or not; the user's n-th draw of a gift (n from 0) wins when
	 * (userId + 7 * giftId + 13 * n) mod totalNum < leftNum, so the chance is the share of the stock still left.
	 */
	static Reply lottery(Req req, JsonObject u) {
		if (u == null)
			return result(-2);
		JsonObject g = gift(req.param("giftId"));
		if (g == null || num(g, "state") == 3)
			return result(-1);
		int giftId = num(g, "giftId"), price = num(g, "price"), left = num(g, "leftNum");
		boolean draw = num(g, "sendType") == 1;
		int had = 0;
		for (JsonElement e : u.getAsJsonArray("gifts"))
			if (num(e.getAsJsonObject(), "giftId") == giftId)
				had++;
		if (left <= 0)
			return result(-7);
		if (had > 0)
			return result(draw ? -3 : -5);
		if (num(u, "coins") < price)
			return result(-4);
		u.addProperty("coins", num(u, "coins") - price);
		if (draw) {
			String key = "draws" + giftId;
			int n = u.has(key) ? num(u, key) : 0;
			u.addProperty(key, n + 1);
			if ((Integer.parseInt(req.param("userId").trim()) + 7 * giftId + 13 * n) % num(g, "totalNum") >= left)
				return result(1);
		}
		g.addProperty("leftNum", left - 1);
		JsonObject m = new JsonObject();
		String code = "BBK" + giftId + "-" + req.param("userId").trim() + "-" + (u.getAsJsonArray("gifts").size() + 1);
		m.addProperty("giftId", giftId);
		m.addProperty("giftCode", code);
		m.addProperty("state", 1);
		m.addProperty("postState", 0);
		m.addProperty("sTime", new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + 30L * 86400000)));
		u.getAsJsonArray("gifts").add(m);
		return result(code);
	}

	static JsonObject mine(JsonObject u, Req req) {
		for (JsonElement e : u.getAsJsonArray("gifts")) {
			JsonObject m = e.getAsJsonObject();
			if (m.get("giftCode").getAsString().equals(req.param("code")) && m.get("giftId").getAsString().equals(req.param("giftId")))
				return m;
		}
		return null;
	}

	/**
	 * Ships a won gift to postName, phone and adress: {"result": 0 done, -5 code already exchanged, -2 no address,
	 * -1 unknown user, gift or code}. The gift then stands in the user's box as exchanged (state 2), waiting to be sent.
	 */
	static Reply exchange(Req req, JsonObject u) {
		JsonObject m = u == null ? null : mine(u, req);
		if (m == null)
			return result(-1);
		if (num(m, "state") != 1)
			return result(-5);
		String adress = req.param("adress");
		if (adress == null || adress.trim().isEmpty())
			return result(-2);
		m.addProperty("postName", req.param("postName"));
		m.addProperty("phone", req.param("phone"));
		m.addProperty("adress", adress);
		m.addProperty("state", 2);
		m.addProperty("postState", 1);
		return result(0);
	}

	/** Confirms a sent gift (state 3) as received (state 4): {"result": 0, -1 already received, 1 not sent or unknown}. */
	static Reply confirm(Req req, JsonObject u) {
		JsonObject m = u == null ? null : mine(u, req);
		if (m == null || num(m, "state") != 3 && num(m, "state") != 4)
			return result(1);
		if (num(m, "state") == 4)
			return result(-1);
		m.addProperty("state", 4);
		return result(0);
	}

	/** A finished task: the first report of the day marks it done and adds its coins; answers the coins added (0 if none). */
	static synchronized Reply act(Req req) {
		JsonObject u = user(req);
		String code = req.param("actionId");
		if (u == null || done(u).contains(code))
			return StubServer.text("0");
		for (JsonElement e : tasks)
			if (e.getAsJsonObject().get("code").getAsString().equals(code)) {
				int gold = num(e.getAsJsonObject(), "gold");
				u.getAsJsonArray("done").add(code);
				u.addProperty("coins", num(u, "coins") + gold);
				return StubServer.text(String.valueOf(gold));
			}
		return StubServer.text("0");
	}
}

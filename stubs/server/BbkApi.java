// Server stand-in: the Bbk endpoints of the app's servers (see StubServer), ReaderApplication.bbkServer = http://bbk.example/bbk2.
// Only what a comment's coin reward needs: GET /bbk2/as?actionType=getMyTask&userId= and GET /bbk2/act?userId=&actionId=
// (passed on by news.example/cms/getRetNotify). Tasks and users (coins, tasks done today) start from data/bbk/*.json;
// a reward changes them for this JVM. (The task centre's helper writes the whole of this server.)
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import server.StubServer.Reply;
import server.StubServer.Req;

public class BbkApi {

	private static JsonArray tasks;
	private static JsonObject users;

	static void register() {
		StubServer.on("bbk.example", "/bbk2/as", BbkApi::as);
		StubServer.on("bbk.example", "/bbk2/act", BbkApi::act);
	}

	/** Loads tasks and users afresh from data/bbk, dropping what the app changed (a test starts from here). */
	public static synchronized void reset() {
		try {
			tasks = JsonParser.parseString(StubServer.readData("bbk/tasks.json")).getAsJsonArray();
			users = JsonParser.parseString(StubServer.readData("bbk/users.json")).getAsJsonObject();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	static synchronized JsonObject user(Req req) throws Exception {
		if (users == null)
			reset();
		String id = req.param("userId");
		return id == null ? null : users.getAsJsonObject(id.trim());
	}

	static boolean done(JsonObject u, String code) {
		for (JsonElement e : u.getAsJsonArray("done"))
			if (e.getAsString().equals(code))
				return true;
		return false;
	}

	/** actionType=getMyTask: [{bean.MyTask: code, action, des, gold, done = 1 when finished}], in the order of tasks.json. */
	static synchronized Reply as(Req req) throws Exception {
		JsonObject u = user(req);
		if (!"getMyTask".equals(req.param("actionType")))
			return StubServer.text(404, "unknown actionType");
		JsonArray a = new JsonArray();
		for (JsonElement e : tasks) {
			JsonObject t = e.getAsJsonObject().deepCopy();
			t.addProperty("done", u != null && done(u, t.get("code").getAsString()) ? 1 : 0);
			a.add(t);
		}
		return StubServer.json(a.toString());
	}

	/** A finished task: the first report marks it done and adds its coins; answers the coins added (0 if none). */
	static synchronized Reply act(Req req) throws Exception {
		JsonObject u = user(req);
		String code = req.param("actionId");
		if (u == null || done(u, code))
			return StubServer.text("0");
		for (JsonElement e : tasks)
			if (e.getAsJsonObject().get("code").getAsString().equals(code)) {
				int gold = e.getAsJsonObject().get("gold").getAsInt();
				u.getAsJsonArray("done").add(code);
				u.addProperty("coins", u.get("coins").getAsInt() + gold);
				return StubServer.text(String.valueOf(gold));
			}
		return StubServer.text("0");
	}
}

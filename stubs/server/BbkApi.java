// Server stand-in: the bbk server (bbk.example/bbk2, coins, tasks and redeemed gifts). Members (coins and the gifts
// each redeemed) from data/bbk/members.json, the daily tasks from data/bbk/tasks.json; coins, tasks done and
// receipts confirmed are kept for the life of the server.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import server.StubServer.Reply;
import server.StubServer.Req;

class BbkApi {

	static final String HOST = "bbk.example";
	private static JsonArray members;
	/** userId + " " + actionId + " " + day of each task done. */
	private static final Set<String> done = new HashSet<String>();

	static void register() {
		StubServer.on(HOST, "/bbk2/as", BbkApi::as);
		StubServer.on(HOST, "/bbk2/act", BbkApi::act);
		StubServer.on(HOST, "/bbk2/img/", BbkApi::image);
		StubServer.on("api.example", "/as", BbkApi::as);
	}

	static synchronized JsonObject member(String userId) throws Exception {
		if (members == null)
			members = JsonParser.parseString(StubServer.readData("bbk/members.json")).getAsJsonArray();
		for (JsonElement e : members)
			if (e.getAsJsonObject().get("userId").getAsString().equals(userId))
				return e.getAsJsonObject();
		return null;
	}

	static String today(String userId, String action) {
		return userId + " " + action + " " + new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	}

	/** GET ?actionType= getMyInfo | getMyTask | getMyBbk | confirm, with userId. */
	static Reply as(Req req) throws Exception {
		String type = String.valueOf(req.param("actionType")), userId = req.param("userId");
		JsonObject m = member(userId);
		synchronized (BbkApi.class) {
			if (type.equals("getMyInfo")) {
				// [{"coinsNum":n}], [] for an unknown user
				JsonArray out = new JsonArray();
				if (m != null) {
					JsonObject o = new JsonObject();
					o.add("coinsNum", m.get("coinsNum"));
					out.add(o);
				}
				return StubServer.json(out.toString());
			}
			if (type.equals("getMyTask")) {
				// the daily tasks, login (A2001) first: [{"action","code","des","done":0|1,"gold"}]
				JsonArray out = JsonParser.parseString(StubServer.readData("bbk/tasks.json")).getAsJsonArray();
				for (JsonElement e : out) {
					JsonObject t = e.getAsJsonObject();
					t.addProperty("done", done.contains(today(userId, t.get("action").getAsString())) ? 1 : 0);
				}
				return StubServer.json(out.toString());
			}
			if (type.equals("getMyBbk"))
				// the gifts the user redeemed (bean.MyBbk fields); null for an unknown user
				return StubServer.json(m == null ? "null" : m.get("myBbk").toString());
			if (type.equals("confirm")) {
				// giftId and code of a shipped gift (state 3): state 4, "0"; already received: "-1"; else "1"
				if (m != null)
					for (JsonElement e : m.getAsJsonArray("myBbk")) {
						JsonObject g = e.getAsJsonObject();
						if (g.get("giftId").getAsString().equals(req.param("giftId"))
								&& g.get("giftCode").getAsString().equals(req.param("code"))) {
							int state = g.get("state").getAsInt();
							if (state == 3)
								g.addProperty("state", 4);
							return StubServer.text(state == 3 ? "0" : state == 4 ? "-1" : "1");
						}
					}
				return StubServer.text("1");
			}
		}
		return StubServer.text(404, "unknown actionType " + type);
	}

	/** GET ?userId=&actionId= : a task's coins the first time it is done that day (added to the balance), else 0. */
	static Reply act(Req req) throws Exception {
		String userId = req.param("userId"), action = req.param("actionId");
		JsonObject m = member(userId);
		int gold = 0;
		synchronized (BbkApi.class) {
			for (JsonElement e : JsonParser.parseString(StubServer.readData("bbk/tasks.json")).getAsJsonArray()) {
				JsonObject t = e.getAsJsonObject();
				if (m != null && t.get("action").getAsString().equals(action) && done.add(today(userId, action))) {
					gold = t.get("gold").getAsInt();
					m.addProperty("coinsNum", m.get("coinsNum").getAsInt() + gold);
				}
			}
		}
		return StubServer.text(String.valueOf(gold));
	}

	/** GET /bbk2/img/<name> : a gift's picture from data/bbk/img/. */
	static Reply image(Req req) throws Exception {
		File f = StubServer.data("bbk/img/" + req.path.substring(req.path.lastIndexOf('/') + 1));
		return f.isFile() ? StubServer.bytes("image/png", Files.readAllBytes(f.toPath())) : StubServer.text(404, "no image");
	}
}

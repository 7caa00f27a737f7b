// Server stand-in: the vote server (vote.news.example/vote/). The votes start from data/votes.json; a cast vote is kept
// (for this JVM) and shows in the counts of later answers. A voter is the userId, or the deviceId when not signed in.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import server.StubServer.Reply;
import server.StubServer.Req;

class VoteApi {

	static final String HOST = "vote.news.example";
	/** Votes cast in this JVM: "voteId/itemID/answerId" to count. */
	private static final Map<String, Integer> cast = new HashMap<String, Integer>();
	/** What each voter has voted: voter to "voteId/itemID" and "voteId/itemID/answerId". */
	private static final Map<String, Set<String>> voted = new HashMap<String, Set<String>>();

	static void register() {
		StubServer.on(HOST, "/vote/getVotes", VoteApi::votes);
		StubServer.on(HOST, "/vote/vote", VoteApi::vote);
	}

	static JsonArray data() throws Exception {
		return JsonParser.parseString(StubServer.readData("votes.json")).getAsJsonArray();
	}

	static String voter(Req req) {
		String user = req.param("userId");
		if (user != null && !user.isEmpty())
			return "u" + user;
		String device = req.param("deviceId");
		return device == null || device.isEmpty() ? null : "d" + device;
	}

	static boolean past(JsonObject v) throws Exception {
		Date end = new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(v.get("voteEndTime").getAsString());
		return end.before(new Date());
	}

	static int count(JsonObject answer, String key) {
		Integer n = cast.get(key);
		return answer.get("count").getAsInt() + (n == null ? 0 : n);
	}

	/**
	 * GET ?siteId=&userId=&deviceId= : a JSON array of bean.VotesBean objects (voteId, voteTitle, voteDescripttion,
	 * voteImageUrl, voteBeginTime, voteEndTime, voteIsMulti, voteCount = all votes cast, isPast, isVoteFinish, ...), whose
	 * voteOptions is [{"itemID":"1","problem":{"title":..,"voted":"0"|"1"},"answers":[{"answerId":"11","title":..,
	 * "count":"12","voted":"0"|"1"}]}], voted telling whether this voter has voted on the question or the answer.
	 */
	static synchronized Reply votes(Req req) throws Exception {
		Set<String> mine = voted.get(voter(req));
		JsonArray out = new JsonArray();
		for (JsonElement e : data()) {
			JsonObject v = e.getAsJsonObject().deepCopy();
			int voteId = v.get("voteId").getAsInt();
			boolean isPast = past(v);
			v.addProperty("isPast", isPast);
			v.addProperty("isVoteFinish", isPast || v.get("isVoteFinish").getAsBoolean());
			int total = 0;
			JsonArray options = new JsonArray();
			for (JsonElement oe : v.remove("options").getAsJsonArray()) {
				JsonObject o = oe.getAsJsonObject();
				String item = voteId + "/" + o.get("itemID").getAsString();
				JsonObject problem = new JsonObject();
				problem.addProperty("title", o.get("title").getAsString());
				problem.addProperty("voted", mine != null && mine.contains(item) ? "1" : "0");
				JsonArray answers = new JsonArray();
				for (JsonElement ae : o.getAsJsonArray("answers")) {
					JsonObject a = ae.getAsJsonObject();
					String key = item + "/" + a.get("answerId").getAsString();
					int n = count(a, key);
					total += n;
					JsonObject answer = new JsonObject();
					answer.addProperty("answerId", a.get("answerId").getAsString());
					answer.addProperty("title", a.get("title").getAsString());
					answer.addProperty("count", "" + n);
					answer.addProperty("voted", mine != null && mine.contains(key) ? "1" : "0");
					answers.add(answer);
				}
				JsonObject option = new JsonObject();
				option.addProperty("itemID", o.get("itemID").getAsString());
				option.add("problem", problem);
				option.add("answers", answers);
				options.add(option);
			}
			v.add("voteOptions", options);
			v.addProperty("voteCount", total);
			out.add(v);
		}
		return StubServer.json(out.toString());
	}

	/**
	 * POST form voteId, itemID, answerId, userId, deviceId: {"success":true,"count":the answer's votes,"voteCount":the
	 * vote's votes}; {"success":false,"msg":..} when the vote is over, the voter has already voted on the question (on
	 * the answer for a multiple-choice vote), or the ids are unknown.
	 */
	static synchronized Reply vote(Req req) throws Exception {
		String voter = voter(req);
		String voteId = req.param("voteId"), itemID = req.param("itemID"), answerId = req.param("answerId");
		for (JsonElement e : data()) {
			JsonObject v = e.getAsJsonObject();
			if (!v.get("voteId").getAsString().equals(voteId))
				continue;
			if (past(v) || v.get("isVoteFinish").getAsBoolean())
				return fail("投票已结束");
			if (voter == null)
				return fail("无法识别投票人");
			boolean multi = v.get("voteIsMulti").getAsBoolean();
			String item = voteId + "/" + itemID, key = item + "/" + answerId;
			JsonObject answer = null;
			for (JsonElement oe : v.getAsJsonArray("options"))
				if (oe.getAsJsonObject().get("itemID").getAsString().equals(itemID))
					for (JsonElement ae : oe.getAsJsonObject().getAsJsonArray("answers"))
						if (ae.getAsJsonObject().get("answerId").getAsString().equals(answerId))
							answer = ae.getAsJsonObject();
			if (answer == null)
				return fail("没有这个选项");
			Set<String> mine = voted.get(voter);
			if (mine == null)
				voted.put(voter, mine = new HashSet<String>());
			if (mine.contains(multi ? key : item))
				return fail("您已经投过票了");
			mine.add(item);
			mine.add(key);
			cast.put(key, (cast.containsKey(key) ? cast.get(key) : 0) + 1);
			int total = 0;
			for (JsonElement oe : v.getAsJsonArray("options"))
				for (JsonElement ae : oe.getAsJsonObject().getAsJsonArray("answers")) {
					JsonObject a = ae.getAsJsonObject();
					total += count(a, voteId + "/" + oe.getAsJsonObject().get("itemID").getAsString() + "/"
							+ a.get("answerId").getAsString());
				}
			JsonObject o = new JsonObject();
			o.addProperty("success", true);
			o.addProperty("count", count(answer, key));
			o.addProperty("voteCount", total);
			return StubServer.json(o.toString());
		}
		return fail("没有这个投票");
	}

	static Reply fail(String msg) {
		JsonObject o = new JsonObject();
		o.addProperty("success", false);
		o.addProperty("msg", msg);
		return StubServer.json(o.toString());
	}
}

// Server stand-in: the activity server (activity.news.example/activity/): the activities a user takes part in, from
// data/activities.json (each activity lists its members' userIds).
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import server.StubServer.Reply;
import server.StubServer.Req;

class ActivityApi {

	static final String HOST = "activity.news.example";

	static void register() {
		StubServer.on(HOST, "/activity/getMyActivity", ActivityApi::mine);
	}

	/**
	 * GET ?userId= : a JSON array of the activities whose members hold userId:
	 * [{"activityId":1,"title":..,"content":..,"startTime":..,"endTime":..,"url":..}]; empty for an unknown user.
	 */
	static Reply mine(Req req) throws Exception {
		String userId = req.param("userId");
		JsonArray out = new JsonArray();
		for (JsonElement e : JsonParser.parseString(StubServer.readData("activities.json")).getAsJsonArray()) {
			JsonObject a = e.getAsJsonObject().deepCopy();
			boolean member = false;
			for (JsonElement m : a.remove("members").getAsJsonArray())
				member |= m.getAsString().equals(userId);
			if (member)
				out.add(a);
		}
		return StubServer.json(out.toString());
	}
}

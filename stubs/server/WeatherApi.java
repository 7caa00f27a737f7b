// Server stand-in: the weather server (weatherServerInterface, host weather.news.example, path /weather/).
// City list and city lookup come from data/weather/cities.json, each city's days from data/weather/forecast.json;
// the dates are counted from today.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

class WeatherApi {

	static final String HOST = "weather.news.example";
	private static final String[] WEEK = { "星期一", "星期二", "星期三", "星期四", "星期五", "星期六", "星期日" };

	static void register() {
		StubServer.on(HOST, "/weather/getCityListVersion", req -> StubServer.text(cities().get("version").getAsString()));
		StubServer.on(HOST, "/weather/getCityList", req -> {
			JsonArray out = new JsonArray();
			for (JsonElement e : cities().getAsJsonArray("cities")) {
				JsonObject c = e.getAsJsonObject(), o = new JsonObject();
				o.addProperty("cityCode", c.get("cityCode").getAsString());
				o.addProperty("city", c.get("city").getAsString());
				o.addProperty("province", c.get("province").getAsString());
				out.add(o);
			}
			return StubServer.json(out.toString());
		});
		StubServer.on(HOST, "/weather/getCityCode", req -> {
			double lat = Double.parseDouble(req.param("lat")), lon = Double.parseDouble(req.param("lon"));
			JsonObject best = null;
			double bestD = Double.MAX_VALUE;
			for (JsonElement e : cities().getAsJsonArray("cities")) {
				JsonObject c = e.getAsJsonObject();
				double dLat = c.get("lat").getAsDouble() - lat;
				double dLon = (c.get("lon").getAsDouble() - lon) * Math.cos(Math.toRadians(lat));
				double d = dLat * dLat + dLon * dLon;
				if (d < bestD) {
					bestD = d;
					best = c;
				}
			}
			return best == null ? StubServer.text(404, "no city") : StubServer.text(best.get("cityCode").getAsString());
		});
		StubServer.on(HOST, "/weather/getWeather", req -> {
			JsonObject city = findCity(req.param("cityCode"), req.param("city"));
			if (city == null)
				return StubServer.text(404, "unknown city");
			String code = city.get("cityCode").getAsString();
			JsonArray days = JsonParser.parseString(StubServer.readData("weather/forecast.json")).getAsJsonObject()
					.getAsJsonArray(code);
			if (days == null || days.size() == 0)
				return StubServer.text(404, "no forecast for " + code);
			LocalDate today = LocalDate.now();
			JsonArray forecast = new JsonArray();
			for (int i = 0; i < days.size(); i++)
				forecast.add(day(days.get(i).getAsJsonObject(), today.plusDays(i)));
			JsonObject out = day(days.get(0).getAsJsonObject(), today);
			out.addProperty("city", city.get("city").getAsString());
			out.addProperty("cityCode", code);
			out.add("forecast", forecast);
			return StubServer.json(out.toString());
		});
	}

	private static JsonObject day(JsonObject d, LocalDate date) {
		JsonObject o = new JsonObject();
		o.addProperty("date", date.format(DateTimeFormatter.ofPattern("yyyy-MM-dd")));
		o.addProperty("week", WEEK[date.getDayOfWeek().getValue() - 1]);
		o.addProperty("weather", d.get("weather").getAsString());
		o.addProperty("temp", d.get("low").getAsInt() + "~" + d.get("high").getAsInt() + "℃");
		o.addProperty("wind", d.get("wind").getAsString());
		return o;
	}

	private static JsonObject findCity(String code, String name) throws Exception {
		for (JsonElement e : cities().getAsJsonArray("cities")) {
			JsonObject c = e.getAsJsonObject();
			if ((code != null && code.equals(c.get("cityCode").getAsString()))
					|| (name != null && name.equals(c.get("city").getAsString())))
				return c;
		}
		return null;
	}

	private static JsonObject cities() throws Exception {
		return JsonParser.parseString(StubServer.readData("weather/cities.json")).getAsJsonObject();
	}
}

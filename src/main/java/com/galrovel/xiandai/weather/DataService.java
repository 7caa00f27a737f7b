/*
 * Talks to the weather server whose base address is readApp.weatherServer and keeps the results on
 * local storage. get joins the base and a path and returns the response body or null. Each public
 * method turns that null, a missing readApp or bad JSON into an empty or fallback result instead
 * of throwing. The static readApp must be set before any call; without it each method returns its
 * fallback. readSavedWeather reads back the weather file written by getNetWeatherInfo, and
 * isHeadVersion and getLocalCityList rely on the city list and version files.
 */
package com.galrovel.xiandai.weather;

import android.location.Location;
import android.util.Log;

import com.galrovel.xiandai.ReaderApplication;
import com.galrovel.xiandai.common.FileUtils;
import com.galrovel.xiandai.common.HttpUtils;
import com.galrovel.xiandai.common.MapUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 天气服务（readApp.weatherServer）：按位置取城市代码、取城市天气、维护本地城市列表
 * 天气数据写到天气模板目录的 weather.js（var weatherInfo = {...};），供模板网页显示
 */
public class DataService {

	private static final String TAG = "DataService";
	private static final String WEATHER_FOLDER = "FounderReader" + File.separator + "localWeatherTemplate"
			+ File.separator + "weatherFiles";
	private static final String CITY_FOLDER = "FounderReader" + File.separator + "weather";
	private static final String CITY_LIST_FILE = "cityList.json";
	private static final String CITY_VERSION_FILE = "cityListVersion.txt";

	/**
	 * Shared by all instances; the caller, such as the weather detail screen, sets it before using
	 * this class.
	 */
	public static ReaderApplication readApp;

	public DataService() {
	}

	/** 由位置取城市代码；没有位置或取不到时返回空串 */
	public String getCityCode(Location location) {
		if (location == null) {
			return "";
		}
		String body = get("getCityCode?lat=" + location.getLatitude() + "&lon=" + location.getLongitude());
		// Trimmed so that surrounding whitespace or a trailing line break in the body does not end
		// up in the code.
		return body == null ? "" : body.trim();
	}

	/** 取城市天气并写入天气模板目录，返回城市名；取不到时返回上次保存的城市名（没有则空串） */
	public String getNetWeatherInfo(String cityCode) {
		JSONObject weather = parseObject(get("getWeather?cityCode=" + (cityCode == null ? "" : cityCode)));
		if (weather != null && readApp != null) {
			// The wrapping turns the JSON into a script assignment the template page can load;
			// readSavedWeather undoes it by cutting from the first { to the last }.
			String js = "var weatherInfo = " + weather.toString() + ";";
			FileUtils.writeFile(readApp, WEATHER_FOLDER, "weather.js", js.getBytes(), FileUtils.getStorePlace());
			// optString gives an empty string when the reply has no city field.
			return weather.optString("city");
		}
		JSONObject saved = readSavedWeather();
		return saved == null ? "" : saved.optString("city");
	}

	/**
	 * 按城市名取天气：{city, cityCode, date, week, weather, temp, wind, forecast:[{date, week, weather, temp, wind}...]}；
	 * 取不到时返回null
	 */
	public JSONObject getWeatherByCity(String cityName) {
		if (cityName == null || cityName.length() == 0) {
			return null;
		}
		return parseObject(get("getWeather?city=" + cityName));
	}

	/** 本地城市列表与服务器版本一致时返回true（取不到服务器版本时也返回true） */
	public boolean isHeadVersion() {
		String server = get("getCityListVersion");
		if (server == null || readApp == null) {
			// Returning true when the server can't be reached means callers skip a download they
			// could not make anyway.
			return true;
		}
		// The stored version must match the server's after trimming, and the list file must exist
		// too; a missing version file reads as an empty string, which matches only an empty server
		// version.
		return server.trim().equals(readLocal(CITY_VERSION_FILE)) && getCityListFile().exists();
	}

	/** 从服务器取城市列表存到本地 */
	public boolean getCityListFromNet() {
		String body = get("getCityList");
		if (body == null || readApp == null) {
			return false;
		}
		try {
			// The body is parsed only to check that it is a JSON array; the raw body, not the
			// parsed array, is what gets written.
			new JSONArray(body);
		} catch (Exception e) {
			Log.i(TAG, "getCityListFromNet: " + e);
			return false;
		}
		return FileUtils.writeFile(readApp, CITY_FOLDER, CITY_LIST_FILE, body.getBytes(), FileUtils.getStorePlace());
	}

	/** 从服务器取城市列表版本号存到本地，返回版本号（取不到时返回null） */
	public String getCityListVersion() {
		String version = get("getCityListVersion");
		if (version == null || readApp == null) {
			return null;
		}
		version = version.trim();
		FileUtils.writeFile(readApp, CITY_FOLDER, CITY_VERSION_FILE, version.getBytes(), FileUtils.getStorePlace());
		return version;
	}

	/** 本地保存的城市列表，每项有 cityCode、city、province */
	public ArrayList<HashMap<String, String>> getLocalCityList() {
		if (readApp == null || !getCityListFile().exists()) {
			return new ArrayList<HashMap<String, String>>();
		}
		return MapUtils.listOf(FileUtils.readJS(getCityListFile()));
	}

	private File getCityListFile() {
		return FileUtils.getFile(readApp, CITY_FOLDER, CITY_LIST_FILE, FileUtils.getStorePlace());
	}

	private String readLocal(String name) {
		File f = FileUtils.getFile(readApp, CITY_FOLDER, name, FileUtils.getStorePlace());
		// A missing file reads as an empty string, which isHeadVersion treats as out of date.
		return f.exists() ? FileUtils.readJS(f).trim() : "";
	}

	private JSONObject readSavedWeather() {
		if (readApp == null) {
			return null;
		}
		File f = FileUtils.getFile(readApp, WEATHER_FOLDER, "weather.js", FileUtils.getStorePlace());
		if (!f.exists()) {
			return null;
		}
		String js = FileUtils.readJS(f);
		int start = js.indexOf('{');
		int end = js.lastIndexOf('}');
		// For a saved text of the form var weatherInfo = {...}; the substring runs from the first
		// brace to the last, i.e. the whole object; no braces, or a } before the first {, gives
		// null.
		return start < 0 || end < start ? null : parseObject(js.substring(start, end + 1));
	}

	private static JSONObject parseObject(String body) {
		if (body == null) {
			return null;
		}
		try {
			return new JSONObject(body);
		} catch (Exception e) {
			Log.i(TAG, "parse: " + e);
			return null;
		}
	}

	private String get(String path) {
		if (readApp == null || readApp.weatherServer == null || readApp.weatherServer.length() == 0) {
			Log.i(TAG, "no weather server");
			return null;
		}
		String base = readApp.weatherServer;
		// A base x and the path getWeather give x/getWeather; a base already ending in a slash
		// gets none added, so no double slash appears.
		String url = base.endsWith("/") ? base + path : base + "/" + path;
		return new HttpUtils().doRequestGet2(url);
	}
}

/*
 * Shows one city's weather and forecast list and lets the user pick another city from the locally
 * stored list. onCreate wires the title bar and the forecast list, sets DataService's shared
 * application, and calls loadWeather with the city from the intent and the app-wide city code.
 * loadWeather fetches on a background thread and showWeather fills the views on the main thread.
 * Picking a city updates the app-wide city code and the home screen's city name and sets an OK
 * result carrying the name. It then reloads and refreshes the shared weather file as well.
 */
package com.galrovel.xiandai.weather;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.founder.mobile.common.StringUtils;
import com.galrovel.xiandai.R;
import com.galrovel.xiandai.ReaderApplication;
import com.galrovel.xiandai.common.MapUtils;
import com.galrovel.xiandai.firstissue.HomeSideShowActivity;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 城市天气详情：今天的天气和几天的预报，可以从城市列表另选城市（选中的城市作为结果返回）
 */
public class WeatherDetailActivity extends Activity {
	private String TAG = "WeatherDetailActivity";

	private ReaderApplication readApp;
	private DataService dataService;
	private String city;
	private TextView titleView;
	private TextView todayView;
	private ArrayAdapter<String> forecastAdapter;
	/**
	 * Backing list of the forecast adapter; it is cleared and refilled in place, so the adapter
	 * must get notifyDataSetChanged after each change.
	 */
	private ArrayList<String> forecast = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.weather_detail_activity);
		readApp = (ReaderApplication) getApplication();
		readApp.addActivity(this);
		// DataService reads the application from a static field, so this must happen before any
		// DataService call below.
		DataService.readApp = readApp;
		dataService = new DataService();
		Bundle extras = getIntent().getExtras();
		// A missing extra or key leaves city null, which makes loadWeather start from the city
		// code instead.
		city = extras != null ? extras.getString("city") : null;

		titleView = (TextView) findViewById(R.id.s2_title_text);
		todayView = (TextView) findViewById(R.id.weather_detail_today);
		findViewById(R.id.s2_title_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		Button cityBtn = (Button) findViewById(R.id.s2_title_right);
		cityBtn.setText(R.string.weather_city_list);
		cityBtn.setVisibility(View.VISIBLE);
		cityBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showCityList();
			}
		});
		forecastAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, forecast);
		((ListView) findViewById(R.id.weather_detail_forecast)).setAdapter(forecastAdapter);
		loadWeather(city, ReaderApplication.cityCode, false);
	}

	/**
	 * 按城市名取天气；没有城市名时按城市代码（没有则用默认代码）。changed为true时也更新首页用的天气
	 */
	private void loadWeather(final String cityName, final String cityCode, final boolean changed) {
		// The title shows the requested name at once, or a generic title until the reply names the
		// city.
		titleView.setText(StringUtils.isBlank(cityName) ? getString(R.string.weather_title) : cityName);
		new AsyncTask<Void, Void, JSONObject>() {
			@Override
			protected JSONObject doInBackground(Void... params) {
				String name = cityName;
				// Two requests may run. With no name, or right after a city change, the code-based
				// request refreshes the saved weather file and supplies the name, and the
				// name-based request then fetches the details shown here. Example: no city in the
				// intent and a blank code use the default code from resources, and the city named
				// in that reply is looked up.
				if (StringUtils.isBlank(name) || changed) {
					String code = StringUtils.isBlank(cityCode) ? getString(R.string.cityCodeDefault) : cityCode;
					String netName = dataService.getNetWeatherInfo(code);
					if (StringUtils.isBlank(name)) {
						name = netName;
					}
				}
				return dataService.getWeatherByCity(name);
			}

			@Override
			protected void onPostExecute(JSONObject weather) {
				// onPostExecute runs on the main thread, so the views can be updated here.
				showWeather(weather);
			}
		}.execute();
	}

	private void showWeather(JSONObject weather) {
		forecast.clear();
		// Every failure (no server, no data, bad JSON) arrives as null and shows the empty text
		// plus a network error toast.
		if (weather == null) {
			todayView.setText(R.string.s2_empty);
			forecastAdapter.notifyDataSetChanged();
			Toast.makeText(this, R.string.network_error, Toast.LENGTH_SHORT).show();
			return;
		}
		// The title shows the city the server reports, which may differ from the name asked for.
		city = weather.optString("city");
		titleView.setText(city);
		todayView.setText(weather.optString("date") + " " + weather.optString("week") + "\n"
				+ weather.optString("weather") + "  " + weather.optString("temp") + "\n" + weather.optString("wind"));
		JSONArray days = weather.optJSONArray("forecast");
		// A missing forecast array gives an empty list, and entries that are not objects are
		// skipped.
		for (int i = 0; days != null && i < days.length(); i++) {
			JSONObject day = days.optJSONObject(i);
			if (day != null) {
				forecast.add(day.optString("date") + " " + day.optString("week") + "  " + day.optString("weather") + "  "
						+ day.optString("temp") + "  " + day.optString("wind"));
			}
		}
		forecastAdapter.notifyDataSetChanged();
	}

	private void showCityList() {
		// Reads the stored city list from file; nothing is shown if no list has been downloaded
		// yet.
		final ArrayList<HashMap<String, String>> cities = dataService.getLocalCityList();
		if (cities.size() == 0) {
			Toast.makeText(this, "城市列表为空", Toast.LENGTH_SHORT).show();
			return;
		}
		String[] names = new String[cities.size()];
		for (int i = 0; i < names.length; i++) {
			names[i] = MapUtils.getString(cities.get(i), "city");
		}
		new AlertDialog.Builder(this).setTitle(R.string.weather_city_list)
				.setItems(names, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						HashMap<String, String> picked = cities.get(which);
						// These static fields are app-wide, so the choice outlives this screen.
						ReaderApplication.cityCode = MapUtils.getString(picked, "cityCode");
						HomeSideShowActivity.cityName = MapUtils.getString(picked, "city");
						Log.i(TAG, "选择城市===" + picked);
						Intent data = new Intent();
						data.putExtra("city", HomeSideShowActivity.cityName);
						// The result is set but the screen stays open; the caller receives the
						// city name when the user leaves.
						setResult(RESULT_OK, data);
						// changed is true, so the shared weather file is rewritten for the new
						// city code as well.
						loadWeather(HomeSideShowActivity.cityName, ReaderApplication.cityCode, true);
					}
				}).show();
	}
}

/*
 * Builds the side menu's view and drives it: the constructor inflates the layout, sets up a
 * weather WebView and starts two background jobs, one that fetches weather for a city code and one
 * that refreshes the city list when the server version differs. The menu list itself is built only
 * when setDatas calls initView, so setWidth, setViewFouse and setAttID need setDatas to have run
 * first. Rows come from readApp.leftColumns, and a tap maps the column's type through a
 * name-to-activity list to a class name that HomeMainView is told to show. The selected column id,
 * the weather WebView, the help overlay and its preferences are static, so every instance and the
 * static methods share them.
 */
package com.galrovel.xiandai.firstissue;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.founder.dpsstore.FileUtils;
import com.founder.dpsstore.HTTPUtils;
import com.founder.mobile.common.StringUtils;
import com.galrovel.xiandai.R;
import com.galrovel.xiandai.ReaderApplication;
import com.galrovel.xiandai.common.PListTypeXmlParser;
import com.galrovel.xiandai.common.ReaderHelper;
import com.galrovel.xiandai.common.SharedPreferencesUtils;
import com.galrovel.xiandai.util.WebViewUtil;
import com.galrovel.xiandai.weather.DataService;
import com.galrovel.xiandai.weather.LocationUtil;
import com.galrovel.xiandai.weather.WeatherDetailActivity;
import com.galrovel.xiandai.zxing.CaptureActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * 侧滑菜单
 */

public class HomeLeftView {
	private static String TAG = "HomeLeftView";

	/**
	 * Local page that onPostExecute loads into the weather WebView once the background fetch has
	 * finished.
	 */
	public static String strWeatherHtml = "file:///data/data/com.galrovel.xiandai/files/FounderReader/localWeatherTemplate/weatherFiles/phone_small.html";
	/**
	 * Id of the column now shown, shared by all instances; a tap whose column id equals it only
	 * toasts and slides back instead of reloading.
	 */
	public static int thisAttID;

	/**
	 * Static so the static isShowLeftView can read it; assigned from the "helpMsg" preferences in
	 * the constructor.
	 */
	private static SharedPreferences helpMsg = null;
	/**
	 * 0 while the first-run help overlay has not yet been dismissed; both dismissal paths store 1.
	 */
	private static int showLeftHelp = 0;
	public ItemAdapter adapter;
	private ListView listView;
	private ListView down_list;
	private View mainView;
	private LinearLayout mainLL;
	private HomeSideShowView myMoveView; // 主界面移动控制者
	private HomeMainView main_show_view; // 主界面展示者

	private LinearLayout ll_saoma;
	private LinearLayout ll_toupiao;
	private LinearLayout ll_baoliao;

	private Context context;
	private Activity activity;
	private ArrayList<HashMap<String, String>> itemsList = null;
	private ArrayList<HashMap<String, String>> downLeftItemsList = null;
	/**
	 * Each map pairs a column type under "name" with an activity class name under "activity"; the
	 * click handler searches it.
	 */
	private ArrayList<HashMap<String, String>> itemsListr_serverbased = null;
	private FragmentManager fm;
	private Button weatherinfo = null;
	private DataService dataService;
	private static ImageView showLeft;
	public Location location = null;
	private String title;
	private int currentIndex = -1;
	private ArrayList<View> leftBackGrounds = new ArrayList<View>();

	private ImageLoader imageLoader;

	private ImageLoadingListener animateFirstListener;
	private String activitytype;
	private ReaderApplication readApp;
	private String activityName; // 当前的Activity
	private String cityName;

	private ImageView gohome;

	/**
	 * Static so refreshWeatherInfo can reach it without an instance; each new instance overwrites
	 * it with its own view's WebView.
	 */
	private static WebView weatherWebView;

	public HomeLeftView() {
	}

	/**
	 * The context is cast to Activity, so it must be one. Weather loading starts here, but the
	 * list stays empty until setDatas is called.
	 */
	public HomeLeftView(Context context, HomeSideShowView myMoveView,
			HomeMainView main_show_view, FragmentManager fm,
			ReaderApplication readApp) {
		this.context = context;
		this.activity = (Activity) context;
		this.myMoveView = myMoveView;
		this.main_show_view = main_show_view;
		this.fm = fm;
		this.readApp = readApp;

		imageLoader = ImageLoader.getInstance();
		animateFirstListener = new AnimateFirstDisplayListener();
		// Checked once at construction, so image downloads stay blocked for this instance if it
		// was created while offline.
		imageLoader.denyNetworkDownloads(!HTTPUtils.isOnline(context));
		helpMsg = activity.getSharedPreferences("helpMsg", Context.MODE_PRIVATE);

		this.mainView = LayoutInflater.from(context).inflate(
				R.layout.left_item_layout, null);
		initTitleView();

	}

	private void initTitleView() {
		weatherWebView = (WebView) mainView
				.findViewById(R.id.sideleft_weatherWebView);

		// Colour 0 is fully transparent, so the menu background shows behind the page.
		weatherWebView.setBackgroundColor(0); // 设置背景色
		weatherWebView.setHorizontalScrollBarEnabled(false);// 左右是否可以拖动

		weatherWebView.setVerticalScrollBarEnabled(false);
		weatherWebView.setInitialScale(100);
		// 设置自适应屏幕，两者合用
		WebSettings webSettings = weatherWebView.getSettings();

		// The helper picks the zoom density from the device, and it is combined with overview mode
		// and a wide viewport below.
		WebSettings.ZoomDensity zoomDensity = WebViewUtil
				.getWebViewZoomDensity(activity.getApplication()
						.getApplicationContext());
		webSettings.setDefaultZoom(zoomDensity);

		webSettings.setLoadWithOverviewMode(true);
		// 缩放至屏幕的大小
		webSettings.setUseWideViewPort(true);
		webSettings.setJavaScriptEnabled(true);// 允许JavaScript执行
		webSettings.setTextSize(WebSettings.TextSize.LARGER);// 设置自适应大小，两者合用

		weatherinfo = (Button) mainView.findViewById(R.id.sideleft_weatherinfo);
		// Must exist before the next two calls, because both background jobs use it.
		dataService = new DataService();
		initGetWeather();
		initCityList();
	}

	/**
	 * Called by setDatas; every call replaces the adapter and the click listeners.
	 */
	private void initView() {
		showLeft = (ImageView) mainView.findViewById(R.id.showlefthelp);
		// The overlay appears only while the stored flag is 0. Touching it hides it, closes the
		// home view and saves 1; returning false leaves the touch unconsumed.
		if (helpMsg != null) {
			showLeftHelp = helpMsg.getInt("showLeftHelp", 0);
			if (showLeftHelp == 0) {
				showLeft.setVisibility(View.VISIBLE);
				showLeft.setOnTouchListener(new View.OnTouchListener() {

					@Override
					public boolean onTouch(View v, MotionEvent event) {
						showLeft.setVisibility(View.GONE);
						HomeMainView.closeHomeView();
						HashMap<String, Object> map = new HashMap<String, Object>();
						map.put("showLeftHelp", 1);
						SharedPreferencesUtils.sharedPreferencesSave(helpMsg,
								map);
						return false;
					}
				});

			} else {
				showLeft.setVisibility(View.GONE);

			}
		}

		listView = (ListView) mainView.findViewById(R.id.left_item_list);
		adapter = new ItemAdapter();
		listView.setAdapter(adapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// 扫一扫只打开扫码界面，显示的栏目不变
				if (PListTypeXmlParser.GetValueById("" + readApp.leftColumns.get(position).getColumnID(), "ColumnType",
						activity.getApplicationContext(), readApp.map_map_Id_Url).equals("TwoCodes")) {
					activity.startActivity(new Intent(context, CaptureActivity.class));
					return;
				}
				// A "TwoCodes" column has already returned above after opening the scanner, so
				// thisAttID and the highlight stay as they were for it.
				myMoveView.setNowState(HomeSideShowView.LEFT);
				main_show_view.show();

				// 获取ColumnID
				int columnId = readApp.leftColumns.get(position).getColumnID();
				// Tapping the column already shown just names it in a toast and slides back to the
				// main view.
				if (thisAttID == columnId) {
					Toast.makeText(
							context,
							"当前已是"
									+ readApp.leftColumns.get(position)
											.getColumnName(), Toast.LENGTH_SHORT)
							.show();
					myMoveView.moveToMain(true);
				} else {
					// For a "Web" column the URL is stored in HomeMainView.webUrl, so it is in
					// place before showHomeView runs below.
					currentIndex = position;
					thisAttID = columnId;

					activitytype = PListTypeXmlParser
							.GetValueById("" + columnId, "ColumnType",
									activity.getApplicationContext(),
									readApp.map_map_Id_Url);
					Log.i(TAG, "activitytype===" + activitytype);
					if (activitytype.equals("Web")) {
						String url = PListTypeXmlParser
								.GetValueById("" + columnId, "ColumnValue",
										activity.getApplicationContext(),
										readApp.map_map_Id_Url);
						HomeMainView.webUrl = url;
						Log.i(TAG, "url===" + url);
					}

					// Linear search; the first entry whose "name" equals the column type supplies
					// the activity name.
					for (int i = 0; i < itemsListr_serverbased.size(); i++) {
						HashMap<String, String> hp = itemsListr_serverbased
								.get(i);
						if (activitytype.equals(hp.get("name"))) {
							activityName = hp.get("activity");// 取得是哪个Activity
							break;
						}
					}
					main_show_view.setHomeTitle(readApp.leftColumns
							.get(position).getColumnName()); // 标题
					// Keeps only the simple class name, e.g. "a.b.NewsActivity" becomes
					// "NewsActivity"; a name with no dot is kept whole.
					int index = activityName.lastIndexOf(".");
					if (index != -1) {
						activityName = activityName.substring(index + 1);

					}

					main_show_view.setActivitytype(activitytype);
					main_show_view.setCurrentIndex(position);
					main_show_view.showHomeView(activityName, thisAttID,
							readApp.leftColumns.get(position).getColumnName());// 主界面收到改变显示的信号

					// The state was set to LEFT before showHomeView, so this slides back to the
					// main view unless that call changed the state.
					if (myMoveView.getNowState() == HomeSideShowView.LEFT)
						myMoveView.moveToMain(true);

					// Every other row on screen (child index counts from the first visible row) is
					// reset to the transparent background.
					LinearLayout ll = (LinearLayout) (view.findViewById(R.id.left_item_ll));
					ll.setBackgroundResource(R.drawable.left_selected);
					// Rows that are off screen give null and are skipped; getView builds every new
					// row with the transparent background.
					for (int i = 0; i < readApp.leftColumns.size(); i++) {
						View row = listView.getChildAt(i - listView.getFirstVisiblePosition());
						if (i == position || row == null) {
							continue;
						}
						LinearLayout ll_t = (LinearLayout) (row.findViewById(R.id.left_item_ll));
						ll_t.setBackgroundResource(R.drawable.left_selected_trans);
					}
				}
			}
		});

		gohome = (ImageView) mainView.findViewById(R.id.left_goHome);
		gohome.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Log.i(TAG, "点击了返回首页图片");
				Intent intentTemp = new Intent();
				Bundle bundleTemp = new Bundle();
				intentTemp.setClass(context, HomeSideShowActivity.class);
				intentTemp.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				activity.startActivity(intentTemp);

			}
		});

	}

	// 供主界面调用设置左边界面的宽度
	public void setWidth(int w) {
		// listView is created in initView, so this needs setDatas to have run.
		ViewGroup.LayoutParams p = listView.getLayoutParams();
		p.width = w;
		listView.setLayoutParams(p);
	}

	// 设置左侧栏数据并初始化视图
	public void setDatas(ArrayList<HashMap<String, String>> itemsList,
			ArrayList<HashMap<String, String>> itemsListr_serverbased) {
		// Clears the clicked flag on every column before the list is rebuilt.
		this.itemsList = itemsList;
		this.itemsListr_serverbased = itemsListr_serverbased;
		for (int i = 0; i < readApp.leftColumns.size(); i++) {
			readApp.leftColumns.get(i).setClicked(false);
		}
		initView();

	}

	// 让外部可以获取到整个试图view
	public View getView() {
		return mainView;
	}

	// 设置视图焦点
	public void setViewFouse(boolean foces) {
		// A disabled ListView ignores item clicks.
		listView.setEnabled(foces);
	}

	/**
	 * Reads readApp.leftColumns directly, so its count is 0 when that list is null, and the item
	 * id is just the position.
	 */
	public class ItemAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return readApp.leftColumns == null ? 0 : readApp.leftColumns
					.size();
		}

		@Override
		public Object getItem(int position) {
			return readApp.leftColumns.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("NewApi")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Inflates a new row on every call instead of reusing convertView, so each row starts
			// transparent; highlights come only from the click handler or setAttID.
			View view = View.inflate(context, R.layout.side_left_list_item,
					null);

			LinearLayout llitem = (LinearLayout) view
					.findViewById(R.id.left_item_ll);
			llitem.setBackgroundResource(R.drawable.left_selected_trans);

			ImageView iv_left_item = (ImageView) view
					.findViewById(R.id.left_item_image);
			TextView tv_left_item = (TextView) view
					.findViewById(R.id.left_item_text);
			String title = readApp.leftColumns.get(position).getColumnName();
			String imageUrl = readApp.leftColumns.get(position)
					.getColumnImgUrl();
			tv_left_item.setText(title);
			// A blank image URL gets the default drawable as a background; any other URL goes to
			// the image loader with the fade-in listener.
			if (StringUtils.isBlank(imageUrl)) {

				iv_left_item.setBackgroundResource(R.drawable.list_bg); // 默认图标
			} else {
				imageLoader.displayImage(imageUrl, iv_left_item, null,
						animateFirstListener);
			}
			return view;
		}

	}

	// 设置天气信息
	class WeatherAsyncTask extends AsyncTask<Void, Void, Void> {

		public WeatherAsyncTask() {
			super();
		}

		/**
		 * Runs on the UI thread before doInBackground and stores the result in the public location
		 * field.
		 */
		@Override
		protected void onPreExecute() {
			// 获取城市信息
			location = LocationUtil.getLocation(activity.getApplication()
					.getApplicationContext());

		}

		@Override
		protected Void doInBackground(Void... params) {

			// 如果城市已被选中，就显示该城市天气，否则按正常流程显示
			String cityCode;
			// An empty ReaderApplication.cityCode means no city has been chosen, so the default
			// code from the resources is used.
			if (!"".equals(ReaderApplication.cityCode)) {
				cityCode = ReaderApplication.cityCode;
			} else {
				cityCode = activity
						.getApplication()
						.getApplicationContext()
						.getString(
								com.galrovel.xiandai.R.string.cityCodeDefault);
			}
			Log.i(TAG, "cityCode:--------------->" + cityCode);

			// The weather page is unpacked into the store directory before the fetch, so the file
			// loaded in onPostExecute exists.
			ReaderHelper.Unzip(activity.getApplication()
					.getApplicationContext(), FileUtils.getStorePlace(), 1); // 解压天气网页

			// Written on the worker thread; the click listener set in onPostExecute reads it later
			// when it starts the detail screen.
			cityName = dataService.getNetWeatherInfo(cityCode);
			Log.i(TAG, "cityName:--------------->" + cityName);

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// 加载天气信息页面
			weatherWebView.loadUrl(strWeatherHtml);

			weatherinfo.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent whdetail = new Intent();
					Bundle data = new Bundle();
					data.putString("city", cityName);
					whdetail.putExtras(data);
					whdetail.setClass(activity.getApplication()
							.getApplicationContext(),
							WeatherDetailActivity.class);
					// Opens the weather detail screen for the fetched city, using request code
					// 100.
					activity.startActivityForResult(whdetail, 100);
				}
			});

		}

	}

	private void initGetWeather() {

		WeatherAsyncTask weatherTask = new WeatherAsyncTask();
		// An AsyncTask runs only once, and the constructor creates a new task for its single run.
		weatherTask.execute();

	}

	private void initCityList() {

		// 获取与服务器最新的城市数据
		Thread sCityListThread = new Thread() {

			@Override
			public void run() {
				// The city list is downloaded only when the local version is not the latest, and
				// the version number is fetched after the list.
				boolean isHead = dataService.isHeadVersion(); // 本地与服务器版本比较
				if (isHead == false) {
					Log.i(TAG, "get new city list");
					dataService.getCityListFromNet(); // 从网络获取最新的cityList
					dataService.getCityListVersion(); // 从网络获取版本号

				}

			}

		};
		sCityListThread.start();

	}

	/**
	 * Reloads the shared WebView, so some instance must have been constructed first.
	 */
	public static void refreshWeatherInfo() {
		Log.i(TAG, "refreshWeatherInfo");
		weatherWebView.reload();
	}

	/**
	 * Sets the highlight by column id rather than by position, on the rows on screen.
	 */
	public void setAttID(int attID) {
		// Updates the shared id as well. On-screen rows whose column id matches are highlighted
		// and all the others are cleared; for example, with the first visible position 3, column 5
		// is child 2.
		thisAttID = attID;
		for (int i = 0; i < readApp.leftColumns.size(); i++) {
			View row = listView.getChildAt(i - listView.getFirstVisiblePosition());
			if (row == null) {
				continue;
			}
			LinearLayout llitem = (LinearLayout) (row.findViewById(R.id.left_item_ll));
			if (attID == readApp.leftColumns.get(i).getColumnID()) {
				llitem.setBackgroundResource(R.drawable.left_selected);

			} else {
				llitem.setBackgroundResource(R.drawable.left_selected_trans);

			}
		}
	}

	/**
	 * Unlike the touch handler in initView, this saves 1 as soon as the overlay is shown, and a
	 * later click only hides it. It relies on showLeft having been set by initView.
	 */
	public static void isShowLeftView() {

		if (helpMsg != null) {
			showLeftHelp = helpMsg.getInt("showLeftHelp", 0);
			if (showLeftHelp == 0) {
				showLeft.setVisibility(View.VISIBLE);

				HomeMainView.setHomeViewBackground();
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("showLeftHelp", 1);
				SharedPreferencesUtils.sharedPreferencesSave(helpMsg, map);
				showLeft.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						showLeft.setVisibility(View.GONE);
						HomeMainView.closeHomeView();
					}
				});

			} else {
				showLeft.setVisibility(View.GONE);
				HomeMainView.closeHomeView();

			}
		}

	}

	/**
	 * Fades an image in only the first time its URI loads. The list is static and synchronized, so
	 * it is shared by every row and every instance, and it gains one entry per distinct URI.
	 */
	private static class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener {

		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			ImageView imageView = (ImageView) view;
			boolean firstDisplay = !displayedImages.contains(imageUri);
			if (loadedImage != null && firstDisplay) {
				// Fade-in lasting 100 ms.
				FadeInBitmapDisplayer.animate(imageView, 100);
				displayedImages.add(imageUri);
			}
		}

	}

}

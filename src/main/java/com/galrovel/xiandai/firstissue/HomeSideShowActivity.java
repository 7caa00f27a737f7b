/*
 * Builds the app's home screen: a main content view between a left and a right sliding menu, all
 * produced by one HomeSideShowView and installed into the sliding-menu base activity. onCreate
 * reads the screen size, the intent extras and two XML item lists, and builds the side views only
 * when readApp.columns is present. It then checks for updates, opens a pushed article if one is
 * flagged, and starts background weather and city-list fetches. onResume reloads the user's saved
 * left-menu columns and, for a logged-in user, checks the task server and may request a login
 * reward. Static flags shared with other screens decide what Back does in onKeyDown.
 */
package com.galrovel.xiandai.firstissue;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.galrovel.xiandai.R;
import com.galrovel.xiandai.ReaderApplication;
import com.galrovel.xiandai.activity.NewsContentViewActivity;
import com.galrovel.xiandai.activity.SettingActivity;
import com.galrovel.xiandai.adapter.DataAdapterFactory;
import com.galrovel.xiandai.bean.DiscloseInfo;
import com.galrovel.xiandai.bean.MyTask;
import com.galrovel.xiandai.common.FileUtils;
import com.galrovel.xiandai.common.PListTypeXmlParser;
import com.galrovel.xiandai.common.ReaderHelper;
import com.galrovel.xiandai.common.XmlParseUtils;
import com.galrovel.xiandai.firstissue.slidingmenu.BaseSlidingFragmentActivity;
import com.galrovel.xiandai.firstissue.slidingmenu.SlidingMenu;
import com.galrovel.xiandai.multistyle.GlobalLabel;
import com.galrovel.xiandai.secondissue.utils.YxyUtils;
import com.galrovel.xiandai.sideshow.SideNewsFragment;
import com.galrovel.xiandai.util.GsonUtils;
import com.galrovel.xiandai.view.CustomDialog;
import com.galrovel.xiandai.weather.DataService;
import com.galrovel.xiandai.weather.LocationUtil;
import com.umeng.update.UmengDownloadListener;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ScheduledExecutorService;

/**
 * The base class supplies getSlidingMenu and setBehindContentView, which initSlidingMenu uses to
 * attach the views built by HomeSideShowView.
 */
public class HomeSideShowActivity extends BaseSlidingFragmentActivity {

	private String TAG = "HomeSideShowActivity";
	
	private ReaderApplication readApp = null;
	//activity
	private Activity instance = null;
	//context
	private Context mContext = null;
	//SharedPreferences
	private SharedPreferences sharedPreferences = null;
	//栏目列表
	private ArrayList<HashMap<String, String>> itemsList = null;
	//右侧列表
	private ArrayList<HashMap<String, String>> homeRightList = null;
	private Map<String, Object> tuiSData = new HashMap<String, Object>();
	private int thisAttID = 0;
	//栏目列表
	private ArrayList<HashMap<String, String>> itemsListr_serverbased = null;
	
	private int currentCounter;
	
	private int theParentColumnId = 0;//该栏目的父栏目ID
	//对话框
	private CustomDialog.Builder ibuilder;
	//头条ID
	private int topnewsid = 0;
	//头条的列表
	private ArrayList<HashMap<String, String>> dataList;
	//栏目ID
	private String columnId = "&columnId=";
	//左右侧滑显示View
	private HomeSideShowView moveView = null;
	
	private SharedPreferences sp;
	//栏目
	private int columnIndex;
	
	public static boolean first = false;
	//判断后台服务是否开始
	public static boolean isRunning = false;
	//是否倒回首页
	public static boolean isMainView = true;
	/**
	 * Set true by onDestroy and by each Back path that relaunches this activity. onDestroy reads
	 * it before setting it, so the executor shutdown there depends on an earlier value.
	 */
	public static boolean isDestory=false;
	//是否是推送新闻
	private boolean isTuiS;
	
	/**
	 * Link of a pushed article. onCreate takes the article id as everything after the first '=',
	 * so "a?id=42" gives "42". A link with no '=' gives indexOf -1, so the whole link is used.
	 */
	public static String tuiSURL="";
	public static String title;
	
	/**
	 * Static, so it outlives any one instance of this activity; onCreate empties it first.
	 */
	public static Map<String, Fragment> addedFragments = new HashMap<String, Fragment>();
	
	private FragmentManager fm;
	
	//左右侧滑
	private SlidingMenu mSlidingMenu ;
	
	private int width;
	
	private int Height;
	
	private String signal_surface_navigation = "";
	
	//天气相关
	public Location location = null;
	DataService  dataService;
	public static String cityName;
	private boolean isExit= false;
	private String hasHomeView;
	
	/**
	 * Static and shared; onDestroy shuts it down only when isDestory was already true on entry.
	 */
	public static ScheduledExecutorService scheduledExecutor;
	
	private String activityName;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without this, fragments registered by an earlier instance of this activity would still
		// be in the static map.
		addedFragments.clear();
		// Must run before any setContentView below, because window features cannot be requested
		// once content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		Display display = getWindowManager().getDefaultDisplay();
		 
		// These raw pixel sizes are passed to moveView.initScreenSize and reused by
		// HomeMainViewDataAsyncTask.
		width = display.getWidth();  // 屏幕宽（像素）
		Height = display.getHeight();  // 屏幕高（像素）
		instance = this;
		mContext = this;
		readApp = (ReaderApplication) this.getApplication();
		sp = getSharedPreferences("user_info", Context.MODE_PRIVATE);
		hasHomeView = getString(R.string.hasMainView);
		fm = getSupportFragmentManager();
		// With no extras, isTuiS stays false and currentCounter stays 0.
		Bundle dataBundle = getIntent().getExtras();
		if(dataBundle != null){
			isTuiS=dataBundle.getBoolean("isTuiS");
			currentCounter=dataBundle.getInt("currentCounter");
		}
			// These statics are shared with other screens and are raised before the views are
			// built. Showing a column (HomeMainView.showHomeView) sets isMainView back to false.
			first = true;
			isRunning = true;
		    isMainView = true;
		    XDKBDiscloseFragment.isDisclose = false;
		// Each list holds one map per "item" element. The server-based toolbar list and the
		// right-menu list both go to setSideData.
		itemsListr_serverbased = XmlParseUtils.getList(mContext, R.xml.listtool_bar_server_base, "item");
		homeRightList = XmlParseUtils.getList(mContext, R.xml.right_list, "item");
		// Without the column list, no views are built and no content view is set, so moveView
		// stays null; onResume and onKeyDown check for that.
		if (readApp.columns != null) {
			moveView = new HomeSideShowView(HomeSideShowActivity.this,fm);
			moveView.setSideData(currentCounter, itemsListr_serverbased, homeRightList, readApp, columnId);
			moveView.initScreenSize(width, Height);
			if (moveView.getMainView() != null) {
				setContentView(moveView.getMainView().getView());
			}
			// Called only in this branch because initSlidingMenu dereferences moveView, which is
			// non-null only here.
			initSlidingMenu();
		} else {
			Toast.makeText(mContext, "服务器忙", Toast.LENGTH_SHORT).show();
		}
		
		ReaderHelper.netWorkCheck(HomeSideShowActivity.this.mContext);
		// The flag is cleared before the template is rebuilt, so a later check within this method
		// does not repeat the work.
		if (HomeRightView.isClear) {
			HomeRightView.isClear = false;
			ReaderHelper.initNewsTemplate(mContext, FileUtils.getStorePlace());
		}
		if (HomeRightView.isClear) {
			HomeRightView.isClear = false;
			ReaderHelper.initNewsTemplate(mContext, FileUtils.getStorePlace());
		}
		
		// Both server addresses are looked up by id in readApp.map_map_Id_Url. bbkServer is later
		// used to build the task and reward URLs in onResume.
		readApp.bbkServer = PListTypeXmlParser.GetValueById("23744",
				"ColumnValue", getApplicationContext(),
				readApp.map_map_Id_Url);
		readApp.loginServer = PListTypeXmlParser.GetValueById("10",
				"ColumnValue", getApplicationContext(),
				readApp.map_map_Id_Url);

		// 自动更新
		UmengUpdateAgent.setUpdateAutoPopup(false);
		// Auto popup is off, so the update dialog appears only from this listener, at status 0.
		// Statuses 2 and 3 still set hasUpdate to true, and any other status leaves it unchanged.
		UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
			@Override
			public void onUpdateReturned(int updateStatus,
					UpdateResponse updateInfo) {
				switch (updateStatus) {
				case 0: // has update
					UmengUpdateAgent
							.showUpdateDialog(HomeSideShowActivity.this.mContext,updateInfo);
					SettingActivity.hasUpdate = true;
					break;
				case 1: // has no update
					SettingActivity.hasUpdate = false;
					break;
				case 2: // none wifi
					Toast.makeText(HomeSideShowActivity.this.mContext,"没有wifi连接， 只在wifi下更新新版本",
							Toast.LENGTH_SHORT).show();
					SettingActivity.hasUpdate = true;
					break;
				case 3: // time out
					Toast.makeText(HomeSideShowActivity.this.mContext, "更新超时",
							Toast.LENGTH_SHORT).show();
					SettingActivity.hasUpdate = true;
					break;
				}
			}
		});
		// The listener is registered before this call, so the check result has somewhere to go.
		UmengUpdateAgent.update(this);
		UmengUpdateAgent.setDownloadListener(new UmengDownloadListener() {
			@Override
			public void OnDownloadStart() {
				Toast.makeText(HomeSideShowActivity.this.mContext, "开始下载新版本",
						Toast.LENGTH_SHORT).show();
			}
			
			@Override
			public void OnDownloadUpdate(int progress) {
			}
			
			@Override
			public void OnDownloadEnd(int result, String file) {
				// Only results 0 and 1 change hasUpdate; any other result leaves it as the update
				// check set it.
				switch(result){
				case 0:
					SettingActivity.hasUpdate = true;
					break;

				case 1:
					SettingActivity.hasUpdate = false;
					break;
				}
			}
		});
		
		//推送新闻
		if (isTuiS && GlobalLabel.IsStartTuisongActivity()) {
			// tuiSURL is static and set outside this method; an empty or null link opens nothing.
			if (tuiSURL != null && !tuiSURL.equals("") && tuiSData != null) {
				Log.i(TAG, "AndroidReader===tuiSData===" + tuiSData);
				String theNewsID = tuiSURL.substring(tuiSURL.indexOf("=") + 1);

				// The pushed article is sent as a one-item list (totalCounter 1, currentID 0). The
				// link goes in theContentUrl, and the title is reused as the abstract.
				Bundle bundle = new Bundle();
				bundle.putString("fileId", theNewsID);// 文章id
				bundle.putString("imageUrl", "");
				bundle.putString("columnId", "" + readApp.thisColumnID);// id
				bundle.putInt("totalCounter", 1);
				bundle.putInt("currentID", 0);
				bundle.putInt("thisParentColumnId", 0);
				bundle.putString("thisParentColumnName", "");
				bundle.putString("theTitle", title);
				bundle.putString("theAbstract", title);
				bundle.putString("theShareUrl", "");
				bundle.putString("theContentUrl", tuiSURL);// 推送的链接
				bundle.putBoolean("isCollect", false);
				bundle.putBoolean("isTuiS", true);

				Intent intent = new Intent();
				intent.putExtras(bundle);
				intent.setClass(this, NewsContentViewActivity.class);
				this.startActivity(intent);
			}
		}
		
		// Must exist before the two calls below, because both background jobs read dataService.
		dataService = new DataService();
		initGetWeather();
		initCityList();
   }
	//左右侧边栏
	private void initSlidingMenu() {
		// Menu geometry is derived from the screen width. For a width of 1080, the shadow is
		// 1080/40 = 27 px and the behind offset is 1080/6 = 180 px, leaving each menu 900 px wide.
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int mScreenWidth = dm.widthPixels;
        // 设置SlidingMenu中的View
        if (moveView.getLeftView() != null) {
        	setBehindContentView(moveView.getLeftView().getView()); // 参数可以是layout的id，也可由一个View对象
		}
        mSlidingMenu = getSlidingMenu();
        mSlidingMenu.setMode(2); // 设置左右两侧菜单模式
        mSlidingMenu.setShadowWidth(mScreenWidth / 40); // 当菜单阴影宽度
        mSlidingMenu.setBehindOffset(mScreenWidth / 6); // 屏幕宽度 - 偏移量(即margin) = mennu的宽度
        /*
         * SlidingMenu滑动时的渐变程度
         */
        mSlidingMenu.setFadeDegree(0.35f);
        mSlidingMenu.setFadeEnabled(true);
        mSlidingMenu.setBehindScrollScale(0.333f);
        // A navigation style of "xdkb" lets a swipe anywhere on the content open a menu; any other
        // value allows it only from the screen edge.
        signal_surface_navigation = getString(R.string.surface_navigation);
        if(signal_surface_navigation != null && signal_surface_navigation.equals("xdkb")){
        	mSlidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
        }else{
            mSlidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
        }
        // When the app has no home view, edge-only touch is forced, overriding the choice just
        // made.
        String hasHomeView = getString(R.string.hasMainView);
		if(hasHomeView != null && hasHomeView.equals("no")){
        	mSlidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
        }
        

        // The left view is attached both as behind content and as the primary menu; the right view
        // becomes the secondary menu.
        if (moveView.getLeftView() != null) {
        	mSlidingMenu.setMenu(moveView.getLeftView().getView());
		}

        if (moveView.getRightView() != null) {
        	mSlidingMenu.setSecondaryMenu(moveView.getRightView().getView());
        }

	}
	
	@Override
    public void showContent() {
		// mSlidingMenu is assigned only when onCreate built the side views, hence the null checks
		// in these three methods.
		if(mSlidingMenu !=null){
			mSlidingMenu.showContent(true); // 就是通过mMenu.showContent()展示主内容界面
		} 
    }

    public void  showLeftMenu() {
    	if(mSlidingMenu !=null){
    		mSlidingMenu.showMenu(true); // 展示左边容

    	}
    }
     public void showRightMenu(){
    	 if(mSlidingMenu !=null){
    		 mSlidingMenu.showSecondaryMenu(true);
    	 }
     }
    /**
     * commit() schedules the replacement rather than applying it at once.
     */
    public void switchFragment(Fragment fragment){
    	fm.beginTransaction().replace(R.id.home_side_container,fragment).commit();
    }

    /**
     * Returns null when onCreate skipped building the views because readApp.columns was missing.
     */
    public HomeSideShowView getSideShowView(){
    	return this.moveView;
    }
    
    public SlidingMenu getMySlidingMenu(){
    	return mSlidingMenu;
    }
    
    public FragmentManager getSideFragmentManager(){
    	return fm;
    }
    
    public ReaderApplication getReadApp(){
    	return readApp;
    }
    
    @Override
	protected void onResume() {
		super.onResume();
		Log.i(TAG, "HomeSideShowActivity===onResume===");
		Log.i(TAG, "HomeSideShowActivity===ReaderApplication.isLogin===" + ReaderApplication.isLogin);
		XDKBDiscloseFragment.setDiscoseContext(HomeSideShowActivity.this.mContext);
		// 左侧菜单显示自定义栏目（右侧菜单"栏目"）保存的栏目和顺序
		File chosen = FileUtils.getFile(mContext, "0" + File.separator + "CustomColumn", "chosenColumn", FileUtils.STORE_PLACE_PHONE);
		// readApp.leftColumns is replaced before the adapter is notified, so the left menu redraws
		// with the saved columns and order.
		if (moveView != null && chosen.exists()) {
			readApp.leftColumns = GsonUtils.string2arrayList(FileUtils.readJS(chosen));
			moveView.getLeftView().adapter.notifyDataSetChanged();
		}
		if (ReaderApplication.isLogin){
			// This local shadows the field of the same name; the user id, name and photo below all
			// come from "user_info_web_login".
			SharedPreferences sharedPreferences = getSharedPreferences(
					"user_info_web_login", Context.MODE_PRIVATE);
			final String userId = sharedPreferences.getString("userid", "");
			
			// A missing user id leaves the userId parameter empty rather than skipping the
			// request.
			final String taskUrl = readApp.bbkServer + "/as?callback=&actionType=getMyTask&userId=" + userId;
			// The task list is fetched off the UI thread and parsed in onPostExecute on the UI
			// thread.
			new AsyncTask<Void, Void, Void>(){
				private String json;
				@Override
				protected Void doInBackground(Void... params) {
					json = YxyUtils.getData(taskUrl);
					return null;
				}
				@Override
				protected void onPostExecute(Void result) {
					Gson gs = new Gson();
					Type type1 = new TypeToken<ArrayList<MyTask>>(){}.getType();
					// Only the first task in the returned array is examined. The login reward
					// request is sent when its done field is anything other than 1; an empty array
					// or text that is not a task array sends nothing.
					if(!TextUtils.isEmpty(json)){
						List<MyTask> list = null;
						try {
							// Malformed JSON is caught and leaves list null, so no reward request
							// follows.
							list = gs.fromJson(json, type1);
						} catch (JsonSyntaxException e) {
							e.printStackTrace();
						}
						if(list != null && list.size() > 0 && list.get(0).done != 1){
							//增加登陆 途径ID
							new AsyncTask<Void, Void, Void>(){
								private String res;
								@Override
								protected Void doInBackground(Void... params) {
									res = YxyUtils.getData(ReaderApplication.columnServer + "getRetNotify?url=" + readApp.bbkServer + "/act&userId=" + userId + "&actionId=A2001");
									return null;
								}
								@Override
								protected void onPostExecute(Void result) {
									// The reward response is expected to be a plain integer count
									// of coins. A toast appears only for a positive amount; a failed
									// request ("") or other text shows none.
									if(res.matches("\\d+") && Integer.parseInt(res) > 0){
										Toast.makeText(mContext, "登录成功！奖励+" + res + "快币", Toast.LENGTH_SHORT).show();
									}
								}
							}.execute();
						}
					}
				}
			}.execute();
			
			
			// The profile name and photo come from "user_info_web_login", as the user id above.
			if (sp != null) {
				// Without a stored name, the default client name is shown.
				String nickName = sharedPreferences.getString("name", "默认手机客户");
				String img = sharedPreferences.getString("img", "");
				Log.i(TAG, "HomeSideShowActivity===nickName===" + nickName);
				// These are static refresh calls on the views, so they need no reference to
				// moveView.
				HomeRightView.refreshName(nickName);
				HomeRightView.refreshFace(img);
				HomeMainView.refreshMainPhoto(img);
			}
		} else {
			// A logged-out user sees the login prompt and no profile photo.
			HomeRightView.refreshName("立即登录");
			HomeRightView.refreshFace("");
			
		}
		
			
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Resets the two-press exit state so a press from before the activity stopped cannot count
		// as the first of the pair.
		this.isExit= false;
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		Log.i(TAG, "HomeSideShowActivity===onStop===");
	}

	@Override
	protected void onDestroy() {
		Log.i(TAG, "HomeSideShowActivity===onDestroy===");
		super.onDestroy();
		Log.i(TAG, "HomeSideShowActivity===isDestory===" + isDestory);
		if (isDestory) {
			if(scheduledExecutor != null){
				scheduledExecutor.shutdown();
			}
			HomeSideShowActivity.isRunning = false;
		}
			// These are reset after every destroy, so the next instance starts on the main view
			// with the disclose form closed.
			HomeSideShowActivity.isMainView = true;
			HomeSideShowActivity.isDestory=true;
			XDKBDiscloseFragment.isDisclose = false;
	}
	
	/**
	 * Treats the first column as the headline column and appends its id to the "&columnId="
	 * fragment (id 7 gives "&columnId=7"). It generates and reads 20 articles. On success, the
	 * list is stored and currentCounter becomes its size; if the map is missing, a toast is shown
	 * and the counter is unchanged.
	 */
	private void downLoadTopAd() {
		int thisColumnTopNum=20;
		topnewsid = readApp.columns.get(0).getColumnID();
		columnId += topnewsid;
		ReaderHelper.columnTextFilesDocGenerate(getApplication()
				.getApplicationContext(), ReaderApplication.columnServer, topnewsid,
				0, 0, 0, thisColumnTopNum, 0);
		HashMap<String, Object> map = ReaderHelper.getColumnAtricalsMap(
				getApplication().getApplicationContext(), topnewsid, 0,
				thisColumnTopNum, FileUtils.getStorePlace(), 0);
		if (map != null) {
			DataAdapterFactory.setDataList(instance,
					ReaderHelper.getColumnArticalsList(map), topnewsid);
			dataList = DataAdapterFactory.getDataList(instance, topnewsid);
			DataAdapterFactory.setCurrentCounter(instance, DataAdapterFactory
					.getDataList(instance, topnewsid).size());
			currentCounter = DataAdapterFactory.getCurrentCounter(instance);
		} else {
			Toast.makeText(getApplication().getApplicationContext(),
					"网络不给力，头条获取失败", Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * onPreExecute runs on the UI thread and fills the public location field. doInBackground picks
	 * a city code, unpacks stored files, and writes the fetched city name to the static cityName.
	 */
	class WeatherAsyncTask extends AsyncTask<Void, Void, Void>{

		public WeatherAsyncTask(){
			
		}
		
		@Override
		protected void onPreExecute() {
			location = LocationUtil.getLocation(getApplication().getApplicationContext()	);			
		}
		
		@Override
		protected Void doInBackground(Void... params) {
			String cityCode;
			// The default city code from resources is used when the stored code is null or empty.
			if(ReaderApplication.cityCode != null && !ReaderApplication.cityCode.equals("")){
				cityCode = ReaderApplication.cityCode;
			}else{
				cityCode = getApplication().getApplicationContext().getString(R.string.cityCodeDefault);
			}
			Log.i(TAG, "cityCode:--------------->" + cityCode);
			ReaderHelper.Unzip(getApplication().getApplicationContext(), FileUtils.getStorePlace(),1);
			cityName = dataService.getNetWeatherInfo(cityCode);
			Log.i(TAG, "cityName:--------------->" + cityName);
			return null;
		}	
	}
	
	/**
	 * 获取天气信息
	 */
	private void initGetWeather() {
		WeatherAsyncTask weatherTask = new WeatherAsyncTask();
		weatherTask.execute();
    }
	
	/**
	 * 获取城市列表信息
	 */
	private void initCityList(){
		// A plain thread; the city list is fetched and then its version is fetched, but only when
		// dataService reports it is not at the head version.
		Thread cityListThread = new Thread(){
			@Override
			public void run() {
				if(!dataService.isHeadVersion()){
					Log.i(TAG, "get new city list");
					dataService.getCityListFromNet();
					dataService.getCityListVersion();
				}
			}
		};
		cityListThread.start();
		
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		Log.i(TAG, "HomeSideShowActivity===onKeyDown");
		// Only the first event of a press is handled, so holding Back does not trigger repeated
		// relaunches.
		if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK)
				&& (event.getRepeatCount() == 0)) {
			// States 1 and 2 mean a side menu is showing. In that case Back only slides back to
			// the main view and is consumed.
			// Without the column list the side view is never built, so no menu can be showing.
			int now_state = moveView == null ? HomeSideShowView.MAIN : moveView.getNowState();
			// 侧边菜单打开时先回到主界面
			if(now_state == HomeSideShowView.LEFT ||now_state == HomeSideShowView.RIGHT){
				// The animated slide back to the main view uses up this press; exiting needs
				// another.
				moveView.moveToMain(true);
				return true;
			}else {
				Log.i(TAG, "isMainView===" + isMainView);
				// This path only runs when isMainView is false, which showing a column sets. Back then
				// relaunches or finishes this activity instead of falling through to the default
				// handling.
				if (isMainView == false) {
					//有首页
					if(hasHomeView != null && hasHomeView.equals("yes")){
						if (XDKBDiscloseFragment.isDisclose) {
							
							if (XDKBDiscloseFragment.isTextFill()) {
								ibuilder = new CustomDialog.Builder(mContext);
								ibuilder.setMessage(R.string.disclose_close_prompt);
								ibuilder.setPositiveButton(R.string.save, null);
								ibuilder.setNegativeButton(R.string.exit, new DialogInterface.OnClickListener() {
									
									@Override
									public void onClick(DialogInterface arg0, int arg1) {
										XDKBDiscloseFragment.isDisclose = false;
										arg0.cancel();
										// FLAG_ACTIVITY_CLEAR_TOP brings this activity back to the
										// top and clears the activities above it. The statics set
										// just after this are what the relaunch path relies on.
										Intent intent = new Intent(HomeSideShowActivity.this,HomeSideShowActivity.class);
										intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
										startActivity(intent);
										isMainView = true;
										isDestory=true;
									}
								});
								ibuilder.create().show();
			
							} else {
								Intent intent = new Intent(this,HomeSideShowActivity.class);
								intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								startActivity(intent);
								isMainView = true;
								isDestory=true;
							}
						}else {
							Intent intent = new Intent(this,HomeSideShowActivity.class);
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(intent);
							isMainView = true;
							isDestory=true;
						}
					}else{// 没有首页
						// Without a home view, a filled disclose form is saved and closed only
						// when contrast reports a change and verify passes. If verify fails,
						// nothing happens, but the press is still used up.
						if (XDKBDiscloseFragment.isDisclose) {
							
							if (XDKBDiscloseFragment.isTextFill()) {
								boolean identical = contrast(XDKBDiscloseFragment.getDiscloseInfo());
								if (!identical) {
									if (XDKBDiscloseFragment.verify()) {
										XDKBDiscloseFragment.saveDiscloseData();
										XDKBDiscloseFragment.isDisclose = false;
										Intent intent = new Intent(this,HomeSideShowActivity.class);
										intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
										startActivity(intent);
										isMainView = true;
										isDestory=true;
										SideNewsFragment.isNewsView = true;
									}
								} else {
									if (!SideNewsFragment.isNewsView) {
										Intent intent = new Intent(this,HomeSideShowActivity.class);
										intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
										startActivity(intent);
										isMainView = true;
										isDestory=true;
										SideNewsFragment.isNewsView = true;
									} else {
										finish();
									}
								}
							} else {
								if (!SideNewsFragment.isNewsView) {
									Intent intent = new Intent(this,HomeSideShowActivity.class);
									intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
									startActivity(intent);
									isMainView = true;
									isDestory=true;
									SideNewsFragment.isNewsView = true;
								} else {
									finish();
								}
							}
						} else {
							// Back from a non-news view returns to the news view. From the news
							// view it goes to the two-press exit.
							if (!SideNewsFragment.isNewsView) {
								Intent intent = new Intent(this,HomeSideShowActivity.class);
								intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								startActivity(intent);
								isMainView = true;
								isDestory=true;
								SideNewsFragment.isNewsView = true;
							} else {
								callBackOnKeyDown();
							}
						}
					}

					// Every branch above consumes the key, so the default Back handling does not
					// also finish the activity.
					return true;
				}
			}
		}
		// Reached on the main view or for repeated key events, leaving Back to the default
		// handling.
		return super.onKeyDown(keyCode, event);
	}
	
	public  void callBackOnKeyDown(){
		// The first press arms a 2000 ms window and shows a hint. A second press inside the window
		// finishes the activity and ends the process. Presses at 0 s and 1.5 s exit; presses at 0
		// s and 2.5 s only show the hint again.
		if(isExit == false){
			isExit = true;
			Toast.makeText(HomeSideShowActivity.this, "再按一次返回键退出快报云媒", Toast.LENGTH_SHORT).show();
			Timer tExit = new Timer();
			tExit.schedule(new TimerTask() {
				@Override
				public void run() {
					isExit = false;
				}
			}, 2000);
		}else{
			finish();
			System.exit(0);
		}
	}

	/**
	 * @param discloseInfo
	 * @return 始终返回false
	 */
	public static boolean contrast(DiscloseInfo discloseInfo){
		return false;
	}
	
	/** 
	 * 异步任务,获取首页主页面的数据
	 * */ 
	private class HomeMainViewDataAsyncTask extends AsyncTask<Void, Void, Void>{

		@Override
		protected Void doInBackground(Void... arg0) {
			// The headline download runs off the UI thread. onPostExecute then builds the views on
			// the UI thread, using the currentCounter and columnId that downLoadTopAd set.
			if (readApp.columns != null && readApp.columns.size() > 0) {
				downLoadTopAd();
				} else {
					Toast.makeText(mContext, "服务器忙", Toast.LENGTH_SHORT).show();
				}
			return null;
		}
		@Override
		protected void onPostExecute(Void result) {
			// Rebuilt with the fresh counter; initSlidingMenu follows only after moveView is
			// assigned, since it dereferences it.
			moveView = new HomeSideShowView(HomeSideShowActivity.this.mContext,fm);
			moveView.setSideData(currentCounter, itemsListr_serverbased,
					homeRightList, readApp, columnId);
			moveView.initScreenSize(width, Height);
			if (moveView.getMainView() != null) {
				setContentView(moveView.getMainView().getView());
			}
			initSlidingMenu();
		}
	}
	
}

/*
 * Shows the app's splash screen while a background thread loads server addresses, the app
 * configuration, templates, column lists and the top articles, then opens the guide page on first
 * launch or the home screen afterwards. SplashThread does the loading and, in its finally block,
 * polls three volatile flags plus isCutOut until every splash page has been shown or skipped and
 * the activity is in the foreground. ScreenChangeRunnable walks the splash pages and hands each
 * one to backHandler on the main thread, which draws it and later sets the matching flag from a
 * timer or video-completion callback. The skip button and onPause/onResume move the same flags.
 */
package com.galrovel.xiandai.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;

import com.founder.mobile.common.InfoHelper;
import com.founder.mobile.common.StringUtils;
import com.igexin.slavesdk.MessageManager;
import com.mobclick.android.MobclickAgent;
import com.galrovel.xiandai.R;
import com.galrovel.xiandai.ReaderApplication;
import com.galrovel.xiandai.adapter.DataAdapterFactory;
import com.galrovel.xiandai.bean.AppConfig;
import com.galrovel.xiandai.bean.Column;
import com.galrovel.xiandai.bean.Config;
import com.galrovel.xiandai.bean.SplashPage;
import com.galrovel.xiandai.common.FileUtils;
import com.galrovel.xiandai.common.PListTypeXmlParser;
import com.galrovel.xiandai.common.ReaderHelper;
import com.galrovel.xiandai.common.SharedPreferencesUtils;
import com.galrovel.xiandai.common.SplashUtils;
import com.galrovel.xiandai.common.XmlParseUtils;
import com.galrovel.xiandai.firstissue.HomeSideShowActivity;
import com.galrovel.xiandai.gifview.GifView;
import com.galrovel.xiandai.multistyle.GlobalLabel;
import com.galrovel.xiandai.sideshow.SideShowActivity;
import com.galrovel.xiandai.view.VideoView;
import com.galrovel.xiandai.weather.DataService;
import com.galrovel.xiandai.weather.LocationUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class SplashActivity extends BaseActivity 
{
	/**
	 * Read from the launching intent's "isTuiS" extra and passed unchanged to whichever activity
	 * follows the splash.
	 */
	private boolean isTuiS = false;
	private GifView gifView;
	private ImageView imageView;
	private VideoView videoView;

	private ProgressBar progressBar;
	// 显示进度条

	private Button skipButton;

	/**
	 * Compared with SplashPage.getPageType(); a page of any other type is passed over without
	 * waiting.
	 */
	private final int PICTURE = 1;
	private final int VIDEO = 2;
	/**
	 * Message codes used by ScreenChangeRunnable when it posts a page to backHandler.
	 */
	private final int BACK_JPG_PNG = 5;
	private final int BACK_GIF = 6;
	private final int BACK_VIDEO = 7;
	private static final String TAG = "SplashActivity";

	/**
	 * Set by the skip button so the polling loops in ScreenChangeRunnable return at once instead
	 * of waiting out the current page.
	 */
	private volatile boolean isClickSkipButton;
	private int topnewsid;
	private String columnId = "&columnId=";

	public static ArrayList<HashMap<String, String>> dataTopList = null;
	private int isDownFlag;

	/**
	 * Result of ReaderHelper.Unzip; 0 is treated as a successful template unpack.
	 */
	private int iFlag;
	/**
	 * Read from the "helpMsg" preferences after loading; 0 sends the user to HelpActivity and is
	 * then stored as 1, so the guide shows once.
	 */
	private int showHelp = 0;// 是否添加引导页,0没有引导页，1已有引导页
	private SharedPreferences helpMsg = null;

	/**
	 * Column attribute id saved in "readerMsg"; when none is stored, onCreate takes the id of the
	 * first toolbar item.
	 */
	private int currentAttID = 0;
	/**
	 * Polling interval in milliseconds for every wait loop in this class.
	 */
	private static final long SLEEP_TIME = 50;

	private List<Map<String, Object>> test;

	/**
	 * SplashThread leaves its finally loop only when these three are all true and isCutOut is
	 * false. They are written from the loader thread, the page thread, the main thread and a Timer
	 * thread, hence volatile.
	 */
	private volatile boolean isScreenChangeOver = false;
	private volatile boolean isShowVideoOver = false;
	private volatile boolean isShowImageOver = false;
	private volatile int videoDuration;

	/**
	 * True between onPause and onResume, so the splash never starts the next activity while it is
	 * in the background.
	 */
	private volatile boolean isCutOut = false;
	/**
	 * Decided once in SplashThread; when false, every download is skipped and only files saved by
	 * an earlier launch are read.
	 */
	private boolean hasNetWork = true;
	public static String weatherServer = "";// 天气预报
	public static String currentCityCode;

	private DataService dataService;

	/**
	 * One third of the screen height in pixels, e.g. a 1920-pixel-high screen gives 640.
	 */
	public static int sideTopHeight = 0;

	private Location location = null;

	/**
	 * Static video position in milliseconds saved in onPause; only a value above 0 makes onResume
	 * seek and restart the video.
	 */
	private static int position = -1;

	public static boolean firstOpenApp = true;
	
	/**
	 * Number of top articles loaded, passed to the next activity; 0 when the article map could not
	 * be read.
	 */
	private int currentCounter;

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		Log.d(TAG, "onCreate---------");
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.splash);

		FrameLayout flRoot = (FrameLayout) findViewById(R.id.spalsh_framelayout);

		if (flRoot != null) {
			
			flRoot.setBackgroundResource(R.drawable.splash);
		}
		
		// The model string must be set on GlobalLabel before SplashThread reads
		// GlobalLabel.GetSplashNextActivity().
		String model = getApplicationContext().getString(R.string.model);
		GlobalLabel.SetModel(model);
		
		instance = this;
		
		// 调用ShareSDK必须首先进行的初始化
		ShareSDK.initSDK(this);
		mContext = SplashActivity.this;

		readerMsg = getSharedPreferences("readerMsg", Context.MODE_PRIVATE);
		helpMsg = getSharedPreferences("helpMsg", Context.MODE_PRIVATE);

		currentAttID = readerMsg.getInt("currentAttID", 0);

		readApp = (ReaderApplication) getApplication();
		readApp.addActivity(instance);// 向Application中添加activity

		// The push client is started with the application context so it does not hold on to this
		// activity.
		MessageManager.getInstance().initialize(this.getApplicationContext());

		isTuiS = getIntent().getBooleanExtra("isTuiS", false);
		Log.i("SplashActivity", "SplashActivity===isTuiS===" + isTuiS);

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int width = dm.widthPixels;
		int height = dm.heightPixels;
		sideTopHeight = height / 3;
		Log.i("SplashActivity", "height/3===" + height / 3);
		// Stored as "width*height", e.g. "1080*1920", next to the separate width and height
		// values.
		StringBuffer strB = new StringBuffer();
		strB.append(width).append("*").append(height);
		readApp.screenResolution = strB.toString();
		readApp.screenHeight = height;
		readApp.screenWidth = width;

		gifView = (GifView) findViewById(R.id.gif);
		imageView = (ImageView) findViewById(R.id.image);
		videoView = (VideoView) findViewById(R.id.videoView);

		progressBar = (ProgressBar) findViewById(R.id.progressBar1);
		skipButton = (Button) findViewById(R.id.skip_bt);

		MobclickAgent.onError(this);

		// 设置全局常量的值，此常量决定栏目是三栏还是两栏（首页栏目，侧栏栏目）
		
		readApp.isColumnThree = mContext.getString(R.string.is_app_columns_three).equals("1");

		// First launch: no saved id, so the first item of the toolbar XML supplies it; parseInt
		// throws if that item's id is not numeric.
		if (currentAttID == 0) {
			Log.i("SplashActivity", "第一次启动");
			ArrayList<HashMap<String, String>> itemsList = XmlParseUtils.getList(mContext, R.xml.list_toolbar, "item");
			Log.i("SplashActivity", "SplashActivity===itemsList存放一级栏目的数组===" + itemsList);
			currentAttID = Integer.parseInt(itemsList.get(0).get("id"));
			Log.i("SplashActivity", "SplashActivity====itemsList===currentAttID===" + currentAttID);
		}
		// Captured here on the main thread and read later by downLoadwebColumnConfig to look up
		// the city code.
		location = LocationUtil.getLocation(this);
		// Loading runs off the main thread; the views, location and preferences above must already
		// be set, since the thread reads them.
		new SplashThread().start();
		// 启动service
		Intent intent = new Intent();
		
		// The package is set so the intent resolves to this app's own service.
		intent.setAction("com.galrovel.xiandai.service.EmptyService");
		intent.setPackage(getPackageName());
		startService(intent);
	}

	/**
	 * 加载数据
	 * 
	 * 在后台获取接口信息和应用配置，下载模板、栏目以及顶部头条，
	 * 等闪屏显示结束后跳转到引导页或者首页
	 */
	private class SplashThread extends Thread
	{
		@Override
		public void run() 
		{		
			try {
				// 没有网络时不下载、不放闪屏，用上次启动保存的配置、栏目和头条进入首页（首页提示网络不给力）
				hasNetWork = InfoHelper.checkNetWork(SplashActivity.this.mContext);
				if (!hasNetWork)
					isScreenChangeOver = isShowVideoOver = isShowImageOver = true;
				// Proceeds when there is a network or a global interface file saved by an earlier
				// launch; with neither, only the finally block runs.
				if (hasNetWork || ReaderHelper.getGlobalInterface(SplashActivity.this.mContext, FileUtils.getStorePlace()) != null) 
				{
					Log.i(TAG, "开始请求服务器获取接口信息");
					
					if (hasNetWork)
						ReaderHelper.globalInterfaceServerConfig(SplashActivity.this.mContext, 
							                                 SplashActivity.this.getString(R.string.app_global_address),
							                                 FileUtils.getStorePlace());
					Log.i(TAG, "解析新闻服务信息接口");
					
					// Read back from storage whether or not it was just downloaded, so a cached
					// copy fills the same server fields offline.
					Config configFile = ReaderHelper.getGlobalInterface(SplashActivity.this.mContext, 
							                                            FileUtils.getStorePlace());					
					if (configFile != null) 
					{
						readApp.pubServer = getString(R.string.app_global_address);
						ReaderApplication.columnServer = configFile.getCmsInterface();
						readApp.commentServer = configFile.getCommentInterface();
						readApp.disclosureServer = configFile.getDisclosureInterface();
						readApp.voteServer = configFile.getVoteInterface();
						readApp.uploadServer = configFile.getUploadInterface();
						readApp.fileServer = configFile.getFileServerInterface();
						readApp.configServer = configFile.getConfingInterface();
						Log.i(TAG, "readApp.configServer===" + readApp.configServer);
						readApp.weatherServer = configFile.getWeatherServerInterface();
						weatherServer = readApp.weatherServer;
						readApp.originalstyleServer = configFile.getOriginalstyleServerInterface();
						readApp.newOriginalstyleServer = configFile.getNewOriginalstyleServer();
						readApp.registServer = configFile.getRegistServerInterface();
						readApp.androidPushServer = configFile.getAndroidPushServer();
						GexinSdkMsgReceiver.androidPushServer = configFile.getAndroidPushServer();
						Log.i(TAG, "androidPushServer===" + configFile.getAndroidPushServer());
						ReaderApplication.appID = getString(R.string.app_Id);
						readApp.activityServer = configFile.getActivityServer();
					}

					// The app configuration download needs configServer and appID, so it must come
					// after the global interface has been parsed.
					if (hasNetWork)
						ReaderHelper.downAppConfigFile(SplashActivity.this.mContext, 
							                       readApp.configServer, 
							                       ReaderApplication.appID, 
							                       FileUtils.getStorePlace());
					AppConfig appcon = ReaderHelper.getAppConfigFile(SplashActivity.this.mContext, 
							                                         readApp.configServer, 
							                                         ReaderApplication.appID, 
							                                         FileUtils.getStorePlace());
					if (appcon != null) 
					{
						ReaderApplication.siteid = appcon.getSiteId();
						readApp.siteName = appcon.getSiteName();
						ReaderApplication.CustomerId = appcon.getCustomerId();
						readApp.contentTemplate = appcon.getContentTemplateAddress();
						System.out.println("内容模板：" + readApp.contentTemplate);
						readApp.WebColumnRelation = appcon.getWebColumnRelation();
						readApp.weatherTemplate = appcon.getWeatherTemplateAddress();
						System.out.println("天气模板:" + readApp.weatherTemplate);
						readApp.adConfigServer = appcon.getAdConfigAddress();
						readApp.webSiteLinks = appcon.getWebsiteLinks();
						Log.i(TAG, "readApp.webSiteLinks===" + readApp.webSiteLinks);
						readApp.weatherForeast = appcon.getWeatherForeast();
						readApp.disclosureBackImage = appcon.getDisclosureBackImage();
						readApp.disclosurePhone = appcon.getDisclosurePhone();
						readApp.shareAppAddressesUrl = appcon.getShareAppAddressesUrl();
						// Appends customer and site ids, e.g. a base address with CustomerId 3 and
						// siteid 1 becomes base + "/3/1".
						if (readApp.shareAppAddressesUrl != null && !readApp.shareAppAddressesUrl.equals("")) 
						{
							readApp.shareAppAddressesUrl = readApp.shareAppAddressesUrl + "/" 
							                             + ReaderApplication.CustomerId + "/" 
									                     + ReaderApplication.siteid;
						}
						Log.i(TAG, "readApp.shareAppAddressesUrl==="+ readApp.shareAppAddressesUrl);
						Log.i(TAG, "readApp.disclosureBackImage==="+ readApp.disclosureBackImage);
						Log.i(TAG, "readApp.disclosurePhone===" + readApp.disclosurePhone);
					}

					// 标记处理新闻模板的标记
					isScreenChangeOver = !hasNetWork;
					// 解析新闻模板
					if (hasNetWork && !StringUtils.isBlank(readApp.contentTemplate)) 
					{
						// Starts an AsyncTask and returns at once; the lines after it do not wait
						// for the template.
						downLoadContentTemplate();
					}
					
					ReaderHelper.initNewsTemplate(SplashActivity.this.mContext, FileUtils.getStorePlace());
					// Splash pages are shown only when online; the handler starts
					// ScreenChangeRunnable on a new thread.
					if (hasNetWork)
						screenChangHandler.sendEmptyMessage(0);

					Log.i(TAG, "readApp.adConfigServer===" + readApp.adConfigServer);
					
					if (hasNetWork && !StringUtils.isBlank(readApp.adConfigServer)) 
					{
						ReaderHelper.downAdConfigFile(SplashActivity.this.mContext, readApp.adConfigServer, FileUtils.getStorePlace());
					}
					
					if (hasNetWork)
						ReaderHelper.initWeatherTemplate(SplashActivity.this.mContext, FileUtils.getStorePlace());

					// Regenerates the column file for the current attribute id, passing the stored
					// column version when columns for it already exist, else 0.
					if (hasNetWork && currentAttID > 0) 
					{
						int type = 0;
						ArrayList<Column> cols = ReaderHelper.getColumnsByAttId(SplashActivity.this.mContext, ReaderApplication.siteid, currentAttID);

						if (cols != null && cols.size() > 0) 
						{
							type = ReaderHelper.getColumnVersionByType(SplashActivity.this.mContext, ReaderApplication.siteid, currentAttID);
						}
						
						// 首次加载一级栏目
						ReaderHelper.columnsDocGenerate(SplashActivity.this.mContext, ReaderApplication.columnServer, ReaderApplication.siteid, currentAttID, type);
					}
					
					// 全部一级栏目的构造
					downAllColumns();
					// 此处构造完自定义栏目---------自定义栏目的构造
					downLoadwebColumnConfig();
					// 顶部头条
					downLoadTopArticle();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			finally
			{
				// Polls every SLEEP_TIME ms until all pages are done or skipped and the activity
				// is not paused.
				while (!(isScreenChangeOver && isShowVideoOver
						&& isShowImageOver && !isCutOut)) 
				{
					try 
					{
						Thread.sleep(SLEEP_TIME);
					} 
					catch (InterruptedException e) 
					{
						e.printStackTrace();
					}
				}
				showHelp = helpMsg.getInt("showHelp", 0);
				
				if (showHelp == 0) 
				{
					Intent intent = new Intent();
					intent.setClass(SplashActivity.this, HelpActivity.class);
					
					Bundle bundle = new Bundle();
					bundle.putBoolean("isTuiS", isTuiS);
					bundle.putInt("currentCounter", currentCounter);
					intent.putExtras(bundle);
					
					startActivity(intent);

					HashMap<String, Object> mapHelp = new HashMap<String, Object>();
					mapHelp.put("showHelp", 1);
					SharedPreferencesUtils.sharedPreferencesSave(helpMsg, mapHelp);
					
					// The log line calls initNewsTemplate a second time, so the template is
					// initialised again before this activity finishes.
					Log.i(TAG, "ReaderHelper.initNewsTemplate>>>>>>>>>>>>>"
							+ ReaderHelper.initNewsTemplate(SplashActivity.this.mContext, FileUtils.getStorePlace()));
					finish();
				} 
				else 
				{
					// Value 0 opens HomeSideShowActivity with the push flag and article count, 1
					// opens SideShowActivity with the push flag only; any other value starts
					// nothing but still finishes.
					if (GlobalLabel.GetSplashNextActivity() == 0) 
					{
						Intent intent = new Intent();
						intent.setClass(getApplication().getApplicationContext(), HomeSideShowActivity.class);		
						
						Bundle bundle = new Bundle();
						bundle.putBoolean("isTuiS", isTuiS);
						bundle.putInt("currentCounter", currentCounter);
						intent.putExtras(bundle);
						startActivity(intent);
					}
					else if (GlobalLabel.GetSplashNextActivity() == 1) 
					{
						Intent intent = new Intent();
						intent.setClass(SplashActivity.this, SideShowActivity.class);
						intent.putExtra("isTuiS", isTuiS);
						startActivity(intent);
					}
					
					finish();
				}
			}
		}
	}

	/**
	 * Called for every page posted to backHandler; the visibility check makes the listener attach
	 * only the first time.
	 */
	private void skipScreenChange() {
		if (skipButton.getVisibility() != View.VISIBLE) {

			skipButton.setVisibility(View.VISIBLE);
			skipButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Hides all media views and releases every wait flag, so ScreenChangeRunnable
					// returns and SplashThread can move on at once.
					imageView.setVisibility(View.GONE);
					gifView.setVisibility(View.GONE);
					videoView.setVisibility(View.GONE);
					skipButton.setVisibility(View.GONE);
					isShowVideoOver = true;
					isScreenChangeOver = true;
					isShowImageOver = true;
					isClickSkipButton = true;
				}
			});
		}
	}

	/**
	 * 此处构造完自定义栏目
	 */
	private void downLoadwebColumnConfig() {
		Log.i(TAG, "customcofig下载了");

		// -1 marks that no download was attempted; otherwise it holds the ReaderHelper result,
		// which is only logged.
		int r = !hasNetWork ? -1 : ReaderHelper.downLoadCustomColumnConfig(SplashActivity.this.mContext,
						                                readApp.WebColumnRelation, 
						                                FileUtils.getStorePlace());
		File webColumnsFile = ReaderHelper
				.getWebColumnsFile(SplashActivity.this.mContext);
		String s = FileUtils.readJS(webColumnsFile);
		Log.i(TAG, "s===" + s);
		// 读取xml文件并进行解析
		PListTypeXmlParser.ParseArrDictXml(webColumnsFile, readApp.arrMap);
		// 然后根据columnID判断栏目在一级栏目中的名字以及顶部头条个数
		dealWithWebColumns();
		Log.i(TAG, "r===" + r);
		// 获取当前城市编码
		DataService.readApp = readApp;
		dataService = new DataService();
		currentCityCode = dataService.getCityCode(location);
		ReaderApplication.cityCode = currentCityCode;
		Log.i(TAG, "location===" + location + ",currentCityCode===" + currentCityCode);
	}

	/**
	 * 此处构造文章
	 */
	public void downLoadTopArticle() {
		int thisColumnTopNum = 20;
		topnewsid = readApp.columns.get(0).getColumnID();
		// The field starts as "&columnId=" and grows on each call, e.g. id 12 gives
		// "&columnId=12".
		columnId = columnId + topnewsid;
		Log.i(TAG, "topnewsid===" + topnewsid);
		if (hasNetWork)
			ReaderHelper.columnTextFilesDocGenerate(getApplication()
				.getApplicationContext(), ReaderApplication.columnServer, topnewsid,
				0, 0, 0, thisColumnTopNum, 0);
		// Read from storage, not from the download above, so cached articles still load offline;
		// null means nothing usable was found.
		HashMap<String, Object> countermap = ReaderHelper
				.getColumnAtricalsMap(getApplication()
						.getApplicationContext(), topnewsid, 0,
						thisColumnTopNum, FileUtils.getStorePlace(), 0);
		if (countermap != null) {
			DataAdapterFactory.setDataList(SplashActivity.this,
					ReaderHelper.getColumnArticalsList(countermap),
					topnewsid);
			dataTopList = DataAdapterFactory
					.getDataList(SplashActivity.this, topnewsid);
			DataAdapterFactory.setCurrentCounter(
					SplashActivity.this,
					DataAdapterFactory.getDataList(SplashActivity.this,
							topnewsid).size());
			// The counter equals the number of stored articles, e.g. 20 when the column returned a
			// full page.
			currentCounter = DataAdapterFactory.getCurrentCounter(SplashActivity.this);
		} else {
			// 在后台线程中调用，Toast需要在主线程中显示
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(getApplication().getApplicationContext(),
							"网络不给力，头条获取失败", Toast.LENGTH_SHORT).show();
				}
			});
			currentCounter = 0;
		}
	}

	/**
	 * 用一级栏目中的数据补全自定义栏目的图片、名字以及头条个数
	 */
	private void contrastColumns(ArrayList<Column> columns) {
		if (columns == null || readApp.columns == null) {
			return;
		}
		for (int i = 0; i < columns.size(); i++) {
			for (int j = 0; j < readApp.columns.size(); j++) {
				if (columns.get(i).getColumnID() == readApp.columns.get(j)
						.getColumnID()) {
					columns.get(i).setColumnImgUrl(
							readApp.columns.get(j).getColumnImgUrl());
					columns.get(i).setHighColumnImgUrl(
							readApp.columns.get(j).getHighColumnImgUrl());
					columns.get(i).setColumnName(
							readApp.columns.get(j).getColumnName());
					columns.get(i).setColumnTopNum(
							readApp.columns.get(j).getColumnTopNum());
					// Stops at the first match, so duplicate ids in readApp.columns never
					// overwrite each other.
					break;
				}
			}
		}
	}

	/**
	 * 此处构造一级栏目的数据，并从本地文件中读取之前此文件内保存的数据
	 */
	public void downAllColumns() {
		int type = 0;
		if (hasNetWork)
			ReaderHelper.columnsDocGenerate(mContext, ReaderApplication.columnServer,
				ReaderApplication.siteid, 0, type);
		readApp.columns = ReaderHelper.getColumnsByAttId(mContext,
				ReaderApplication.siteid, 0);
	}

	/**
	 * 处理从自定义栏目接口获取文件的具体数据，写入map中
	 */
	private void dealWithWebColumns()
	{
		try 
		{
			if (readApp.arrMap != null && readApp.arrMap.size() > 0) 
			{
				Log.i(TAG, "readApp.arrMap.size()===" + readApp.arrMap.size());
				String[] arrName = { "mainPageColumns", "leftPageColumns",
						"otherColumns", "settingColumns" };
				// Each group is looked up by its name, so a map without some of them still has
				// the others processed; a missing group gives an empty list. settingColumns has
				// no branch and is ignored.
				for (int i = 0; i < arrName.length; i++) 
				{
					ArrayList<Column> columns = transformListToColumn(readApp.arrMap.get(arrName[i]));
					if (arrName[i].equals("mainPageColumns")) 
					{
						readApp.homeColumns = columns;
						contrastColumns(readApp.homeColumns);
					} 
					else if (arrName[i].equals("leftPageColumns")) 
					{
						readApp.leftColumns = columns;
						contrastColumns(readApp.leftColumns);
					} 
					else if (arrName[i].equals("otherColumns")) 
					{
						readApp.otherColumns = columns;
						contrastColumns(readApp.otherColumns);
					} 
				}
			} 
			else 
			{
				// 在后台线程中调用，Toast需要在主线程中显示
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(mContext, "获取自定义栏目失败", Toast.LENGTH_SHORT).show();
					}
				});
			}
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}

	/**
	 * 将从自定义栏目接口中获得的数据从List中转为Column对象中，仅仅存储了column的四个数据 
	 * columnID   columnType   columnValue   cityCode
	 */
	private ArrayList<Column> transformListToColumn(List<HashMap<String, String>> list)
	{
		ArrayList<Column> columns = new ArrayList<Column>();
		if (list != null && list.size() > 0) 
		{
			for (int i = 0; i < list.size(); i++) 
			{
				Column column = new Column();
				HashMap<String, String> map = list.get(i);
				String columnid = map.get("ColumnId");
				// A missing or empty ColumnId becomes -1; a non-numeric one throws
				// NumberFormatException to the caller.
				if (columnid != null && !columnid.equals("")) 
				{
					column.setColumnID(Integer.parseInt(columnid));
				} 
				else 
				{
					column.setColumnID(-1);
				}

				// Keys are checked with containsKey, so a key present with a null value still
				// stores null.
				if (map.containsKey("ColumnType")) 
				{
					column.setColumnType(map.get("ColumnType"));
				} 
				else 
				{
					column.setColumnType("");
				}

				if (map.containsKey("ColumnValue")) 
				{
					column.setColumnValue(map.get("ColumnValue"));
				} 
				else 
				{
					column.setColumnValue("");
				}
				
				if (map.containsKey("CityCode")) 
				{
					column.setCityCode(map.get("CityCode"));
				} 
				else 
				{
					column.setCityCode("");
				}
				columns.add(column);
			}
			return columns;
		} 
		else 
		{
			return columns;
		}
	}

	/**
	 * 下载文章模板的zip包并解压
	 */
	private void downLoadContentTemplate() {
		// Returns immediately; SplashThread does not wait for the download, and only a successful
		// download and unzip sets isScreenChangeOver here.
		new AsyncTask<Void, Void, Integer>() {

			@Override
			protected Integer doInBackground(Void... params) {
				isDownFlag = ReaderHelper.downClientTemplateByVersion(SplashActivity.this.mContext,
						Integer.parseInt(ReaderApplication.appID), ReaderApplication.siteid,
						FileUtils.getStorePlace(), readApp.contentTemplate, 0);
				return isDownFlag;
			}

			@Override
			protected void onPostExecute(Integer isDown) {
				// 0 means the template zip was fetched; any other result leaves the flag for
				// ScreenChangeRunnable to set.
				if (isDown == 0) {
					iFlag = ReaderHelper.Unzip(SplashActivity.this.mContext,
							FileUtils.getStorePlace(), 0);
					if (iFlag == 0) 
					{
						// iFlag为0表示文章模板解压成功
						Log.i(TAG, "文章模板解析成功");
						isScreenChangeOver = true;
					}
				}
			}

		}.execute();

	}

	/**
	 * Created as a field, so it is bound to the thread that builds the activity; any message
	 * simply starts a new ScreenChangeRunnable thread.
	 */
	private Handler screenChangHandler = new Handler() 
	{
		@Override
		public void handleMessage(Message msg) 
		{
			Log.i("SplashActivity", "开始加载界面");
			new Thread(new ScreenChangeRunnable()).start();
		}
	};

	/**
	 * Shows the downloaded splash pages one at a time, blocking its own thread until each page's
	 * time or video has ended, then releases all three flags.
	 */
	private class ScreenChangeRunnable implements Runnable 
	{
		@Override
		public void run() 
		{
			// SplashThread starts this only after configServer has had its chance to be filled from
			// the global interface file; still empty, there are no splash pages to fetch, so the
			// flags are released and SplashThread moves on.
			if (readApp.configServer == null || readApp.configServer.equals("")) 
			{
				isScreenChangeOver = isShowImageOver = isShowVideoOver = true;
				return;
			}
			Log.i(TAG, "加载启动的配置文件");
			
			String splashPagesUrl = readApp.configServer + "getAppCustomization?" + "appId=" + getString(R.string.app_Id);
			
			// Parsed before the download, so the page list comes from the configuration URL while
			// the files themselves may be fetched afterwards.
			ArrayList<SplashPage> spPages = SplashUtils.parseSplashPage(mContext, FileUtils.STORE_PLACE_SDCARD, splashPagesUrl);
			if (InfoHelper.checkNetWork(mContext)) 
			{
				// 如果检测到网络状态可用，下载闪屏文件
				SplashUtils.downSplashFiles(mContext, FileUtils.STORE_PLACE_SDCARD, spPages);
			}
			if (spPages != null && spPages.size() > 0) 
			{
				for (SplashPage page : spPages) 
				{
					String fileName = page.getFileName();
					
					// A page whose file is not on the SD card is skipped without touching the
					// flags.
					if (!SplashUtils.isFileExist(mContext, fileName, FileUtils.STORE_PLACE_SDCARD)) 
					{
						Log.d(TAG, "for循环continue");
						continue;
					}
					
					int type = 0;
					if (page != null) 
					{
						type = FileUtils.STORE_PLACE_SDCARD;
						fileName = page.getFileName();
					}
					
					// Pages are shown in list order; order and pageSize are only logged.
					int order = page.getDisplayOrder();
					int pageSize = spPages.size();
					Log.i(TAG, "order--->" + order + "---pageSize--->" + pageSize);
					Message msg = new Message();
					switch (page.getPageType()) 
					{
					case PICTURE:
						
						// Residence time arrives as a string; a page whose time is not a number is
						// passed over like a page whose file is missing.
						int pageDelay;
						try 
						{
							// The value is used as milliseconds by backHandler's Timer, e.g.
							// "3000" keeps the picture up for three seconds.
							pageDelay = Integer.parseInt(page.getResidenceTime());
						} 
						catch (NumberFormatException e) 
						{
							continue;
						}
						msg.arg1 = pageDelay;
						// Cleared before posting so the finally loop in SplashThread cannot pass
						// while this page is on screen.
						isShowImageOver = false;
						isShowVideoOver = false;
						if (fileName.endsWith(".gif")) 
						{
							Log.i(TAG, "showGif...");
							byte[] imageByte = SplashUtils.getFileByteArray(mContext, fileName, type);
							msg.what = BACK_GIF;
							msg.obj = imageByte;
							backHandler.sendMessage(msg);
						} 
						else if (fileName.endsWith(".png") || fileName.endsWith(".jpg")) 
						{
							Log.i(TAG, "showImage...");
							Bitmap bitPic = SplashUtils.getFilePicBitmap(mContext, fileName, type);
							Drawable drawable = new BitmapDrawable(bitPic);
							msg.what = BACK_JPG_PNG;
							msg.obj = drawable;
							backHandler.sendMessage(msg);
						}
						// isShowImageOver is set by the Timer scheduled in backHandler; a skip
						// click ends the whole run at once.
						while (isShowImageOver == false) 
						{
							try 
							{
								Thread.sleep(SLEEP_TIME);
							} 
							catch (InterruptedException e) 
							{
								e.printStackTrace();
							}
							if (isClickSkipButton) 
							{
								return;
							}
						}
						break;
					case VIDEO:
						isShowImageOver = false;
						isShowVideoOver = false;
						Log.i(TAG, "showVideo...");
						String filePath = SplashUtils.getFilePath(mContext, fileName, type);
						msg.what = BACK_VIDEO;
						msg.obj = filePath;
						backHandler.sendMessage(msg);
						// Waits for the completion listener that backHandler attaches to the
						// video.
						while (isShowVideoOver == false) 
						{
							try 
							{
								Thread.sleep(SLEEP_TIME);
							} 
							catch (InterruptedException e) 
							{
								e.printStackTrace();
							}
							if (isClickSkipButton) 
							{
								return;
							}
						}
						
						break;
					default:
						break;
					}
				}
				// Reached after the last page, including when every page was skipped for a missing
				// file or a bad residence time.
				isScreenChangeOver = true;
				isShowImageOver = true;
				isShowVideoOver = true;
			}else {
				isScreenChangeOver = true;
				isShowImageOver = true;
				isShowVideoOver = true;
			}
		}
	}

	/**
	 * Runs on the main thread and draws the posted page; it owns the view changes while
	 * ScreenChangeRunnable only waits on flags.
	 */
	private Handler backHandler = new Handler() 
	{
		@Override
		public void handleMessage(Message msg) 
		{
			super.handleMessage(msg);
			// The skip button appears with the first page posted.
			skipScreenChange();
			if (msg.what == BACK_JPG_PNG || msg.what == BACK_GIF) 
			{
				// arg1 carries the residence time in milliseconds; a new Timer thread sets
				// isShowImageOver when it expires.
				long pageDelay = msg.arg1;
				Log.d(TAG, "图片显示时间pageDelay = " + pageDelay);
				new Timer().schedule(new TimerTask() 
				{
					@Override
					public void run() 
					{
						isShowImageOver = true;
					}
				}, pageDelay);
			}
			switch (msg.what) 
			{
			case BACK_JPG_PNG:
				gifView.setVisibility(View.GONE);
				videoView.setVisibility(View.GONE);
				imageView.setVisibility(View.VISIBLE);
				imageView.setBackgroundDrawable((Drawable) msg.obj);
				break;
			case BACK_GIF:
				gifView.setVisibility(View.VISIBLE);
				imageView.setVisibility(View.GONE);
				videoView.setVisibility(View.GONE);

				gifView.setGifImageType(GifView.GifImageType.COVER);
				gifView.setShowDimension(readApp.screenWidth, readApp.screenHeight);
				gifView.setGifImage((byte[]) msg.obj);
				break;
			case BACK_VIDEO:

				imageView.setVisibility(View.GONE);
				gifView.setVisibility(View.GONE);
				videoView.setVisibility(View.VISIBLE);

				// Forces the video view to the full screen size saved in onCreate.
				videoView.setLayoutParams(new FrameLayout.LayoutParams(readApp.screenWidth,
						readApp.screenHeight));
				videoView.destroyDrawingCache();
				File file = new File(msg.obj.toString());
				videoView.setVideoPath(file.getAbsolutePath());
				Log.i(TAG, "videoView.setVideoPath(filePath):--->");
				videoView.start();
				Log.i(TAG, "videoView.start():--->");

				videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() 
				{
					@Override
					public void onCompletion(MediaPlayer mp) 
					{
						isShowVideoOver = true;
						// The duration is recorded after playback ends and is only logged.
						videoDuration = videoView.getDuration();
						Log.i(TAG, "isShowVideoOver:--->" + isShowVideoOver);
						Log.i(TAG, "videoDuration:--->" + videoDuration);
					}
				});
				break;
			}
		}
	};

	/**
	 * Activity的整个生命周期
	 * 
	 * Activity的生命周期，以下提供Activity的全生命周期的回调函数：
	 * onCreate:表示Activity正在被创建，这是生命周期的第一个方法。在这个方法中，您可以做一些初始化工作，
	 * 例如调用setContentView去界面布局资源。
	 * 
	 * onRestart:表示Activity正在重新启动。一般情况下，当前Activity从不可见重新变为可见状态时，
	 * onRestart就会被调用。这种情形一般是用户行为导致的，比如说用户按下了HOME键切换到桌面或者用户打开了一个新的Activity，
	 * 这时当前的Activity就会暂停，也就是onPause和onStop被执行了，接着用户又回到了这个Activity，就会出现这种情况。
	 * 
	 * onStart:表示Activity正在被启动，即将开始，这时Activity已经可见但是还没有出现在前台，
	 * 还无法和用户交互。这个时候可以理解为Activity已经显示了出来，但是我们还看不到。
	 * 
	 * onResume：表示Activity已经可见了，并且出现在前台并开始了活动，这个状态和onStart的区别就是Activity可见还可以交互了。
	 * 要注意这个状态，正常情况下Activity从开始到结束会一直保持这个状态。
	 * 
	 * onPause：表示Activity正在停止，正常情况下，onStop会被很快调用。
	 * 由于onStop无法保证一定会被执行，所以一般情况下需要我们将一些存储数据和停止动画等工作放到onPause方法中，不能太耗时。
	 * 因为当onPause执行完毕后，新的Activity的onResume才会执行。
	 * 
	 * onStop：此时的Activity已经对用户完全不可见，这个时候的Activity也许已经被销毁了，也许它只是在这里躺着不能动。
	 * 在Activity的onStop里同样不能做复杂的耗时操作。
	 * 
	 * onDestroy：这是Activity被销毁了，这是生命周期回调的最后一个方法。一般来说，我们会在这里做一些回收工作和最终的资源释放。
	 */
	
	@Override
	protected void onStart() 
	{
		super.onStart();
		Log.d(TAG, "onStart---------");
	}

	/**
	 * 界面恢复时继续播放视频
	 */
	@Override
	protected void onResume() 
	{
		super.onResume();
		Log.d(TAG, "onResume---------");
		MobclickAgent.onResume(this);// 统计时长
		// Clearing this lets SplashThread leave its wait loop once the pages are done.
		isCutOut = false;

		// position is static and stays 0 or -1 until onPause has saved a playback point.
		if (position > 0) 
		{
			videoView.seekTo(position);
			videoView.start();
			Log.i(TAG, "onResume的位置position = " + position);
		} 
	}

	/**
	 * 界面暂停时记录视频播放位置
	 */
	@Override
	protected void onPause() 
	{
		super.onPause();
		Log.d(TAG, "onPause---------");
		
		// 统计时长
		MobclickAgent.onPause(this);
		// Holds SplashThread in its wait loop while the splash is in the background.
		isCutOut = true;
		
		videoView.pause();
		// Saved after pausing so onResume can seek back to the same millisecond.
		position = videoView.getCurrentPosition();
		Log.i(TAG, "onPause的位置position = " + position);
	}

	@Override
	protected void onStop() 
	{
		super.onStop();
		Log.d(TAG, "onStop---------");
	}
	
	@Override
	protected void onDestroy() 
	{
		super.onDestroy();
		Log.d(TAG, "onDestroy---------");
		videoView.destroyDrawingCache();
	}
}

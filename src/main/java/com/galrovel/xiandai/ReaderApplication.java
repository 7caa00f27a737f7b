/*
 * Holds process-wide state for the reader app and configures the shared image loader once when the
 * process starts. Static fields keep values that code reaches without an Application instance,
 * such as the column server, site and login flags. Instance fields hold server addresses, site
 * settings, column lists and custom column maps, which activities read through getApplication().
 * onCreate sets up the image loader before any screen calls ImageLoader.getInstance() to display
 * images, and activities register themselves through addActivity, which keeps weak references to
 * them.
 */
package com.galrovel.xiandai;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.os.Handler;

import com.galrovel.xiandai.bean.Column;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 全局应用状态：服务器地址、站点信息、栏目列表、登录状态，以及图片加载器的初始化
 */
public class ReaderApplication extends Application {

	/**
	 * Static so that code without an Application reference can read it, such as ImageViewActivity
	 * building the article content URL.
	 */
	public static String columnServer = "";
	public static String appID = "";
	public static int siteid = 0;
	public static String CustomerId = "0";
	public static String cityCode = "";
	public static boolean isLogin = false;
	public static boolean isAutoLogin = false;
	public static boolean isManualFlush = false;
	/** 离线下载进度：0-99 下载中，100 完成，-1 未下载 */
	public static int OfflineDownProgress = -1;

	public String screenResolution = "";
	public int screenHeight = 0;
	public int screenWidth = 0;
	public boolean isColumnThree = false;

	public String pubServer = "";
	public String commentServer = "";
	public String disclosureServer = "";
	public String voteServer = "";
	public String uploadServer = "";
	public String fileServer = "";
	public String configServer = "";
	public String weatherServer = "";
	public String originalstyleServer = "";
	public String newOriginalstyleServer = "";
	public String registServer = "";
	public String androidPushServer = "";
	public String activityServer = "";
	public String bbkServer = "";
	public String loginServer = "";

	public String siteName = "";
	public String contentTemplate = "";
	public String WebColumnRelation = "";
	public String weatherTemplate = "";
	public String adConfigServer = "";
	public String weatherForeast = "";
	public String disclosureBackImage = "";
	public String disclosurePhone = "";
	public String shareAppAddressesUrl = "";
	/**
	 * Stays null until it is filled, so callers must check it before iterating.
	 */
	public ArrayList<HashMap<String, String>> webSiteLinks = null;

	/**
	 * Null until the column list is loaded, unlike the three grouped lists below, which start
	 * empty.
	 */
	public ArrayList<Column> columns = null;
	public ArrayList<Column> homeColumns = new ArrayList<Column>();
	public ArrayList<Column> leftColumns = new ArrayList<Column>();
	public ArrayList<Column> otherColumns = new ArrayList<Column>();

	/** 自定义栏目配置：分组名（mainPageColumns、leftPageColumns、otherColumns、settingColumns）到该组各栏目的键值 */
	public HashMap<String, List<HashMap<String, String>>> arrMap = new HashMap<String, List<HashMap<String, String>>>();
	/** 自定义栏目配置：栏目ID（ColumnId）到该栏目的键值（ColumnType、ColumnValue...） */
	public HashMap<String, HashMap<String, String>> map_map_Id_Url = new HashMap<String, HashMap<String, String>>();

	public int thisAttID = 0;
	public int thisColumnID = 0;
	public String thisAttName = "";
	public String thisColumnName = "";

	public String[] shareTargetNameArr = null;
	public String[] shareTargetTitleArr = null;

	/**
	 * Both handlers start null and can only be used once a screen assigns them.
	 */
	public Handler loginHandler = null;
	public Handler loginhandler_home_main_persion = null;

	/** 打开过的Activity（弱引用，不阻止回收） */
	private ArrayList<WeakReference<Activity>> activityList = new ArrayList<WeakReference<Activity>>();

	@Override
	public void onCreate() {
		super.onCreate();
		// Runs at process start so the loader singleton is configured before any activity displays
		// an image.
		initImageLoader();
	}

	private void initImageLoader() {
		// Images are cached in memory and on disk. RGB_565 stores 2 bytes per pixel instead of 4,
		// which halves decoded bitmap memory at the cost of transparency.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisc(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
		// Loader threads run at priority 3 (NORM_PRIORITY 5 minus 2), below the UI thread. Memory
		// keeps one decoded size per image URI, and disk files are named by the MD5 of the URI.
		// LIFO serves the latest request first, so images that just scrolled into view load before
		// older queued ones.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.discCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.defaultDisplayImageOptions(options)
				.build();
		// The ImageLoader singleton must be initialised before any displayImage call, and the
		// options above become the defaults for calls that pass none of their own.
		ImageLoader.getInstance().init(config);
	}

	/** 记录打开的Activity */
	public void addActivity(Activity activity) {
		// A null activity is ignored. Weak references let finished activities be garbage collected
		// while they are still listed.
		if (activity != null) {
			activityList.add(new WeakReference<Activity>(activity));
		}
	}
}

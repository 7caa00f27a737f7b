/*
 * Builds the home screen of a sliding-menu layout: it inflates the home layout, fills a rotating
 * top-news pager with a notice line above it, lays out a fixed or paged menu of home columns, and
 * swaps column fragments into the side container when a column is chosen. A column tap goes
 * through performClickForScrollModel, which maps the column's type to a target name, and then
 * showHomeView, which removes the fragments recorded in HomeSideShowActivity.addedFragments and
 * adds the matching new one. Much state is static and shared with other screens: the context, help
 * overlay, avatar view, side container, a copy of the fragment manager and the web address handed
 * to the web fragment. Top-news rotation runs on a single-thread scheduled executor whose ticks
 * post to a handler on the constructing thread, one page change per tick while
 * HomeSideShowActivity.isRunning is true.
 */
package com.galrovel.xiandai.firstissue;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.founder.download.asyncdownloadimage.AsyncDownLoadImage;
import com.founder.mobile.common.StringUtils;
import com.galrovel.xiandai.R;
import com.galrovel.xiandai.ReaderApplication;
import com.galrovel.xiandai.activity.ImageViewActivity;
import com.galrovel.xiandai.activity.InnerWebView;
import com.galrovel.xiandai.activity.NewsContentViewActivity;
import com.galrovel.xiandai.activity.SplashActivity;
import com.galrovel.xiandai.activity.WebViewStyleLoginActivity;
import com.galrovel.xiandai.adapter.DataAdapterFactory;
import com.galrovel.xiandai.adapter.NineSquareScrollAdapter;
import com.galrovel.xiandai.adapter.TopArticlePageAdapter;
import com.galrovel.xiandai.common.MapUtils;
import com.galrovel.xiandai.common.PListTypeXmlParser;
import com.galrovel.xiandai.common.SharedPreferencesUtils;
import com.galrovel.xiandai.common.XmlParseUtils;
import com.galrovel.xiandai.firstissue.slidingmenu.CustomViewAbove;
import com.galrovel.xiandai.secondissue.fragment.TaskFragment;
import com.galrovel.xiandai.secondissue.fragment.TreasureFragment;
import com.galrovel.xiandai.sideshow.SideBallotFragment;
import com.galrovel.xiandai.sideshow.SideCoverFlowFragment;
import com.galrovel.xiandai.sideshow.SideCoverFlowNewFragment;
import com.galrovel.xiandai.sideshow.SideImageFragment;
import com.galrovel.xiandai.sideshow.SideLocalServiceFragment;
import com.galrovel.xiandai.sideshow.SideNewsFragment;
import com.galrovel.xiandai.sideshow.SideOutWebViewFragment;
import com.galrovel.xiandai.store.SideStoreFragment;
import com.galrovel.xiandai.view.CustomDialog;
import com.galrovel.xiandai.view.HomeTopNewsViewPager;
import com.galrovel.xiandai.view.NewsViewPagerSimple;
import com.galrovel.xiandai.weather.DataService;
import com.galrovel.xiandai.zxing.CaptureActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public class HomeMainView extends ViewGroup implements Parcelable{
	private String TAG = "HomeMainView";

	private int currentCounter ;
	/**
	 * Static, so the Parcelable CREATOR can build a view without an instance; each full
	 * construction overwrites it.
	 */
	private static Context context;
	private HomeSideShowView myMoveView;

	/**
	 * Replaced by the toolbar list in initMenuPage; performClick scans it.
	 */
	private ArrayList<HashMap<String, String>> itemsList = null;
	private ReaderApplication readApp = null;
	Location location = null;
	private TextView titleView;

	private View mainView;

	private Activity activity;

	private String activityName="ImageGridActivity";
	/**
	 * Column ID of the column now shown in the side container; -1 until showHomeView runs, and
	 * copied into HomeLeftView so the left menu knows it.
	 */
	private int thisAttID = -1;//左侧的栏目ID

	/**
	 * Static handle to the container that showHomeView fills with column fragments; setViewFouse
	 * toggles it.
	 */
	public static LinearLayout sideContainer;
	/**
	 * Index into readApp.columns read by the store fragment branch; set by
	 * performClickForScrollModel just before showHomeView.
	 */
	public int currentIndex = -1;

	PointF downP = new PointF();
	PointF curP = new PointF();

	private AnimateFirstDisplayListener animateFirstListener;
	private String imageUrl = "";
	private HomeTopNewsViewPager viewPager = null;
	// the list for top news
	private ArrayList<HashMap<String, String>> dataList;
	/**
	 * One ImageView per top-news item built by initTop, in the order dataList[1], dataList[2] and
	 * so on; the pager adapter and the title lookup rely on this order.
	 */
	public List<ImageView> imageViews;
	TopArticlePageAdapter pagerAdapter = new TopArticlePageAdapter();

	/**
	 * Dots under the top pager, one per top-news slot, in page order.
	 */
	private ArrayList<View> dots_top = null;
	private ArrayList<View> dots_ninesquare = null;

	private LinearLayout ll_dosts_top = null;
	private LinearLayout ll_dosts_ninesquare = null;
	private String columnId;
	private int theParentColumnId = 0;
	private String theParentColumnName = "";

	private TextView topTitle;
	/**
	 * Indexed from 1 to match dataList positions; slot 0 stays unused because dataList entry 0 is
	 * the notice.
	 */
	public String[] pagetitles;
	/**
	 * Last selected pager position, so onPageSelected can reset the previous dot.
	 */
	private int oldPosition = 0 ;
	/**
	 * Menu style read from a string resource; "xdkb" picks the fixed menu and skips downloading
	 * button images, any other non-empty value picks the paged menu.
	 */
	private String signal_surface_navigation = "";

	/**
	 * The helpMsg flags use 0 to mean the help overlay has not been shown yet.
	 */
	private int showCenterHelp = 0;
	private SharedPreferences helpMsg = null;
	private int showLeftHelp = 0;
	private int showRightHelp = 0;
	public static ImageView showCenter;

	private SharedPreferences sp;
	private static ImageView photo;
	private String activitytype;
	private ArrayList<HashMap<String, String>> itemsListr_serverbased ;//服务器配置的导航菜单
	public static WebView weatherWebView = null;
	public static Button weatherinfo = null;
	public static Button btnBackColumn = null;

	private FragmentManager fm;
	/**
	 * Static copy of the fragment manager given to the constructor, reachable without an instance.
	 */
	public static FragmentManager fmtemp;
	/**
	 * 切换头条页面的handler
	 */
	private Handler handler = new Handler()
	{
		// Runs on the looper of the thread that created this view, so the background rotation task
		// moves the pager through a message instead of touching the view from its own thread.
		public void handleMessage(Message msg)
		{
			viewPager.setCurrentItem(currentItem);
		}

	};
	/**
	 * Pager page the next rotation tick selects; advanced by MyRunnable and wrapped by
	 * currentCounter.
	 */
	private int currentItem;
	private SharedPreferences sharedPreferences = null;

	private RelativeLayout show_left_bn;
	private RelativeLayout show_right_bn;
	private TextView title_bar;
	public static LinearLayout titleBarView = null;
	public static ImageView logoImageView = null;
	public static TextView titleText = null;
	public static View titleProgressView = null;
	public static ImageView titleRefreshBtn = null;
	private HashMap<String, String> noticeDataMap;

	public static String strWeatherHtml = "file:///data/data/com.galrovel.xiandai/files/FounderReader/localWeatherTemplate/weatherFiles/phone_small.html";
	/**
	 * Set by performClickForScrollModel for columns of type "Web" and read by showHomeView when it
	 * builds the web fragment, so it holds the address of the last web column chosen.
	 */
	public static String webUrl = "";
	private DataService dataService;
	private String cityName;
	private AsyncTask<Void, Void, Void> weatherTask;
	private CustomDialog.Builder ibuilder;


	/**
	 * Only initialises the parent view and clears the left menu's column; nothing is inflated, so
	 * mainView stays null. CREATOR uses this form.
	 */
	public HomeMainView(Context context) {
		super(context);
		HomeLeftView.thisAttID = -1;
	}

	/**
	 * Order matters here: helpMsg and dataList are set before initView, which reads both. The
	 * given currentCounter is later replaced in initTop by the first column's top-news count.
	 */
	public HomeMainView(Context context,HomeSideShowView myMoveView,ArrayList<HashMap<String, String>> itemsList,ReaderApplication readApp, FragmentManager fm,int currentCounter,String columnId) {
		super(context);
		this.context = context;
		this.activity = (Activity) context;
		this.myMoveView = myMoveView;
		this.itemsList = itemsList;
		this.readApp = readApp;
		this.fm = fm;
		fmtemp = fm;
		this.currentCounter = currentCounter;
		this.columnId=columnId;
		Log.i(TAG, "currentIndex==="+currentIndex);
		HomeLeftView.thisAttID = -1;
		// Registers the slide view statically; the slide buttons later update its state through
		// CustomViewAbove.myMoveView.
		CustomViewAbove.setmyMoveView(myMoveView);
		mainView = LayoutInflater.from(context).inflate(R.layout.home_mainview, null);
		animateFirstListener = new AnimateFirstDisplayListener();
		// Top news for the first column; entry 0 is used as the notice and entries 1 onward as
		// pager items.
		dataList = DataAdapterFactory.getDataList(activity, readApp.columns.get(0).getColumnID());
		Log.i(TAG, "columnId==="+readApp.columns.get(0).getColumnID());
		Log.i(TAG, "home_columnId==="+readApp.homeColumns.get(0).getColumnID());
		Log.i(TAG, "homeColumns.size==="+readApp.homeColumns.size());
		Log.i(TAG, "dataList=="+dataList.size());
		// An empty cached list falls back to the list SplashActivity fetched at startup.
		if(dataList.size()==0){
			dataList =SplashActivity.dataTopList;
		}

		titleView = (TextView) mainView.findViewById(R.id.home_sidetitle_bar_tv);
		// isRunning keeps the rotation task posting page changes.
		HomeSideShowActivity.isRunning = true;
		HomeSideShowActivity.isDestory = false;
		helpMsg = activity.getSharedPreferences("helpMsg", Context.MODE_PRIVATE);
		initView();
	}

	/**
	 * Replaces the side container content with the fragment for one column. simpleName is the part
	 * after the last dot, so "a.b.NewsListActivity" matches "NewsListActivity" and a name without
	 * a dot is used whole. Fragments are tagged with the column ID as text, and each added one is
	 * recorded in HomeSideShowActivity.addedFragments so the next call can find and remove it.
	 */
	public void showHomeView(String activityName,int thisAttID,String title) {
		int index = activityName.lastIndexOf(".");
		String simpleName = activityName.substring(index+1);
		Log.i(TAG, "showHomeView===activityName===" + simpleName + ",thisAttID===" + thisAttID);
		this.thisAttID = thisAttID;
		FragmentTransaction ft = fm.beginTransaction();
		HomeLeftView.thisAttID = thisAttID;
		// a column shows, so Back goes to the home page first
		HomeSideShowActivity.isMainView = false;
		// Each earlier fragment still attached is removed in its own transaction that is committed
		// and executed at once, then a fresh transaction is opened, so the new fragment goes into
		// a container that is already empty.
		Set<String> setKey = HomeSideShowActivity.addedFragments.keySet();
		Iterator<String> idt = setKey.iterator();
		while(idt.hasNext()) {
			String key = idt.next();
			Fragment fttmp = fm.findFragmentByTag(key);
			if(fttmp != null) {
				ft.remove(fttmp);
				HomeSideShowActivity.addedFragments.remove(key);
				ft.commitAllowingStateLoss();
				fm.executePendingTransactions();
				ft= fm.beginTransaction();
			}
		}
		// Tag under which the new fragment is added and later found by findFragmentByTag.
		String id = thisAttID+"";
		if(simpleName.equals("NewsListActivity")) {
			SideNewsFragment f1 = new SideNewsFragment();
			Bundle args1 = new Bundle();
			args1.putInt("thisAttID", thisAttID);
			args1.putString("theParentColumnName",title);
			args1.putParcelable("myMoveView",myMoveView);
			f1.setArguments(args1);
			ft.add(R.id.home_side_container,f1,id);
			HomeSideShowActivity.addedFragments.put(id, f1);
		} else if(simpleName.equals("MemberCenter")) {
			MemberCenterFragment memberCenter = new MemberCenterFragment();
			memberCenter.setFragmentManager(fm);
			memberCenter.setHomeMainView(this);
			Bundle args1 = new Bundle();
			// The member center gets a fixed thisAttID of -4 instead of the column's ID.
			args1.putInt("thisAttID", -4);
			args1.putParcelable("myMoveView", myMoveView);
			memberCenter.setArguments(args1);
			ft.add(R.id.home_side_container,memberCenter,id);
			HomeSideShowActivity.addedFragments.put(id, memberCenter);
		} else if(simpleName.equals("ImageGridActivity")) {
			SideImageFragment f2 = new SideImageFragment();
			Bundle args2 = new Bundle();
			args2.putInt("thisAttID", thisAttID);
			args2.putString("theParentColumnName", title);
			args2.putParcelable("myMoveView",myMoveView);
			f2.setArguments(args2);
			ft.add(R.id.home_side_container, f2,id);
			HomeSideShowActivity.addedFragments.put(id, f2);
		} else if(simpleName.equals("LocalServiceActivity")) {
			SideLocalServiceFragment localService = new SideLocalServiceFragment();
			Bundle args3 = new Bundle();
			args3.putString("activitytype",activitytype);
			args3.putInt("thisAttID",thisAttID);
			args3.putParcelable("myMoveView",myMoveView);
			localService.setArguments(args3);
			ft.add(R.id.home_side_container, localService,id);
			HomeSideShowActivity.addedFragments.put(id, localService);
		} else if(simpleName.equals("OutWebViewActivity")) {
			SideOutWebViewFragment outWebView = new SideOutWebViewFragment();
			Bundle webBundle = new Bundle();
			webBundle.putInt("thisAttID",thisAttID);
			webBundle.putParcelable("myMoveView",myMoveView);
			webBundle.putString("theParentColumnName", title);
			// Reads the static webUrl, so performClickForScrollModel must have set it for this
			// column first.
			webBundle.putString("url",webUrl);
			outWebView.setArguments(webBundle);
			ft.add(R.id.home_side_container, outWebView,id);
			HomeSideShowActivity.addedFragments.put(id, outWebView);
		} else if(simpleName.equals("BbkPageView")) {
			TreasureFragment bbk = new TreasureFragment();
			Bundle bbkBundle = new Bundle();
			bbkBundle.putInt("thisAttID", thisAttID);
			bbkBundle.putParcelable("myMoveView",myMoveView);
			bbk.setArguments(bbkBundle);
			ft.add(R.id.home_side_container, bbk,id);
			HomeSideShowActivity.addedFragments.put(id, bbk);
		} else if(simpleName.equals("MyTasksView")) {
			TaskFragment myTask = new TaskFragment();
			Bundle taskBundle = new Bundle();
			taskBundle.putInt("thisAttID",thisAttID);
			myTask.setArguments(taskBundle);
			ft.add(R.id.home_side_container, myTask,id);
			HomeSideShowActivity.addedFragments.put(id, myTask);
		} else if(simpleName.equals("CoverFlowActivity")) {
			SideCoverFlowFragment coverFlow = new SideCoverFlowFragment();
			Bundle cover = new Bundle();
			cover.putInt("thisAttID",thisAttID);
			coverFlow.setArguments(cover);
			ft.add(R.id.home_side_container, coverFlow,id);
			HomeSideShowActivity.addedFragments.put(id, coverFlow);
		} else if(simpleName.equals("CoverFlowNewActivity")) {
			SideCoverFlowNewFragment newCoverFlow = new SideCoverFlowNewFragment();
			Bundle newcover = new Bundle();
			newcover.putInt("thisAttID",thisAttID);
			newCoverFlow.setArguments(newcover);
			ft.add(R.id.home_side_container, newCoverFlow,id);
			HomeSideShowActivity.addedFragments.put(id, newCoverFlow);
		} else if(simpleName.equals("FoodDrinkPlayView")) {
			SideStoreFragment store = new SideStoreFragment();
			Bundle args1 = new Bundle();
			args1.putInt("thisAttID", thisAttID);
			args1.putInt("currentIndex", currentIndex);
			// currentIndex must be a valid index into readApp.columns at this point.
			args1.putInt("thisColumnTopNum", readApp.columns.get(currentIndex).getColumnTopNum());
			args1.putParcelable("myMoveView", myMoveView);
			store.setArguments(args1);
			ft.add(R.id.home_side_container, store,id);
			HomeSideShowActivity.addedFragments.put(id, store);
		} else if(simpleName.equals("InformPage")){
			Log.i(TAG, "点击了爆料");
			XDKBDiscloseFragment disclose = new XDKBDiscloseFragment();
			disclose.setHomeMainView(this);
			disclose.setFragmentManager(fm);
			Bundle args1 = new Bundle();
			args1.putParcelable("myMoveView",myMoveView);
			disclose.setArguments(args1);
			ft.add(R.id.home_side_container, disclose,id);
			HomeSideShowActivity.addedFragments.put(id, disclose);
		}else if(simpleName.equals("VotePage")){
			Log.i(TAG, "点击了投票");
			SideBallotFragment ballot = new SideBallotFragment();
			Bundle args1 = new Bundle();
			args1.putParcelable("myMoveView",myMoveView);
			ballot.setArguments(args1);
			ft.add(R.id.home_side_container, ballot,id);
			HomeSideShowActivity.addedFragments.put(id, ballot);
		}else if(simpleName.equals("TwoCodesPage")){
			Log.i(TAG, "点击了扫码");
			// The scan page is an activity, not a fragment: it is started and the method returns
			// without committing, so the side container is left empty after the removals above.
			Intent intent = new Intent();
			intent.setClass(context, CaptureActivity.class);
			activity.startActivity(intent);
			return;
		}
		// For a name that matches no branch this commits an empty transaction, and the container
		// stays empty.
		ft.commitAllowingStateLoss();
	}

	/**
	 * Hides the home content block inside the inflated layout.
	 */
	public void show() {
		View moreInfoView = mainView.findViewById(R.id.home_content);
		moreInfoView.setVisibility(View.GONE);
	}

	public void setFragmentManager(FragmentManager fm) {
		this.fm = fm;
	}

	public void setHomeTitle(String title) {
		if(titleView != null) {
			titleView.setText(title);
		}
	}

	public void setActivitytype(String activitytype) {
		this.activitytype = activitytype;
	}

	public void setCurrentIndex(int currentIndex){
		this.currentIndex=currentIndex;
	}

	/**
	 * Wires the home layout: first-run help overlay, the two slide buttons, the avatar, and then
	 * either the top-news area with its menu or, when the hasMainView resource is not "yes", the
	 * first home column opened directly.
	 */
	public void initView() {

		showCenter = (ImageView)mainView.findViewById(R.id.showcenterhelp);
	
		// The first time, showCenterHelp is 0: the overlay is shown and the flag saved as 1 at
		// once, so it appears only on the first launch even if it is never tapped.
		if(helpMsg != null){
			showCenterHelp = helpMsg.getInt("showCenterHelp", 0);
			if(showCenterHelp == 0){
				showCenter.setVisibility(View.VISIBLE);
				showCenter.setImageResource(R.drawable.centerview);
				HashMap<String,Object> map = new HashMap<String,Object>();
				map.put("showCenterHelp", 1);
				SharedPreferencesUtils.sharedPreferencesSave(helpMsg, map);
				showCenter.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						showCenter.setVisibility(View.GONE);
					}
				});
			}else{
				showCenter.setVisibility(View.GONE);
			}
		}
		
		show_left_bn = (RelativeLayout) mainView.findViewById(R.id.home_slideleft);
		show_left_bn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The left menu learns the current column, through its view if it exists or
				// through the static field otherwise.
				HomeLeftView leftview = myMoveView.getLeftView();
				if(leftview != null) {
					leftview.setAttID(thisAttID);
				}else {
					HomeLeftView.thisAttID = thisAttID;
				}
				// 隐藏键盘
				View view = activity.getWindow().peekDecorView();
				if (view != null) {
					InputMethodManager inputmanger = (InputMethodManager) activity
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					inputmanger.hideSoftInputFromWindow(
							view.getWindowToken(), 0);
				}
				// Toggles: from the main state slide to the left menu, from any other state slide
				// back to main. The state is also written through CustomViewAbove.myMoveView,
				// which the constructor set to the same object.
				int now_state = myMoveView.getNowState();
				if(now_state==HomeSideShowView.MAIN)
				{
					myMoveView.moveToLeft(true);
					CustomViewAbove.myMoveView.setNowState(HomeSideShowView.LEFT);
					// The translucent overlay marks the open side while showLeftHelp is still 0;
					// this handler never changes that flag.
					if(helpMsg != null){
						showLeftHelp = helpMsg.getInt("showLeftHelp", 0);
						if(showLeftHelp == 0){
							showCenter.setVisibility(View.VISIBLE);
							showCenter.setImageResource(R.drawable.centerview_trans);
						}
					}
				}
				else
				{
					myMoveView.moveToMain(true);
					CustomViewAbove.myMoveView.setNowState(HomeSideShowView.MAIN);
				}
				// When the disclose page is active, its stored info is checked with
				// HomeSideShowActivity.contrast; if they differ and the page's data is empty, the
				// stored info is deleted, whichever way the slide goes.
				if(XDKBDiscloseFragment.isDisclose){
					boolean identical = HomeSideShowActivity.contrast(XDKBDiscloseFragment.getDiscloseInfo());
					if(!identical && XDKBDiscloseFragment.dataIsEmpty()){
						XDKBDiscloseFragment.deleteDiscloseInfo();
					}
				}
			}

		});
		show_right_bn = (RelativeLayout) mainView.findViewById(R.id.home_slideright);
		show_right_bn.setOnClickListener(new OnClickListener() {
			@SuppressLint("NewApi")
			@Override
			public void onClick(View arg0) {
				// 隐藏键盘
				View view = activity.getWindow().peekDecorView();
				if (view != null) {
					InputMethodManager inputmanger = (InputMethodManager) activity
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					inputmanger.hideSoftInputFromWindow(
							view.getWindowToken(), 0);
				}
				if(XDKBDiscloseFragment.isDisclose){
					boolean identical = HomeSideShowActivity.contrast(XDKBDiscloseFragment.getDiscloseInfo());
					if(!identical && XDKBDiscloseFragment.dataIsEmpty()){
						XDKBDiscloseFragment.deleteDiscloseInfo();
					}
				}
				// Same toggle as the left button, but toward the right menu.
				int now_state = myMoveView.getNowState();
				if(now_state==HomeSideShowView.MAIN){
					myMoveView.moveToRight(true);
					CustomViewAbove.myMoveView.setNowState(HomeSideShowView.RIGHT);
					if(helpMsg != null){
						showRightHelp = helpMsg.getInt("showRightHelp", 0);
						if(showRightHelp == 0){
							showCenter.setVisibility(View.VISIBLE);
							showCenter.setImageResource(R.drawable.centerview_trans);
						}
					}
				}
				else{
					myMoveView.moveToMain(true);
					CustomViewAbove.myMoveView.setNowState(HomeSideShowView.MAIN);
					// Returning from the right menu with HomeRightView.isClear set starts the host
					// activity again and finishes the current one, rebuilding the whole screen.
					if(HomeRightView.isClear){
						Intent intent = new Intent();
						intent.setClass(context, HomeSideShowActivity.class);
						activity.startActivity(intent);
						activity.finish();
					}
				}

			}

		});
		photo = (ImageView) mainView.findViewById(R.id.home_main_persion);
		// Login state is read from stored user info before showUserPhoto, which checks it.
		ReaderApplication.isLogin = (Boolean) WebViewStyleLoginActivity.GetUserInfo("islogin", "Boolean", mainView.getContext());
		showUserPhoto();
		sideContainer = (LinearLayout) mainView.findViewById(R.id.home_side_container);
		// Only the value "yes" of this string resource turns on the home page with top news.
		String hasHomeView = activity.getString(R.string.hasMainView);
		if(hasHomeView != null && hasHomeView.equals("yes")){
			initTop();
			initPagerAndMenu();
		} else {
			// Without a home page the server menu list is loaded here, because
			// performClickForScrollModel reads it right away.
			itemsListr_serverbased = XmlParseUtils.getList(context, R.xml.listtool_bar_server_base, "item");
			performClickForScrollModel(readApp.homeColumns.get(0).getColumnID(), readApp.homeColumns.get(0).getColumnName(),0);
		}
		
		initPersonHandler();
	}
	/**
	 * Stores a handler on the application object so other code can post message 0 to refresh the
	 * avatar; it is sent once at the end so the avatar shows on start. A missing or empty image
	 * value shows the default avatar.
	 */
	void initPersonHandler(){
		
		readApp.loginhandler_home_main_persion = new Handler() {  

	         public void handleMessage(Message msg) {   
	      	   if(msg.what == 0){
		      		ImageView iv = (ImageView) mainView.findViewById(R.id.home_main_persion);
		      		if(iv != null){
		      			ImageLoader imageLoader = ImageLoader.getInstance();
		      			String img = (String) WebViewStyleLoginActivity.GetUserInfo("img", "String", mainView.getContext());
		      			if(img != null && img.length() != 0){
		      				imageLoader.displayImage(img, iv, null, null);
		      			}else{
		      				iv.setImageResource(R.drawable.persion);
		      			}
		      			iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
		      		}
	      	   }
	         }   

	     };
	    /* 
	     *设置消息，查看handleMessage()方法
	     */
	     readApp.loginhandler_home_main_persion.sendEmptyMessage(0);
		
	}
	/**
	 * Builds one ImageView and title per top-news entry. The loop starts at 1 and stops at the
	 * column's top count or the end of dataList, whichever comes first: with a count of 3 and a
	 * list of 3 entries only entries 1 and 2 are built and pagetitles[3] stays null.
	 */
	private void initTop() {

		currentCounter = readApp.columns.get(0).getColumnTopNum();
		if(currentCounter > 0) {
			imageViews = new ArrayList<ImageView>();
			pagetitles = new String[currentCounter + 1];
			for (int i = 1; i < currentCounter + 1 && i < dataList.size(); i++) {
				HashMap<String, String> dataMap = dataList.get(i);
				Log.i(TAG, "i===" + i + ",dataMap===" + dataMap);

				String imageName = MapUtils.getString(dataMap, "imageUrl");
				// A blank URL becomes null so the next check uses the placeholder background and
				// starts no download.
				if (StringUtils.isBlank(imageName)) {
					imageUrl = null;
				} else {
					imageUrl = imageName;
				}
				ImageView imageView = new ImageView(context);
				imageView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));

				Log.d("devtag", "NewsAdapter imageUrl == " + imageUrl);

				if (StringUtils.isBlank(imageUrl)) {
					imageView.setBackgroundResource(R.drawable.list_bg);
				} else {
					ImageLoader imageLoader = ImageLoader.getInstance();
					animateFirstListener.imageLoader = imageLoader;
					imageLoader.displayImage(imageUrl, imageView, null, animateFirstListener);
				}
				imageView.setScaleType(ImageView.ScaleType.FIT_XY);
				imageViews.add(imageView);

				pagetitles[i] = MapUtils.getString(dataMap, "title");
			}
		}else{
			// A top count of 0 or less leaves imageViews and pagetitles null; the later checks on
			// pagetitles then skip the title and the notice text.
			Toast.makeText(context, "网络不给力，头条获取失败", Toast.LENGTH_SHORT).show();
		}
		
		topTitle = (TextView) mainView.findViewById(R.id.home_topTitle);
		if (pagetitles != null) {
			topTitle.setText(pagetitles[1]);
		}
		TextView notice = (TextView) mainView.findViewById(R.id.notice);
		if (pagetitles != null) {
			if(dataList.size() > 0) {
				noticeDataMap = dataList.get(0);
				notice.setText(MapUtils.getString(noticeDataMap, "title"));
			}
		}
		// The notice is bound to dataList entry 0 and routed by its fields: while a side menu is
		// open a tap only closes it; otherwise article type "61" opens the image viewer, a
		// contentUrl containing "getArticleContent" opens the article screen, and any other entry
		// opens as a web page.
		notice.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				int now_state = myMoveView.getNowState();
				if (now_state == HomeSideShowView.LEFT || now_state == HomeSideShowView.RIGHT) {//如果打开了左右侧 则关闭
					myMoveView.moveToMain(true);
				} else {
					if (MapUtils.getString(noticeDataMap, "articleType").equalsIgnoreCase("61")) {//图集
						dealImageItemClick(null, null, noticeDataMap,0);
					}else {
						if(MapUtils.getString(noticeDataMap,"contentUrl").contains("getArticleContent")){
							String url = MapUtils.getString(noticeDataMap,"imageUrl");
							dealItemClick(null, null, noticeDataMap,0,url);
						}else {
							dealAdItemClick(null, null, noticeDataMap, 0);
						}
					}
				}
			}
		});
	}

	private void initPagerAndMenu() {
		Log.i(TAG,"HomeSideShowActivity.first==="+HomeSideShowActivity.first);
		// Dots and pager are set up only while HomeSideShowActivity.first is true, and the flag is
		// cleared right after, so a later HomeMainView skips them unless other code sets it again.
		if(HomeSideShowActivity.first){
			initDot();
			initViewPage();
			HomeSideShowActivity.first = false;
		}
		signal_surface_navigation = activity.getString(R.string.surface_navigation);
		// An empty resource and "xdkb" both pick the fixed menu; other values pick the paged one.
		if(signal_surface_navigation != null && !signal_surface_navigation.equals("")){
			if(signal_surface_navigation.equals("xdkb")){
				initMenuPage();
			}else{
				initMenuPageScroll();
			}
		}else{
			initMenuPage();
		}
		Log.i(TAG,"currentCounter==="+currentCounter);
		// Rotation starts only with at least two top items. The first tick comes after 2 seconds
		// and later ticks every 3 seconds; scheduleAtFixedRate never overlaps runs, so a tick that
		// runs long delays the next. The executor is stored on HomeSideShowActivity.
		if(currentCounter > 1) {
			HomeSideShowActivity.scheduledExecutor = Executors.newSingleThreadScheduledExecutor();
			HomeSideShowActivity.scheduledExecutor.scheduleAtFixedRate(
					new MyRunnable(),//越短切换越快
					2,
					3,
					TimeUnit.SECONDS);
		}
	}
	/**
	 * Runs only while itemsListr_serverbased is null. For each toolbar item with id N it looks up
	 * the view id "idN"; getIdentifier returns 0 for an unknown name, and a button that is not
	 * found is skipped. Always returns true.
	 */
	private boolean initMenuPage(){
		if(itemsListr_serverbased == null){
			itemsListr_serverbased = XmlParseUtils.getList(context, R.xml.listtool_bar_server_base, "item");
			LinearLayout ll = (LinearLayout) mainView.findViewById(R.id.menuPage);
			ll.setVisibility(View.VISIBLE);
			itemsList = XmlParseUtils.getList(getContext(),R.xml.list_toolbar, "item");
			for(int i =0;i<itemsList.size();i++){
				String id =itemsList.get(i).get("id").toString();
				id = "id"+id;
				int nId = -1;
				try{
					nId = getResources().getIdentifier(id, "id", "com.galrovel.xiandai"); 
				}catch(Exception ex){
					ex.printStackTrace();
					continue;
				}
				ImageButton bt = (ImageButton)mainView.findViewById(nId);
				if(bt != null){
					setButtonIdAndImg(Integer.parseInt(itemsList.get(i).get("id").toString()),bt);
				}

			}
		}
		return true;
	}
	/**
	 * Finds the toolbar item whose "idN" resource id equals nIdPar and starts the activity named
	 * by its directactivity entry, passing its list index as currentTab. It returns after the
	 * first start; if the class cannot be loaded the error is logged and the scan goes on.
	 */
	private void performClick(int nIdPar){
		if(itemsList != null){
			for(int i =0;i<itemsList.size();i++){
				String id =itemsList.get(i).get("id").toString();
				id = "id"+id;
				int nId = -1;
				try{
					nId = getResources().getIdentifier(id, "id", "com.galrovel.xiandai");
					if(nIdPar != nId){
						continue;
					}
				}catch(Exception ex){
					ex.printStackTrace();
					continue;
				}

				try {

					Intent intent = new Intent();
					Bundle data = new Bundle();
					data.putInt("currentTab", i);

					intent.putExtras(data);
					intent.setClass(getContext(), Class.forName(itemsList.get(i).get("directactivity")));
					activity.startActivity(intent);
					return;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	/**
	 * One dot per top-news slot, the first drawn as focused.
	 */
	private void initDot(){
		dots_top = new ArrayList<View>();
		ll_dosts_top = (LinearLayout) mainView.findViewById(R.id.ll_dots);
		for(int i = 0;i<currentCounter;i++)
		{
			createDot(i,dots_top,ll_dosts_top,R.drawable.focused,R.drawable.normal);
		}
	}
	/**
	 * Adds a 20 by 20 pixel dot with 8-pixel side and bottom margins to both the layout and the
	 * list; the list order is the page order the page listeners index into.
	 */
	private void createDot(int index,ArrayList<View> dots,LinearLayout ll_dosts,int FocusedId,int NormalId)
	{
		View view = new View(context);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(20, 20);
		params.setMargins(8, 0, 8, 8);
		if(index==0){
			view.setBackgroundResource(FocusedId);
		}else{
			view.setBackgroundResource(NormalId);
		}
		ll_dosts.addView(view,params);
		dots.add(view);
	}
	/**
	 * Same as initDot but for the paged menu, with one dot per page.
	 */
	private void initDotNineSquare(int nCount){
		dots_ninesquare = new ArrayList<View>();
		ll_dosts_ninesquare = (LinearLayout) mainView.findViewById(R.id.nineSquare_ll_dots);
		for(int i = 0;i<nCount;i++)
		{
			createDot(i,dots_ninesquare,ll_dosts_ninesquare,R.drawable.focusedninesquaredot,R.drawable.normal);
		}
	}

	/**
	 * Removes entry 0, the notice, from a copy of dataList, so the pager starts at the first top-news
	 * item and the list kept for later home screens stays whole.
	 */
	private void initViewPage() {

		viewPager = (HomeTopNewsViewPager) mainView.findViewById(R.id.home_topViewPager);
		if (currentCounter > 0) {
			pagerAdapter.setViews(imageViews);
			// The adapter shows imageViews in the same order as pagetitles, which is why the title
			// for position p is looked up at index p modulo the image count, plus 1.
			viewPager.setAdapter(pagerAdapter);
			ArrayList<HashMap<String, String>> datas = new ArrayList<HashMap<String, String>>(dataList);
			datas.remove(0);
			// The pager receives the first column's ID, this view's columnId and
			// theParentColumnName for opening the item that is tapped.
			viewPager.setDataList(context,datas,readApp.columns.get(0).getColumnID(),theParentColumnName,columnId);
			viewPager.setMyMoveView(myMoveView);
			viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
		}else
		{
			Toast.makeText(context, "网络不给力，头条获取失败", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * The inflated layout, not this ViewGroup, holds every widget this class finds and wires.
	 */
	public View getView() {

		return mainView;
	}

	private View makeView(int layoutID) {
		return View.inflate(context, layoutID, null);
	}


	@Override
	protected void onLayout(boolean arg0, int arg1, int arg2, int arg3,
			int arg4) {
		mainView = LayoutInflater.from(context).inflate(R.layout.sidemain, null);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Returning false never intercepts, so touches go on to the child views.
		return false;
	}
	/**
	 * Turns focus, enabled state and clicks of the side container on or off together.
	 */
	public void setViewFouse(Boolean focusable){
		sideContainer.setFocusable(focusable);
		sideContainer.setEnabled(focusable);
		sideContainer.setClickable(focusable);
	}


	/**
	 * Opens the article screen for one item with request code 201. totalCounter is the full
	 * dataList size, notice included, and the parent column ID is always that of the first column.
	 */
	private void dealItemClick(TextView textView, TextView abstractView,
			HashMap<String, String> thisMap, int currentID,String imageUrl) {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putString("imageUrl", imageUrl);
		Log.i(TAG, "在新闻列表中查看某个新闻的imageUrl===="+imageUrl);
		bundle.putString("columnId", columnId);
		bundle.putInt("totalCounter", dataList.size());
		bundle.putInt("currentID", currentID);
		bundle.putInt("theNewsID", MapUtils.getInteger(
				thisMap, "fileId"));
		bundle.putInt("thisParentColumnId",readApp.columns.get(0).getColumnID());
		bundle.putString("thisParentColumnName", theParentColumnName);

		intent.putExtras(bundle);
		intent.setClass(activity, NewsContentViewActivity.class);
		activity.startActivityForResult(intent, 201);
	}

	private void dealAdItemClick(TextView textView, TextView abstractView,
			HashMap<String, String> thisMap, int currentID) {
		String url = MapUtils.getString(thisMap,  "contentUrl" );
		if(url.startsWith("HTTP://"))
		{
			url="http"+url.substring(4);
		}
		else if(url.startsWith("HTTPS://"))
		{
			url="https"+url.substring(5);
		}

		Intent intent = new Intent(activity,InnerWebView.class);
		intent.putExtra("URL", url);
		// With CLEAR_TOP and NO_HISTORY the web screen is not kept on the back stack once the user
		// leaves it.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
		try {
			activity.startActivity(intent);
			activity.overridePendingTransition(R.anim.slide_left_in,R.anim.slide_left_out);
		} catch (ActivityNotFoundException anf) {
			Log.w(TAG, "Nothing available to handle " + intent);
		}
	}


	/**
	 * Opens the image viewer for one gallery entry with its share URL, file id and column data;
	 * isCollect is always false from here.
	 */
	private void dealImageItemClick(TextView textView, TextView abstractView,
			HashMap<String, String> thisMap, int currentID){
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putString("shareUrl", MapUtils
				.getString(thisMap, "shareUrl"));
		bundle.putBoolean("isCollect", false);
		bundle.putString("fileId", MapUtils.getString(thisMap,"fileId"));
		bundle.putInt("theParentColumnId",theParentColumnId);
		bundle.putString("columnId", columnId);
		bundle.putString("theParentColumnName", theParentColumnName);
		intent.putExtras(bundle);
		intent.setClass(context, ImageViewActivity.class);
		intent.setClass(context, ImageViewActivity.class);
		activity.startActivity(intent);
	}

	/**
	 * Builds the paged menu once, while itemsListr_serverbased is null. Each page is a homequare
	 * layout with buttons home_id0 to home_id7, filled in home-column order: 19 columns give pages
	 * of 8, 8 and 3, so 3 pages and 3 dots. The pager gets its adapter and dot listener after all
	 * pages are built.
	 */
	private boolean initMenuPageScroll(){
		if(itemsListr_serverbased == null){
			//按屏幕分辨率修改
			WindowManager wm = (WindowManager) activity.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
			// Get Screen Resolution.
			DisplayMetrics dp = new DisplayMetrics();
			wm.getDefaultDisplay().getMetrics(dp);

			int nW = dp.widthPixels;


			NewsViewPagerSimple ly = (NewsViewPagerSimple) mainView.findViewById(R.id.nineSquareViewPager);
			if(ly != null){
				ViewGroup.LayoutParams llp = ly.getLayoutParams();
				// The pager is 20 pixels narrower than the screen and two thirds as tall as wide:
				// on a 1080-pixel screen it is 1060 by 706, as integer division drops the
				// fraction.
				llp.width = nW -20;
				llp.height = llp.width * 2/3;
				ly.setLayoutParams(llp);
			}

			itemsListr_serverbased = XmlParseUtils.getList(context, R.xml.listtool_bar_server_base, "item");
			LinearLayout ll = (LinearLayout) mainView.findViewById(R.id.scrollmenupage);
			ll.setVisibility(View.VISIBLE);
			int nLen = readApp.homeColumns.size();
			int nIndex = 0;
			int nCount = 0;
			List<LinearLayout> listViewPager = new ArrayList<LinearLayout>();
			while(nIndex < nLen){
				LinearLayout lItem = (LinearLayout)activity.getLayoutInflater().inflate(R.layout.homequare, null);

				int nStartIndexId = 0;
				while(nStartIndexId < 8 && nIndex < nLen){
					if(nStartIndexId > 7){
						Toast.makeText(activity.getBaseContext(), "nStartIndexId sixsquare > 7",5000);
						return false;
					}
					// 9格子项的ID
					int nId9 = getResources().getIdentifier("home_id"+(nStartIndexId++), "id", "com.galrovel.xiandai");
					ImageButton btn = (ImageButton)lItem.findViewById(nId9);
					// setButtonIdAndImg receives the running column index nIndex as its nId.
					if(! setButtonIdAndImg(nIndex++,btn)){
						return false;
					}
				}
				listViewPager.add(lItem);
				nCount++;
			}

			// Dots are created before the listener that updates them is attached.
			initDotNineSquare(nCount);

			ViewPager hsc = (ViewPager)mainView.findViewById(R.id.nineSquareViewPager);
			NineSquareScrollAdapter nssa = new NineSquareScrollAdapter();
			nssa.setViews(listViewPager);
			hsc.setAdapter(nssa);
			hsc.setOnPageChangeListener(new MyOnPageChangeListenerNineSquare(dots_ninesquare));
		}
		return true;
	}

	/**
	 * Resolves a column's type with PListTypeXmlParser, finds the first server menu entry whose
	 * name equals that type, and shows its target through showHomeView. For type "Web" the static
	 * webUrl is set first, since showHomeView hands it to the web fragment. If no entry matches, a
	 * toast reports bad server data and only the title has changed.
	 */
	private void performClickForScrollModel(int nIdPar, String title, int tempIndex){
		activitytype = PListTypeXmlParser.GetValueById("" + nIdPar,"ColumnType" ,context,readApp.map_map_Id_Url);
		Log.i(TAG, "activitytype===" + activitytype + ",title===" + title);
		setHomeTitle(title);
		activityName = "";
		for(int i1 =0;i1<itemsListr_serverbased.size();i1++){
			HashMap<String, String> hp = itemsListr_serverbased.get(i1);
			if(activitytype.equals(hp.get("name"))){
				activityName = hp.get("activity");
				break;
			}
		}
		if(activitytype.equals("Web")){
			webUrl = PListTypeXmlParser.GetValueById("" + nIdPar, "ColumnValue", activity.getApplicationContext(), readApp.map_map_Id_Url);
			Log.i(TAG, "url===" + webUrl);
		}
		if(!activityName.equals("")){
			// currentIndex must be set before showHomeView, whose store branch reads it.
			currentIndex=tempIndex;
			Log.i(TAG, "tempIndex===" + tempIndex);
			this.showHomeView(activityName,nIdPar,title);
		}else{
			Toast.makeText(context, "服务器数据错误", Toast.LENGTH_SHORT).show();
		}

	}
	/**
	 * Binds a button to a home column: the last column whose ID equals nId, or column 0 when none
	 * matches. The button's view id becomes that column ID, which the click handler reads back
	 * with v.getId(). The icon is downloaded only outside the "xdkb" style and when the column has
	 * an image URL. Always returns true.
	 */
	private boolean setButtonIdAndImg(int nId,ImageButton btn){
		int nIndex = 0;
		for(int i = 0;i<readApp.homeColumns.size();i++){
			if(readApp.homeColumns.get(i).getColumnID() == nId){
				nIndex = i;
			}
		}

		if(nIndex  >= readApp.homeColumns.size()){
			nIndex = 0;
		}

		int id = readApp.homeColumns.get(nIndex).getColumnID();
		// Final copy so the click handler can pass the column's index on.
		final int tempIndex = nIndex;
		Log.i(TAG, "id===" + id);
		btn.setId(id);

		String btnimageUrl = readApp.homeColumns.get(nIndex).getHighColumnImgUrl();
		String title = readApp.homeColumns.get(nIndex).getColumnName();
		Log.i(TAG, "btnimageUrl===" + btnimageUrl + ",title===" + title);
		if( !signal_surface_navigation.equals("xdkb")){//默认
			if( (btnimageUrl != null) && (btnimageUrl.length() > 0)){

				ImageLoader imageLoader = ImageLoader.getInstance();
				animateFirstListener.imageLoader = imageLoader;

				DownloadImageHandler dih  = new DownloadImageHandler(btn,btnimageUrl);
				dih.down();
			}
		}
		btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				int now_state = myMoveView.getNowState();
				if (now_state == HomeSideShowView.LEFT || now_state == HomeSideShowView.RIGHT) {//如果打开了左右侧 则关闭
					myMoveView.moveToMain(true);
				} else {
					performClickForScrollModel(v.getId(),title,tempIndex);
				}
			}
		});
		return true;
	}
	/**
	 * Fades an image in only the first time its URI loads in this process; the URI set is shared
	 * by all instances. A failed load is requested once more through the same listener.
	 */
	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());
		/**
		 * Kept per listener, unlike displayedImages, so each listener retries a URI at most once;
		 * the retry also needs imageLoader to be set first, as initTop and setButtonIdAndImg do.
		 */
		final List<String> retriedImages = Collections.synchronizedList(new LinkedList<String>());
		public ImageLoader imageLoader = null;

		@Override
		public void onLoadingStarted(String imageUri, View view) {
			super.onLoadingStarted(imageUri, view);
		}
		@Override
		public void onLoadingFailed(String imageUri, View view,
				FailReason failReason) {
			// The first failure for a URI starts one more load through this listener; a second
			// failure is only passed on.
			if(imageLoader != null && !retriedImages.contains(imageUri)){
				retriedImages.add(imageUri);
				imageLoader.displayImage(imageUri, (ImageView) view,
						null, this);
			}
			super.onLoadingFailed(imageUri,view,failReason);
		}

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			ImageView imageView = (ImageView) view;
			if (loadedImage != null) {
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					// A 100 ms fade; the URI is recorded afterwards so later loads of the same
					// image show at once.
					FadeInBitmapDisplayer.animate(imageView, 100);
					displayedImages.add(imageUri);
				}
			}
		}
	}

	/**
	 * Downloads one menu button image: down() starts the download with this handler as its
	 * callback, and message 0 means the bitmap is ready. down() must run before any message, as
	 * handleMessage reads adli.
	 */
	class DownloadImageHandler extends Handler{

		ImageButton btn = null;
		String btnimageUrl = null;
		AsyncDownLoadImage adli = null;
		@SuppressLint("NewApi") 
		@Override
		public void handleMessage(Message msg) {
			if(msg.what ==0){

				Bitmap bmp = adli.getBitmap();
				BitmapDrawable d;
				d = new BitmapDrawable(bmp);
				// The button is made visible only once its image is set.
				btn.setVisibility(View.VISIBLE);// show
				btn.setBackgroundDrawable(d);
			}
		}
		public DownloadImageHandler(ImageButton pbtn,String imgUrl){
			btn = pbtn;
			btnimageUrl = imgUrl;
		}
		void down(){
			adli = new AsyncDownLoadImage(this, btnimageUrl);
			adli.down(activity.getApplicationContext());
		}
	}

	/**
	 * Keeps the top title and dots in step with the pager. Positions are taken modulo the item
	 * count: with 3 images and a top count of 3, position 4 gives index 1, so the title is
	 * pagetitles[2] and the second dot is focused.
	 */
	private class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int position) {
			// Tells the pager which item a tap would now open.
			viewPager.setClickPosition(position);
			//设置页面标题
			if(pagetitles != null){
				topTitle.setText(pagetitles[position%imageViews.size() + 1]);
			}
			dots_top.get(position%currentCounter).setBackgroundResource(R.drawable.focused);
			// The old dot is reset after the new one is focused.
			dots_top.get(oldPosition%currentCounter).setBackgroundResource(R.drawable.normal);
			oldPosition=position;

		}


	}
	/**
	 * Same dot handling for the paged menu, with its own last position and the dot list passed in.
	 */
	private class MyOnPageChangeListenerNineSquare implements ViewPager.OnPageChangeListener {
		private int m_oldPosition = 0;
		private ArrayList<View> m_dots_top = null;		
		public MyOnPageChangeListenerNineSquare(ArrayList<View> dots_top) {
			m_dots_top = dots_top;
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int position) {
			m_dots_top.get(position%m_dots_top.size()).setBackgroundResource(R.drawable.focusedninesquaredot);
			m_dots_top.get(m_oldPosition%m_dots_top.size()).setBackgroundResource(R.drawable.normal);
			m_oldPosition=position;

		}


	}	

	/**
	 * One rotation tick: advances currentItem modulo currentCounter (with 4 items, 3 becomes 0),
	 * reads the pause from a string resource with 1000 ms as fallback for a non-number, then,
	 * while isRunning is true, waits in 10 ms steps until viewPager exists, posts one message,
	 * sleeps the pause and leaves the loop. If isRunning is false no message is posted.
	 */
	private class MyRunnable implements Runnable {

		@Override
		public void run() {
			currentItem = currentItem + 1;
			if (currentCounter > 0) {
				currentItem = currentItem % currentCounter;
			}
			String strTopNewsCircleplayTimeSpace = activity.getApplicationContext().getString(R.string.topnews_circleplay_time_space);
			int nPlayTime = 1000;//默认为1000毫秒
			if(strTopNewsCircleplayTimeSpace != null){
				try{
					nPlayTime = Integer.parseInt(strTopNewsCircleplayTimeSpace);
				}catch(Exception ex){
					ex.printStackTrace();
					nPlayTime = 1000;
				}
			}
			while (HomeSideShowActivity.isRunning) {
				if (viewPager == null) {
					SystemClock.sleep(10);
					continue;
				}
				// The message carries nothing; the handler reads currentItem itself.
				handler.obtainMessage().sendToTarget(); 

				try {
					// The sleep lengthens this run, and the executor starts the next run only
					// after it ends, so a pause longer than 3 seconds slows the rotation.
					Thread.sleep(nPlayTime);
				} catch (Exception e) {
				}
				break;
			}
		}
	}

	public int describeContents() {
		return 0;
	}

	/**
	 * Nothing is written, so a parcel holds no state of this view.
	 */
	public void writeToParcel(Parcel dest, int flag) {

	}

	/**
	 * Rebuilds through the one-argument constructor with the static context, giving a view with no
	 * inflated layout.
	 */
	public static final Parcelable.Creator<HomeMainView> CREATOR=new Parcelable.Creator<HomeMainView>(){  

		@Override  
		public HomeMainView createFromParcel(Parcel in) {  
			return new HomeMainView(context);  
		}  

		@Override  
		public HomeMainView[] newArray(int size) {  
			return new HomeMainView[size];  
		}    
	};

	/**
	 * Only for a logged-in user: the stored "face" value, empty when absent, goes to
	 * refreshMainPhoto, which shows the default avatar for a blank value.
	 */
	public void showUserPhoto(){
		if(ReaderApplication.isLogin){
		sp = activity.getSharedPreferences("user_info", Context.MODE_PRIVATE); 
		if(sp != null){
			String img = sp.getString("face","");
			refreshMainPhoto(img);
			}
		}
	}
	/**
	 * Static so other screens can refresh the avatar through the static photo view; nothing
	 * happens before initView has found that view. A value without "http" in it is treated as a
	 * path and prefixed with a fixed host.
	 */
	public static void refreshMainPhoto(String imageUrl){
		if(photo != null){
		ImageLoader imageLoader = ImageLoader.getInstance();
			if(imageUrl != null && !StringUtils.isBlank(imageUrl)){
				 if(imageUrl.indexOf("http") < 0){
					 imageUrl = "http://sso.newsapp.example" + imageUrl;
				 }
				 imageLoader.displayImage(imageUrl, photo, null, null);
			}else{
				photo.setImageResource(R.drawable.persion);
			}

			photo.setScaleType(ImageView.ScaleType.CENTER_CROP);
		}
	}
	/**
	 * Shows the translucent help overlay from any screen once initView has run; before that it
	 * does nothing.
	 */
	public static void setHomeViewBackground(){
		if(showCenter != null){
		  showCenter.setVisibility(View.VISIBLE);
		  showCenter.setImageResource(R.drawable.centerview_trans);
		}
	}
	/**
	 * Hides the help overlay; does nothing before initView has run.
	 */
	public static void closeHomeView(){
		if(showCenter != null){
			showCenter.setVisibility(View.GONE);
		}
	}

	/**
	 * The column ID last passed to showHomeView, or -1 before any.
	 */
	public int getAttID() {
		return thisAttID;
	}

}

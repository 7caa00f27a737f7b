/*
 * Builds the right-hand side menu panel of the home screen. The constructor inflates the layout,
 * opens the preference stores and reads the app version; setData then stores the menu list and
 * calls initView, which wires the help overlay, the login header, the version label and the menu
 * grid. Grid clicks are dispatched on each item's "name" value, or fall back to starting the class
 * named in its "activity" value. The header views and help overlay sit in static fields, so the
 * static refresh and help methods act on whichever instance last set them.
 */
package com.galrovel.xiandai.firstissue;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.founder.dpsstore.HTTPUtils;
import com.founder.mobile.common.DialogUtils;
import com.founder.mobile.common.InfoHelper;
import com.founder.mobile.common.StringUtils;
import com.galrovel.xiandai.R;
import com.galrovel.xiandai.ReaderApplication;
import com.galrovel.xiandai.activity.WebViewStyleLoginActivity;
import com.galrovel.xiandai.bean.LoginResultInfo;
import com.galrovel.xiandai.common.FileUtils;
import com.galrovel.xiandai.common.HttpUtils;
import com.galrovel.xiandai.common.SharedPreferencesUtils;
import com.galrovel.xiandai.service.OfflineDownloadService;
import com.galrovel.xiandai.thread.CacheDeleteThread;
import com.galrovel.xiandai.util.GsonUtils;
import com.galrovel.xiandai.weather.WeatherDetailActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 右测菜单视图
 */
public class HomeRightView {
	
	private TextView tv_version; //版本
	private String TAG = "RightView";
	private GridView gridView; //菜单list
	private Context context; //环境
	private Activity activity;
	/**
	 * Each map is read for the keys "name", "activity" and "icon"; it stays null until setData,
	 * and the adapter then reports zero items.
	 */
	private ArrayList<HashMap<String, String>> rightItemsList = null;
	private String version = ""; //版本信息
	private ReaderApplication readApp = null;
	private SharedPreferences sharedPreferences = null;
	private HomeMainView main_show_view;
	private HomeSideShowView myMoveView;
	/**
	 * Set to true in the clear-cache callback; nothing in this class sets it back to false.
	 */
	public static boolean isClear = false;

	private View mainView;
	private String title;
	private FragmentManager fm;

	/**
	 * 缓存清除完成后提示
	 */
	Handler handler=new Handler(){
		// Runs on the thread that created this object; CacheDeleteThread is given this handler,
		// and any message it posts shows the success toast.
		@Override
		public void handleMessage(Message msg){
			Toast.makeText(activity.getApplicationContext(), "缓存清除成功",
					Toast.LENGTH_SHORT).show();
		}
	};
	 
	/**
	 * Casts the constructor's context, so this throws ClassCastException unless that context is a
	 * HomeSideShowActivity.
	 */
	public HomeSideShowView getSideShowView(){
		return  ((HomeSideShowActivity)this.context).getSideShowView();
	}
	
	/**
	 * Sent as the "isRight" extra on every generic menu launch; nothing here changes it from true.
	 */
	private boolean isRight = true;
	
	private static ImageView showRight;
	private static SharedPreferences helpMsg=null;
	/**
	 * Static and shared by all instances: 0 means the help overlay has not yet been dismissed, and
	 * 1 is saved once it has.
	 */
	private static int showRightHelp = 0;
	
	/**
	 * 初始化界面元素
	 */
	public void initView(){
		
		/**
		 * 第一次使用新闻或者第一次打开此界面的是否帮助
		 */
		showRight = (ImageView)mainView.findViewById(R.id.showrighthelp);
		// helpMsg is only set by the argument constructor, so after the no-argument constructor
		// the overlay is left in its layout state.
		if(helpMsg != null){
			showRightHelp = helpMsg.getInt("showRightHelp", 0);
			if(showRightHelp == 0){
				showRight.setVisibility(View.VISIBLE);
				// The overlay stays visible until its first touch, which hides it, closes the home
				// view and saves 1 so later initView calls hide it at once.
				showRight.setOnTouchListener(new OnTouchListener() {
					
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						showRight.setVisibility(View.GONE);
						HomeMainView.closeHomeView();
						HashMap<String, Object> map  = new HashMap<String, Object>();
						map.put("showRightHelp", 1);
						SharedPreferencesUtils.sharedPreferencesSave(helpMsg, map);
						// Returning false leaves the touch unconsumed, so it can still reach other
						// listeners.
						return false;
					}
				});
			}else {
				showRight.setVisibility(View.GONE);
			}
		}
		
		//--------------右上角会员登录模块 beg -----------------//
		LinearLayout llogin=(LinearLayout)mainView.findViewById(R.id.right_login);
		name =(TextView)mainView.findViewById(R.id.title_nickname);
		name.setText("立即登录");
		face = (ImageView)mainView.findViewById(R.id.right_login_head);
		
		ReaderApplication.isLogin =  (Boolean) WebViewStyleLoginActivity.GetUserInfo("islogin","Boolean", mainView.getContext());
		String text =(String) WebViewStyleLoginActivity.GetUserInfo("name", "String", mainView.getContext());

		// A missing or empty stored name falls back to the login prompt text.
		if (text == null || text.length()==0){
			text = "立即登录";
		}
		name.setText(text);
		if(face != null){
			ImageLoader imageLoader = ImageLoader.getInstance();
			
			String img = (String) WebViewStyleLoginActivity.GetUserInfo("img","String", mainView.getContext());
	
			if (img != null && img.length()!=0)
			{
				// Null options and listener make the loader use its configured defaults.
				imageLoader.displayImage(img, face, null, null);
			}
			else {		
				//引用系统内置图片
				face.setImageResource(R.drawable.user);
			}
			face.setScaleType(ScaleType.CENTER_CROP);
		}
		
		/**
		 * 如果是小典客户端，跳转登录界面
		 */
		String signal_login = activity.getString(R.string.login);
		if(signal_login != null && signal_login.equals("xdkb")){
				// Looks the header views up again from mainView on each message, so a login
				// finished elsewhere refreshes this panel's name and avatar.
				Handler m_loginHandler = new Handler() { 
				@Override 
				public void handleMessage(Message msg){ 
					switch(msg.what){ 
					case 0://处理登录成功相关操作 
						TextView name =(TextView)mainView.findViewById(R.id.title_nickname);
						String text =(String) WebViewStyleLoginActivity.GetUserInfo("name", "String", mainView.getContext());
						if (text == null || text.length()==0){
							text = "立即登录";
						}
						name.setText(text);
						ImageView iv = (ImageView)mainView.findViewById(R.id.right_login_head);
						if(iv != null){
												
						ImageLoader imageLoader = ImageLoader.getInstance();	
						
						String img = (String) WebViewStyleLoginActivity.GetUserInfo("img","String", mainView.getContext());
				
						if (img != null && img.length()!=0)
						{
							imageLoader.displayImage(img, iv, null, null);
						}
							else {
								iv.setImageResource(R.drawable.user);
							}
		
						iv.setScaleType(ScaleType.CENTER_CROP);
						}
										 
						break; 
											 
					default: 
						break; 
					}
				} 
			}; 
							
			// Storing the handler on the application lets other screens post what 0 after a login;
			// the immediate send repeats the header refresh on the next loop pass.
			readApp.loginHandler=m_loginHandler;
			m_loginHandler.sendEmptyMessage(0);
			
			// Captures activity, main_show_view, myMoveView and fm from the enclosing instance;
			// its own readApp field holds the same object as the outer one.
			class CLoginClick implements android.view.View.OnClickListener
			{
				private ReaderApplication readApp = null;
				private Context cxt = null;
				
				public CLoginClick(Context parcxt,ReaderApplication par_readApp)
				{
					readApp = par_readApp;
					cxt = parcxt;
				}
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(activity, WebViewStyleLoginActivity.class);//跳转到登录页面
					// Hands the home view, side view and fragment manager to the login screen
					// before the intent is started.
					WebViewStyleLoginActivity.setView(main_show_view,myMoveView,fm);
					Bundle bd = new Bundle();
					//★ (1)判断登录
					if (WebViewStyleLoginActivity.IsLogin_Alert(cxt,readApp)){
						return;
					}
					activity.startActivity(intent);  
				}
			};
			
			OnClickListener loginResponse = new CLoginClick(activity,readApp);
			
			// The login container and the avatar share one listener, so tapping either behaves the
			// same.
			llogin.setOnClickListener(loginResponse);
			ImageView iv = (ImageView)mainView.findViewById(R.id.right_login_head);
			if(iv != null)
			{
				iv.setOnClickListener(loginResponse);
			}		
		}else{
			llogin.setOnClickListener(new OnClickListener() {
	
				@Override
				public void onClick(View v) {
					// Uses the login flag loaded earlier in initView, not a fresh read.
					if(!ReaderApplication.isLogin){
						Intent intent = new Intent();
						intent.setClass(activity, XDKBLoginActivity.class);
						activity.startActivity(intent);					
					}else{
						Intent intent = new Intent(context, MemberCenterActivity.class);
						MemberCenterActivity.setHomeMainView(main_show_view);
						MemberCenterActivity.setFragmentManager(fm);
						Bundle bundle = new Bundle();
						// Passed as a Parcelable extra, so the member center receives the side
						// view through the intent bundle.
						bundle.putParcelable("sideShowView", myMoveView);
						intent.putExtras(bundle);
						activity.startActivity(intent);
					}	
				}
			});
		}		
		//--------------右上角会员登录模块  end -----------------//
		tv_version = (TextView)mainView.findViewById(R.id.right_tv_version);
		// If the version lookup failed, version is empty and only the label prefix shows.
		tv_version.setText("版本："+version);
		
		gridView = (GridView)mainView.findViewById(R.id.right_gridview);
		gridView.setAdapter(new ItemAdapter());
		gridView.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// position indexes rightItemsList directly, which matches because the adapter's
				// count is that list's size.
				String activityName = rightItemsList.get(position).get("activity");//模块名
				String name = rightItemsList.get(position).get("name");
				// An entry with no name is ignored even if it has an activity configured.
				if(name == null || name.equals(""))
					return;
				if(name.equals("offline")){
					if(InfoHelper.checkNetWork(context)){
						// A progress value from 0 to 99 counts as a running download; any other
						// value, such as -1 or 100, starts the service again.
						if(ReaderApplication.OfflineDownProgress >= 0 
								&& ReaderApplication.OfflineDownProgress < 100){ //正在下载中
							Toast.makeText(activity, "离线新闻已经在下载中", Toast.LENGTH_SHORT).show();
						}else{
							Toast.makeText(activity, "正在下载离线新闻", Toast.LENGTH_SHORT).show();
							
							Intent intent = new Intent(activity,
									OfflineDownloadService.class);
							activity.startService(intent);
						}
					}else{
						Toast.makeText(activity, R.string.network_error, Toast.LENGTH_SHORT).show();
					}
				}else if(name.equals("clear")){
					DialogUtils.dialogBuilder(activity, "提示", "您需要清除缓存吗？",
							new DialogUtils.DialogCallBack() {
								
								@Override
								public void callBack() {
									// The preference store cleared here is the "readerMsg" one
									// opened in the constructor; cookies are removed next, and
									// file deletion runs on a background thread, which posts to
									// handler when it is done.
									isClear=true;
				                    sharedPreferences.edit().clear().commit(); //清除缓存
				                    // The sync manager instance is created before CookieManager is
				                    // used, as older Android releases require.
				                    CookieSyncManager.createInstance(activity.getApplicationContext());
				                    CookieManager.getInstance().removeAllCookie();
				                    new Thread(new CacheDeleteThread(activity,ReaderApplication.appID,handler)).start();
								}
							});
				}else if(name.equals("weather")){
					Intent whdetail = new Intent();
					Bundle data = new Bundle();
					// The city comes from the static HomeSideShowActivity.cityName; request code
					// 100 returns the result to the activity's onActivityResult.
					data.putString("city", HomeSideShowActivity.cityName);
					whdetail.putExtras(data);
					whdetail.setClass((activity.getApplication().getApplicationContext()), WeatherDetailActivity.class);
					activity.startActivityForResult(whdetail, 100);
				}
				else{
					if(activityName == null || activityName.equals("")){
						Log.i(TAG, "没有配置");
						return ;
					}
					try {
						// activityName must be a fully qualified class name; if it cannot be
						// found, the stack trace is printed and nothing starts.
						Intent intent = getIntent(Class.forName(activityName));
						intent.putExtra("isRight", isRight);
						activity.startActivity(intent);
					} catch (ClassNotFoundException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}
	
	/**
	 * 定义设置图界面的宽
	 * @param w
	 */
	public void setWidth(int w){
		// Call only after initView has run, since gridView is set there.
		ViewGroup.LayoutParams p = gridView.getLayoutParams();
		p.width=w;
		gridView.setLayoutParams(p);
	}
	
	/**
	 * 加载右侧菜单数据
	 * @param rightItemsList
	 */
	public void setData(ArrayList<HashMap<String, String>> rightItemsList ){
		// Each call swaps the list and reruns all of initView, replacing the adapter and every
		// listener.
		this.rightItemsList = rightItemsList ;
		initView();
	}
	
	/**
	 * 返回整个VIEW
	 * @return
	 */
	public View getView(){			
		// Null when the no-argument constructor was used.
		return mainView;
	}
	
	private Intent getIntent(Class<?> clazz){
		Intent intent = new Intent();
		intent.setClass(activity, clazz);
		return intent;
	}
	
	/**
	 * Leaves context, mainView and the preference fields null, so initView, setWidth and
	 * setViewFouse would fail on such an instance.
	 */
	public HomeRightView(){
	}
	
	/**
	 * 含参构造方法
	 * @param context
	 * @param title
	 */
	public HomeRightView(
                         Context context,
                         String title,
                         ReaderApplication readApp,
                         HomeMainView main_show_view,
                         HomeSideShowView myMoveView,
            FragmentManager fm
            ){
		this.context = context;
		// The context must be an Activity, or this cast throws.
		activity = (Activity)context;
		this.title = title;
		this.readApp = readApp;
		this.main_show_view = main_show_view;
		this.myMoveView = myMoveView;
		this.fm=fm;
		sharedPreferences = activity.getSharedPreferences("readerMsg", Context.MODE_PRIVATE);
		sp = activity.getSharedPreferences("user_info",Context.MODE_PRIVATE);
		 if(sp!=null){
			 // This default is what getLogoutMap sends when no login name is stored.
			 loginName = sp.getString("loginName", "喀什手机客户");
		 }

		// Overwrites the static field, so the newest instance's store is the one the static
		// methods use.
		helpMsg = activity.getSharedPreferences("helpMsg", Context.MODE_PRIVATE);

		imageLoader = ImageLoader.getInstance();
        animateFirstListener = new AnimateFirstDisplayListener();
        // Network downloads are allowed or denied once, by connectivity at construction time, and
        // are not checked again here.
        imageLoader.denyNetworkDownloads(!HTTPUtils.isOnline(context));
		// Inflated with no parent, so the root view's layout parameters take effect only once the
		// caller attaches it.
		mainView = LayoutInflater.from(context).inflate(R.layout.right_item_layout, null);
		 try {
			// On NameNotFoundException version keeps its empty default.
			version = activity.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}	
	
	/**
	 * 初始化Adapter
	 * 菜单项控制器
	 */
	public class ItemAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return rightItemsList==null ? 0 : rightItemsList.size();
		}

		@Override
		public Object getItem(int position) {
			return rightItemsList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("NewApi")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {			
			// Inflates a new item view on every call and never reuses convertView.
			View view = View.inflate(context, R.layout.side_right_gridveiw_item, null);
			ImageView image = (ImageView)view.findViewById(R.id.right_griditem_image);
			String icon = rightItemsList.get(position).get("icon");
			// The item's "icon" string is resolved to a drawable resource id, which becomes the
			// image's background.
			image.setBackgroundDrawable(context.getResources().getDrawable(InfoHelper.getResID(context,icon)));
			return view;
		}
	}
	
	
	/**
	 * Shared between calls: the early-exit path in logout writes into this same map, while the
	 * HTTP path replaces it with the response map.
	 */
	private HashMap<String, String> result = new HashMap<String, String>();
	
	/**
	 * 登陆信息
	 */
	private String loginName = "";
	private String re = "";
	/**
	 * 常量 登出成功
	 */
	private final int LOG_OUT_SUCCESS=0;
	/**
	 * 常量 登出失败
	 */
	private final int LOG_OUT_ERROR=1;
	/**
	 * msg.obj must be a String; LOG_OUT_SUCCESS also resets the header name to the login prompt.
	 */
	private Handler mUIHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			String text = (String)msg.obj;
			switch(msg.what){
			case LOG_OUT_SUCCESS:
                name.setText("立即登录");
                Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
				break;
			case LOG_OUT_ERROR:
				Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
				break;
			}
		}
		
	};

	private SharedPreferences sp;
	
	/**
	 * 用户登出
	 * @param loginServer
	 * @param logoutInfoMap
	 * @return
	 */
	private HashMap<String, String> logout(String loginServer, ArrayList<NameValuePair> logoutInfoMap){
		
		if(loginServer == null || StringUtils.isBlank(loginServer) || logoutInfoMap == null){
			result.put("success", "false");
			return result;
		}
		// loginServer must end with its own separator, e.g. "…/api/" becomes "…/api/logout".
		String url = loginServer+"logout";
		HttpUtils httpUtils = new HttpUtils();
		result = httpUtils.httpPostForm(url, logoutInfoMap);
		
		return result;
	}
	
	/**
	 * 获取登出信息
	 * @return
	 */
	private ArrayList<NameValuePair> getLogoutMap(){

		ArrayList<NameValuePair> logoutInfo = new ArrayList<NameValuePair>();

		logoutInfo.add(new BasicNameValuePair("loginName", loginName));
		logoutInfo.add(new BasicNameValuePair("customerId", ReaderApplication.CustomerId));
		
		return logoutInfo;
	}
	
	/**
	 * 申明图像显示，并注册异步加载图片监听器
	 */
	private static ImageView face;
	private static ImageLoadingListener animateFirstListener;
	private static ImageLoader imageLoader;
	private static TextView name;
	
	/**
	 * 读取本地保存的帐号信息
	 * @return
	 */
	private LoginResultInfo checkAccountInfo(){
		
		// The file path is FounderReader/Account/<siteid>_account.txt; for example, siteid 3 gives
		// "3_account.txt" in phone storage.
		String folderName = "FounderReader" + File.separator + "Account";
		String fileName = ReaderApplication.siteid + "_" + "account.txt";
		File accountInfo = FileUtils.getFile(context, folderName, fileName, FileUtils.STORE_PLACE_PHONE);
		
		if(accountInfo != null && accountInfo.exists()){
			String info = FileUtils.readJS(accountInfo);
			if(info != null && !StringUtils.isBlank(info)){
				// The file's JSON is parsed into LoginResultInfo; null is returned when the file
				// is missing, empty or blank.
				return GsonUtils.string2Object(info, LoginResultInfo.class);
			}
		}
		return null;
	}
	
	/**
	 * 删除帐号信息
	 * @return
	 */
	private boolean deleteAccount(){
		boolean isDeleted = false;
		String folderName = "FounderReader" + File.separator + "Account";
		String fileName = ReaderApplication.siteid + "_" + "account.txt";
		
		File accountInfo = FileUtils.getFile(context, folderName, fileName, FileUtils.STORE_PLACE_PHONE);
		
		// Returns false when the file is missing or is a directory; otherwise true is returned
		// once delete has been called, whatever that call returns.
		if(accountInfo == null || !accountInfo.exists() || accountInfo.isDirectory()){
			return isDeleted;
		}
		accountInfo.delete();
		isDeleted = true;
		return isDeleted;
	}
	
	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		/**
		 * Static and synchronized, so the fade-in plays once per URI across all listeners for the
		 * life of the process, and each new URI adds an entry.
		 */
		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			ImageView imageView = (ImageView) view;
			boolean firstDisplay = !displayedImages.contains(imageUri);
			if (loadedImage != null && firstDisplay) {
				// A 100 ms fade, applied only on the first successful load of that URI.
				FadeInBitmapDisplayer.animate(imageView, 100);
				displayedImages.add(imageUri);
			}
		}
	}
	
	/**
	 * 刷新用户昵称
	 * @param nickName
	 */
	public static void refreshName(String nickName)
	{
		// Does nothing until the constructor and initView have set name; a blank nickname shows
		// the login prompt.
		if(name != null)
		{
			if(nickName == null || StringUtils.isBlank(nickName))
				name.setText("立即登录");
			else 
				name.setText(nickName);
		}
	}
	
	/**
	 * 刷新用户头像
	 * @param imageUrl
	 */
	public static void refreshFace(String imageUrl)
	{		
		if(face != null)
		{
			if(imageUrl == null || StringUtils.isBlank(imageUrl))
				face.setImageResource(R.drawable.user);
			else
			{
				// Any URL without "http" in it is treated as relative and prefixed with the portal
				// host; for example, "/img/a.png" becomes the host followed by "/img/a.png".
				if(imageUrl.indexOf("http") < 0)
					imageUrl = "http://sso.portal.example" + imageUrl;
				imageLoader.displayImage(imageUrl, face, null, animateFirstListener);
			}
		}
	}
	
	/**
	 * 右菜单是否可点击
	 * @param focus
	 */
	public void setViewFouse(boolean focus){
		// gridView is assigned in initView, so this must run after initView.
		mainView.setEnabled(focus);
		mainView.setFocusable(focus);
		gridView.setEnabled(focus);
	}
	
	/**
	 * Unlike initView, this saves 1 as soon as the overlay is shown, so the overlay can appear at
	 * most once even without a tap; showRight must already be set by initView.
	 */
	public static void isShowRightView(){
		if(helpMsg != null){
			showRightHelp = helpMsg.getInt("showRightHelp", 0);
			if(showRightHelp == 0){
				showRight.setVisibility(View.VISIBLE);
				HomeMainView.setHomeViewBackground();
				HashMap<String, Object> map  = new HashMap<String, Object>();
				map.put("showRightHelp", 1);
				SharedPreferencesUtils.sharedPreferencesSave(helpMsg, map);
				
				showRight.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						showRight.setVisibility(View.GONE);
						HomeMainView.closeHomeView();
					}
				});
				
			}else {
				showRight.setVisibility(View.GONE);
				// When the help was already seen, the home view is closed straight away instead of
				// after a tap.
				HomeMainView.closeHomeView();
			}
		}
	}
	
}

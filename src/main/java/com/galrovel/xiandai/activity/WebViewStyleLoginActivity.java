/*
 * Runs a web-based login screen and provides static helpers that keep the signed-in profile in the
 * static s_userInfo and in the "user_info_web_login" preferences. onCreate loads a login URL taken
 * from the app's settingColumns into a WebView. After each page finishes, injected JavaScript
 * hands the page HTML back to ParserLoginHtml, which looks for a passport link, splits it into
 * fields, stores the profile, notifies the app's login handlers and closes the screen. Other
 * screens call GetUserInfo or IsLogin_Alert to read the state, saveLoginInfo to record a login
 * from a result object, and CleanLogin to log out. setView should run before IsLogin_Alert so the
 * member center receives its views.
 */
package com.galrovel.xiandai.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galrovel.xiandai.R;
import com.galrovel.xiandai.ReaderApplication;
import com.galrovel.xiandai.bean.LoginResultInfo;
import com.galrovel.xiandai.common.FileUtils;
import com.galrovel.xiandai.common.PListTypeXmlParser;
import com.galrovel.xiandai.firstissue.HomeMainView;
import com.galrovel.xiandai.firstissue.HomeSideShowView;
import com.galrovel.xiandai.firstissue.MemberCenterActivity;
import com.galrovel.xiandai.multistyle.GlobalLabel;
import com.galrovel.xiandai.provider.ColumnHelper;
import com.galrovel.xiandai.view.TabBarView;

import java.io.File;

public class WebViewStyleLoginActivity extends BaseActivity 
{
	/**
	 * StringType and BooleanType choose the getter in GetUserInfo(key, type, cxt). The Key
	 * constants are preference keys shared by Store, CleanLogin and both GetUserInfo methods.
	 */
	final public static String StringType = "String";
	final public static String BooleanType = "Boolean"; 
	final public static String KeyName = "name";
	final public static String KeyUserId = "userid";
	final public static String KeyPhone = "phone";
	final public static String KeyImg = "img";
	final public static String KeyIsLogin = "islogin";
	
	private ColumnHelper columnHelper = null;
	private boolean isDownColumns = false;
	/**
	 * A process-wide copy of the profile, used by static and instance methods alike. It stays null
	 * until GetUserInfo, saveLoginInfo or CleanLogin creates it.
	 */
	public static UserInfo s_userInfo = null;
	String m_url = "";
	private int columnVersion = 0;
	protected TabBarView mTabBarView = null;
	boolean bQuit = false;

	private static final int HANDLER_LOADING_URL = 0;
	private static final int HANDLER_FINISHED_URL = 1;
	private RelativeLayout loading;
	private WebView webView;
	
	 // logo
    public static  LinearLayout titleBarView =null;
    public static  ImageView logoImageView = null;
	/** 等待条  */
	public static TextView titleText=null;
	public static View titleProgressView=null;
	//login 
	public static ImageView titleRefreshBtn=null;
	public static WebView weatherWebView = null;
	public static Button weatherinfo=null;
	public static Context cxt=null;
	public static HomeMainView main_show_view;
	public static HomeSideShowView myMoveView;
	public static	FragmentManager fmHomeMainView;
	public static  ReaderApplication  sreadApp = null;
	
	/**
	 * Shows the loading overlay when a page starts and hides it when the page finishes;
	 * WebViewClient posts these messages.
	 */
	private Handler mLoadHandler = new Handler(){
		public void handleMessage(Message msg){
			switch(msg.what){
			case HANDLER_LOADING_URL:
				loading.setVisibility(View.VISIBLE);
				break;
			case HANDLER_FINISHED_URL:
				loading.setVisibility(View.INVISIBLE);
				break;
			}
			super.handleMessage(msg);
		}
	};
	
	/**
	 * Reloads the profile from preferences. If the user is logged in, it opens
	 * MemberCenterActivity with the views stored by setView. The returned flag tells the caller
	 * whether the member center was opened. The context and app are also kept in static fields.
	 */
	public static boolean IsLogin_Alert(Context parcxt,ReaderApplication  readApp)
	{sreadApp=readApp;
	cxt=parcxt;
		boolean IsLogin = false;
		//login
		WebViewStyleLoginActivity.GetUserInfo(cxt);
		if(s_userInfo.bLogin)
		{
			IsLogin = true;
			Intent intent =new Intent(cxt, MemberCenterActivity.class);
			MemberCenterActivity.setHomeMainView(main_show_view);
			MemberCenterActivity.setFragmentManager(fmHomeMainView);
			Bundle bundle = new Bundle();
			bundle.putParcelable("sideShowView", myMoveView);
			intent.putExtras(bundle);
			cxt.startActivity(intent);
			
			
		}else
		{
			IsLogin = false; 	
		}
		
		return IsLogin;
	}
	public static void setView(HomeMainView main_view,HomeSideShowView MoveView,FragmentManager fm){
		main_show_view = main_view;
		myMoveView=MoveView;
		fmHomeMainView=fm;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web_view_style_login);
		mContext=this;
		readApp = (ReaderApplication)getApplication();  
		readApp.addActivity(this);
		initTitleView();
		InitParam();
		// Only a URL containing "http" is loaded; a null URL or anything else closes the activity
		// at once.
		if(m_url != null && m_url.contains("http") == true){
			loading = (RelativeLayout) findViewById(R.id.outwebview_bar_progress_view);
			webView = (WebView) findViewById(R.id.outwebview);
			
			WebSettings webSettings = webView.getSettings(); 
			//设置WebView属性，运行执行js脚本
			webSettings.setJavaScriptEnabled(true);  
			webSettings.setPluginsEnabled(true);
			webSettings.setSupportZoom(true); 
			//让JavaScript可以调用client的方法
			final class InJavaScriptLocalObj { 
				@JavascriptInterface
				public void showSource(String html) {   
					//解析用户登陆信息
					ParserLoginHtml(html);
				}
			}
			// "local_obj" is the name the script injected in onPageFinished calls, so both must
			// match.
			webView.addJavascriptInterface(new InJavaScriptLocalObj(), "local_obj");
			webView.setWebViewClient(new WebViewClient(){      
				@Override    
				public boolean shouldOverrideUrlLoading(WebView view, String url) {    
					// 只在本页打开登录服务器的页面（local_obj 留给它们），其他网址交给浏览器
					if (Uri.parse(m_url).getHost().equals(Uri.parse(url).getHost())) {
						view.loadUrl(url);
					} else {
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
					}
					return true;   
				} 

				@Override
				public void onPageStarted(WebView view, String url, Bitmap favicon) {
					
					mLoadHandler.sendEmptyMessage(HANDLER_LOADING_URL);
				}
				
				@Override
				public void onReceivedError(WebView view, int errorCode,
						String description, String failingUrl) {
					super.onReceivedError(view, errorCode, description, failingUrl);
					Log.d("z", "errorcode===>"+errorCode);
				}
				
				@Override
				public void onPageFinished(WebView view, String url) 
				{
					// 取出页面html交给local_obj解析
					view.loadUrl("javascript:window.local_obj.showSource('<head>'+document.getElementsByTagName('html')[0].innerHTML+'</head>');");
					mLoadHandler.sendEmptyMessage(HANDLER_FINISHED_URL);
				}  
			});
			webView.setWebChromeClient(new WebChromeClient(){
				@Override
				public void onProgressChanged(WebView view, int progress) {
					super.onProgressChanged(view, progress);
				}
			});

			webView.loadUrl(m_url);
		}else{
			WebViewStyleLoginActivity.this.finish();
		}
	}
	void InitParam() {  
		// The login URL is the ColumnValue of the first entry in the app's settingColumns list.
		m_url = readApp.arrMap.get("settingColumns").get(0).get("ColumnValue");
	} 
	
	/**
	 * Writes the current s_userInfo through the given context, so s_userInfo must be non-null. The
	 * instance Store below does the same through this activity.
	 */
	public static void Store (Context cxt,ReaderApplication  read){
		SharedPreferences user_info = cxt.getSharedPreferences("user_info_web_login", Context.MODE_PRIVATE); 		
		SharedPreferences.Editor clsEditor = user_info.edit(); 
		clsEditor.putString(KeyName, s_userInfo.userName);
		clsEditor.putString(KeyUserId, s_userInfo.userid);
		clsEditor.putString(KeyPhone, s_userInfo.strPhone);
		clsEditor.putString(KeyImg, s_userInfo.img);
		clsEditor.putBoolean(KeyIsLogin, s_userInfo.bLogin); 		
		clsEditor.commit();
	} 
	
	void Store (){ 
		SharedPreferences user_info = getSharedPreferences("user_info_web_login", Context.MODE_PRIVATE); 		
		SharedPreferences.Editor clsEditor = user_info.edit(); 
		clsEditor.putString(KeyName, s_userInfo.userName);
		clsEditor.putString(KeyUserId, s_userInfo.userid);
		clsEditor.putString(KeyPhone, s_userInfo.strPhone);
		clsEditor.putString(KeyImg, s_userInfo.img);
		clsEditor.putBoolean(KeyIsLogin, s_userInfo.bLogin); 
		clsEditor.commit();
	} 
	
	/**
	 * Blanks both preference files, clears the app's isLogin flag and notifies the login handlers
	 * with message 0, the same message used on login, so receivers must re-read the state. It then
	 * replaces s_userInfo with an empty UserInfo and deletes the local MyDiscloseData folder.
	 */
	public static void CleanLogin(Context cxt,ReaderApplication read) {
		SharedPreferences user_info = cxt.getSharedPreferences("user_info_web_login", Context.MODE_PRIVATE); 		
		SharedPreferences sp = cxt.getSharedPreferences("user_info",Context.MODE_PRIVATE);
		
		SharedPreferences.Editor clsEditor = user_info.edit(); 
		clsEditor.putString(KeyName, "");
		clsEditor.putString(KeyPhone, "");
		clsEditor.putString(KeyImg, "");
		clsEditor.putString(KeyUserId, "");
		clsEditor.putBoolean(KeyIsLogin, false);
		read.isLogin = false; 
		clsEditor.commit();
		SharedPreferences.Editor clsEdi = sp.edit();	
		clsEdi.putString("account", "");
		clsEdi.putString("nickName", "");
		clsEdi.putString("loginName", "");
		clsEdi.putString("face", "");
		clsEdi.putInt("userId", 0);
		clsEdi.putBoolean("isLogin", false);
		clsEdi.commit();
		
		
		if(read.loginHandler != null)
		{
			read.loginHandler.sendEmptyMessage(0);
		}
		if(read.loginhandler_home_main_persion!=null){
			read.loginhandler_home_main_persion.sendEmptyMessage(0);
		}
		
		s_userInfo = new UserInfo();
		
		//清空登录信息后 删除我的爆料
		String folderName = cxt.getFilesDir()+ File.separator + "FounderReader"+ File.separator + "MyDiscloseData";
		FileUtils.deleteDirectory(folderName);
		
	}
	
	/**
	 * Each field uses its current in-memory value as the default, so a key missing from
	 * preferences keeps its existing value instead of being blanked.
	 */
	public static void GetUserInfo(Context cxt) {		
    	SharedPreferences user_info = cxt.getSharedPreferences("user_info_web_login", Context.MODE_PRIVATE); 
    	if ( s_userInfo == null ){
    		s_userInfo = new UserInfo();
    	}
    	
    	s_userInfo.userName = user_info.getString(KeyName, s_userInfo.userName);
    	s_userInfo.strPhone = user_info.getString(KeyPhone, s_userInfo.strPhone);
    	s_userInfo.bLogin = user_info.getBoolean(KeyIsLogin, s_userInfo.bLogin); 
    	s_userInfo.img = user_info.getString(KeyImg, s_userInfo.img); 
    	s_userInfo.userid = user_info.getString(KeyUserId, s_userInfo.userid);
	}  
	

	/**
	 * @title：saveLoginInfo
	 * @Description：保存登录信息，并通知登录状态变化
	 * @param resultInfo
	 */
	public static void saveLoginInfo(LoginResultInfo resultInfo,Context cxt,ReaderApplication  readApp)
	{
		// Replaces s_userInfo entirely. The face path is always given the fixed host prefix, then
		// the profile is persisted and both login handlers are notified.
		s_userInfo  = new UserInfo();
		readApp.isLogin=true;
		s_userInfo.bLogin = true;
		s_userInfo.userName =resultInfo.getRealName();
		s_userInfo.userid =String.valueOf(resultInfo.getUserId());
		s_userInfo.strPhone = resultInfo.getPhone();
		s_userInfo.img = "http://sso.news.example"+resultInfo.getFace();
		
		Store(cxt,readApp);
		
		if(readApp.loginHandler != null)
		{
			readApp.loginHandler.sendEmptyMessage(0);
		}
		if(readApp.loginhandler_home_main_persion!=null){
			readApp.loginhandler_home_main_persion.sendEmptyMessage(0);
		}
	} 
	
	 /**
	  * This is called from the JavaScript bridge rather than the UI thread, hence runOnUiThread
	  * for the Toasts. The prefix is built from the value stored under column id "10". The text
	  * after the prefix, up to the first quote-and-bracket, must split on '#' into exactly 10
	  * parts. For example, "p#42#ann#Ann#e#f#g#/f.png#i#555&k" gives userid "42", name "Ann",
	  * loginName "ann", image "/f.png" (prefixed) and phone "555".
	  */
	 void ParserLoginHtml(String html) {
		 String ssoURL = PListTypeXmlParser.GetValueById("10",
					"ColumnValue", getApplicationContext(), readApp.map_map_Id_Url);
		 
		String strPrefix = ssoURL+"/sso/xxx.jsp?passport=";
		
		int iStart = html.indexOf(strPrefix);
		
		// A page without the prefix is ignored and the screen stays open, since the login has not
		// finished yet.
		if( -1 != iStart )
		{
			String strContent = html.substring(iStart + strPrefix.length());
			
			int iTail  = strContent.indexOf("\">");
			
			// A prefix with no closing quote-and-bracket is reported as malformed and the screen
			// closes.
			if( -1 == iTail )
			{
				runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText(getBaseContext(), "登陆服务器html格式不对", 1000).show();
					}
				});
				WebViewStyleLoginActivity.this.finish() ;
			}
			else
			{
				String[] str = strContent.substring(0,iTail).split("#");
				
				if( 10 == str.length )
				{
					//login
					readApp.isLogin = true;
					s_userInfo.bLogin = true;
					s_userInfo.userName = str[3].trim();
					s_userInfo.userid =str[1].trim();
					// Anything from the first '&' in the last field onward is dropped from the
					// phone number.
					s_userInfo.strPhone = str[9];
					if(s_userInfo.strPhone.indexOf('&')!=-1){
						s_userInfo.strPhone = s_userInfo.strPhone.substring(0,s_userInfo.strPhone.indexOf('&'));
					}
					s_userInfo.img = str[7];
					if(!s_userInfo.img.contains("http")){
						s_userInfo.img = "http://sso.news.example"+s_userInfo.img;
					}
					
					Store();
					// This also fills the separate "user_info" preferences that CleanLogin clears.
					// The face there is the raw str[7] without the host prefix. userid is parsed
					// as an int, so a non-numeric id throws NumberFormatException.
					getSharedPreferences("user_info", Context.MODE_PRIVATE).edit().putString("nickName", s_userInfo.userName).putString("loginName", str[2])
							.putString("face", str[7]).putInt("userId", Integer.parseInt(s_userInfo.userid)).commit();
					
					if(readApp.loginHandler != null)
					{
						readApp.loginHandler.sendEmptyMessage(0);
					}
					if(readApp.loginhandler_home_main_persion!=null){
						readApp.loginhandler_home_main_persion.sendEmptyMessage(0);
					}
					
					WebViewStyleLoginActivity.this.finish();
				}
				else
				{
					runOnUiThread(new Runnable() {
						public void run() {
							Toast.makeText(getBaseContext(), "登陆服务器html格式不对", 1000).show();
						}
					});
					WebViewStyleLoginActivity.this.finish();
				}
			}
		}
	}
	
	/**
	 * type is matched by identity against StringType and BooleanType. Any other value returns
	 * null, and missing keys give "" or false.
	 */
	public static Object GetUserInfo(String key, String type, Context cxt){
		SharedPreferences user_info = cxt.getSharedPreferences("user_info_web_login", Context.MODE_PRIVATE); 		
		if ( StringType == type ){
			return user_info.getString(key, "");
		}else if ( BooleanType == type ){
			return user_info.getBoolean(key, false);
		}
		return null;
	}
	
	private View makeView(int layoutID) {

		return View.inflate(this, layoutID, null);

	}
	
	/**
	 * The title bar's back button returns result code 1 and closes the screen.
	 */
	private void initTitleView()
	{
		ImageView bt = (ImageView)findViewById(R.id.btn_left);
		if (bt != null) {
			bt.setOnClickListener(new View.OnClickListener() {  
				 public void onClick(View v) {
					 
					 setResult(1);
					 finish();
				 }
			});
		}
		 
	}
	
	/**
	 * Returns true only when an existing regular file for the current siteid was found and delete
	 * was called on it.
	 */
	private static boolean deleteAccount(Context cxt,ReaderApplication  readApp){
		boolean isDeleted = false;
		String folderName = "FounderReader" + File.separator + "Account";
		String fileName = String.valueOf(ReaderApplication.siteid) + "_" + "account.txt";
		File accountInfo = FileUtils.getFile(cxt, folderName, fileName, FileUtils.STORE_PLACE_PHONE);
		
		if(accountInfo != null && accountInfo.exists() && !accountInfo.isDirectory())
		{
			accountInfo.delete();
			isDeleted = true;
		}
		
		return isDeleted;
	}
	
	/**
	 * When GlobalLabel allows it, the first back press returns result code 1 and closes. Repeats
	 * and other keys fall through to the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		if (GlobalLabel.IsForbidenMoreActivityOnKeyDown() && event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			setResult(1);
			finish();
			return true;
		}
		
		return super.onKeyDown(keyCode, event);
	}
	
}

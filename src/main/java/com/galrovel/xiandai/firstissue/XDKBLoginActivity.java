/*
 * Runs the login screen: it checks the two input fields, signs the user in against a remote
 * user-info service, stores the returned profile, and reports the outcome as a toast. Click
 * listeners start background threads for the network work. Those threads report back by posting
 * integer codes to two Handlers that live on the main thread, so dialogs and toasts are only
 * touched there. On a successful login the code also fetches the user's task list and, if the
 * first task is not done, sends a notify call and an event record before closing the screen.
 * Logout posts a form, and on success it clears the "user_info" preferences. State is shared
 * through static fields of this class and of ReaderApplication, so other screens can read the
 * login flag, user name and cookie.
 */
package com.galrovel.xiandai.firstissue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.founder.mobile.common.StringUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galrovel.xiandai.R;
import com.galrovel.xiandai.ReaderApplication;
import com.galrovel.xiandai.activity.OutWebViewActivity;
import com.galrovel.xiandai.activity.WebViewStyleLoginActivity;
import com.galrovel.xiandai.bean.LoginResultInfo;
import com.galrovel.xiandai.bean.MyTask;
import com.galrovel.xiandai.common.FileUtils;
import com.galrovel.xiandai.common.HttpUtils;
import com.galrovel.xiandai.common.PListTypeXmlParser;
import com.galrovel.xiandai.secondissue.utils.YxyUtils;
import com.galrovel.xiandai.util.GsonUtils;
import com.galrovel.xiandai.util.MD5Util;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class XDKBLoginActivity extends Activity {
	private final String TAG = "XDKBLoginActivity";
	/**
	 * Fixed absolute location of the cookie file that the cookie-based login and logout requests
	 * read, and that the cookie-based login overwrites when the server sends a different cookie.
	 */
	private String COOKIE_PATH = "/data/data/com.galrovel.xiandai/files/FounderReader/cookie.txt";
	private Context context;
	private ReaderApplication readApp; 
	
	/**
	 * Message codes for mUIHandler's switch, each mapped there to one of the toast texts below;
	 * they only need to be distinct from one another.
	 */
	private final int SERVER_ERROR = 3;
	private final int NET_ERROR = 4;
	private final int USERNAME_ISNULL = 5;
	private final int USERNAME_FORMATE_ERROR = 10;
	private final int PASSWORD_ISNULL = 6;
	private final int LOG_IN = 7;
	private final int LOG_OUT = 8;
	private final int REGIST = 9;
	private final String SERVER_ERROR_INFO = "服务器连接失败";
	private final String NET_ERROR_INFO = "网络连接失败";
	private final String USERNAME_ISNULL_INFO = "请输入输用户名";
	private final String PASSWORD_ISNULL_INFO = "请输入密码";
	private final String USERNAME_FORMATE_INFO = "手机号码格式错误";

	private Button btnLogin;
	private Button btnLogout;
	private EditText email;
	private EditText password;
	private ImageView back;
	private ImageView email_clear;
	private ImageView password_clear;
	private EditText nickname;
	private TextView name;
	private TextView regist;
	private String deviceId;
	/**
	 * Static copy of the login flag, seeded from ReaderApplication.isLogin in onCreate and updated
	 * on login and logout, so any other class can read it without an activity instance.
	 */
	public static boolean isLogin = false;
	private SharedPreferences sp;
	public static String cookieString = "";
	/**
	 * Static, so the account read from preferences in onCreate stays shared across activity
	 * instances.
	 */
	private static String account = null;
	private SharedPreferences user_info = null;
	/**
	 * Shared result map that both form-posting methods return; their early-failure paths add
	 * "success"="false" to whatever map is currently held here.
	 */
	private HashMap<String, String> result = new HashMap<String, String>();
	/**
	 * Built on the worker thread during a successful login, then posted as the event record.
	 */
	private ArrayList<NameValuePair> listOfPair = null;
	private ProgressDialog progressdialog;
	private AlertDialog waitingDialog;
	private TextView forgetPassword;
	public Toast toast;
	
	/**
	 * Static; the instance setters below write these static fields, so the last successful login's
	 * name and MD5 password are visible to every instance.
	 */
	public static String userName;
	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getPassWord() {
		return passWord;
	}

	public void setPassWord(String passWord) {
		this.passWord = passWord;
	}

	public static String passWord;
	
	/**
	 * Sets up the screen. The title bar is removed before setContentView because Android only
	 * accepts window features before content is set. Then it caches the device id for getLoginMap,
	 * syncs the static login flag, and opens the "user_info" preferences, which sp and user_info
	 * both point to, before wiring the views.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题栏
		context = this;
		readApp = (ReaderApplication)this.getApplication();
		
		TelephonyManager  tm = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
		deviceId = tm.getDeviceId();
		isLogin = ReaderApplication.isLogin;

		sp = getSharedPreferences("user_info", Activity.MODE_PRIVATE);
		Log.i(TAG, "ReaderApplication.isLogin===" + ReaderApplication.isLogin);
		user_info = getSharedPreferences("user_info", Activity.MODE_PRIVATE);
		account = user_info.getString("account", "");
		setContentView(R.layout.xdkb_login);
		initLoginView();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * 处理登录事件
	 * 
	 */
	class BtnLoginListener implements OnClickListener{
		/**
		 * Does the whole login off the main thread so the network calls do not block the UI. Every
		 * UI change goes back through the Handlers.
		 */
		@Override
		public void onClick(View arg0) {
			new Thread(new Runnable() {

				@Override
				public void run() {
				// Empty fields stop here with a toast code, so the progress dialog is never shown
				// and no LOG_IN message follows.
				if(email.getText().toString().equals("")) {
					mUIHandler.sendEmptyMessage(USERNAME_ISNULL);
				}else if(password.getText().toString().equals("")) {
					mUIHandler.sendEmptyMessage(PASSWORD_ISNULL);
				}else {	
					// The dialog is shown through a Handler created on the main thread. This
					// message is queued on the main looper before the LOG_IN message, so
					// progressdialog is already set when mUIHandler dismisses it.
					showDialogHandle.sendEmptyMessage(0);	
					// The password is sent as its MD5 hash, never as entered.
					String reback = getLogin(email.getText().toString(),MD5Util.md5(password.getText().toString()));
					// This local int shadows the HashMap field of the same name. It stays 0 unless
					// the login succeeds, and it travels as msg.arg1.
					int result = 0;
					Log.e("yx", "login:------"+reback);
					String re;
					if(reback != null){
						Gson gson = new Gson();
						LoginResultInfo resultInfo = gson.fromJson(reback, LoginResultInfo.class);
						
						
						// Only resultCode 1 counts as success. A null resultInfo, which Gson
						// returns for empty input, falls through to the failure text.
						if (resultInfo != null && resultInfo.getResultCode() == 1) {
							isLogin = true;
							ReaderApplication.isLogin = true;
							setUserName(email.getText().toString());
							setPassWord(MD5Util.md5(password.getText().toString()));

							// Saves the profile into "user_info". commit() writes synchronously,
							// which is acceptable here because this runs on the worker thread.
							SharedPreferences.Editor editor = sp.edit();
							editor.putString("account", email.getText().toString());
							editor.putString("nickName", resultInfo.getRealName());
							editor.putString("loginName", email.getText().toString());
							editor.putString("face", resultInfo.getFace());
							editor.putInt("userId", resultInfo.getUserId());
							editor.putBoolean("isLogin", true);
							editor.commit();

							WebViewStyleLoginActivity.saveLoginInfo(
									resultInfo,
									context, readApp);
							// The member id for the event and task calls comes from the
							// "user_info_web_login" preferences, which saveLoginInfo is called
							// just before; if no id is stored, the empty string is used.
							SharedPreferences user_info_web = getSharedPreferences("user_info_web_login", MODE_PRIVATE); 
							 String	account_userid = user_info_web.getString("userid", "");
							SimpleDateFormat formater=new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
						    String time=formater.format(new Date());
						    String info = null;
						    BasicNameValuePair action = null;
							try {
								// The event payload is a small object literal with the current
								// time in yyyy/MM/dd HH:mm:ss form and the event type; oriID is
								// sent empty.
								info = "{eStartTime:\""+time+"\",eType:\"登录\""+"}";
								BasicNameValuePair source = new BasicNameValuePair("source", "快报云媒APP");
								action = new BasicNameValuePair("oriID", "");
							    BasicNameValuePair member = new BasicNameValuePair("member",account_userid);
							    listOfPair = new ArrayList<NameValuePair>();
							    listOfPair.add(source);
							    listOfPair.add(action);
							    listOfPair.add(new BasicNameValuePair("info", info));
							    listOfPair.add(member);
							} catch (Exception e1) {
								e1.printStackTrace();
							}						
							
							// Base URLs are looked up by id in readApp.map_map_Id_Url, then the
							// event endpoint path is appended.
							String eventURL = PListTypeXmlParser.GetValueById("11", "ColumnValue", XDKBLoginActivity.this.getApplicationContext(), readApp.map_map_Id_Url)+"/api/event/event";
							
							String taskUrl = readApp.bbkServer+"/as?callback=&actionType=getMyTask&userId="+account_userid;				
							String taskjson = YxyUtils.getData(taskUrl);
							
							Gson gs = new Gson();
							Type type1= new TypeToken<ArrayList<MyTask>>(){}.getType();
							// 取不到任务列表时照常登录，只是不加快币
							List<MyTask> list = TextUtils.isEmpty(taskjson) ? null : gs.fromJson(taskjson, type1);

							// Only the first task decides. If its done flag is anything other than
							// 1, the notify call and the event post are made and the "+5快币"
							// message is shown; an empty list skips both.
							if(list != null && !list.isEmpty() && list.get(0).done!=1){
								YxyUtils.commitGet(ReaderApplication.columnServer+"getRetNotify?url="+readApp.bbkServer+"/act&userId="+account_userid+"&actionId="+"A2001");	

								new HttpUtils().httpPostList(eventURL, listOfPair);
								re ="登录成功！"+"+5快币";
							}else{
								re ="登录成功!";
							}
							result = 1;
							// finish() runs before the toast message is posted. The toast still
							// appears because showToast builds it from the application context,
							// not from this activity.
							XDKBLoginActivity.this.finish();
						}else {
							re ="登录失败，请重试！";
						}
					}else{
						re = "登录失败，请重试！";
					}
					Message msg = new Message();
					msg.what = LOG_IN;
					msg.arg1 = result;
					msg.obj = re;
					mUIHandler.sendMessage(msg);
				}
				}
				
			}).start();
			
		}
		
	}
	
	class BtnLogoutListener implements OnClickListener{

		@Override
		public void onClick(View arg0) {
			// Posts loginName and customerId to registServer + "logout" on a worker thread.
			// Success means the returned map holds "success" equal to "true".
			new Thread(new Runnable(){

				@Override
				public void run() {
					String re;
					@SuppressWarnings("unchecked")
					HashMap<String, String> reback = logout(readApp.registServer,getLogoutMap());
					if(reback.containsKey("success") && reback.get("success").equals("true")){
						isLogin = false;
						ReaderApplication.isLogin = false;
						ReaderApplication.isAutoLogin = false;
						
						SharedPreferences user_info = getSharedPreferences("user_info", Activity.MODE_PRIVATE);
						SharedPreferences.Editor editor = user_info.edit();
						// clear() removes every key in "user_info", including account, nickName,
						// userId and isLogin, not only the login flag.
						editor.clear();
						editor.commit();
						re = "注销成功！";
						XDKBLoginActivity.this.finish();
					}else {
						re = "注销失败，请重试！";
					}
					Message msg = new Message();
					msg.what = LOG_OUT;
					msg.obj = re;
					mUIHandler.sendMessage(msg);
				}
				
			}).start();
			
		}
		
	}
	
	/**
	 * Opens the registration page in OutWebViewActivity. The SSO base URL is looked up by id, and
	 * "hasTitle" asks that activity to show a title bar.
	 */
	class BtnRegistListener implements OnClickListener{

		@Override
		public void onClick(View arg0) {
			Intent intent = new Intent(XDKBLoginActivity.this, OutWebViewActivity.class);
			Bundle extras = new Bundle();
			String ssoURL = PListTypeXmlParser.GetValueById("10", "ColumnValue", XDKBLoginActivity.this.getApplicationContext(), readApp.map_map_Id_Url);
			extras.putString("url",ssoURL+"/html5-phone/reg_s1.jsp");
			extras.putBoolean("hasTitle", true);
			intent.putExtras(extras);
			startActivity(intent);
		}
		
	}

	/**
	 * Binds the views and listeners. Each clear icon is visible only while its field has focus,
	 * and tapping it empties that field.
	 */
	private void initLoginView() {

		email = (EditText)findViewById(R.id.email);
		password = (EditText)findViewById(R.id.password);
		
		btnLogin = (Button)findViewById(R.id.login);
		back = (ImageView)findViewById(R.id.login_back);
		email_clear = (ImageView)findViewById(R.id.email_clear);
		password_clear = (ImageView)findViewById(R.id.password_clear);
		regist = (TextView)findViewById(R.id.login_regist);
		regist.setOnClickListener(new BtnRegistListener());
		btnLogin.setOnClickListener(new BtnLoginListener());

		forgetPassword = (TextView)this.findViewById(R.id.tv_forget_password);
		forgetPassword.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(XDKBLoginActivity.this, OutWebViewActivity.class);
				Bundle extras = new Bundle();
				String ssoURL = PListTypeXmlParser.GetValueById("10", "ColumnValue", getApplicationContext(), readApp.map_map_Id_Url);
				extras.putString("url",ssoURL+"/html5-phone/find_s1.jsp");
				extras.putBoolean("hasTitle", true);
				intent.putExtras(extras);
				startActivity(intent);
			}
		});
		email.setOnFocusChangeListener(new OnFocusChangeListener()
        {
            @Override
            public void onFocusChange(View v, boolean hasFocus)
            {
                if (hasFocus)
                	email_clear.setVisibility(View.VISIBLE);
                else
                	email_clear.setVisibility(View.INVISIBLE);
            }
        });
		password.setOnFocusChangeListener(new OnFocusChangeListener()
        {
            @Override
            public void onFocusChange(View v, boolean hasFocus)
            {
                if (hasFocus)
                	password_clear.setVisibility(View.VISIBLE);
                else
                	password_clear.setVisibility(View.INVISIBLE);
            }
        });
		back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				XDKBLoginActivity.this.finish();
			}
		});
		email_clear.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				email.setText("");
			}
		});
		password_clear.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				password.setText("");
			}
		});
	}
	

	/**
	 * Cookie-based login by GET. Spaces in the URL become %20, and the stored cookie file, if
	 * readable, is sent as the Cookie header. On HTTP 200 the first Set-Cookie value up to its
	 * first ';' is kept, so "SID=x; Path=/" becomes "SID=x". It is written to the cookie file only
	 * when it differs from the stored one. A non-200 status posts SERVER_ERROR; any exception
	 * leaves the result as the empty string.
	 */
	private String login(String customerId, String userName, String password) {
		ReaderApplication app = (ReaderApplication) this.getApplication();
		String url = ReaderApplication.columnServer + "login?userName=" + userName
				+ "&password=" + password + "&groupId=" + customerId;
		Log.i(TAG, "login===userName===" + userName);
		url = url.replaceAll(" ", "%20");
		HttpGet httpGet = new HttpGet(url);
		
		// ------------------读取Cookie-------------
		cookieString = readFile(COOKIE_PATH);
		System.out.println("Cookie读取成功：" + "-----"+ cookieString);

		// ---------------------写Cookie
		if (cookieString != null)
			httpGet.addHeader("Cookie", cookieString);
		String result = "";
		try {
			HttpResponse httpResponse = (new DefaultHttpClient()).execute(httpGet);
			Log.d(TAG, httpResponse.getStatusLine().getStatusCode() + "");
			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {// OK
				Header header = httpResponse.getFirstHeader("Set-Cookie");
				// If the response carries no Set-Cookie header, the null header throws inside the
				// try, so the body is not read and "" is returned.
				String temp = header.getValue().split(";")[0];
				// ------------------比较COOKIE信息------
				if (!temp.equals(cookieString)) {
					cookieString = temp;
					// -------------------------------写入新的COOKIE信息-------
					boolean isSucess = writeFile(COOKIE_PATH, cookieString.getBytes());
					System.out.println("Cookie写入成功----------" + isSucess);
				} else {
					// An unchanged cookie is taken as proof that the session is still valid, so
					// the static flag is set without checking the body.
					isLogin = true;
				}
				result = EntityUtils.toString(httpResponse.getEntity());
			} else {
				mUIHandler.sendEmptyMessage(SERVER_ERROR);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		Log.d(TAG, result);
		return result;
	}
	
	/**
	 * Posts the login form to loginServer + "login". A blank server or a null form returns the
	 * shared map with "success"="false" and makes no request.
	 */
	@SuppressWarnings("unchecked")
	private HashMap<String,String> login(String loginServer,ArrayList<NameValuePair> loginInfoMap){
		if(loginServer == null || StringUtils.isBlank(loginServer)){
			result.put("success", "false");
			return result;
		}
		if(loginInfoMap == null){
			result.put("success", "false");
			return result;
		}
		String url = loginServer+"login";
		HttpUtils httpUtils = new HttpUtils();
		result = httpUtils.httpPostForm(url,loginInfoMap);
		return result;
	}
	
	
	
	/**
	 * Both values are URI-encoded before being added to the query, so characters such as '&' or
	 * '+' in the login name cannot split the parameters. The raw response text, possibly null, is
	 * handed to the caller.
	 */
	private String getLogin(String loginname,String password) {
		String url = readApp.loginServer+"/sso/requestUserInfoFromApp.jsp?password="+Uri.encode(password)+"&loginname="+Uri.encode(loginname);
		HttpUtils httpUtils = new HttpUtils();
		return httpUtils.doRequestGet2(url);
	}
	
	
	/**
	 * Same guards and shape as the form login above, but aimed at loginServer + "logout".
	 */
	@SuppressWarnings("unchecked")
	private HashMap<String,String> logout(String loginServer,ArrayList<NameValuePair> logoutInfoMap){
		if(loginServer == null || StringUtils.isBlank(loginServer)){
			result.put("success", "false");
			return result;
		}
		if(logoutInfoMap == null){
			result.put("success", "false");
			return result;
		}
		String url = loginServer+"logout";
		HttpUtils httpUtils = new HttpUtils();
		result = httpUtils.httpPostForm(url,logoutInfoMap);
		return result;
	}
	
	/**
	 * Cookie-based logout by GET. It sends the stored cookie if one was read, returns the body
	 * only on HTTP 200, posts SERVER_ERROR for any other status, and returns "" on an exception.
	 */
	private String logout(String userName, String customerId) {
		String url = ReaderApplication.columnServer + "logout?userName=" + userName
				+ "&groupId=" + customerId;
		Log.i(TAG, "logout===url===" + url);
		HttpGet httpGet = new HttpGet(url);
		cookieString = readFile(COOKIE_PATH);
		if (cookieString != null)
			httpGet.addHeader("Cookie", cookieString);
		String result = "";
		try {
			HttpResponse httpResponse = (new DefaultHttpClient()).execute(httpGet);
			Log.d(TAG, httpResponse.getStatusLine().getStatusCode() + "");
			int statusCode = httpResponse.getStatusLine().getStatusCode();
			if (statusCode == HttpStatus.SC_OK) {// OK
				result = EntityUtils.toString(httpResponse.getEntity());
			} else {
				mUIHandler.sendEmptyMessage(SERVER_ERROR);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		Log.d(TAG, result);
		
		return result;
	}
	/**
	 * Copies selected profile fields into a fresh LoginResultInfo, serializes it to JSON and
	 * writes it to phone storage. For siteid 3 the file is FounderReader/Account/3_account.txt.
	 * Returns whatever FileUtils.writeFile reports.
	 */
	private boolean createLoginData(LoginResultInfo resultInfo) {

		
		LoginResultInfo info = new LoginResultInfo();
		info.setUserId(resultInfo.getUserId());
		info.setCurentTimeMillis(resultInfo.getCurentTimeMillis());
		info.setEmail(resultInfo.getEmail());
		info.setExpiredDate(resultInfo.getExpiredDate());
		info.setFace(resultInfo.getFace());
		info.setLastLogin(resultInfo.getLastLogin());
		info.setLoginname(resultInfo.getLoginname());
		info.setPhone(resultInfo.getPhone());
		info.setRealName(resultInfo.getRealName());
		
		info.setResultCode(resultInfo.getResultCode());
		info.setUcuid(resultInfo.getUcuid());
		
		String accountJson = GsonUtils.object2String(info);
		
		String folder = "FounderReader" + File.separator + "Account";
		String fileName = ReaderApplication.siteid + "_" + "account.txt";
		return FileUtils.writeFile(context, folder, fileName, accountJson.getBytes(), FileUtils.STORE_PLACE_PHONE);
	 
    }
	
	
	/**
	 * 读取Cookie
	 * @param path
	 * @return String buffer
	 */
	public String readFile(String path) {
		return FileUtils.readFile(path);
	}

	/**
	 * 写入cookie
	 * @param path
	 * @return Boolean
	 */
	public boolean writeFile(String path, byte[] buffer) {
		// Writes the whole buffer, replacing any earlier content, since the stream is not opened
		// in append mode. An empty path returns false at once.
		boolean result = false;
		if ("".equals(path)) {
			return result;
		}
		FileOutputStream os = null;
		// 檢查檔案目錄
		try {
			File file = new File(path);
			String sp = file.getParent();
			File fp = new File(sp);
			if (!fp.exists()) {
				fp.mkdirs();
			}
			// Missing parent directories and the file itself are created first. Any failure on the
			// way is caught, and false is returned.
			if (!file.exists()) {
				file.createNewFile();
			}
			os = new FileOutputStream(file);
			os.write(buffer);
			result = true;
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			try {
				if (os != null)
					os.close();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}

		return result;
	}
	
	
	/**
	 * Created when the activity is constructed on the main thread, so a message sent from the
	 * login worker thread shows the progress dialog on the UI thread.
	 */
	private Handler showDialogHandle = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			progressdialog = ProgressDialog.show(context, "", "正在为您登录...");
		}
	};
	
	/**
	 * Reuses one Toast, so a quick series of messages replaces the shown text instead of queuing
	 * separate toasts.
	 */
	private void showToast(String message) {
		if(toast == null) {
			toast = Toast.makeText(getApplicationContext(),message,Toast.LENGTH_SHORT);
		}else {
			toast.setText(message);
		}
		toast.show();
	}
	/**
	 * Turns codes posted by the worker threads into toasts. Only LOG_IN dismisses the progress
	 * dialog, which works because a dialog is shown before every login attempt that reaches the
	 * network.
	 */
	private Handler mUIHandler = new Handler() {
		@Override
		public void handleMessage(Message message) {
			switch (message.what) {
			case SERVER_ERROR:
				showToast(SERVER_ERROR_INFO);
				break;
			case USERNAME_ISNULL:
				showToast(USERNAME_ISNULL_INFO);
				break;
			case USERNAME_FORMATE_ERROR:
				showToast(USERNAME_FORMATE_INFO);
				break;
			case PASSWORD_ISNULL:
				showToast(PASSWORD_ISNULL_INFO);
				break;
			case NET_ERROR:
				showToast(NET_ERROR_INFO);
				break;
			case LOG_IN:
				progressdialog.dismiss();
				showToast(message.obj.toString());
				break;
			case LOG_OUT:
				showToast(message.obj.toString());
				break;
			default:
				break;
			}
		}
	};
	
	@Override
	protected void onStop() {
		super.onStop();
	}
	
	/**
	 * Form fields for the form-based login: the login name and MD5 password, after
	 * StringUtils.StringToString, plus the customer id, device type "2", the cached device id, the
	 * app id and the site id as text.
	 */
	private ArrayList<NameValuePair> getLoginMap(){
		ArrayList<NameValuePair> loginInfo = new ArrayList<NameValuePair>();
		loginInfo.add(new BasicNameValuePair("loginName", StringUtils.StringToString(email.getText().toString())));
		loginInfo.add(new BasicNameValuePair("password", StringUtils.StringToString(MD5Util.md5(password.getText().toString()))));
		loginInfo.add(new BasicNameValuePair("customerId", ReaderApplication.CustomerId));
		loginInfo.add(new BasicNameValuePair("deviceType", "2"));
		loginInfo.add(new BasicNameValuePair("deviceId", deviceId));  //device id
		loginInfo.add(new BasicNameValuePair("appId", ReaderApplication.appID));
		loginInfo.add(new BasicNameValuePair("siteId", String.valueOf(ReaderApplication.siteid)));
		return loginInfo;
	}
	
	/**
	 * Form fields for logout: the name currently typed in the email field and the customer id.
	 */
	private ArrayList<NameValuePair> getLogoutMap(){
		ArrayList<NameValuePair> logoutInfo = new ArrayList<NameValuePair>();
		logoutInfo.add(new BasicNameValuePair("loginName", StringUtils.StringToString(email.getText().toString())));
		logoutInfo.add(new BasicNameValuePair("customerId", ReaderApplication.CustomerId));
		return logoutInfo;
	}
	
}

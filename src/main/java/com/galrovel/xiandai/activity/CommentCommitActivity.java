/*
 * Lets a user write a comment on a news item or image, posts it, and then returns to the screen it
 * came from. initParams reads the launching intent's extras, the saved author name and the login
 * store. initView and initComment wire the fields and the send button. A send goes to the comment
 * server on a background thread, and a main-thread Handler then fetches the user's task list.
 * Depending on task state and a per-day counter kept in the login store, it asks for a reward
 * notice and posts an event record built in listOfPair. Back, whether the button or the key, first
 * confirms discarding any typed text, then follows isTopCommentBtn and isFromImage to pick where
 * to go.
 */
package com.galrovel.xiandai.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.founder.mobile.common.DialogUtils;
import com.founder.mobile.common.InfoHelper;
import com.founder.mobile.common.StringUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mobclick.android.MobclickAgent;
import com.galrovel.xiandai.R;
import com.galrovel.xiandai.ReaderApplication;
import com.galrovel.xiandai.bean.MyTask;
import com.galrovel.xiandai.bean.NewsBean;
import com.galrovel.xiandai.common.HttpUtils;
import com.galrovel.xiandai.common.PListTypeXmlParser;
import com.galrovel.xiandai.common.ReaderHelper;
import com.galrovel.xiandai.common.SharedPreferencesUtils;
import com.galrovel.xiandai.provider.NewsHelper;
import com.galrovel.xiandai.secondissue.utils.YxyUtils;

import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 评论内容添加界面
 */
public class CommentCommitActivity extends BaseActivity implements View.OnClickListener{
	private String TAG = CommentCommitActivity.class.getSimpleName();
	private int position;
	private EditText comment_edit;
	private EditText name_edit;
	private Button backBtn;
	private TextView name_text;
	private TextView title_text;
	private Button Comments_btn;
	private int theNewsID;
	private String theNewsTitle;
	private String columnId ; //栏目id
	private boolean isCollect = false ; // 是否收藏状态
	private int colectID ; // 此刻收藏的id
	private int currentID; // 此刻评论的id
	private boolean isMore; //分组标记
	private Boolean isBollet; //两个类型：false=普通评论、精彩评论
	private boolean isTopCommentBtn = false; //判断从哪里点进评论列表,默认false,底下评论进入
	private boolean isFromImage; //从图片点击进入评论列表
	private String theShareUrl = "" ; // 分享用的连接地址
	public NewsHelper newsHelper = null;
	public NewsBean oNewsBean = null; // 单条新闻的bean
	public int newsVersion = 0 ; // 单条新闻版本号
	private String theTitle = "";
	private SharedPreferences sharedPreferences = null;
	private String CommentAuthor = null ;
	boolean isCommentStatus = false ;
	private int theParentColumnId = 0; // 父系栏目id
	private String theParentColumnName = ""; // 父系栏目名称，用于显示在当前系栏目名的前面
	private SharedPreferences sp;
	private boolean isLogin;//判断用户是否登陆
	private String userId;
	
	/**
	 * Date parts are set once in initParams and reused for every counter key while the screen is
	 * open; count holds the day's counter as read by the success handler.
	 */
	private int year;
	private int month;
	private int day;
	private int count;
	
	/**
	 * Rebuilt on each send in commitData and read later by the background posts started from the
	 * success handler.
	 */
	ArrayList<NameValuePair> listOfPair = null;//阅新云的post数组
	private long ONEDAYTIME = 24 * 60 * 60 * 1000;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before setContentView adds content, so this call comes
		// first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.comment_view);
		this.setTheme(R.style.Transparent);
		MobclickAgent.onEvent(mContext, "newsView");
		// initParams must run before initView, because initView shows the CommentAuthor value it
		// sets; initComment then wires the send button.
		initParams();
		initView();
		initComment();
	}
	
	private void initParams(){
		// Later handlers, dialogs and toasts all use mContext and readApp, so they are assigned
		// before anything else.
		instance=this;
		mContext=this;
		readApp = (ReaderApplication)this.getApplication();
		readApp.addActivity(instance);
		this.sharedPreferences = this.getSharedPreferences("readerMsg", Context.MODE_PRIVATE);
		// Besides the login flag and user id, this store also holds the daily comment counters
		// written after a successful send.
		sp=getSharedPreferences("user_info_web_login", MODE_PRIVATE);
		isLogin = sp.getBoolean("islogin", false);
		userId = sp.getString("userid", "");
		// The name last used (saved in "readerMsg" on sending) comes first, then the logged-in name; when
		// neither is stored, the string resource default is used, so CommentAuthor is never null or empty.
		CommentAuthor = sharedPreferences.getString("CommentAuthor", (String)WebViewStyleLoginActivity.GetUserInfo("name", "String", this.getApplicationContext()));
		if ( (CommentAuthor == null) || (CommentAuthor.length() == 0) )
		{
			CommentAuthor = this.getApplicationContext().getString(R.string.defaultUserName) ;
		}		
		//获取IntentObject传值
		Bundle bundle = this.getIntent().getExtras();
		// The launching intent must carry extras; any key it leaves out reads as 0, false or null
		// here.
		isMore = bundle.getBoolean("isMore");
		position=bundle.getInt("position");
		columnId = bundle.getString("columnId");
		theNewsID=bundle.getInt("newsid") ;
		theNewsTitle = bundle.getString("newsTitle") ;
		theShareUrl=bundle.getString("shareUrl") ;
		
		currentID = bundle.getInt("currentID") ; // 此刻评论的id
		colectID = bundle.getInt("colectID"); // 此刻收藏的id
		isCollect = bundle.getBoolean("isCollect") ; // 是否收藏状态
		isBollet =  bundle.getBoolean("isBollet");
		isTopCommentBtn = bundle.getBoolean("isTopCommentBtn");
		theParentColumnId = bundle.getInt("theParentColumnId") ;
		theParentColumnName = bundle.getString("theParentColumnName") ;
		isFromImage= bundle.getBoolean("isFromImage",false);	
		
		Log.i(TAG, "columnId="+columnId+",theNewsID="+theNewsID+",theNewsTitle="+theNewsTitle+",theShareUrl="+theShareUrl+",currentID="+currentID+",colectID="+colectID+"," +
				"isCollect="+isCollect+",isBollet="+isBollet+",isTopCommentBtn="+isTopCommentBtn+",theParentColumnId="+theParentColumnId+"," +
				"theParentColumnName="+theParentColumnName+",isFromImage="+isFromImage);
		// The daily comment counter key is built from these three values. Date.getYear counts from
		// 1900, getMonth is zero based and getDate is the day of the month, so for example
		// 3 January 2024 gives year 124, month 0, day 3 and the key "comment124-0-3"; the dashes
		// keep 11 February ("1-11") and 1 December ("11-1") apart.
		Date date=new Date();
		day=date.getDate();
		month=date.getMonth();
		year=date.getYear();
	}
	
	private void initView() {
		backBtn = (Button) findViewById(R.id.comment_btn_left);
		title_text = (TextView) findViewById(R.id.comment_title_text);
		comment_edit = (EditText) findViewById(R.id.comment_init_edit);
		name_text = (TextView) findViewById(R.id.set_comment_textview);
		name_edit = (EditText) findViewById(R.id.set_comment_edittext);
		
		if (CommentAuthor != "")
		{
			name_edit.setText(CommentAuthor);
		}
		// Resize mode makes the layout shrink above the soft keyboard instead of being covered by
		// it.
		comment_edit.requestFocus();
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		backBtn.setOnClickListener(this);
	}
	
	private void initComment() {
		Comments_btn = (Button) findViewById(R.id.comment_btn_right);
		Comments_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// No request is made while offline; the user only sees a toast and the text stays
				// in place.
				if (InfoHelper.checkNetWork(mContext)) {
					commitData();
				} else {
					Toast.makeText(mContext, mContext.getString(R.string.network_error), Toast.LENGTH_SHORT).show();
				} 
			}
		});
	}
	
	private void commitData() {
		String strComment = comment_edit.getText().toString();
		
		String CommentAuthor_new  = name_edit.getText().toString() ;
		// Only a changed name is saved to "readerMsg", which initParams reads first next time;
		// this happens even when the comment itself turns out blank.
		if (!CommentAuthor_new.equals(CommentAuthor))
		{
			HashMap<String, Object> map = new HashMap<String, Object>() ;
			map.put("CommentAuthor", CommentAuthor_new) ;
			SharedPreferencesUtils.sharedPreferencesSave(sharedPreferences, map) ;
		}
		
		if (StringUtils.isBlank(strComment)) {
			Toast.makeText(mContext, "不能发表空评论!", Toast.LENGTH_SHORT).show();
		} else {
			// Parameters for the comment server; the user name is read from the field at send
			// time, not from the saved value.
			final ArrayList<NameValuePair> commentitem = new ArrayList<NameValuePair>();
			commentitem.add(new BasicNameValuePair("articleId",String.valueOf(theNewsID)));
			commentitem.add(new BasicNameValuePair("commentInfo",strComment));
			commentitem.add(new BasicNameValuePair("userName",name_edit.getText().toString()));
			commentitem.add(new BasicNameValuePair("deviceId",getIMEI(mContext)));
			commentitem.add(new BasicNameValuePair("articleUrl",theShareUrl));
			commentitem.add(new BasicNameValuePair("articleTitle",theNewsTitle));
			commentitem.add(new BasicNameValuePair("siteSource",readApp.siteName));
			commentitem.add(new BasicNameValuePair("siteId",String.valueOf(ReaderApplication.siteid)));
			commentitem.add(new BasicNameValuePair("columnSource",getColumnSource()));
			commentitem.add(new BasicNameValuePair("mobileType",mContext.getString(R.string.app_name)));
			commentitem.add(new BasicNameValuePair("customerId",ReaderApplication.CustomerId));
			SimpleDateFormat formater = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
			String time = formater.format(new Date());
			try {
				// Source and info are URL-encoded before they become pair values; both encode
				// calls come before listOfPair is replaced, so if either throws, the previous list
				// (null on a first send) stays.
				String info = "{eStartTime:\"" + time + "\",eType:\"评论\"}" ;
				BasicNameValuePair sourcePair = new BasicNameValuePair("source",URLEncoder.encode("快报云媒APP", "UTF-8"));
				BasicNameValuePair oriIdPair = new BasicNameValuePair("oriID","");
				BasicNameValuePair infoPair = new BasicNameValuePair("info",URLEncoder.encode(info, "UTF-8"));
				BasicNameValuePair memberPair = new BasicNameValuePair("member",userId);
				listOfPair = new ArrayList<NameValuePair>();
				listOfPair.add(sourcePair);
				listOfPair.add(oriIdPair);
				listOfPair.add(infoPair);
				listOfPair.add(memberPair);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The event endpoint is the column value stored under id "11" plus a fixed path.
			final String taskURL = PListTypeXmlParser.GetValueById("11","ColumnValue", getApplicationContext(),readApp.map_map_Id_Url)
					+ "/api/event/event";  //阅新云的分派地址
			// Created during a click, so it is bound to the main thread and handleMessage may
			// touch views; what 1 means the server returned a non-blank reply, 0 means a blank
			// one.
			final Handler commentHandler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					if (msg.what == 1) {
						// Read before the task list is fetched; the branches below compare it and
						// write back count plus one or zero.
						count = sp.getInt("comment" + year + "-" + month + "-" + day, 0);// 评论成功后加分 
						final String taskUrl = readApp.bbkServer + "/as?callback="
								+ "&actionType=getMyTask&userId=" + userId;
						new AsyncTask<Void, Void, Void>() {
							private String taskjson;
							@Override
							protected Void doInBackground(Void... params) {
								taskjson = YxyUtils.getData(taskUrl);
								return null;
							}
							@Override
							protected void onPostExecute(Void result) {
								super.onPostExecute(result);
								Gson gs = new Gson();
								Type taskListType = new TypeToken<ArrayList<MyTask>>() {
								}.getType();
								// With an empty task response nothing is shown and the text is not
								// cleared, though the screen still closes below.
								if (!TextUtils.isEmpty(taskjson)) {
									List<MyTask> list = gs.fromJson(taskjson, taskListType);
									// Task index 1 not done asks for the A2002 reward; otherwise
									// index 2 not done runs the daily counter; otherwise, or when
									// logged out, the field is just cleared with a plain success
									// toast.
									if (isLogin && (list.get(1).done != 1)) {
										comment_edit.setText("");
										new AsyncTask<Void, Void, Void>() {
											private String res;
											@Override
											protected Void doInBackground(
													Void... params) {
												// The reply is expected to be an integer amount as
												// text; a positive value means a reward was granted
												// and is shown in the toast.
												res = YxyUtils
														.getData(ReaderApplication.columnServer
																+ "getRetNotify?url="
																+ readApp.bbkServer
																+ "/act&userId="
																+ userId
																+ "&actionId="
																+ "A2002");
												// The event post runs on the same background thread
												// after the reward request, and its result is
												// ignored.
												new HttpUtils().httpPostList(taskURL, listOfPair);
												return null;
											}
											@Override
											protected void onPostExecute(
													Void result) {
												super.onPostExecute(result);
												if (!TextUtils.isEmpty(res)) {
													if (Integer.parseInt(res) > 0) {
														Toast.makeText(mContext,"评论成功！奖励+"+ res + "快币",Toast.LENGTH_SHORT).show();
														// In this branch the day's counter only grows when a
														// positive reward came back.
														sp.edit().putInt("comment" + year + "-" + month + "-" + day,count + 1).commit(); // 评论累加
													} else {
														Toast.makeText(mContext, "评论成功！",
																Toast.LENGTH_SHORT).show();
													}
												}
											}
										}.execute();
									} else if (isLogin && (list.get(2).done != 1)) {
										comment_edit.setText("");
										// Worked example: starting from 0, comments one to four
										// each post the event and store 1 to 4; the fifth reads 4
										// and takes the A2003 path, which stores 0 if rewarded.
										// Counts above 4 clear the field but send no event and
										// show no toast.
										if (count < 4) {
											new AsyncTask<Void, Void, Void>() {
												@Override
												protected Void doInBackground(Void... arg0) {
													new HttpUtils().httpPostList(taskURL, listOfPair);
													return null;
												}
											}.execute();
											// The toast and counter update happen at once, without
											// waiting for the event post to finish.
											Toast.makeText(mContext, "评论成功！",Toast.LENGTH_SHORT).show();
											sp.edit().putInt("comment" + year + "-" + month + "-" + day, count + 1).commit(); // 评论累加
										} else if (count == 4) {
											new AsyncTask<Void, Void, Void>() {
												private String res;
												@Override
												protected Void doInBackground(
														Void... params) {
													res = YxyUtils
															.getData(ReaderApplication.columnServer
																	+ "getRetNotify?url="
																	+ readApp.bbkServer
																	+ "/act&userId="
																	+ userId
																	+ "&actionId="
																	+ "A2003");
													new HttpUtils().httpPostList(taskURL, listOfPair);
													return null;
												}
												@Override
												protected void onPostExecute(
														Void result) {
													super.onPostExecute(result);
													if (!TextUtils.isEmpty(res)) {
														if (Integer.parseInt(res) > 0) {
															Toast.makeText(mContext, "评论成功！奖励+" + res+ "快币",Toast.LENGTH_SHORT).show();
															// A positive reward restarts the day's count at 0,
															// so the next four comments climb toward it again.
															sp.edit().putInt("comment" + year + "-" + month + "-" + day, 0).commit(); // 累加清零
														} else {
															Toast.makeText(mContext,"评论成功！",Toast.LENGTH_SHORT).show();
														}
													}
												}
											}.execute();
										}
									} else {
										comment_edit.setText("");
										Toast.makeText(mContext, "评论成功！",
												Toast.LENGTH_SHORT).show();
									}
								}
							}
						}.execute();
						
						// Navigation starts right after the task-list request is launched, not
						// after it returns.
						if (isTopCommentBtn) {
							setBackCommentListView() ;
						} else {
							setBackContentView() ;
						}
					} else {
						// On failure the text is kept, so the user can press send again.
						Toast.makeText(mContext, "评论失败！",Toast.LENGTH_SHORT).show();
					}
				}
			};
			
			// 网络提交数据
			new Thread() {
				@Override
				public void run() {
					// The network call stays off the main thread; its outcome reaches the UI only
					// through commentHandler.
					String strResult = ReaderHelper.submitComment(mContext,readApp.commentServer, commentitem);
					if (!StringUtils.isBlank(strResult)) {
						commentHandler.sendEmptyMessage(1);
					} else {
						commentHandler.sendEmptyMessage(0);
					}
				}
			}.start();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		// Any pause, such as leaving the app or opening another screen, ends this screen, so a
		// draft is not kept.
		this.finish() ;
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.comment_btn_left:
			// Typed text triggers a confirmation first; an empty field returns straight away.
			if (isTextFill()) {
				dialog();
			} else {
				Log.i(TAG, "CommentCommitActivity===isTopCommentBtn==="+isTopCommentBtn);
				if (isTopCommentBtn) {
					setBackCommentListView() ;
				} else {
					setBackContentView() ;
				}
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A repeat count of 0 ignores auto-repeats from a held key; other keys keep their default
		// handling.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			if (isTextFill()) {
				dialog();
			} else {
				Log.i(TAG, "CommentCommitActivity===isTopCommentBtn==="+isTopCommentBtn);
				if (isTopCommentBtn) {
					setBackCommentListView() ;
				} else {
					setBackContentView() ;
				}
			}
		} else {
			return super.onKeyDown(keyCode, event);
		}
		// Returning true consumes the back press, so the navigation helpers alone decide whether
		// and where to go.
		return true;
	}

	private boolean isTextFill() {
		boolean isTextFill = false;
		if (!StringUtils.isBlank(comment_edit.getText().toString())) {
			isTextFill = true;
		}
		return isTextFill;
	}
	
	/**
	 * The confirm callback runs the same navigation that a back press with an empty field would.
	 */
	private void dialog() {
		String message = mContext.getString(R.string.back_dialog_message);
		dialogBuilder(this,mContext.getString(R.string.back_dialog_title),message, new DialogUtils.DialogCallBack() {
			@Override
			public void callBack() {
				if (isTopCommentBtn) {
					setBackCommentListView() ;
				} else {
					setBackContentView() ;
				}
			}
		});
	}

	/**
	 * 设置栏目的名称的格式给评论做为参数使用
	 * @return
	 */
	private String getColumnSource() {
		// Builds the column path sent with the comment: "Att>>Parent>>Column" when isColumnThree
		// is set, else "Parent>>Column"; a null parent name is appended as the text "null".
		StringBuffer strBuf = new StringBuffer();
		if (readApp.isColumnThree) {
			strBuf.append(readApp.thisAttName).append(">>").append(theParentColumnName)
			.append(">>").append(readApp.thisColumnName);
		} else {
			strBuf.append(theParentColumnName).append(">>").append(readApp.thisColumnName);
		}
		return strBuf.toString();
	}

	/**
	 * 从图片进入时跳转到图片的详细页，否则直接关闭
	 */
	private void setBackContentView() {
		// Reopens the image detail with the same position and column data; the id is passed as a
		// string under "fileId", and isCollect is always false.
		if (isFromImage == true) {
			Intent intent = new Intent() ;
			Bundle bundle = new Bundle() ;
			bundle.putString("shareUrl",theShareUrl) ; //分享地址
			bundle.putInt("position", position) ;
			bundle.putBoolean("isCollect", false) ;
			bundle.putBoolean("isMore", isMore) ;
			bundle.putString("fileId", theNewsID+"") ;
			bundle.putInt("theParentColumnId", theParentColumnId) ;
			bundle.putString("theParentColumnName", theParentColumnName) ;					
			bundle.putString("columnId", columnId) ;					
			intent.putExtras(bundle) ;
			intent.setClass(mContext, ImageViewActivity.class);
			instance.startActivity(intent);
			this.finish() ;	
		} else {
			this.finish() ;	
		}
	}

	/**
	 * 返回到评论列表
	 */
	private void setBackCommentListView() {
		// From an image, a fresh comment list is opened with isFromImage set; from a news item
		// this screen only closes, returning to the screen beneath it.
		if (isFromImage) {
			Log.i(TAG, "进入图片的评论列表") ;
			Intent commentIntent = new Intent(mContext,CommentListActivity.class) ;
			Bundle commentBundle = new Bundle() ;
			commentBundle.putString("shareUrl",theShareUrl) ;
			commentBundle.putInt("position", position);
			commentBundle.putString("newsTitle", theNewsTitle) ;
			commentBundle.putBoolean("isCollect", false) ;
			commentBundle.putBoolean("isMore", isMore) ;
			commentBundle.putInt("newsid", theNewsID) ;
			commentBundle.putInt("theParentColumnId", theParentColumnId) ;
			commentBundle.putString("theParentColumnName", theParentColumnName) ;					
			commentBundle.putString("columnId", columnId);	
			commentBundle.putBoolean("isFromImage", true) ;	
			commentIntent.putExtras(commentBundle) ;
			startActivity(commentIntent);		
			this.finish() ;	
		} else {
			Log.i(TAG, "进入新闻的评论列表") ;
			this.finish() ;	
		}
	}
}

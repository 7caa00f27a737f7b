/*
 * Shows a video's detail screen: a preview image that opens an external video player, the first
 * page of comments with a "more" footer, and bottom buttons for sharing, commenting, opening the
 * full comment list and adding or removing a favourite. Network work runs on plain threads. Each
 * thread posts a message to a Handler created on the main thread, and that Handler updates the
 * views. The paging fields lastCommentID and lastRowNumber are shared between the first-page load
 * and each "more" request. getCommentData must run before anything that uses the news ID, image
 * URL or collect URI. Adding a favourite also starts a background chain: it downloads the article
 * content, refreshes the local template copies, builds a fileMapping.js of downloaded images and
 * records a thumbnail path in SharedPreferences.
 */
package com.galrovel.xiandai.firstissue;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.founder.dpsstore.HTTPUtils;
import com.founder.mobile.common.InfoHelper;
import com.founder.mobile.common.StringUtils;
import com.mobclick.android.MobclickAgent;
import com.galrovel.xiandai.R;
import com.galrovel.xiandai.ReaderApplication;
import com.galrovel.xiandai.activity.BaseActivity;
import com.galrovel.xiandai.activity.CommentCommitActivity;
import com.galrovel.xiandai.adapter.CommentAdapter;
import com.galrovel.xiandai.bean.Comment;
import com.galrovel.xiandai.common.FileUtils;
import com.galrovel.xiandai.common.MapUtils;
import com.galrovel.xiandai.common.ReaderHelper;
import com.galrovel.xiandai.provider.CollectColumn;
import com.galrovel.xiandai.provider.CollectProvider;
import com.galrovel.xiandai.view.CustomDialog;
import com.galrovel.xiandai.view.FooterView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 视频详情页面
 */
public class VideoPlayerActivity extends BaseActivity implements View.OnClickListener {

	private String TAG = "VideoPlayerActivity";
	
	/**
	 * waitImage is the tap target that starts playback; showImageView shows the preview loaded
	 * from imageUrl.
	 */
	private ImageView waitImage, showImageView;
	private LinearLayout videoTitle;
	
	private Button commentBackBtn = null,Comments_btn;

	private ListView comment_list = null;
	/**
	 * Holds every comment shown so far; getNextData appends each later page to it.
	 */
	ArrayList<Comment> commentList = null;
	/**
	 * Parsed from the "hasMore" entry of the comment data; it decides whether the "more comments"
	 * footer stays in the list.
	 */
	private boolean hashMore = false;
	private int commentCount = 0;
	/**
	 * Passed with lastRowNumber as the start point of the next page request in getNextData.
	 */
	private int lastCommentID = 0; // 最后一条评论的id
	private int lastRowNumber = 0; // 当前列表中最后一条记录的rownumber
	private int currentCommentCount = 0; // 评论列表中的评论个数

	private CommentAdapter mCommentAdapter;
	private FooterView footerView = null;
	private ImageLoader imageLoader;
	private ImageLoadingListener animateFirstListener;
	
	private FooterView headerview = null;

	/**
	 * Set in getCommentData to the collect provider's content URI; every favourite query, insert
	 * and delete uses it.
	 */
	private Uri mUri;

	private boolean isBollet;
	private String columnId, imageUrl, videoUrl, contentUrl;

	/**
	 * Comment total from the count request, shown on the comment-list button and passed on to the
	 * comment list screen; it stays 0 until that request returns.
	 */
	private int thecommentCount = 0;
	private boolean isMore;
	/**
	 * Parsed from the "fileId" extra; it keys comments, favourites and cached files alike.
	 */
	private int theNewsID;
	private String theNewsTitle;
	private String theShareUrl;
	private int currentID;
	private int colectID;
	private boolean isCollect = false;
	private boolean isFromImage;
	private InputMethodManager inputMgr = null;

	boolean isCommentStatus = false;

	private int theParentColumnId = 0;
	private String theParentColumnName = "";
	
	// 该新闻是否已有缓存好的本地文件映射
	boolean isFileMappingExist = false;
	private int oldPosition = 0;
	private String articleType = ""; // 所点击新闻的类型
	//收藏按钮
	private ImageButton collectBtn,cancleCollectBtn;
	//分享
	private ImageButton shareBtn;
	//评论
	private ImageButton comBtn;
	
	/**
	 * Private preferences file whose "imagePath" key receives the thumbnail path found by
	 * loadLocalNews.
	 */
	private SharedPreferences sp;
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.video_player_activity);
		
		// Preferences are opened first so that a later background cache pass can write into them.
		sp = getSharedPreferences("sharedImagePath", Context.MODE_PRIVATE);
		instance = this;
		mContext = this;
		
		readApp = (ReaderApplication) this.getApplication();
		readApp.addActivity(this);

		imageLoader = ImageLoader.getInstance();
		animateFirstListener = new AnimateFirstDisplayListener();
		// Image downloads are turned off when the device is offline, so the preview only shows
		// images that are already cached.
		imageLoader.denyNetworkDownloads(!HTTPUtils.isOnline(mContext));
		
		// The list, header and footer must exist before getCommentData, because its count request
		// and initCommentData both update them.
		initCommentView();
		getCommentData();
		waitImage = (ImageView) findViewById(R.id.video_wait_image);
		waitImage.setOnClickListener(this);
		showImageView = (ImageView) findViewById(R.id.video_waittop_image);
		// Depends on getCommentData having filled imageUrl just above; with no URL the preview
		// keeps its layout image.
		if (!StringUtils.isBlank(imageUrl))
			imageLoader.displayImage(imageUrl, showImageView, null, animateFirstListener);
		initCommentData();
		initCommentEvent();
		//底部的按钮控件
		initViewButton();
		// Needs mUri from getCommentData and both collect buttons from initViewButton, so it must
		// stay last.
		setCollectButtonBg();
	}
    //底部的view
	private void initViewButton(){
		shareBtn = (ImageButton) findViewById(R.id.view_btn_share);//分享
		shareBtn.setOnClickListener(this);
		cancleCollectBtn = (ImageButton) findViewById(R.id.view_btn_collect_cancle);//取消收藏
		cancleCollectBtn.setOnClickListener(this);
		collectBtn = (ImageButton) findViewById(R.id.view_btn_collect);//收藏
		collectBtn.setOnClickListener(this);
		comBtn = (ImageButton) findViewById(R.id.view_btn_comment);//发表评论
		comBtn.setOnClickListener(this);
		// Its label is replaced with "<count>跟帖" once the background count request finishes.
		Comments_btn = (Button) findViewById(R.id.view_btn_commentlist);//评论列表
		Comments_btn.setOnClickListener(this);
	}
	
	private void getCommentData() {
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// The launching intent's data and action are replaced with the collect provider URI and
		// ACTION_INSERT, and mUri is then read back from it.
		intent.setData(CollectProvider.CONTENT_URI);
		intent.setAction(Intent.ACTION_INSERT);
		mUri = intent.getData();

		isBollet = false;
		columnId = bundle.getString("columnId");
		contentUrl = bundle.getString("contentUrl");
		videoUrl = bundle.getString("videoUrl");
		imageUrl = bundle.getString("imageUrl");
		isMore = false;
		// The "fileId" extra must be a decimal integer string; otherwise parseInt throws
		// NumberFormatException and creation fails.
		theNewsID = Integer.parseInt(bundle.getString("fileId"));
		theNewsTitle = bundle.getString("title");
		theShareUrl = bundle.getString("shareUrl");
		currentID = bundle.getInt("currentID");
		colectID = bundle.getInt("colectID");
		isCollect = false;

		theParentColumnId = bundle.getInt("theParentColumnId");
		theParentColumnName = bundle.getString("theParentColumnName");
		isFromImage = false;
		// The count result arrives through the main-thread Handler only after onCreate returns, by
		// which time initViewButton has set Comments_btn.
		getNewsCommentCount();
	}
	
	/**
	 * For example, a count of 12 sets the button text to "12跟帖" and stores 12 for dealCommentlist.
	 */
	public void setNewsCommentCount(int newsCommentCount) {
		Comments_btn.setText(newsCommentCount+"跟帖");
		thecommentCount = newsCommentCount;
		Comments_btn.invalidate();
	}

	/**
	 * @Description: 获取新闻评论数
	 * @return : void
	 */
	public void getNewsCommentCount() {

		// Created on the main thread, so handleMessage runs there and may touch views.
		Handler inithandler = new Handler() {

			@Override
			public void handleMessage(Message message) {
				
				// The comment count travels in Message.what rather than in a payload object.
				thecommentCount = message.what;
				Log.i(TAG, "thecommentCount===" + thecommentCount);
				setNewsCommentCount(thecommentCount);
			}
		};

		Thread thread = new Thread() {
			@Override
			public void run() {
				
				// Runs on the worker thread against the application's comment server for this news
				// ID. The last three arguments are fixed at 0, 0 and 1.
				int newsCommentCount = ReaderHelper.getCommentCountOfNews(
						readApp.commentServer, theNewsID, 0, 0, 1);
				inithandler.sendEmptyMessage(newsCommentCount);
			}
		};
		thread.start();
	}
	private TextView title;
	private void initCommentView() {
		title = (TextView) findViewById(R.id.view_title);
		title.setText("视频");
		videoTitle = (LinearLayout) findViewById(R.id.video_comment_title);
		
		commentBackBtn = (Button) findViewById(R.id.view_btn_left);
		mCommentAdapter = new CommentAdapter(mContext);

		// A "comments loading" row shown as the list header until initCommentData replaces it with
		// the real list or a "no comments" text.
		headerview = new FooterView(mContext);
		headerview.setTextView("评论加载中。。。");
		headerview.setGravity(Gravity.CENTER);
		headerview.setBackgroundResource(R.drawable.list_selector);
		
		// Starts GONE and is attached as a footer only when the first page reports more comments.
		footerView = new FooterView(mContext);
		footerView.setTextView("查看更多评论");
		footerView.setGravity(Gravity.CENTER);
		footerView.setBackgroundResource(R.drawable.list_selector);
		footerView.setVisibility(View.GONE);

		comment_list = (ListView) this.findViewById(R.id.video_comment_list);
		
		// On Android versions before API 19 a header must be added before setAdapter, so this
		// order has to be kept.
		comment_list.addHeaderView(headerview);
		comment_list.setAdapter(mCommentAdapter);

		inputMgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

		commentList = new ArrayList<Comment>();

	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.view_btn_commentlist://查看评论列表
			dealCommentlist();
			break;
		case R.id.view_btn_comment://发表评论
			dealComment();
			break;
		case R.id.view_btn_share://分享
			dealShare();
			break;
		// Both collect buttons share one action; dealCollect decides between add and remove by
		// querying the provider.
		case R.id.view_btn_collect_cancle:
		case R.id.view_btn_collect://收藏
			dealCollect();
			break;
		case R.id.video_wait_image://选择2g/3g播放
			dealCilckImage();
			break;
		}
	}
	
	private void dealShare(){//做一个兼容处理
		String strVer = Build.VERSION.RELEASE;
		// Keeps at most a major.minor version. "4.4.2" becomes "4.4" and "2.3.7" becomes "2.3";
		// "10" or "5.0" has no second dot, gives -1, and is kept whole.
		int nIndex = strVer.indexOf('.', strVer.indexOf('.')+1);
		if(-1 != nIndex){
			strVer = strVer.substring(0, nIndex);
		}
		// For example, 2.3 is below 3.9 and only shows the upgrade toast, while 4.4 opens the
		// share panel.
		if(Double.parseDouble(strVer) < 3.9){
			Toast.makeText(getApplicationContext(), "此功能支持andriod4.0以上系统，请升级系统版本。", 3000).show();
		}else{
			showShare(false, null);
		}
	}

	private void startPlay() {
		// 调用系统播放器直接播放：
		Uri uri = Uri.parse(videoUrl);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// setDataAndType below replaces the type set here and also sets the data URI.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.setType("video/*");
		intent.setDataAndType(uri, "video/*");
		try {
			startActivityForResult(intent, 0xca);

		} catch (ActivityNotFoundException e) {
			Log.i(TAG, "有异常");
			Toast.makeText(mContext, "该视频无法播放", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads the first comment page every time the activity comes back to the foreground,
		// such as after returning from the comment screen.
		initCommentData();
	}

	private void initCommentData() {

		Handler inithandler = new Handler() {

			@Override
			public void handleMessage(Message message) {
				// what is 1 when the worker thread found a network and ran the request, and -1
				// when it did not.
				if (message.what == 1) {
					// Reads at most 10 comments starting from comment ID 0, matching the request
					// the worker thread made just before.
					HashMap<String, Object> mCommentData = ReaderHelper
							.getComments(mContext, theNewsID, 0, 10);

					if (mCommentData.containsKey("comments")) {
						commentList = (ArrayList<Comment>) mCommentData
								.get("comments");
					}

					commentCount = MapUtils
							.getInteger(mCommentData, "totalCount");

					if (mCommentData != null && mCommentData != null) {
						if (mCommentData.containsKey("hasMore")) {
							// The value is turned into text and parsed as a Boolean, so only
							// "true" in any letter case sets hashMore; any other text clears it.
							hashMore = new Boolean(String.valueOf(mCommentData
									.get("hasMore")));
						}
					}
					// A non-empty page replaces the loading header with real rows.
					if ((commentList != null) && (commentList.size() != 0)) {
						if (comment_list.getHeaderViewsCount() > 0) {
							comment_list.removeHeaderView(headerview);
						}
						currentCommentCount = commentList.size();
						mCommentAdapter.setData(commentList);
						mCommentAdapter.notifyDataSetChanged();
						// These set the paging cursor. With 10 comments loaded, lastRowNumber is 9
						// and lastCommentID is the ID of the tenth comment.
						lastRowNumber = currentCommentCount - 1;
						lastCommentID = commentList.get(lastRowNumber)
								.getCommentId();
						if (hashMore) {
							footerView.setVisibility(View.VISIBLE);
							// The footer is attached only when the list does not already have
							// exactly one footer, so repeated refreshes do not stack copies.
							if(comment_list.getFooterViewsCount() != 1){
								comment_list.addFooterView(footerView);
							}
						} else {
							if (comment_list.getFooterViewsCount() > 0) {
								comment_list.removeFooterView(footerView);
							}
						}
					} else {
						// An empty page puts the header back with the text "no comments" and
						// removes any footer.
						comment_list.removeHeaderView(headerview);
						headerview.setTextView("暂无评论");
						comment_list.addHeaderView(headerview);
						mCommentAdapter.notifyDataSetChanged();
						headerview.setVisibility(View.VISIBLE);
						if (comment_list.getFooterViewsCount() > 0) {
							comment_list.removeFooterView(footerView);
						}
					}
				} else {
					// On the offline path the header keeps its current text, the footer is removed
					// and a network error toast is shown.
					headerview.setVisibility(View.VISIBLE);
					if (comment_list.getFooterViewsCount() > 0) {
						comment_list.removeFooterView(footerView);
					}
					Toast.makeText(mContext, R.string.network_error,
							Toast.LENGTH_LONG).show();
				}

			}
		};

		Thread thread = new Thread() {
			@Override
			public void run() {
				// The network check runs on the worker thread, and the Handler receives the
				// outcome as the message code.
				if (InfoHelper.checkNetWork(mContext)) {
					ReaderHelper.CommentDocGenerate(mContext,
							readApp.commentServer, theNewsID, 0, 0, 10, 1);
					inithandler.sendEmptyMessage(1);
				} else {
					inithandler.sendEmptyMessage(-1);
				}
			}
		};
		thread.start();

	}

	private void initCommentEvent() {

		commentBackBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		// Tapping the footer loads the next page from the current cursor.
		footerView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				getNextData();
			}
		});
	}

	private void getNextData() {
		// Raises the application-wide manual refresh flag before fetching the next page.
		ReaderApplication.isManualFlush = true;
		footerView.setTextView("数据获取中..");

		footerView.setProgressVisibility(View.VISIBLE);

		// Like initCommentData, this Handler runs on the main thread and reads the page that the
		// worker thread requested.
		Handler nexthandler = new Handler() {
			@Override
			public void handleMessage(Message message) {
				if (message.what == 1) {
					footerView.setProgressVisibility(View.GONE);
					// The request starts after lastCommentID, so it returns the page following the
					// comments already shown.
					HashMap<String, Object> mCommentMoreData = ReaderHelper
							.getComments(mContext, theNewsID, lastCommentID, 10);

					ArrayList<Comment> commentMoreList = null;
					if (mCommentMoreData.containsKey("comments")) {
						commentMoreList = (ArrayList<Comment>) mCommentMoreData
								.get("comments");
					}

					commentCount = MapUtils.getInteger(mCommentMoreData,
							"totalCount");

					if (mCommentMoreData != null && mCommentMoreData != null) {
						if (mCommentMoreData.containsKey("hasMore")) {
							hashMore = new Boolean(String
									.valueOf(mCommentMoreData.get("hasMore")));
						}
					}
					if (commentMoreList != null && commentMoreList.size() != 0) {

						// New comments are appended, not substituted, so the adapter always holds
						// every page loaded so far.
						commentList.addAll(commentMoreList);
						mCommentAdapter.setData(commentList);
						mCommentAdapter.notifyDataSetChanged();

						currentCommentCount = commentList.size();

						footerView.setProgressVisibility(View.INVISIBLE);

						// The cursor moves to the new end. For example, 10 shown plus 10 fetched
						// gives 20 rows, lastRowNumber 19 and the ID of the twentieth comment.
						lastRowNumber = currentCommentCount - 1;
						lastCommentID = commentList.get(lastRowNumber)
								.getCommentId();
						// With more pages left, the footer stays and shows "more comments" again;
						// otherwise it is removed, so no further loads can be triggered.
						if (hashMore) {
							footerView.setVisibility(View.VISIBLE);
							footerView.setTextView("更多评论");
						} else {
							if (comment_list.getFooterViewsCount() > 0) {
								comment_list.removeFooterView(footerView);
							}
						}
					} else {
						// An empty page removes the footer.
						if (comment_list.getFooterViewsCount() > 0) {
							comment_list.removeFooterView(footerView);
						}
					}
				}

			}
		};

		Thread thread = new Thread() {
			@Override
			public void run() {
				// Sends both the last comment ID and its row number to the server with a page size
				// of 10.
				ReaderHelper.CommentDocGenerate(mContext, readApp.commentServer,
						theNewsID, lastCommentID, lastRowNumber, 10, 1);
				nexthandler.sendEmptyMessage(1);
			}
		};
		thread.start();

	}

	public boolean isMobileNetwork(Context ctx) {
		try {
			ConnectivityManager con = (ConnectivityManager) ctx
					.getSystemService(Context.CONNECTIVITY_SERVICE);

			// With no active network, getActiveNetworkInfo returns null, and the resulting
			// exception is caught below, giving false.
			NetworkInfo activeNetInfo = con.getActiveNetworkInfo();
			// Only a connection whose type name is "wifi" counts as non-mobile; any other type
			// sets is2Gor3G to true.
			if (activeNetInfo.getTypeName().toLowerCase()
					.equalsIgnoreCase("wifi")) {
				is2Gor3G = false;
			} else {
				if (activeNetInfo.getExtraInfo() != null) {
					activeNetInfo.getExtraInfo().toLowerCase();
				}
				is2Gor3G = true;
			}
		} catch (Exception e) {
			is2Gor3G = false;
		}
		return is2Gor3G;

	}
/***********收藏功能**************/
	// 设置收藏按钮背景
	private void setCollectButtonBg() {
		// Exactly one of the two collect buttons is made visible, depending on whether the
		// provider holds any row for this news ID.
		Cursor c = this
				.getContentResolver()
				.query(mUri, CollectColumn.PROJECTION_COLLECT,
						"COLLECT_NEWSID = " + theNewsID,
						null, null);

		if (c.getCount() > 0) {
			collectBtn.setVisibility(View.GONE);
			cancleCollectBtn.setVisibility(View.VISIBLE);
		} else {
			collectBtn.setVisibility(View.VISIBLE);
			cancleCollectBtn.setVisibility(View.GONE);
		}
		c.close();
	}

	private boolean is2Gor3G=false;
	
	private void dealCollect() {

		ContentValues values = new ContentValues();
		values.put("COLLECT_TITLE", theNewsTitle);
		values.put("COLLECT_ABSTRACT", "");
		values.put("COLLECT_ICON", imageUrl);
		values.put("COLLECT_URL", videoUrl);
		values.put("COLLECT_NEWSID", theNewsID);
		values.put("COLLECT_SHARE_URL", theShareUrl);
		values.put("COLLECT_ATTID", "");
		values.put("COLLECT_DATATYPE", "video");

		// ContentValues.put replaces the earlier empty COLLECT_ATTID, so the stored value is
		// theParentColumnId.
		values.put("COLLECT_ATTID", theParentColumnId);
		values.put("columnId", columnId);

		 Log.i(TAG, "非收藏夹处理mUri===" + mUri);

		// A row for this news ID decides the action: if one exists, the favourite is removed; if
		// none exists, it is added.
		Cursor cursor = getContentResolver().query(mUri,
				CollectColumn.PROJECTION_COLLECT,
				"COLLECT_NEWSID = " + theNewsID, null, null);
		if (cursor.getCount() > 0) {
			Log.i(TAG, "非收藏夹处理===移除收藏mUri===" + mUri);
			// Deletes every row with this news ID; the buttons switch only if at least one row was
			// removed.
			int ret = getContentResolver().delete(mUri,
					"COLLECT_NEWSID =" + theNewsID, null);
			if (ret > 0) {
				makeShortText(mContext, "已从我的收藏中移除");
				collectBtn.setVisibility(View.VISIBLE);
				cancleCollectBtn.setVisibility(View.GONE);
			}
		} else {
			// A null result means the insert failed; the buttons then stay unchanged and no
			// content download starts.
			Uri ret = getContentResolver().insert(mUri, values);

			 Log.i(TAG, "非收藏夹处理===添加收藏mUri===" + mUri);

			if (ret != null) {
				MobclickAgent.onEvent(instance, "android_collect_news",
						readApp.thisColumnName);
				makeShortText(mContext, "已添加到我的收藏");
				collectBtn.setVisibility(View.GONE);
				cancleCollectBtn.setVisibility(View.VISIBLE);
				// After a successful add, the article content is cached in the background for
				// offline reading.
				downLocalNewsContent(theParentColumnId, theNewsID,
						contentUrl);
			}
			// This event is logged on every add attempt, whether or not the insert succeeded.
			MobclickAgent.onEvent(mContext, "add2Fav");
		}
		cursor.close();
	}
	// 执行详情缓存
	private void downLocalNewsContent(int newsAttId, int newsId,
			String newsContentUrl) {
		// Returns without doing anything when the device is offline or the content URL is blank;
		// otherwise the work runs on its own thread.
		if (InfoHelper.checkNetWork(mContext)) {
			if (StringUtils.isBlank(newsContentUrl))
				return;

			Thread newsThread = new Thread(new NewsContentThread(newsAttId,
					newsId, newsContentUrl));
			newsThread.start();

		}
	}

	private static class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener {

		/**
		 * Static, so one synchronized list is shared by every listener in the process; an image
		 * fades in only the first time its URI finishes loading.
		 */
		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			ImageView imageView = (ImageView) view;
			// For example, the first completed load of a URL animates for 100 ms and records the
			// URL, and later loads of that URL show without animation.
			boolean firstDisplay = !displayedImages.contains(imageUri);
			if (firstDisplay && loadedImage != null) {
				FadeInBitmapDisplayer.animate(imageView, 100);
				displayedImages.add(imageUri);
			}
		}
	}

	private void dealCilckImage() {
		// Wi-Fi, no network or a failed check all count as false and play at once; only other
		// connection types ask first.
		boolean is2G3G = isMobileNetwork(mContext);
		if (is2G3G) {
			ibuilder = new CustomDialog.Builder(mContext);
			ibuilder.setMessage(R.string.isplayin2Gor3G);
			// The positive button closes the dialog and then starts playback.
			ibuilder.setPositiveButton(R.string.palyin2Gor3G,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
							startPlay();
						}
					});

			// The cancel button has no listener attached, so playback does not start.
			ibuilder.setNegativeButton(R.string.cancel_cn, null);

			ibuilder.create().show();
		} else {
			startPlay();

		}
	}

	private CustomDialog.Builder ibuilder;

	private void dealComment() {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putBoolean("isBollet", isBollet);
		bundle.putInt("newsid", theNewsID);
		bundle.putString("newsTitle", theNewsTitle);
		bundle.putString("shareUrl", theShareUrl);

		bundle.putInt("currentID",currentID);
		bundle.putInt("colectID", colectID);
		bundle.putBoolean("isCollect", isCollect);
		bundle.putBoolean("isTopCommentBtn", true);
		bundle.putInt("theParentColumnId", theParentColumnId);
		bundle.putString("columnId", columnId);
		bundle.putString("theParentColumnName", theParentColumnName);

		intent.putExtras(bundle);
		intent.setClass(mContext, CommentCommitActivity.class);
		startActivity(intent);
	}

	private void dealCommentlist() {
		Intent commentIntent = new Intent(mContext, XDKBCommentListActivity.class);
		Bundle commentBundle = new Bundle();
		commentBundle.putBoolean("isBollet", isBollet);
		// Passes the count from the background request, which is still 0 if that request has not
		// returned yet.
		commentBundle.putInt("commentCount", thecommentCount);
		commentBundle.putInt("newsid",theNewsID);
		commentBundle.putString("newsTitle", theNewsTitle);
		commentBundle.putString("shareUrl", theShareUrl);
		commentBundle.putInt("currentID",currentID);
		commentBundle.putInt("colectID", colectID);
		commentBundle.putBoolean("isCollect", isCollect);
		commentBundle.putBoolean("isTopCommentBtn", true);
		commentBundle.putInt("theParentColumnId", theParentColumnId);
		commentBundle.putString("columnId", columnId);
		commentBundle.putString("theParentColumnName", theParentColumnName);

		commentIntent.putExtras(commentBundle);
		startActivity(commentIntent);
	}
	
	/**
	 * @Description: 自定义分享面板
	 * @return : void
	 */
	private void showShare(boolean silent, String platform) {
		final OnekeyShare oks = new OnekeyShare();
		oks.setCallback(new OneKeyShareCallback());
		// 分享时Notification的图标和文字
		String theTitle = theNewsTitle;

		oks.setNotification(R.drawable.dps_share_off,
						getApplicationContext().getString(R.string.app_name));
		oks.setTitle(theTitle);
		
		// 分享文本：标题、链接，有下载地址时附上客户端下载地址
		String shareText = getString(R.string.shareText);
		String text;
		// The share text is the source label, the title, a newline, the share link and, when the
		// application has a download address, that address as well. For example, with an empty
		// address the text ends right after the link.
		if (null != readApp.shareAppAddressesUrl && !readApp.shareAppAddressesUrl.equals("")){
			text  = "\t//分享来自  " + shareText +" \t"+ theTitle + "\n" + theShareUrl + 
			
				 "\t\n客户端下载地址:" + readApp.shareAppAddressesUrl + "\t";
		
		}else {
			text  = "\t//分享来自  " + shareText +" \t"+ theTitle + "\n" + theShareUrl + 
			
				 "\t";

		}
		
		oks.setText(text);
		// The image and link are attached only when an image URL exists; otherwise the share
		// carries only the title and text.
		if (imageUrl != null) {
			oks.setImageUrl(imageUrl);
			oks.setUrl(theShareUrl);
		}
		// dealShare passes false and null, so the share panel opens with no preset platform.
		oks.setSilent(silent);
		if (platform != null) {
			oks.setPlatform(platform);
		}
		oks.show(getApplicationContext());
	}



	@SuppressLint("NewApi")
	private boolean loadLocalNews(int attId, int newsId) {
		
		boolean isLocalNewsJsonExist = false;
		
		// Makes sure the template folder's articleJson.js belongs to this article; the result is
		// what this method returns.
		isLocalNewsJsonExist = isCurrentJson(attId,newsId);
		
		// Uses the activity fields rather than the parameters. dealCollect passes those same
		// fields, so they match.
		isFileMappingExist = isCurrentFileMapping(theParentColumnId, theNewsID);

		Log.e(TAG, "loadLocalNews:isFileMappingExist=======" + isFileMappingExist);

		// When no image mapping exists and the device is online, a thread is started to build one.
		// It runs asynchronously, so the directory scan below may not see its output yet.
		if (!isFileMappingExist && InfoHelper.checkNetWork(mContext)) {
			new ImageDownThread(theParentColumnId, theNewsID).start();
		}
		
		// The per-article folder under the app's files directory, named by column ID and then news
		// ID.
		String folderName = "FounderReader"+File.separator+theParentColumnId+File.separator+theNewsID;
		String absolutePath = this.getFilesDir() + File.separator
				+ folderName;
		//遍历文件，读取
		File f = new File(absolutePath);
		//判断是否是目录
		if (f.isDirectory()) {
			File[] files = f.listFiles();
			
			// Only the first ".js" file is read. Each non-JS file listed before it clears
			// "imagePath", and an empty folder leaves the preference untouched.
			for(File file : files){
				String filename = file.getName();
				if(filename.endsWith(".js") ){
					String fileContent = FileUtils.readJS(file);
					if(fileContent != null && !"".equals(fileContent)){
						// Takes the text after the first "=", then the part between the first "["
						// and the last "]". For example, "var fileMapping = [{...}];" gives
						// "{...}".
						String strcontent = fileContent.substring(fileContent.indexOf("=")+ 1);
						String content = strcontent.substring(strcontent.indexOf("[")+1,strcontent.lastIndexOf("]"));
						try {
							JSONObject contentObj = new JSONObject(content);
							if(contentObj != null && contentObj.has("localPath_Thumbnail")){
								String path = contentObj.getString("localPath_Thumbnail");
								String imagePath = path.substring(path.indexOf("/")+2);
								Log.i(TAG, "loadLocalNews====imagePath====" + imagePath);
								SharedPreferences.Editor editor = sp.edit();
								editor.putString("imagePath", imagePath);
								editor.commit();
							}
						} catch (JSONException e) {
							e.printStackTrace();
							Log.i(TAG, "内部转换json出错");
						}
					}
					// The scan stops after the first JS file, whether or not it held a thumbnail.
					break;
				}else{
					Log.i(TAG, "loadLocalNews===不是fileMapping.js文件");
					// Putting a null string removes the "imagePath" key from the preferences.
					SharedPreferences.Editor editor = sp.edit();
					editor.putString("imagePath", null);
					editor.commit();
				}
			}
		} else {
			Log.i(TAG, "loadLocalNews===file不是一个目录");
			SharedPreferences.Editor editor = sp.edit();
			editor.putString("imagePath", null);
			editor.commit();
		}
		return isLocalNewsJsonExist;
	}

	class NewsContentThread implements Runnable {

		private int iAttId;//父栏目id
		private int iNewId;
		private String strContentUrl;

		NewsContentThread(int attId, int id, String url) {
			iAttId = attId;
			iNewId = id;
			strContentUrl = url;
		}

		@Override
		public void run() {
			
			Map<String, String> mapAddToContent = new HashMap<String, String>();
			// Sends the outer imageUrl with the download under the key "imageUrl".
			mapAddToContent.put("imageUrl", imageUrl);
			
			ReaderHelper.downLoadNewsContent(mContext, iAttId, iNewId,strContentUrl, mapAddToContent);
			// Runs on this background thread after the download returns, so the cache checks see
			// the new content; the returned boolean is not used.
			loadLocalNews(iAttId, iNewId);

		}
	}
	
private boolean isCurrentJson(int attId, int newsId){
		
		// The per-article cached copy kept next to the shared template file.
		String cacheJson = ReaderHelper.getNewsFileName(attId,newsId)+"_articleJson.js";
		String targetJson = "articleJson.js";
		// The template folder holds one articleJson.js at a time, for whichever article was
		// prepared last.
		String folderName = "FounderReader"+File.separator+"localClientTemplate";
		File targetFile = FileUtils.getFile(mContext, folderName, targetJson, FileUtils.getStorePlace());
		boolean articleJsonExist = FileUtils.isFileExist(mContext, folderName, targetJson, FileUtils.getStorePlace());
		
		if(articleJsonExist ){
			try {
				String jsonStr = FileUtils.inputStreamToString(new FileInputStream(targetFile));
				
				Log.e(TAG, "isCurrentJson:jsonStr==========="+jsonStr);
				
				String fileId = "";
				if(jsonStr != null && jsonStr.contains("fileId")){
					// Expects the file to start with a quoted fileId. In {"fileId":"123",...} the
					// first ":" is at 9 and the first "," at 15, giving substring(11, 14), which
					// is "123".
					fileId = jsonStr.substring(jsonStr.indexOf(":")+2, jsonStr.indexOf(",")-1);
				}
				
				Log.e(TAG, "isCurrentJson:fileId==========="+fileId+"========newsId========="+newsId);
				
				// The template already belongs to this article, so nothing is moved.
				if(!"".equals(fileId) && String.valueOf(newsId).equals(fileId)){
					Log.e(TAG, "isCurrentJson:fileId==newsId>>>>return true");
					return true;
				}else{
					// The template belongs to another article, so it is renamed to a per-article
					// name built from that article's fileId. A template without a fileId gets an
					// empty ID in its name.
					String oldCacheJson = "attId_"+attId+"_newsId_"+fileId+"_articleJson.js";
					File oldCacheFile = FileUtils.getFile(mContext, folderName, oldCacheJson, FileUtils.getStorePlace());
					Log.e(TAG, "isCurrentJson:targetFile==========="+targetFile+"========renameTo:oldCacheFile========="+oldCacheFile);
					targetFile.renameTo(oldCacheFile);
				}
			} catch (FileNotFoundException e) {
				Log.e(TAG, "isCurrentJson : FileNotFoundException===error==="+e.toString());
				return false;
			}
		}
		
		boolean hasCacheJson = FileUtils.isFileExist(mContext, folderName, cacheJson, FileUtils.getStorePlace());
		Log.e(TAG, "isCurrentJson:hasCacheJson==========="+hasCacheJson);
		// Moves this article's cached copy into the template name. It returns true only when such
		// a copy existed.
		if(hasCacheJson){
			File cacheFile = FileUtils.getFile(mContext, folderName, cacheJson, FileUtils.getStorePlace());
			Log.e(TAG, "isCurrentJson:cacheFile==========="+cacheFile+"========renameTo:targetFile========="+targetFile);
			cacheFile.renameTo(targetFile);
			return true;
		}else{
			return false;
		}
	}


	/**
	 * Builds the image mapping for one article: it reads the stored article JSON, extracts its
	 * image URLs, downloads each one and writes fileMapping.js.
	 */
	private class ImageDownThread extends Thread {
	ArrayList<String> imageUrls;
	int attId;
	int newsId;
	
	public ImageDownThread(ArrayList<String> imageUrls, int attId, int newsId){
		this.imageUrls = imageUrls;
		this.attId = attId;
		this.newsId = newsId;
	}
	
	/**
	 * attId and newsId select both the stored article JSON and the folder the mapping is written
	 * to.
	 */
	public ImageDownThread(int attId, int newsId){
		this.attId = attId;
		this.newsId = newsId;
	}
	
	@Override
	public void run() {
		
		// Reads the article JSON saved by the earlier content download.
		String sourceJson = ReaderHelper.getNewsContentJson(mContext, attId, newsId, FileUtils.getStorePlace());
		
		ArrayList<String> imageUrls = ReaderHelper.parseImageUrls(sourceJson);
		Log.e(TAG, "ImageDownThread:imageUrls====="+imageUrls);
		createFileMappingJs(imageUrls);
	}

	/**  
	 * @Description: 下载图片，生成fileMapping文件
	 * @param :@param imageUrls    
	 * @return : void 
	 *
	 */
	private void createFileMappingJs(ArrayList<String> imageUrls) {
		// Does nothing unless there is at least one image URL and a network connection.
		if (null!=imageUrls&&imageUrls.size()>0
				&& InfoHelper.checkNetWork(mContext)) {

			JSONArray images = new JSONArray();
			
			String folderName = "FounderReader"+File.separator+ attId + File.separator + newsId;
			
			int imageLen = imageUrls.size();
			for (int i = 0; i <imageLen; i++) {
				String imageUrl = imageUrls.get(i);
				// Downloads are filed under the activity's parent column and news IDs; an empty
				// result marks a failed image.
				String imageLocal = ReaderHelper.downLoadImageInfo(mContext, theParentColumnId, theNewsID, imageUrl);
				Log.i(TAG, "ImageDownThread:imageLocal======="+imageLocal);
				// Failed images are left out. For example, with three URLs where the second fails,
				// the array holds two entries.
				if ("".equals(imageLocal))
					continue;
				
				if(i == 0){
					String imagePath = imageLocal;
					Log.i(TAG, "首次下载的imagePath===="+imagePath);
				}
				
				try {
					
					JSONObject image = new JSONObject();
					image.put("url",  imageUrl);
					image.put("localPath_Thumbnail",   "file://"+imageLocal);
					images.put(image);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			String imageStr = images.toString();
			// Written as a JavaScript assignment, var fileMapping = [...]; which is the format
			// loadLocalNews parses back.
			String fileMapping = "var fileMapping = "+imageStr+";";
			Log.i(TAG, "ImageDownloadThread:fileMapping======="+fileMapping);
			boolean flag = FileUtils.writeFile(mContext, folderName, "fileMapping.js", fileMapping.getBytes(), FileUtils.getStorePlace());
			Log.e(TAG, "ImageDownThread=====createfileMapping:flag###########"+flag+"######################");
		}
	}
	
	}
/**
 * When the article's fileMapping.js exists, it deletes the template copy and then copies the
 * article's file into the template folder.
 */
private boolean isCurrentFileMapping(int attId, int newsId){
	
	String folderName = "FounderReader"+File.separator+attId+File.separator+newsId;
	String targetFile = "fileMapping.js";
	int storePlace = FileUtils.getStorePlace();
	boolean current = FileUtils.isFileExist(mContext, folderName, targetFile, storePlace);
	Log.e(TAG, "isCurrentFileMapping:current====="+current);
	if(current){
		String templateFolder = "FounderReader"+File.separator+"localClientTemplate";
		// The template copy is deleted first, so the copy below starts from no file.
		boolean b = FileUtils.delete(mContext, templateFolder, targetFile,storePlace);
		Log.e(TAG, "isCurrentFileMapping:deletecurrent====="+b);
		File sourceFile = FileUtils.getFile(mContext, folderName, targetFile, storePlace);
		File newFile = FileUtils.getFile(mContext,  templateFolder, targetFile, storePlace);
		try {
			// Returns true only if the copy completed; an IOException, like a missing source,
			// gives false.
			FileUtils.copyFile(sourceFile, newFile);
			return true;
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	return false;
}
}

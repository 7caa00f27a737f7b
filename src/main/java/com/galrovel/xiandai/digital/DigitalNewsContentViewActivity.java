/*
 * Shows one article of a digital newspaper edition in a WebView that renders a local HTML
 * template, and lets the reader step to neighbouring articles, resize text, bookmark, comment on
 * and share it. onCreate wires the views, reads the launch extras in initParams, then calls
 * loadUrl(0), which hands off to dealUrlLoad to pick the article and either load the template from
 * cached files or start a download thread. Worker threads report back through newsHandler: 111
 * after an article download and 222 after image downloads. When page progress reaches 100, the
 * WebView is shown, the saved font size is applied and the arrows and comment count are refreshed.
 */
package com.galrovel.xiandai.digital;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.founder.mobile.common.InfoHelper;
import com.founder.mobile.common.StringUtils;
import com.mobclick.android.MobclickAgent;
import com.galrovel.xiandai.R;
import com.galrovel.xiandai.ReaderApplication;
import com.galrovel.xiandai.activity.BaseActivity;
import com.galrovel.xiandai.activity.ShowBigPicActivity;
import com.galrovel.xiandai.adapter.DataAdapterFactory;
import com.galrovel.xiandai.bean.NewsBean;
import com.galrovel.xiandai.common.FileUtils;
import com.galrovel.xiandai.common.MapUtils;
import com.galrovel.xiandai.common.ReadStatusHelper;
import com.galrovel.xiandai.common.ReaderHelper;
import com.galrovel.xiandai.common.ShareHelper;
import com.galrovel.xiandai.common.SharedPreferencesUtils;
import com.galrovel.xiandai.common.ToastUtils;
import com.galrovel.xiandai.provider.CollectColumn;
import com.galrovel.xiandai.provider.CollectProvider;
import com.galrovel.xiandai.provider.NewsHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DigitalNewsContentViewActivity extends BaseActivity implements
		OnClickListener {
	/**
	 * Screen-width buckets used by getScreenType to pick the font-size resources; the switch in
	 * initParams matches on these values.
	 */
	private static final int H_SCREEN = 720;
	private static final int L_SCREEN = 320;
	private static final int M_SCREEN = 480;
	private static final String TAG = "NewsContentViewActivity";
	private static String TEMPLATE_URL;
	private static final int XH_SCREEN = 1080;
	/**
	 * Row id of the bookmark when the page was opened from bookmarks; refreshed per article in
	 * dealUrlLoad and reused as "_id" when the article is bookmarked again from that list.
	 */
	private int colectID;
	private String columnId;
	/**
	 * Index into docList of the article shown; moved by the arrow flag and clamped to
	 * 0..currentCounter-1 in dealUrlLoad, and saved under "currentID" in readerMsg on back.
	 */
	private int currentID;
	private String imagePath;
	private String imageUrl;
	ArrayList<String> imageUrls;
	private String imgUrl;
	private boolean isBollet;
	private String journalName;
	private int siteId;
	private int theNewsID;
	private String theNewsVersion;
	private WebView webView = null;
	private LinearLayout webViewInit = null;
	private Button backBtn = null;
	private ImageButton commentBtn = null;
	private ImageButton collectBtn = null;
	private ImageButton shareBtn = null;
	private ImageButton zoomInBtn = null;
	private ImageButton zoomOutBtn = null;
	private ImageView slideToLeft = null;
	private ImageView slideToRight = null;
	private Intent intent = null;
	private Uri mUri = null;
	// 版式新闻属性
	private String theTitle = "";
	private String theAbstract = "";
	private String thePublishTime = "";
	private String theSource = "";
	private String theContentUrl = "";
	private String theContent = "";
	private int thecommentCount = 0;
	private String theShareUrl = "";
	private String theImageUrl = "";
	private String theShareImageUrl = "";

	private HashMap<String, Object> newContentMsg = null;
	private HashMap<String, ArrayList> imageMap = null;
	private HashMap<String, ArrayList> videoMap = null;
	private String strNewsContentHtml = "";
	private String defaultImg = "";
	private String addImg = "";
	private int theParentColumnIdOfNews = 0;
	private String theParentColumnNameOfNews = "";
	private boolean isCollect = false;
	private boolean isPdf = false;
	/**
	 * Number of articles that can be stepped through; the value from the extras is replaced in
	 * initParams by 1 for a PDF page or by docList.size() otherwise.
	 */
	private int currentCounter = 0;
	/**
	 * One map per article of the list; bookmark rows and column rows use different keys, which is
	 * why dealUrlLoad reads them in separate branches.
	 */
	private ArrayList<HashMap<String, String>> docList = null;
	/**
	 * Font size limits chosen in initParams from the string resources of the screen bucket; the
	 * zoom buttons clamp contentSize to the min and max.
	 */
	public int i_DEFAULT_FONT_SIZE = 0;
	public int i_MAX_FONT_SIZE = 0;
	public int i_MIN_FONT_SIZE = 0;

	/**
	 * Current text size sent to the template, persisted under "contentViewFontSize" in readerMsg
	 * so the next article and next launch start at the same size.
	 */
	private int contentSize = 0;
	private static int fontSizeZoomRange = 5;

	private float iScreenWidth = 0f;

	private String[] shareTargetNameArr = null;
	private String[] shareTargetTitleArr = null;

	public NewsHelper newsHelper = null;
	public NewsBean oNewsBean = null;

	public int newsVersion = 0;

	private Button Comments_btn = null;
	/**
	 * Touch state shared between the DOWN and UP events of an arrow; only a press that began on
	 * the arrow can turn the page.
	 */
	private boolean isDownImage = false;
	private float position_x = 0f;
	private float position_y = 0f;
	/**
	 * Extended in initParams to "&size=<ContentViewImageSize>&resolution=<screenResolution>".
	 */
	private String imgSize = "&size=";

	private Thread imageThread = null;
	/**
	 * Local path of the first image downloaded by ImageDownThread, written from that worker
	 * thread.
	 */
	private String path = null;
	/**
	 * Preferences file "sharedImagePath" whose "imagePath" entry holds the local cover image path
	 * found in the current article's fileMapping.js.
	 */
	private SharedPreferences sp = null;
	/**
	 * Result of the last isCurrentFileMapping call; the progress-100 callback reads it to decide
	 * whether to ask the template to load images.
	 */
	boolean isFileMappingExist;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must run before setContentView, which is why it sits above the layout call.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.digital_content_view);
		sp = getSharedPreferences("sharedImagePath", Context.MODE_PRIVATE);
		TEMPLATE_URL = "file://" + this.getApplicationContext().getFilesDir() +
				"/FounderReader/localClientTemplate/content_template.html";
		Log.i(TAG, "程序的稿件下载路径===" + this.getApplicationContext().getFilesDir());
		// Order matters: initParams sets the title background on textView found by initView, and
		// setCollectButtonBg needs the mUri and theNewsID that initParams sets.
		initView();
		initParams();
		initComment();

		setCollectButtonBg();
		if (!InfoHelper.checkNetWork(mContext)) {
			ToastUtils.toastShow(mContext, R.string.network_error);
		}

		MobclickAgent.onEvent(mContext, "newsView");
		// Flag 0 loads the article at currentID without stepping.
		loadUrl(0);// 加载模板url进行解析稿件

		initShareParams();
		initTounchListener();
	}

	/**
	 * Records theNewsID as read only when read marking is switched on in ReadStatusHelper.
	 */
	private void markReadStatus() {
		if (ReadStatusHelper.isReadStatusMarked(mContext)) {
			ReadStatusHelper.newsRead(instance, mContext, this.theNewsID);
		}
	}

	private void initView() {
		// Binds the toolbar, title, WebView and loading views, and routes most buttons to this
		// activity's onClick; sharing goes through AlertClickListener instead.
		this.backBtn = (Button) this.findViewById(R.id.view_btn_left);
		this.commentBtn = (ImageButton) this
				.findViewById(R.id.view_btn_comment);
		this.collectBtn = (ImageButton) this
				.findViewById(R.id.view_btn_collect);
		this.cancleCollectBtn = (ImageButton) this
				.findViewById(R.id.view_btn_collect_cancle);
		this.shareBtn = (ImageButton) this.findViewById(R.id.view_btn_share);
		this.zoomOutBtn = (ImageButton) this
				.findViewById(R.id.view_btn_zoomout);
		this.zoomInBtn = (ImageButton) this.findViewById(R.id.view_btn_zoomin);
		this.textView = (TextView) findViewById(R.id.digital_view_title);

		this.webView = (WebView) this.findViewById(R.id.content_view);
		this.webViewInit = (LinearLayout) this.findViewById(R.id.content_init);
		this.content_fl_image = (FrameLayout) this
				.findViewById(R.id.content_fl_image);
		
		this.commentBtn.setOnClickListener(this);
		this.collectBtn.setOnClickListener(this);
		this.cancleCollectBtn.setOnClickListener(this);
		this.backBtn.setOnClickListener(this);
		this.shareBtn.setOnClickListener(new AlertClickListener());
		this.zoomOutBtn.setOnClickListener(this);
		this.zoomInBtn.setOnClickListener(this);
		// initParams has not read isPdf yet, so the extra is read here
		if (getIntent().getBooleanExtra("isPdf", false)) {
			shareBtn.setEnabled(false);
		}
		final WebSettings webSettings = webView.getSettings();
		// 支持javasript
		webSettings.setJavaScriptEnabled(true);
		webSettings.setTextSize(WebSettings.TextSize.NORMAL);
		// 设置缓存
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);//支持通过JS打开新窗口
		// Exposes a DealClick instance to page script under the name "news".
		webView.addJavascriptInterface(new DealClick(), "news");

		slideToLeft = (ImageView) this.findViewById(R.id.slide_to_left);
		slideToRight = (ImageView) this.findViewById(R.id.slide_to_right);
	}

	private void initComment() {
		// The comment-count button opens the comment list with the current article's state and
		// closes this page; isTopCommentBtn true marks this entry point, while the toolbar button
		// sends false to the commit screen.
		Comments_btn = (Button) this.findViewById(R.id.comment_num);
		Comments_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent commentIntent = new Intent(mContext,
						DigitalCommentListActivity.class);
				Bundle commentBundle = new Bundle();
				commentBundle.putBoolean("isBollet", isBollet);
				commentBundle.putInt("commentCount", thecommentCount);
				commentBundle.putInt("newsid", theNewsID);
				commentBundle.putString("newsTitle", theTitle);
				commentBundle.putString("shareUrl", theShareUrl);
				commentBundle.putInt("currentID", currentID);
				commentBundle.putInt("colectID", colectID);
				commentBundle.putBoolean("isCollect", isCollect);
				commentBundle.putBoolean("isTopCommentBtn", true);
				commentBundle.putInt("theParentColumnId",
						theParentColumnIdOfNews);
				commentBundle.putString("theParentColumnName",
						theParentColumnNameOfNews);
				commentBundle.putString("journalName", journalName);

				commentIntent.putExtras(commentBundle);
				startActivity(commentIntent);
				finish();
			}
		});
	}

	/**
	 * Worker that reads the article JSON, downloads its images and writes fileMapping.js into
	 * FounderReader/<attId>/<newsId>, then sends 222 to newsHandler. run parses its own URL list,
	 * so the two-argument constructor that leaves the imageUrls field null still works.
	 */
	private class ImageDownThread extends Thread {
		ArrayList<String> imageUrls;
		int attId;
		int newsId;

		public ImageDownThread(ArrayList<String> imageUrls, int attId,
				int newsId) {
			this.imageUrls = imageUrls;
			this.attId = attId;
			this.newsId = newsId;
		}

		public ImageDownThread(int attId, int newsId) {
			this.attId = attId;
			this.newsId = newsId;
		}

		public void run() {
			String sourceJson = ReaderHelper.getNewsContentJson(mContext,
					attId, newsId, FileUtils.getStorePlace());
			// Local list shadows the imageUrls field; this parsed list is the one used.
			ArrayList<String> imageUrls = ReaderHelper.parseImageUrls(sourceJson);
			Log.e(TAG, "ImageDownThread:imageUrls=====" + imageUrls);
			createFileMappingJs(imageUrls);
			// 发送给正文页JS(没有下载/下载完成之后)
			newsHandler.sendEmptyMessage(222);
		}

		private void createFileMappingJs(ArrayList<String> imageUrls) {
			// Does nothing for a null or empty list or without network, so no fileMapping.js is
			// written in those cases.
			if ((imageUrls != null) && (imageUrls.size() > 0)) {
				if (InfoHelper.checkNetWork(mContext)) {
					JSONArray images = new JSONArray();
					String folderName = "FounderReader" + File.separator
							+ attId + File.separator + newsId;
					int imageLen = imageUrls.size();
					for (int i = 0; i < imageLen; i++) {
						String imageUrl = imageUrls.get(i);
						String imageLocal = ReaderHelper.downLoadImageInfo(
								mContext, theParentColumnIdOfNews, theNewsID,
								imageUrl);
						Log.i(TAG, "ImageDownThread:imageLocal=======" + imageLocal);
						if (!"".equals(imageLocal)) {
							// Only the first URL's local path becomes the cover path; if that
							// download fails, imagePath and path keep their earlier values.
							if(i == 0){
								imagePath = imageLocal;
								path = imagePath;
								Log.i(TAG, "首次下载的imagePath====" + imagePath);
							}
							Bundle bundle = new Bundle();
							bundle.putString("remoteUrl", imageUrl);
							bundle.putString("localUrl", "file://" + imageLocal);
							Message msg = new Message();
							msg.setData(bundle);
							msg.what = 333;
							try {
								JSONObject image = new JSONObject();
								image.put("url", imageUrl);
								image.put("localPath_Thumbnail", "file://"
										+ imageLocal);
								images.put(image);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
					String imageStr = images.toString();

					// Written as a script assignment; dealUrlLoad and loadLocalNews later cut the
					// text after the first "=" to get back the JSON.
					String fileMapping = "var fileMapping = " + imageStr + ";";
					Log.i(TAG, "ImageDownloadThread:fileMapping=======" + fileMapping);
					boolean flag = FileUtils.writeFile(mContext, folderName,
							"fileMapping.js", fileMapping.getBytes(),
							FileUtils.getStorePlace());
					Log.e(TAG, "ImageDownThread=====createfileMapping:flag###########" + flag + "######################");
				}
			}
		}
	}

	public void initTounchListener() {
		// The left arrow steps forward with flag 1 and the right arrow back with -1; returning
		// true consumes the DOWN so the matching UP reaches this listener, and the bookmark icon
		// is refreshed for whichever article is now shown.
		this.slideToLeft.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				newsNextPage(slideToLeft, event, 1);
				setCollectButtonBg();
				 return true;
			}

		});
		this.slideToRight.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				newsNextPage(slideToRight, event, -1);
				setCollectButtonBg();
				 return true;
			}
		});
	}

	public void newsNextPage(View view, MotionEvent event, int flag) {
		// DOWN dims the arrow to alpha 100 and records the start point; UP counts as a tap only if
		// the finger moved at most 30px horizontally and 375px vertically. Example: down at x=10,
		// up at x=35 gives 25, so the page turns; up at x=50 gives 40, so it is cancelled and the
		// arrow faded out.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			isDownImage = true;
			view.getBackground().setAlpha(100);
			view.invalidate();
			position_x = event.getX();
			position_y = event.getY();
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			float xx = event.getX();
			float yy = event.getY();
			if ((!isDownImage)
					|| ((Math.abs(position_x - xx) < 0f)
							|| (Math.abs(position_x - xx) > 30f) || (Math
							.abs(position_y - yy) > 375f))) {
				isDownImage = false;
				this.position_x = 0;
				this.position_y = 0;
				view.getBackground().setAlpha(0);
				view.invalidate();
			} else {
				isDownImage = false;
				view.getBackground().setAlpha(0);
				view.invalidate();
				loadUrl(flag);
			}
		}
	}

	class DealClick {
	
		public void showBigImage(final String picTitle, final String imgSrc) {
		}
	}

	// 获取屏幕类型
	private int getScreenType() {
		// Picks the bucket nearest the screen width; on a tie the larger bucket wins because it is
		// tested first. Example: width 600 gives distances 480, 120, 120 and 280, the minimum 120
		// matches the 720 bucket before 480, so 720 is returned.
		DisplayMetrics dm = new DisplayMetrics();
		DigitalNewsContentViewActivity.this.getWindowManager().getDefaultDisplay()
				.getMetrics(dm);
		int xh = Math.abs(dm.widthPixels - DigitalNewsContentViewActivity.XH_SCREEN);
		int h = Math.abs(dm.widthPixels - DigitalNewsContentViewActivity.H_SCREEN);
		int m = Math.abs(dm.widthPixels - DigitalNewsContentViewActivity.M_SCREEN);
		int l = Math.abs(dm.widthPixels - DigitalNewsContentViewActivity.L_SCREEN);
		int min = Math.min(Math.min(xh, h), Math.min(m, l));
		if (min == xh) {
			return DigitalNewsContentViewActivity.XH_SCREEN;
		}
		if (min == h) {
			return DigitalNewsContentViewActivity.H_SCREEN;
		}
		if (min == m) {
			return DigitalNewsContentViewActivity.M_SCREEN;
		}
		return DigitalNewsContentViewActivity.L_SCREEN;
	}

	private void initParams() {

		// instance and mContext are set here, so no code that uses them may run before initParams.
		instance = this;
		mContext = this;
		intent = getIntent();
		// Points the intent's data at the bookmark provider so mUri is the URI for all bookmark
		// queries, inserts and deletes.
		intent.setData(CollectProvider.CONTENT_URI);
		intent.setAction(Intent.ACTION_INSERT);
		mUri = intent.getData();
		readApp = (ReaderApplication) getApplication();
		// 将当前activity放入activity list中
		readApp.addActivity(instance);

		newsHelper = new NewsHelper(mContext);
		readerMsg = getSharedPreferences("readerMsg", Context.MODE_PRIVATE);
		imageMap = new HashMap<String, ArrayList>();
		videoMap = new HashMap<String, ArrayList>();

		// 获取传递过来的参数信息
		Bundle bundle = intent.getExtras();
		currentID = bundle.getInt("currentID");
		theNewsID = bundle.getInt("theNewsID");
		currentCounter = bundle.getInt("currentCounter");
		imageUrl = bundle.getString("imageUrl");
		columnId = bundle.getString("columnId");
		colectID = bundle.getInt("colectID");
		isCollect = bundle.getBoolean("isCollect");
		isPdf = bundle.getBoolean("isPdf");
		theParentColumnIdOfNews = bundle.getInt("thisParentColumnId");
		theParentColumnNameOfNews = bundle.getString("thisParentColumnName");
		journalName = bundle.getString("journalName");
		if(journalName.equals("荆门日报")){
			this.textView.setBackgroundResource(R.drawable.daily);
		}else{
			this.textView.setBackgroundResource(R.drawable.wanbao);
		}
		// Opened from bookmarks, the list comes from data source 100; otherwise from the article's
		// column, and only then is the stored article version read into newsVersion.
		if (isCollect) {
			docList = DataAdapterFactory.getDataList(instance, 100);
			Log.i(TAG, "NewsContentViewActivity==========docList============" + docList);
			Log.i(TAG, "theParentColumnIdOfNews==============" + theParentColumnIdOfNews);
			System.out.println();
		} else {
			docList = DataAdapterFactory.getDataList(instance,
					theParentColumnIdOfNews);
			Log.i(TAG, "theParentColumnIdOfNews==============" + theParentColumnIdOfNews);
			// 从数据库读取新闻版本存入newsVersion
			getContentInfo(theNewsID);
		}
		if (isPdf) {
			currentCounter = 1;
		} else {
			currentCounter = docList.size();
		}

		// 文字字体大小
		switch (getScreenType()) {
		case L_SCREEN:
			i_DEFAULT_FONT_SIZE = Integer.parseInt(mContext
					.getString(R.string.LDefaultFontSize));// 默认字体大小
			i_MAX_FONT_SIZE = Integer.parseInt(mContext
					.getString(R.string.LMaxFontSize));// 最大字体大小
			i_MIN_FONT_SIZE = Integer.parseInt(mContext
					.getString(R.string.LMinFontSize));// 最小字体大小
			break;
		case M_SCREEN:
			i_DEFAULT_FONT_SIZE = Integer.parseInt(mContext
					.getString(R.string.MDefaultFontSize));// 默认字体大小
			i_MAX_FONT_SIZE = Integer.parseInt(mContext
					.getString(R.string.MMaxFontSize));
			i_MIN_FONT_SIZE = Integer.parseInt(mContext
					.getString(R.string.MMinFontSize));
			break;
		case H_SCREEN:
			i_DEFAULT_FONT_SIZE = Integer.parseInt(mContext
					.getString(R.string.HDefaultFontSize));
			i_MAX_FONT_SIZE = Integer.parseInt(mContext
					.getString(R.string.HMaxFontSize));
			i_MIN_FONT_SIZE = Integer.parseInt(mContext
					.getString(R.string.HMinFontSize));
			break;
		case XH_SCREEN:
			i_DEFAULT_FONT_SIZE = Integer.parseInt(mContext
					.getString(R.string.XHDefaultFontSize));
			i_MAX_FONT_SIZE = Integer.parseInt(mContext
					.getString(R.string.XHMaxFontSize));
			i_MIN_FONT_SIZE = Integer.parseInt(mContext
					.getString(R.string.XHMinFontSize));
			break;
		}
		// 获取保存的字体大小
		contentSize = readerMsg.getInt("contentViewFontSize",
				i_DEFAULT_FONT_SIZE);

		// 图片大小
		this.imgSize += mContext.getString(R.string.ContentViewImageSize)
				+ "&resolution=" + readApp.screenResolution;
	}

	private void initShareParams() {
		// Share target arrays are cached on the application object, so they are built via
		// ShareHelper (1 for names, 2 for titles) only the first time any page needs them.
		shareTargetNameArr = readApp.shareTargetNameArr;
		shareTargetTitleArr = readApp.shareTargetTitleArr;
		if (shareTargetNameArr == null) {
			shareTargetNameArr = ShareHelper.getShareArr(mContext, 1);
			readApp.shareTargetNameArr = shareTargetNameArr;
		}

		if (shareTargetTitleArr == null) {
			shareTargetTitleArr = ShareHelper.getShareArr(mContext, 2);
			readApp.shareTargetTitleArr = shareTargetTitleArr;
		}
	}
	

	private ImageButton cancleCollectBtn;
	private TextView textView;

	private FrameLayout content_fl_image;

	private void setCollectButtonBg() {
		// Shows the cancel-bookmark button when the provider has any row whose COLLECT_NEWSID
		// equals theNewsID, and the bookmark button otherwise.
		Cursor cursor = getContentResolver().query(mUri,
				CollectColumn.PROJECTION_COLLECT,
				"COLLECT_NEWSID = " + theNewsID, null, null);
		if (cursor.getCount() > 0) {
			collectBtn.setVisibility(View.GONE);
			cancleCollectBtn.setVisibility(View.VISIBLE);
		} else {
			collectBtn.setVisibility(View.VISIBLE);
			cancleCollectBtn.setVisibility(View.GONE);
		}
		cursor.close();
	}

	private void initNewsParams() {
		// Resets arrow transparency and the touch origin after each page finishes loading.
		this.slideToLeft.getBackground().setAlpha(0);
		this.slideToRight.getBackground().setAlpha(0);
		this.position_x = 0;
		this.position_y = 0;
	}

	private void loadUrl(final int flag) {
		// Shows the loading views with the WebView hidden, starts the article load, then installs
		// the page clients that reveal the content once loading finishes.
		if (imageThread != null) {
			imageThread = null;
		}
		this.webView.clearCache(true);
		this.webView.setVisibility(View.INVISIBLE);
		this.content_fl_image.setVisibility(View.VISIBLE);
		this.webViewInit.setVisibility(View.VISIBLE);
		this.dealUrlLoad(flag);
		this.webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {

				// At 100 the template has loaded: the saved font size is reapplied, and images are
				// requested only when fileMapping.js was in place.
				if (newProgress == 100) {
					initNewsParams();
					setDefaultContentSize();
					content_fl_image.setVisibility(View.GONE);
					webViewInit.setVisibility(View.GONE);
					webView.setVisibility(View.VISIBLE);
					Log.e(TAG, "setWebChromeClient.loadImg()");
					if(isFileMappingExist){
						loadImg();
					}

					// Index 0 hides the right (back) arrow and the last index hides the left
					// (forward) one. With 5 articles: index 0 shows only left, 4 only right, 1 to
					// 3 both. With one article index 0 takes the first branch, and a forward tap
					// is clamped back to 0.
					if (currentCounter > 0) {
						if (currentID == 0) {
							slideToRight.setVisibility(View.GONE);
							slideToLeft.setVisibility(View.VISIBLE);
						} else if (currentID == currentCounter - 1) {
							slideToLeft.setVisibility(View.GONE);
							slideToRight.setVisibility(View.VISIBLE);
						} else {
							slideToRight.setVisibility(View.VISIBLE);
							slideToLeft.setVisibility(View.VISIBLE);
						}
						// 获取评论数
						if (InfoHelper.checkNetWork(mContext)) {
							getNewsCommentCount();
						} else {
							setNewsCommentCount(thecommentCount);
						}
					} else {
						slideToRight.setVisibility(View.GONE);
						slideToLeft.setVisibility(View.GONE);
					}
				}
			}
		});

		this.webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(final WebView view,
					final String url) {
				 Log.d("pic", "shouldOverrideUrlLoading url = " + url);
				 if (!StringUtils.isBlank(url)) {
					 if (url.contains("image")) {
						 Bundle bundle = new Bundle();
						 bundle.putInt("theNewsId", theNewsID);
						 bundle.putString("theImageSrc", url.substring(url.indexOf("http")) + columnId);
						 bundle.putString("theNewsTitle", theTitle);
						 bundle.putString("thePicTitle", "");
						 bundle.putInt("theParentColumnId", theParentColumnIdOfNews);
						 Intent intent = new Intent();
						 intent.putExtras(bundle);
						 intent.setClass(DigitalNewsContentViewActivity.this, ShowBigPicActivity.class);
						 instance.startActivity(intent);
					 } else if (url.contains("video")){
						 Uri uri = Uri.parse(url.substring(url.indexOf("http")));
						 Intent it = new Intent(Intent.ACTION_VIEW, uri);
						 it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);  
						 it.setType("video/*");  
						 // setDataAndType sets both fields, so this is the type and data the
						 // player receives.
						 it.setDataAndType(uri, "video/*");
						 startActivityForResult(it, 202);
					 }
				 }
				 return true;
			}
		});

	}

	/**
	 * Chooses which article to show and how to load it. With no articles the template is loaded as
	 * is; otherwise currentID is stepped by flag, the article's fields are read, and the template
	 * loads from cached files when the article JSON is cached or the device is offline, else the
	 * article is downloaded first.
	 */
	@SuppressLint("NewApi")
	private void dealUrlLoad(int flag) {
		Log.e(TAG, "dealUrlLoad:currentCounter#####################" + currentCounter);
		
		// 没有请求到数据，显示默认的模板解析数据
		if (currentCounter <= 0) {
			webView.loadUrl(TEMPLATE_URL);
		} else {
			if (flag != 0 && (docList != null) && (currentCounter > 0)) {
				// Clamped to the list bounds. Example: 5 articles, currentID 4, flag 1 gives 5,
				// which is clamped back to 4, so the same article reloads.
				currentID += flag;
				if (currentID < 0) {
					// 如果当前容器ID小于0,赋予其值为0
					currentID = 0;
				} else if (currentID > (currentCounter - 1)) {
					// 如果当前容器ID超出栏目新闻数量,赋予其值为最后一条
					currentID = currentCounter - 1;
				}
			}

			// 读取当前文章的信息
			if (isCollect) {
				// Bookmark rows carry their own keys, including the bookmark row id and the column
				// id, which can differ per row.
				colectID = MapUtils.getInteger(docList.get(currentID), "colectID"); // 收藏ID
				theNewsID = MapUtils.getInteger(docList.get(currentID), "theNewsID");
				theContentUrl = MapUtils.getString(docList.get(currentID), "theContentUrl");
				theShareUrl = MapUtils.getString(docList.get(currentID), "theShareUrl");
				theImageUrl = MapUtils.getString(docList.get(currentID), "theIcon");
				imgUrl = theImageUrl;
				Log.i(TAG, "收藏夹进入===查看新闻的theImageUrl====" + theImageUrl);
				theParentColumnIdOfNews = MapUtils.getInteger(docList.get(currentID),
						"theParentColumnId");
				theTitle = MapUtils.getString(docList.get(currentID), "title");
				theAbstract = MapUtils.getString(docList.get(currentID),
						"attAbstract");
			} else if (!isCollect && isPdf) {
				Log.e(TAG, "aaa");
				// A PDF page takes its article from the launch extras, so title and share URL keep
				// whatever values they already had.
				Bundle bb = getIntent().getExtras();
				theNewsID = bb.getInt("theNewsID");
				theContentUrl = bb.getString("theContentUrl");
				imgUrl = bb.getString("imageUrl");
			} else if (!isCollect && !isPdf) {
				// Column rows name the article id "fileId" and the URLs "contentUrl", "shareUrl"
				// and "imageUrl".
				theNewsID = MapUtils.getInteger(docList.get(currentID), "fileId"); // 新闻ID
				Log.i(TAG, "新闻稿件的theNewID===" + theNewsID);
				theContentUrl = MapUtils.getString(docList.get(currentID),
						"contentUrl");
				theShareUrl = MapUtils.getString(docList.get(currentID),
						"shareUrl");
				theImageUrl = MapUtils.getString(docList.get(currentID),
						"imageUrl");
				imgUrl = theImageUrl;
				Log.i(TAG, "非收藏夹进入===查看新闻的theImageUrl====" + theImageUrl);
				theTitle = MapUtils.getString(docList.get(currentID), "title");
				theAbstract = MapUtils.getString(docList.get(currentID),
						"attAbstract");
			}
			
			markReadStatus();
			// Besides answering, this call swaps the matching cached JSON into the template
			// folder, so it must run before the template loads.
			boolean isArticleJsonExist = isCurrentJson(
					theParentColumnIdOfNews, theNewsID);
			Log.e(TAG, "dealUrlLoad:isArticleJsonExist=======" + isArticleJsonExist);
			// Offline without a cached JSON still loads the template with whatever articleJson.js
			// is there.
			if (isArticleJsonExist || !InfoHelper.checkNetWork(mContext)) {
				isFileMappingExist = isCurrentFileMapping(
						theParentColumnIdOfNews, theNewsID);
				Log.e(TAG, "dealUrlLoad:isFileMappingExist=======" + isFileMappingExist);
				// When the mapping is missing and the device is online, ImageDownThread builds it
				// and reports back with 222, which loads images or reloads the page.
				if (!isFileMappingExist) {
					// 文件不存在，需要去下载做本地引擎
					if(InfoHelper.checkNetWork(mContext)){// 有网
						// 开启线程下载图片建JS（和做本地引擎）
						new ImageDownThread(theParentColumnIdOfNews, theNewsID).start();
					}
				}
				
				// 从fileMapping.js中解析出封面图的本地路径并保存
				Log.i(TAG, "fileMapping.js文件存在");
				// Reads the cover image path from the article folder. Only the first ".js" file in
				// listing order is parsed; each other file seen before it clears "imagePath", and
				// a null value removes the key.
				String folderName = "FounderReader" + File.separator
						+ theParentColumnIdOfNews + File.separator + theNewsID;
				// 从对应的newsID文件夹中解析fileMapping.js
				String absolutePath = getFilesDir() + File.separator + folderName;
				File f = new File(absolutePath);
				if(f.isDirectory()) {
					File[] files = f.listFiles();
					for (File file : files) {
						String filename = file.getName();
						if (filename.endsWith(".js")) {
							String fileContent = FileUtils.readJS(file);	
							if (fileContent != null && !fileContent.isEmpty()) {
								//截取js内容为json格式的数据，解析内容
				                String strcontent = fileContent.substring(fileContent.indexOf("=")+1);
				                String content = strcontent.substring(strcontent.indexOf("[") + 1, strcontent.lastIndexOf("]"));
								try {
									JSONObject contentObj = new JSONObject(content);
									if (contentObj != null && contentObj.has("localPath_Thumbnail")) {
										Log.i(TAG, "contentObj====" + contentObj);
										String path = contentObj.getString("localPath_Thumbnail");
										String imagePath = path.substring(path.indexOf("/") + 2);
										Log.i(TAG, "dealUrlLoad=====imagePath====" + imagePath);
										SharedPreferences.Editor editor = sp.edit();
										editor.putString("imagePath", imagePath);
										editor.commit();
									}
								} catch (JSONException e) {
									e.printStackTrace();
									Log.i(TAG, "内部转换json出错");
								}
							}
							break;
						} else {
							Log.i(TAG, "不是fileMapping.js文件");
							SharedPreferences.Editor editor = sp.edit();
							editor.putString("imagePath", null);
							editor.commit();
						}
					}
				}else {
					Log.i(TAG, "file不是一个目录");
					SharedPreferences.Editor editor = sp.edit();
					editor.putString("imagePath", null);
					editor.commit();
				}
				
				// 进入稿件
				webView.loadUrl(TEMPLATE_URL);
			}else {// 有网且本地没有稿件json时下载
				// No local copy and online: the download thread sends 111, which loads the page.
				downLocalNewsContent(theParentColumnIdOfNews, theNewsID, theContentUrl);
			}
		}
	}
	
	private void setDefaultContentSize() {
		// Re-reads the stored size and sends it to the template; runs from the progress-100
		// callback, after the page has loaded.
		Log.e("font", "##########setDefaultContentSize:contentSize11111111111111##########"
				+ contentSize);
		contentSize = readerMsg.getInt("contentViewFontSize",
				i_DEFAULT_FONT_SIZE);
		// 设置文字大小的初始值
		changeDefaultFontSize(contentSize);
		Log.e("font", "##########setDefaultContentSize:contentSize222222222222222##########"
				+ contentSize);
	}

	// 处理稿件下载和图片下载完成的消息
	Handler newsHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// Created on the main thread as a field initializer, so the worker threads' messages
			// run their WebView and view work on the main thread.
			switch (msg.what) {
			// 稿件内容下载完成
			case 111:
				// Article download finished: load the page for the ids carried in the message.
				Log.e(TAG, "newsHandler.msg.what======" + msg.what);
				Bundle bundle = msg.getData();
				int attId = bundle.getInt("attId");
				int newsId = bundle.getInt("newsId");
				loadLocalNews(attId, newsId);
				break;
				
			// 图片下载完成
			case 222:
				// Image downloads finished: without a mapping file the page is reloaded; otherwise
				// the loaded page is asked to show the images.
				Log.e(TAG, "newsHandler.msg.what======" + msg.what);
				// 判断fileMapping.js是否存在
				isFileMappingExist = isCurrentFileMapping(
						theParentColumnIdOfNews, theNewsID);
				Log.e(TAG, "newsHandler.isFileMappingExistt======" + isFileMappingExist);
				if (!isFileMappingExist) {
					webView.loadUrl(TEMPLATE_URL);
				} else {
					loadImg();
				}
				break;
			// 给正文页JS传递本地URL
			case 333:
				// Hands a remote/local image URL pair to the page so it can swap in one image.
				Log.e(TAG, "newsHandler.msg.what======" + msg.what);
				Bundle data = msg.getData();
				String remoteUrl = data.getString("remoteUrl");
				String localUrl = data.getString("localUrl");
				Log.e(TAG, "newsHandler.remoteUrl=====" + remoteUrl + "=======localUrl=======" + localUrl);
				Log.e(TAG, "newsHandler.loadSingleImg()");
				loadSingleImg(remoteUrl, localUrl);
				break;
			default:
				break;
			}
		};
	};

	@SuppressLint("NewApi") private boolean loadLocalNews(int attId, int newsId) {
		// Returns whether the cached article JSON matched, though the template is loaded in both
		// cases; the JSON check and mapping copy work the same way as in dealUrlLoad.
		boolean flag = false;
		// 加缓存：读取json数据
		boolean isJsonExist = isCurrentJson(attId, newsId);
		if (isJsonExist) {
			flag = true;
		}

		isFileMappingExist = isCurrentFileMapping(theParentColumnIdOfNews, theNewsID);
		Log.e(TAG, "loadLocalNews:isFileMappingExist=======" + isFileMappingExist);
		if (!isFileMappingExist) {
			// 不存在走线程下载
			if(InfoHelper.checkNetWork(mContext)){// 有网
				new ImageDownThread(theParentColumnIdOfNews, theNewsID).start();
			}
		} 
		// Same cover-path extraction as in dealUrlLoad; see the example there.
		String folderName = "FounderReader" + File.separator + theParentColumnIdOfNews
				+ File.separator + theNewsID;
		String absolutePath = getFilesDir() + File.separator + folderName;
		File f = new File(absolutePath);
		if(f.isDirectory()) {
			File[] files = f.listFiles();
			for (File file : files) {
				String filename = file.getName();
				if (filename.endsWith(".js")) {
					String fileContent = FileUtils.readJS(file);	
					if (fileContent != null && !fileContent.isEmpty()) {
		                String strcontent = fileContent.substring(fileContent.indexOf("=") + 1);
		                String content = strcontent.substring(strcontent.indexOf("[") + 1, strcontent.lastIndexOf("]"));
						try {
							JSONObject contentObj = new JSONObject(content);
							if (contentObj != null && contentObj.has("localPath_Thumbnail")) {
								String path = contentObj.getString("localPath_Thumbnail");
								String imagePath = path.substring(path.indexOf("/") + 2);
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
					break;
				} else {
					Log.i(TAG, "loadLocalNews===不是fileMapping.js文件");
					SharedPreferences.Editor editor = sp.edit();
					editor.putString("imagePath", null);
					editor.commit();
				}
			}
		}else {
			Log.i(TAG, "loadLocalNews===file不是一个目录");
			SharedPreferences.Editor editor = sp.edit();
			editor.putString("imagePath", null);
			editor.commit();
		}
		
		webView.loadUrl(TEMPLATE_URL);
		return flag;
	}
	
	private boolean isCurrentJson(int attId, int newsId) {
		// The template folder holds one live articleJson.js, and other articles are parked beside
		// it under longer names. The live file's fileId is the text from two characters after the
		// first ":" to one before the first ",": {"fileId":"123","t":... gives "123". A match
		// returns true; otherwise the live file is renamed to
		// attId_<attId>_newsId_<fileId>_articleJson.js and the requested article's parked file, if
		// any, is renamed into its place.
		String cacheJson = ReaderHelper.getNewsFileName(
				attId, newsId) + "_articleJson.js";
		String targetJson = "articleJson.js";
		String folderName = "FounderReader" + File.separator + "localClientTemplate";
		File targetFile = FileUtils.getFile(mContext, folderName,
				targetJson, FileUtils.getStorePlace());
		boolean articleJsonExist = FileUtils.isFileExist(mContext, folderName,
				targetJson, FileUtils.getStorePlace());
		if (articleJsonExist) {
			try {
				String jsonStr = FileUtils.inputStreamToString(
						new FileInputStream(targetFile));
				Log.e(TAG, "isCurrentJson:jsonStr===========" + jsonStr);
				String fileId = "";
				if(jsonStr != null && jsonStr.contains("fileId")){
					fileId = jsonStr.substring(jsonStr.indexOf(":")+2, jsonStr.indexOf(",")-1);
				}
				Log.e(TAG, "isCurrentJson:fileId===========" + fileId + "========newsId=========" + newsId);
				if (!"".equals(fileId) && String.valueOf(newsId).equals(fileId)) {
					Log.e(TAG, "isCurrentJson:fileId==newsId>>>>return true");
					return true;
				}
				//将articleJson.js重命名为 attId_<attId>_newsId_<fileId>_articleJson.js
				String oldJson = "attId_" + attId + "_newsId_" + fileId
						+ "_articleJson.js";
				File oldCacheFile = FileUtils.getFile(mContext, folderName, 
						oldJson, FileUtils.getStorePlace());
				Log.e(TAG, "isCurrentJson:targetFile===========" + targetFile 
						+ "========renameTo:oldCacheFile=========" + oldCacheFile);
				targetFile.renameTo(oldCacheFile);

			} catch (FileNotFoundException e) {
				Log.e(TAG, "isCurrentJson : FileNotFoundException===error===" + e.toString());
				return false;
			}
		}
		// 更改文件名载用本地引擎
		boolean hasCacheJson = FileUtils.isFileExist(mContext, folderName, cacheJson,
				FileUtils.getStorePlace());
		Log.e(TAG, "isCurrentJson:hasCacheJson===========" + hasCacheJson);
		if (hasCacheJson) {
			File cacheFile = FileUtils.getFile(mContext, folderName, 
					cacheJson, FileUtils.getStorePlace());
			Log.e(TAG, "isCurrentJson:cacheFile===========" + cacheFile 
					+ "========renameTo:targetFile=========" + targetFile);
			cacheFile.renameTo(targetFile);
			return true;
		}
		return false;
	}

	// 将稿件目录下的fileMapping.js复制到模板目录下
	private boolean isCurrentFileMapping(int attId, int newsId) {
		// Returns true only when the article folder has its own fileMapping.js and the copy
		// succeeded; otherwise the template folder's copy is left as it was. The old template copy
		// is deleted before copying.
		String folderName = "FounderReader" + File.separator + attId + File.separator
				+ newsId;
		String targetFile = "fileMapping.js";
		int storePlace = FileUtils.getStorePlace();
		boolean current = FileUtils.isFileExist(mContext, folderName,
				targetFile, storePlace);
		Log.e(TAG, "isCurrentFileMapping:current=====" + current);
		String templateFolder = "FounderReader" + File.separator + "localClientTemplate";
		if (current) {
			boolean deletecurrent = FileUtils.delete(mContext, templateFolder, targetFile, storePlace);
			Log.e(TAG, "isCurrentFileMapping:deletecurrent=====" + deletecurrent);
			File sourceFile = FileUtils.getFile(mContext, folderName,
					targetFile, storePlace);
			File newFile = FileUtils.getFile(mContext, templateFolder,
					targetFile, storePlace);
			try {
				FileUtils.copyFile(sourceFile, newFile);
				return true;
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return false;
	}
	
	/**
	 * 有网且内容地址不为空时开启线程下载新闻内容
	 * @param newsAttId
	 * @param newsId
	 * @param newsContentUrl
	 */
	private void downLocalNewsContent(int newsAttId, int newsId, String newsContentUrl){
		// When offline or the URL is blank no thread starts, so no 111 message follows and nothing
		// loads the template.
		if (InfoHelper.checkNetWork(mContext)
				&& !StringUtils.isBlank(newsContentUrl)) {
			Thread newsThread = new Thread(new NewsContentThread(newsAttId,
					newsId, newsContentUrl));
			newsThread.start();
		}
	}

	/**
	 * NewsContentThread下载新闻内容，完成后通知newsHandler加载稿件
	 *
	 */
	class NewsContentThread implements Runnable {

		private int iAttId;
		private int iNewId;
		private String strContentUrl;

		NewsContentThread(int attId, int id, String url) {
			this.iAttId = attId;
			this.iNewId = id;
			this.strContentUrl = url;
		}

		@Override
		public void run() {
			// Sends 111 whether or not the download succeeded; loadLocalNews then decides from the
			// files on disk.
			ReaderHelper.downLoadNewsContent(mContext, iAttId, iNewId,
					strContentUrl, null);
			Bundle bundle = new Bundle();
			bundle.putInt("attId", iAttId);
			bundle.putInt("newsId", iNewId);
			Message msg = new Message();
			msg.setData(bundle);
			msg.what = 111;
			newsHandler.sendMessage(msg);
		}
	}

	private void loadSingleImg(final String remoteUrl, final String localUrl) {
		// Calls the template's loadImg(remote, local) through a javascript: URL with both values
		// in single quotes.
		String baseJS = "javascript:loadImg('"
				+ remoteUrl + "','"
				+ localUrl + "')";
		webView.loadUrl(baseJS);
	}

	private void loadImg() {
		// The no-argument form lets the page load its images itself.
		String baseJS = "javascript:loadImg()";
		webView.loadUrl(baseJS);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// Saves currentID before closing, the same as onBackPressed, so the list can restore its
		// position.
		case R.id.view_btn_left:// 返回按钮
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("currentID", currentID);
			SharedPreferencesUtils.sharedPreferencesSave(readerMsg, map);
			finish();
			break;
		case R.id.view_btn_comment:
			// Opens the comment commit screen with the current article's state and closes this
			// page.
			Intent openCommentIntent = new Intent();
			Bundle commentBundle = new Bundle();
			commentBundle.putBoolean("isBollet", isBollet);
			commentBundle.putInt("newsid", theNewsID);
			commentBundle.putString("newsTitle", theTitle);
			commentBundle.putString("shareUrl", theShareUrl);
			commentBundle.putInt("currentID", currentID);
			commentBundle.putInt("colectID", colectID);
			commentBundle.putBoolean("isCollect", isCollect);
			commentBundle.putBoolean("isTopCommentBtn", false);
			commentBundle.putInt("theParentColumnId", theParentColumnIdOfNews);
			commentBundle.putString("theParentColumnName",
					theParentColumnNameOfNews);
			commentBundle.putString("journalName", journalName);

			openCommentIntent.putExtras(commentBundle);
			openCommentIntent.setClass(mContext, DigitalCommentCommitActivity.class);
			startActivity(openCommentIntent);
			finish();
			break;

		case R.id.view_btn_collect:
		case R.id.view_btn_collect_cancle:
			// Both branches toggle: an existing row for theNewsID is deleted, otherwise one is
			// inserted. From bookmarks, "_id" is set to colectID so a re-added bookmark gets its
			// old row id back; otherwise COLLECT_MIDDLE is set to "". The add2Fav event is logged
			// even when the insert returns null.
			if(isCollect){
				ContentValues values = new ContentValues();
              values.put("COLLECT_TITLE",theTitle);
              values.put("COLLECT_ABSTRACT", theAbstract);
              values.put("COLLECT_ICON", theImageUrl);
              values.put("COLLECT_URL", theContentUrl);
              values.put("COLLECT_NEWSID", theNewsID);
              values.put("COLLECT_SHARE_URL", theShareUrl);
              values.put("COLLECT_ATTID", theParentColumnIdOfNews);
              values.put("columnId", columnId);
              values.put("_id", colectID);
              Cursor cursor = getContentResolver()
                      .query(mUri, CollectColumn.PROJECTION_COLLECT,
                              "COLLECT_NEWSID = " + theNewsID,
                              null, null);
              if (cursor.getCount() > 0) {
                  int ret = getContentResolver().delete(
                      mUri,
                      "COLLECT_NEWSID =" + theNewsID,
                      null);
                  if (ret > 0) {
                      makeShortText(mContext, "已从我的收藏中移除");
                      collectBtn.setVisibility(View.VISIBLE);
          			cancleCollectBtn.setVisibility(View.GONE);
                  }
              } else {
                  Uri uri = getContentResolver().insert(mUri, values);
                  if (uri != null) {
                      MobclickAgent.onEvent(instance,
                              "android_collect_news", readApp.thisColumnName);
                      makeShortText(mContext, "已添加到我的收藏");
                      collectBtn.setVisibility(View.GONE);
          			cancleCollectBtn.setVisibility(View.VISIBLE);
                  }
                  MobclickAgent.onEvent(mContext, "add2Fav");
              }
              cursor.close();
              
			}else{
			    ContentValues values = new ContentValues();
                values.put("COLLECT_TITLE",theTitle);
                values.put("COLLECT_ABSTRACT", theAbstract);
                values.put("COLLECT_ICON", theImageUrl);
                values.put("COLLECT_MIDDLE", "");
                values.put("COLLECT_URL", theContentUrl);
                values.put("COLLECT_NEWSID",
                        theNewsID);
                values.put("COLLECT_SHARE_URL", theShareUrl);
                values.put("COLLECT_ATTID", theParentColumnIdOfNews);
                values.put("columnId", columnId);
                Cursor cursor = getContentResolver()
                        .query(mUri, CollectColumn.PROJECTION_COLLECT,
                                "COLLECT_NEWSID = " + theNewsID,
                                null, null);
                if (cursor.getCount() > 0) {
                    int ret = getContentResolver().delete(
                            mUri,
                            "COLLECT_NEWSID =" + theNewsID,
                            null);
                    if (ret > 0) {
                        makeShortText(mContext, "已从我的收藏中移除");
                        collectBtn.setVisibility(View.VISIBLE);
            			cancleCollectBtn.setVisibility(View.GONE);
                    }
                } else {
                    Uri uri = getContentResolver().insert(mUri, values);
                    if (uri != null) {
                        MobclickAgent.onEvent(instance,
                                "android_collect_news", readApp.thisColumnName);
                        makeShortText(mContext, "已添加到我的收藏");
                        collectBtn.setVisibility(View.GONE);
            			cancleCollectBtn.setVisibility(View.VISIBLE);
                    }
                    MobclickAgent.onEvent(mContext, "add2Fav");
                }
                cursor.close();
			}
			break;

		// This button makes the text smaller (step -5, floor i_MIN_FONT_SIZE) despite its id;
		// view_btn_zoomout makes it larger (step +5, cap i_MAX_FONT_SIZE).
		case R.id.view_btn_zoomin:

			Log.e("font", "##########zoomin:contentSize111111111##########"
					+ contentSize);
			// Example: with a minimum of 16, size 20 minus 5 gives 15, which is raised to 16.
			contentSize -= fontSizeZoomRange;// 每次按一次缩小几个数据

			// 字体大小
			if (contentSize < i_MIN_FONT_SIZE) {
				contentSize = i_MIN_FONT_SIZE;
			}
			// Applied at once in the page and saved so the next article starts at this size.
			changeDefaultFontSize(contentSize);
			saveContentFontSize(contentSize);
			Log.e("font", "##########zoomin:contentSize2222222222##########"
					+ contentSize);

			break;

		case R.id.view_btn_zoomout:
			Log.e("font", "##########zoomout:contentSize1111111111##########"
					+ contentSize);
			// Example: with a maximum of 30, size 28 plus 5 gives 33, which is lowered to 30.
			contentSize += fontSizeZoomRange;

			// 字体大小
			if (contentSize > i_MAX_FONT_SIZE) {
				contentSize = i_MAX_FONT_SIZE;
			}
			changeDefaultFontSize(contentSize);
			saveContentFontSize(contentSize);
			Log.e("font", "##########zoomout:contentSize2222222222##########"
					+ contentSize);
			break;

		default:
			break;
		}

	}

	private void fontSizeSet(int fontSize) {
		// Sends the size to the page's changeFontSize as a quoted string.
		String baseJS = "javascript:changeFontSize('" + fontSize + "')";
		webView.loadUrl(baseJS);
	}
	private void changeDefaultFontSize(int fontSize) {
		String baseJS = "javascript:changeDefaultFontSize('" + fontSize + "')";
		webView.loadUrl(baseJS);
	}

	private void saveContentFontSize(int fontSize) {
		// Stored under the key that initParams and setDefaultContentSize read.
		HashMap<String, Object> mapFontSize = new HashMap<String, Object>();
		mapFontSize.put("contentViewFontSize", fontSize);
		SharedPreferencesUtils.sharedPreferencesSave(readerMsg, mapFontSize);
	}

	public void getContentInfo(int newsId) {

		// Ids of 0 or less leave newsVersion unchanged; a missing database row sets it to 0.
		if (newsId > 0) {
			// 根据newsId去NewsHelper里面去获取内容
			newsHelper.open();
			oNewsBean = newsHelper.select(newsId);
			if (oNewsBean == null) {
				newsVersion = 0;
			} else {
				newsVersion = oNewsBean.getNews_version();
			}
			newsHelper.close();
		}
	}

	public void upDateContent(int newsId, int newsVersion) {
		// Writes the version for newsId through NewsHelper, opening and closing the database
		// around the call.
		if (newsId > 0) {
			NewsBean upNewsBean = new NewsBean();
			upNewsBean.setNews_id(newsId);
			upNewsBean.setNews_version(newsVersion);
			newsHelper.open();
			newsHelper.updataOrCreate(upNewsBean, newsVersion);
			newsHelper.close();
		}
	}

	public void getNewsCommentCount() {

		// The handler is made on the calling thread and receives the count as message.what, so
		// setNewsCommentCount runs there.
		Handler inithandler = new Handler() {
			@Override
			public void handleMessage(Message message) {
				setNewsCommentCount(message.what);
			}
		};

		new Thread() {
			@Override
			public void run() {
				int count = ReaderHelper.getCommentCountOfNews(
						readApp.commentServer, theNewsID, 0, 0, 1);
				inithandler.sendEmptyMessage(count);
			}
		}.start();
	}

	public void setNewsCommentCount(int count) {
		// Keeps the count so it can be shown again offline and passed on to the comment screens.
		Comments_btn.setText(count + "评论");
		thecommentCount = count;
		Comments_btn.invalidate();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Ends the analytics session for this screen; onResume starts it again.
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onStop() {
		super.onStop();
		Log.e(TAG, "onStop:currentID===============" + currentID);
	}

	@Override
	public void onBackPressed() {
		// Saves currentID and finishes instead of calling super.
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("currentID", currentID);
		SharedPreferencesUtils.sharedPreferencesSave(readerMsg, map);
		finish();
	}

	class AlertClickListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			// Keeps the version up to its second dot: "4.0.3" becomes 4.0, which passes the 3.9
			// check and shares; "2.3.7" becomes 2.3 and shows the toast; "5" has no dot and parses
			// as 5.0.
			String strVer = Build.VERSION.RELEASE;
			// 将带有两个点的版本号转成一个浮点数
			int nIndex = strVer.indexOf('.', strVer.indexOf('.') + 1);
			if (-1 != nIndex) {
				strVer = strVer.substring(0, nIndex);
			}
			if (Double.parseDouble(strVer) < 3.9) {
				Toast.makeText(DigitalNewsContentViewActivity.this.getApplicationContext(), "此功能支持andriod4.0以上系统，请升级系统版本。",
						3000).show();
			} else {
				showShare(false, null);
			}
		}
		private void showShare(boolean silent, String platform) {
			// Builds the share text from the title and share URL, and adds the app download
			// address only when it is non-empty.
			OnekeyShare oks = new OnekeyShare();
			oks.setCallback(new OneKeyShareCallback());
			// 分享时Notification的图标和文字
			oks.setNotification(R.drawable.dps_share_off, DigitalNewsContentViewActivity.this
					.getApplicationContext().getString(R.string.app_name));
			oks.setTitle(theTitle);
			String  shareText = getString(R.string.shareText);
			String text;
			if(readApp.shareAppAddressesUrl == null || (readApp.shareAppAddressesUrl).equals("")){
				text = "\t//分享来自 "+ shareText + " \t"+theTitle + "\n" + theShareUrl + "\t";
			}else {
				text = "\t//分享来自 "+ shareText + " \t"+theTitle + "\n" + theShareUrl
					+ "\t\n客户端下载地址:"+readApp.shareAppAddressesUrl+"\t";
			}
			// text是分享文本
			oks.setText(text);
			// The link is set only together with an image URL, the current article's.
			if (imgUrl != null) {
				oks.setImageUrl(imgUrl);
				oks.setUrl(theShareUrl);
			}
			// 设置是否静默分享
			oks.setSilent(silent);
			// 指定平台时直接执行该平台的分享操作
			if (platform != null) {
				oks.setPlatform(platform);
			}
			oks.show(DigitalNewsContentViewActivity.this.getApplicationContext());
		}

	}
	
}

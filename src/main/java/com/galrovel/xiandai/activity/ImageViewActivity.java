/*
 * Shows one gallery article as a swipeable pager with a caption area and actions for comments and
 * sharing. onCreate reads the navigation extras, wires the buttons and calls loadGallery. Its
 * worker thread reads the cached article JSON or downloads it, then fetches the comment count, and
 * a UI-thread Handler passes the JSON to showGallery and the count to setCommentCount. showGallery
 * fills the parallel imageUrls and imageTitles lists and the pager. position stays within those
 * lists and feeds the captions, sharing and the extras for the comment screens. Opening either
 * comment screen closes this one, because those screens start a new copy with the saved position.
 */
package com.galrovel.xiandai.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.founder.mobile.common.InfoHelper;
import com.galrovel.xiandai.R;
import com.galrovel.xiandai.ReaderApplication;
import com.galrovel.xiandai.common.FileUtils;
import com.galrovel.xiandai.common.ReadStatusHelper;
import com.galrovel.xiandai.common.ReaderHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 图集稿件：图片左右翻页，下方显示标题、第几张和图片说明；右上角评论数进入评论列表，可写评论和分享。
 * 评论页返回时会重新打开本页(带回position)，所以进入评论时本页关闭
 */
public class ImageViewActivity extends BaseActivity {
	private static final String TAG = "ImageViewActivity";

	private String theShareUrl;
	private int position;
	private boolean isMore;
	private String fileId;
	private int theNewsID;
	private int theParentColumnId;
	private String theParentColumnName;
	private String columnId;
	/**
	 * Holds the last count from the server and is passed to the comment list so its title shows
	 * the same number.
	 */
	private int commentCount = 0;

	private String theTitle = "";
	private String theText = "";
	/**
	 * imageUrls and imageTitles are filled together and always share an index.
	 */
	private ArrayList<String> imageUrls = new ArrayList<String>();
	private ArrayList<String> imageTitles = new ArrayList<String>();

	private ViewPager pager;
	private TextView titleView;
	private TextView textView;
	private Button commentCountBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.image_view);
		instance = this;
		mContext = this;
		readApp = (ReaderApplication) getApplication();
		readApp.addActivity(instance);

		Bundle bundle = getIntent().getExtras();
		// The caller must supply extras, since they carry the article location and the page to
		// open.
		theShareUrl = bundle.getString("shareUrl");
		position = bundle.getInt("position");
		isMore = bundle.getBoolean("isMore");
		fileId = bundle.getString("fileId");
		theParentColumnId = bundle.getInt("theParentColumnId");
		theParentColumnName = bundle.getString("theParentColumnName");
		columnId = bundle.getString("columnId");
		// fileId arrives as a string, and a non-numeric or null value makes theNewsID 0.
		try {
			theNewsID = Integer.parseInt(fileId);
		} catch (NumberFormatException e) {
			theNewsID = 0;
		}
		Log.i(TAG, "fileId=" + fileId + ",theParentColumnId=" + theParentColumnId + ",position=" + position);

		((TextView) findViewById(R.id.s1_title_text)).setText(R.string.image_view_title);
		findViewById(R.id.s1_title_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		commentCountBtn = (Button) findViewById(R.id.s1_title_right);
		commentCountBtn.setVisibility(View.VISIBLE);
		commentCountBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openComment(CommentListActivity.class);
			}
		});
		// Shows 0 until the count arrives from the worker thread.
		setCommentCount(0);
		findViewById(R.id.image_view_comment).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openComment(CommentCommitActivity.class);
			}
		});
		findViewById(R.id.image_view_share).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				share();
			}
		});
		titleView = (TextView) findViewById(R.id.image_view_title);
		textView = (TextView) findViewById(R.id.image_view_text);
		pager = (ViewPager) findViewById(R.id.image_view_pager);
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int index) {
				// Keeping position current means the captions, sharing and the reopened gallery
				// all use the page in view.
				position = index;
				showCaption();
			}
		});

		// Marks the article as read only when the read-status option is on.
		if (ReadStatusHelper.isReadStatusMarked(mContext)) {
			ReadStatusHelper.newsRead(instance, mContext, theNewsID);
		}
		loadGallery();
	}

	/**
	 * 先读本地缓存的稿件json，没有时从稿件地址下载，同时获取评论数
	 */
	private void loadGallery() {
		// Created on the UI thread, so both messages update views there, and the progress bar
		// hides on whichever message comes first.
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				findViewById(R.id.image_view_progress).setVisibility(View.GONE);
				if (msg.what == 1) {
					showGallery((String) msg.obj);
				} else if (msg.what == 2) {
					setCommentCount(msg.arg1);
				}
			}
		};
		final Context context = getApplicationContext();
		final String contentUrl = ReaderApplication.columnServer + "getArticleContent?fileId=" + fileId;
		new Thread() {
			@Override
			public void run() {
				// The local copy is tried first. The download runs only when nothing is cached and
				// the network is up, and afterwards the cache is read again.
				String json = ReaderHelper.getNewsContentJson(context, theParentColumnId, theNewsID,
						FileUtils.getStorePlace());
				if ((json == null || json.length() == 0) && InfoHelper.checkNetWork(context)) {
					ReaderHelper.downLoadNewsContent(context, theParentColumnId, theNewsID, contentUrl, null);
					json = ReaderHelper.getNewsContentJson(context, theParentColumnId, theNewsID,
							FileUtils.getStorePlace());
				}
				// Sent even when json is still null, so that showGallery shows the error toast.
				handler.sendMessage(handler.obtainMessage(1, json));
				// The count is fetched after the gallery message and only when online; otherwise
				// the button keeps showing 0.
				if (InfoHelper.checkNetWork(context)) {
					int count = ReaderHelper.getCommentCountOfNews(readApp.commentServer, theNewsID, 0, 0, 1);
					handler.sendMessage(handler.obtainMessage(2, count, 0));
				}
			}
		}.start();
	}

	private void showGallery(String json) {
		try {
			if (json == null || json.indexOf('{') < 0) {
				throw new JSONException("没有图集json");
			}
			// Parsing starts at the first brace, so any text before the JSON object is skipped.
			JSONObject article = new JSONObject(json.substring(json.indexOf('{')));
			theTitle = article.optString("title", "");
			// The HTML content is reduced to plain text for the caption, and when that is empty
			// the abstract is used instead.
			theText = Html.fromHtml(article.optString("content", "")).toString().trim();
			if (theText.length() == 0) {
				theText = article.optString("attAbstract", "");
			}
			// A share URL from the extras takes precedence over the one in the article.
			if (theShareUrl == null || theShareUrl.length() == 0) {
				theShareUrl = article.optString("shareUrl", "");
			}
			JSONArray images = article.optJSONArray("images");
			// A missing images array leaves both lists empty, which leads to the error branch
			// below.
			for (int i = 0; images != null && i < images.length(); i++) {
				JSONObject image = images.getJSONObject(i);
				imageUrls.add(image.optString("url", ""));
				imageTitles.add(image.optString("title", ""));
			}
		} catch (JSONException e) {
			Log.e(TAG, "图集json解析错误：" + e);
		}
		// With no images the pager stays empty, and only the title and a toast are shown.
		if (imageUrls.size() == 0) {
			titleView.setText(theTitle);
			Toast.makeText(mContext, R.string.image_view_error, Toast.LENGTH_SHORT).show();
			return;
		}
		pager.setAdapter(new GalleryAdapter());
		// An out-of-range position falls back to the first picture; for example, 7 in a
		// five-picture gallery becomes 0.
		if (position < 0 || position >= imageUrls.size()) {
			position = 0;
		}
		pager.setCurrentItem(position);
		showCaption();
	}

	private void showCaption() {
		// position is zero-based, so the third picture of five shows as 3/5.
		titleView.setText(theTitle + "  " + (position + 1) + "/" + imageUrls.size());
		String caption = imageTitles.get(position);
		// The picture caption comes first, then the article text; with no caption, only the
		// article text shows.
		textView.setText(caption.length() == 0 ? theText : caption + "\n" + theText);
	}

	private void setCommentCount(int count) {
		commentCount = count;
		commentCountBtn.setText(getString(R.string.image_view_comment) + " " + count);
	}

	/**
	 * 评论列表和发表页带上图集参数(isFromImage)，返回时据此重新打开本页
	 */
	private void openComment(Class<?> target) {
		Bundle bundle = new Bundle();
		bundle.putString("shareUrl", theShareUrl);
		bundle.putInt("position", position);
		bundle.putString("newsTitle", theTitle);
		bundle.putBoolean("isCollect", false);
		bundle.putBoolean("isMore", isMore);
		bundle.putInt("newsid", theNewsID);
		bundle.putInt("commentCount", commentCount);
		bundle.putInt("theParentColumnId", theParentColumnId);
		bundle.putString("theParentColumnName", theParentColumnName);
		bundle.putString("columnId", columnId);
		bundle.putBoolean("isTopCommentBtn", false);
		// isFromImage tells the comment screens to reopen this gallery with these extras when they
		// finish.
		bundle.putBoolean("isFromImage", true);
		Intent intent = new Intent(mContext, target);
		intent.putExtras(bundle);
		startActivity(intent);
		// Closed because the comment screens start a fresh copy of this screen when they return.
		finish();
	}

	private void share() {
		OnekeyShare oks = new OnekeyShare();
		oks.setCallback(new OneKeyShareCallback());
		oks.setNotification(R.drawable.dps_share_off, getString(R.string.app_name));
		oks.setTitle(theTitle);
		String text = "\t//分享来自 " + getString(R.string.shareText) + " \t" + theTitle + "\n" + theShareUrl + "\t";
		if (readApp.shareAppAddressesUrl != null && !readApp.shareAppAddressesUrl.equals("")) {
			// The download line is added only when a non-empty address is configured.
			text += "\n客户端下载地址:" + readApp.shareAppAddressesUrl + "\t";
		}
		oks.setText(text);
		if (imageUrls.size() > 0) {
			// Shares the picture currently in view.
			oks.setImageUrl(imageUrls.get(position));
		}
		oks.setUrl(theShareUrl);
		oks.show(getApplicationContext());
	}

	private class GalleryAdapter extends PagerAdapter {
		/**
		 * Pictures are cached in memory and on disk, so paging back does not download them again.
		 */
		private final DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cacheInMemory().cacheOnDisc().build();

		@Override
		public int getCount() {
			return imageUrls.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int index) {
			ImageView image = new ImageView(mContext);
			image.setScaleType(ImageView.ScaleType.FIT_CENTER);
			ImageLoader.getInstance().displayImage(imageUrls.get(index), image, options);
			// The view is added at full size and returned as the page key, which isViewFromObject
			// matches by identity.
			container.addView(image, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			return image;
		}

		@Override
		public void destroyItem(ViewGroup container, int index, Object object) {
			container.removeView((View) object);
		}
	}
}

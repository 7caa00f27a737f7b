/*
 * Lists the comments of one article, one page at a time. loadComments calls
 * ReaderHelper.CommentDocGenerate on a worker thread with the comment server and the paging
 * values. A Handler on the UI thread then reads the result with ReaderHelper.getComments and hands
 * it to showComments, which replaces or extends the list and moves the lastCommentID/lastRowNumber
 * cursor. The header shows the loading or empty message, and the footer serves as the load-more
 * button, shown only while the response says more exist. Back navigation and the write button
 * depend on isFromImage, and getCommitClass and commitReopensList let subclasses change the commit
 * flow.
 */
package com.galrovel.xiandai.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.founder.mobile.common.InfoHelper;
import com.galrovel.xiandai.R;
import com.galrovel.xiandai.ReaderApplication;
import com.galrovel.xiandai.adapter.CommentAdapter;
import com.galrovel.xiandai.bean.Comment;
import com.galrovel.xiandai.common.MapUtils;
import com.galrovel.xiandai.common.ReaderHelper;
import com.galrovel.xiandai.view.FooterView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 稿件的评论列表：从评论服务器分页(每页10条)获取，右上角“写评论”进入评论发表页；
 * 从图集进入时(isFromImage)返回图集页
 */
public class CommentListActivity extends BaseActivity {
	private static final String TAG = "CommentListActivity";
	private static final int PAGE_SIZE = 10;

	protected Bundle extras;
	protected int theNewsID;
	protected String theNewsTitle;
	protected boolean isFromImage;

	private ListView commentListView;
	private CommentAdapter commentAdapter;
	private FooterView headerView;
	private FooterView footerView;
	private TextView titleText;
	private ArrayList<Comment> commentList = new ArrayList<Comment>();
	private int lastCommentID = 0;
	private int lastRowNumber = 0;
	/**
	 * Set from each response, and it controls whether the load-more footer is shown.
	 */
	private boolean hasMore = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.comment_list_view);
		instance = this;
		mContext = this;
		readApp = (ReaderApplication) getApplication();
		// BaseActivity.onCreate already sets these fields; in addition, the screen registers
		// itself with the application here.
		readApp.addActivity(instance);

		extras = getIntent().getExtras();
		// A missing extras bundle becomes an empty one, so the reads below fall back to 0, null
		// and false.
		if (extras == null) {
			extras = new Bundle();
		}
		theNewsID = extras.getInt("newsid");
		theNewsTitle = extras.getString("newsTitle");
		isFromImage = extras.getBoolean("isFromImage", false);
		Log.i(TAG, "theNewsID=" + theNewsID + ",theNewsTitle=" + theNewsTitle + ",isFromImage=" + isFromImage);

		titleText = (TextView) findViewById(R.id.s1_title_text);
		setCommentCount(extras.getInt("commentCount"));
		((TextView) findViewById(R.id.comment_list_news_title)).setText(theNewsTitle);
		findViewById(R.id.s1_title_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goBack();
			}
		});
		Button writeBtn = (Button) findViewById(R.id.s1_title_right);
		writeBtn.setText(R.string.comment_list_write);
		writeBtn.setVisibility(View.VISIBLE);
		writeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openCommit();
			}
		});

		headerView = new FooterView(mContext);
		headerView.setTextView(getString(R.string.comment_list_loading));
		headerView.setGravity(Gravity.CENTER);
		footerView = new FooterView(mContext);
		footerView.setTextView(getString(R.string.comment_list_more));
		footerView.setGravity(Gravity.CENTER);
		footerView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadComments(true);
			}
		});

		commentListView = (ListView) findViewById(R.id.comment_list_list);
		// Header and footer are added before setAdapter and marked not selectable, so taps on them
		// are not treated as list item clicks.
		commentListView.addHeaderView(headerView, null, false);
		commentListView.addFooterView(footerView, null, false);
		commentAdapter = new CommentAdapter(mContext);
		commentListView.setAdapter(commentAdapter);
		// Hidden until the first response says more comments exist.
		footerView.setVisibility(View.GONE);
	}

	@Override
	protected void onResume() {
		// onResume also runs right after onCreate, so this is the first load as well.
		super.onResume();
		// 发表评论后回到本页时重新获取第一页
		loadComments(false);
	}

	private void setCommentCount(int count) {
		titleText.setText(getString(R.string.comment_list_title) + "(" + count + ")");
	}

	/**
	 * more为false时获取第一页并替换列表，为true时从最后一条之后接着获取
	 */
	private void loadComments(final boolean more) {
		if (more) {
			footerView.setProgressVisibility(View.VISIBLE);
		}
		// Created on the UI thread that called loadComments, so handleMessage and every view
		// update run there.
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message message) {
				footerView.setProgressVisibility(View.GONE);
				// The only other result is -1, meaning no network. A list already on screen is
				// kept, and only a toast appears.
				if (message.what != 1) {
					if (commentList.isEmpty()) {
						headerView.setTextView(getString(R.string.comment_list_empty));
					}
					Toast.makeText(mContext, R.string.network_error, Toast.LENGTH_SHORT).show();
					return;
				}
				// Uses the same offset as the request made on the worker thread, so it reads the
				// page that was just fetched.
				showComments(more, ReaderHelper.getComments(mContext, theNewsID,
						more ? lastCommentID : 0, PAGE_SIZE));
			}
		};
		new Thread() {
			@Override
			public void run() {
				if (InfoHelper.checkNetWork(mContext)) {
					// A first page starts from 0/0. A next page continues after the last loaded
					// comment: with 10 comments loaded, it passes the tenth comment's id and row
					// number 9.
					ReaderHelper.CommentDocGenerate(mContext, readApp.commentServer, theNewsID,
							more ? lastCommentID : 0, more ? lastRowNumber : 0, PAGE_SIZE, 1);
					handler.sendEmptyMessage(1);
				} else {
					handler.sendEmptyMessage(-1);
				}
			}
		}.start();
	}

	@SuppressWarnings("unchecked")
	private void showComments(boolean more, HashMap<String, Object> data) {
		ArrayList<Comment> page = null;
		if (data != null && data.containsKey("comments")) {
			page = (ArrayList<Comment>) data.get("comments");
		}
		// A missing hasMore becomes the string "null", which Boolean.valueOf reads as false, so
		// the footer hides.
		hasMore = data != null && Boolean.valueOf(String.valueOf(data.get("hasMore")));
		if (data != null && data.containsKey("totalCount")) {
			setCommentCount(MapUtils.getInteger(data, "totalCount"));
		}
		// A first-page load replaces the list, so reloading after posting does not duplicate
		// comments.
		if (!more) {
			commentList = new ArrayList<Comment>();
		}
		if (page != null) {
			commentList.addAll(page);
		}
		commentAdapter.setData(commentList);
		commentAdapter.notifyDataSetChanged();
		if (commentList.size() > 0) {
			headerView.setVisibility(View.GONE);
			// The cursor for the next page is the last comment held: for example, 20 loaded
			// comments give row 19 and the twentieth comment's id.
			lastRowNumber = commentList.size() - 1;
			lastCommentID = commentList.get(lastRowNumber).getCommentId();
		} else {
			headerView.setVisibility(View.VISIBLE);
			headerView.setTextView(getString(R.string.comment_list_empty));
		}
		footerView.setVisibility(hasMore ? View.VISIBLE : View.GONE);
	}

	/**
	 * Subclasses override this to open a different commit screen.
	 */
	protected Class<?> getCommitClass() {
		return CommentCommitActivity.class;
	}

	/**
	 * 图集流程中发表页返回时会重新打开评论列表，所以本页先关闭
	 */
	protected boolean commitReopensList() {
		return isFromImage;
	}

	private void openCommit() {
		// Copies every incoming extra so the commit screen gets the same article and gallery
		// parameters, and adds a flag marking the top-right button as the source.
		Bundle bundle = new Bundle(extras);
		bundle.putBoolean("isTopCommentBtn", true);
		Intent intent = new Intent(mContext, getCommitClass());
		intent.putExtras(bundle);
		startActivity(intent);
		// When coming from a gallery, the commit screen reopens the list afterwards, so this copy
		// closes to avoid two stacked lists.
		if (commitReopensList()) {
			finish();
		}
	}

	/**
	 * 从图集进入时回到图集页，否则直接关闭回到正文
	 */
	protected void goBack() {
		if (isFromImage) {
			// Rebuilds the gallery's extras from this screen's own, turning the news id back into
			// the string fileId that ImageViewActivity parses.
			Bundle bundle = new Bundle();
			bundle.putString("shareUrl", extras.getString("shareUrl"));
			bundle.putInt("position", extras.getInt("position"));
			bundle.putBoolean("isCollect", false);
			bundle.putBoolean("isMore", extras.getBoolean("isMore"));
			bundle.putString("fileId", theNewsID + "");
			bundle.putInt("theParentColumnId", extras.getInt("theParentColumnId"));
			bundle.putString("theParentColumnName", extras.getString("theParentColumnName"));
			bundle.putString("columnId", extras.getString("columnId"));
			Intent intent = new Intent(mContext, ImageViewActivity.class);
			intent.putExtras(bundle);
			startActivity(intent);
		}
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back-key event is handled, so holding the key does not call goBack
		// repeatedly.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}

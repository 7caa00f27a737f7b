/*
 * Shows an article through the e-paper article screen it extends. Before the parent starts, the
 * launch extras are rewritten into the keys the parent reads: ids are converted from strings, and
 * a lone pushed article is stored as a one-row list. The title bar is set afterwards. Comment
 * screens the parent opens are redirected to the news ones, and keepOpen turns the parent's next
 * finish into a no-op once.
 */
package com.galrovel.xiandai.activity;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

import com.galrovel.xiandai.R;
import com.galrovel.xiandai.ReaderApplication;
import com.galrovel.xiandai.adapter.DataAdapterFactory;
import com.galrovel.xiandai.digital.DigitalCommentCommitActivity;
import com.galrovel.xiandai.digital.DigitalCommentListActivity;
import com.galrovel.xiandai.digital.DigitalNewsContentViewActivity;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 新闻正文页。稿件模板、稿件json、图片、翻页、字号、收藏、分享和评论数沿用数字报正文页，
 * 这里只把首页、推送和收藏夹传来的参数整理成它读取的形式，评论改用新闻的评论列表和发表页，
 * 打开评论时正文页不关闭。
 */
public class NewsContentViewActivity extends DigitalNewsContentViewActivity {
	private static final String TAG = "NewsContentViewActivity";
	/** 打开评论页时数字报正文页会随即finish，新闻正文页保留 */
	private boolean keepOpen = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must run before super.onCreate, which reads these keys from the intent. The result is
		// never null, because an intent without extras always gets journalName added.
		Bundle extras = prepareExtras(getIntent());
		super.onCreate(savedInstanceState);

		String name = extras.getString("thisParentColumnName");
		if (name == null || name.length() == 0) {
			name = ((ReaderApplication) getApplication()).thisColumnName;
		}
		if (name == null || name.length() == 0) {
			name = getString(R.string.app_name);
		}
		TextView title = (TextView) findViewById(R.id.digital_view_title);
		title.setBackgroundResource(R.color.s1_title_bg);
		title.setText(name);
	}

	/**
	 * 收藏夹传的栏目id是字符串theParentColumnId，推送传的稿件id是字符串fileId；
	 * 直接传来稿件地址theContentUrl(推送)时做成只有这一篇的列表，放在它的栏目id下
	 */
	private Bundle prepareExtras(Intent intent) {
		// getExtras returns a copy, so later putExtra calls reach only the intent. That is why the
		// method returns a fresh getExtras at the end.
		Bundle extras = intent.getExtras();
		if (extras == null) {
			extras = new Bundle();
		}
		if (!extras.containsKey("journalName")) {
			intent.putExtra("journalName", "");
		}
		int parentId = extras.getInt("thisParentColumnId");
		if (!extras.containsKey("thisParentColumnId")) {
			parentId = toInt(extras.get("theParentColumnId"));
			intent.putExtra("thisParentColumnId", parentId);
		}
		int newsId = extras.getInt("theNewsID");
		if (!extras.containsKey("theNewsID")) {
			newsId = toInt(extras.get("fileId"));
			intent.putExtra("theNewsID", newsId);
		}
		// Skipped for collection launches. Otherwise the article replaces its column's list under
		// parentId, and currentID 0 selects it.
		if (!extras.getBoolean("isCollect") && extras.containsKey("theContentUrl")) {
			HashMap<String, String> news = new HashMap<String, String>();
			news.put("fileId", String.valueOf(newsId));
			news.put("contentUrl", extras.getString("theContentUrl"));
			news.put("title", extras.getString("theTitle"));
			news.put("attAbstract", extras.getString("theAbstract"));
			news.put("shareUrl", extras.getString("theShareUrl"));
			news.put("imageUrl", extras.getString("imageUrl"));
			ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
			list.add(news);
			DataAdapterFactory.setDataList(this, list, parentId);
			intent.putExtra("currentID", 0);
		}
		Log.i(TAG, "theNewsID=" + newsId + ",thisParentColumnId=" + parentId);
		return intent.getExtras();
	}

	/**
	 * Integers pass through unchanged. Other values are parsed from their trimmed text, so " 42"
	 * gives 42, while null, "abc" or a number beyond int range gives 0.
	 */
	private static int toInt(Object value) {
		if (value instanceof Integer) {
			return (Integer) value;
		}
		try {
			return Integer.parseInt(String.valueOf(value).trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	@Override
	public void startActivity(Intent intent) {
		ComponentName target = intent.getComponent();
		if (target != null) {
			if (target.getClassName().equals(DigitalCommentListActivity.class.getName())) {
				intent.setClass(this, CommentListActivity.class);
				keepOpen = true;
			} else if (target.getClassName().equals(DigitalCommentCommitActivity.class.getName())) {
				intent.setClass(this, CommentCommitActivity.class);
				keepOpen = true;
			}
		}
		super.startActivity(intent);
	}

	@Override
	public void finish() {
		// Drops only the first finish after a comment screen opens, then clears the flag so a
		// later finish, such as a back press, closes the page.
		if (keepOpen) {
			keepOpen = false;
			return;
		}
		super.finish();
	}
}

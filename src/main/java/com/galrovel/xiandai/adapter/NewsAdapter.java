/*
 * List adapter for one column's articles, each row showing a title, an abstract and an optional
 * image. A tap first checks the side view and, while that is open, only closes it. Otherwise the
 * row's map picks the target: the gallery for articleType "61", the inner web view for a content
 * address that is not an article-content request, and the news article screen for everything else.
 */
package com.galrovel.xiandai.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.founder.mobile.common.StringUtils;
import com.galrovel.xiandai.R;
import com.galrovel.xiandai.activity.ImageViewActivity;
import com.galrovel.xiandai.activity.InnerWebView;
import com.galrovel.xiandai.activity.NewsContentViewActivity;
import com.galrovel.xiandai.common.MapUtils;
import com.galrovel.xiandai.firstissue.HomeSideShowView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * A column's article list. Rows are article maps keyed "title", "attAbstract", "imageUrl",
 * "fileId", "articleType", "contentUrl" and "shareUrl". A tap opens the article, the gallery
 * (articleType 61) or, for an outside link, the inner web view.
 */
public class NewsAdapter extends BaseAdapter {
	private String TAG = "NewsAdapter";

	protected Activity activity = null;
	protected Context mContext = null;
	/**
	 * Holds the caller's list itself, so rows changed there appear after notifyDataSetChanged;
	 * null becomes an empty list.
	 */
	protected ArrayList<HashMap<String, String>> dataList = null;
	protected int theParentColumnId;
	protected String theParentColumnName;
	protected int columnId;
	/**
	 * Optional. Without it, taps always open their target.
	 */
	private HomeSideShowView myMoveView;

	public NewsAdapter(Activity activity, ArrayList<HashMap<String, String>> dataList,
			int theParentColumnId, String theParentColumnName, int columnId) {
		this.activity = activity;
		this.mContext = activity;
		this.dataList = dataList != null ? dataList : new ArrayList<HashMap<String, String>>();
		this.theParentColumnId = theParentColumnId;
		this.theParentColumnName = theParentColumnName;
		this.columnId = columnId;
	}

	public void setMyMoveView(HomeSideShowView myMoveView) {
		this.myMoveView = myMoveView;
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			view = activity.getLayoutInflater().inflate(R.layout.news_list_item, parent, false);
		}
		final HashMap<String, String> map = dataList.get(position);
		final TextView titleView = (TextView) view.findViewById(R.id.news_item_title);
		final TextView abstractView = (TextView) view.findViewById(R.id.news_item_abstract);
		ImageView imageView = (ImageView) view.findViewById(R.id.news_item_image);

		titleView.setText(MapUtils.getString(map, "title"));
		abstractView.setText(MapUtils.getString(map, "attAbstract"));
		abstractView.setEllipsize(TextUtils.TruncateAt.END);

		final String imageUrl = MapUtils.getString(map, "imageUrl");
		// The default colour is set first so a recycled row never shows the previous article's
		// picture while the new one loads or when there is none.
		imageView.setImageResource(R.color.news_item_image_default);
		if (StringUtils.isBlank(imageUrl)) {
			imageView.setVisibility(View.GONE);
		} else {
			imageView.setVisibility(View.VISIBLE);
			Log.d(TAG, "imageUrl == " + imageUrl);
			ImageLoader.getInstance().displayImage(imageUrl, imageView);
		}

		// Rebound each time with this row's map, position and image, so a recycled view acts on
		// the current article.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dealItemClick(titleView, abstractView, map, position, imageUrl);
			}
		});
		return view;
	}

	/**
	 * While the side view is open (state 1 or 2) a tap only brings the main view back.
	 */
	protected void dealItemClick(TextView ts, TextView abt, HashMap<String, String> thisMap, int currentID, String imageUrl) {
		// Without a side view, or with it in any other state, the tap goes on to open its target.
		if (myMoveView != null) {
			int now_state = myMoveView.getNowState();
			if (now_state == HomeSideShowView.LEFT || now_state == HomeSideShowView.RIGHT) {
				myMoveView.moveToMain(true);
				return;
			}
		}
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		String contentUrl = MapUtils.getString(thisMap, "contentUrl");
		// Gallery launches pass fileId as a string, not an int, and columnId as a query fragment;
		// for example, columnId 5 becomes "&columnId=5".
		if (MapUtils.getString(thisMap, "articleType").equals("61")) {// 图集
			bundle.putString("shareUrl", MapUtils.getString(thisMap, "shareUrl"));
			bundle.putBoolean("isCollect", false);
			bundle.putString("fileId", MapUtils.getString(thisMap, "fileId"));
			bundle.putInt("theParentColumnId", theParentColumnId);
			bundle.putString("columnId", "&columnId=" + columnId);
			bundle.putString("theParentColumnName", theParentColumnName);
			intent.setClass(activity, ImageViewActivity.class);
		} else if (!StringUtils.isBlank(contentUrl) && !contentUrl.contains("getArticleContent")) {// 外链
			bundle.putString("URL", contentUrl);
			intent.setClass(activity, InnerWebView.class);
		} else {
			// These keys already match what the article screen reads, so its own conversion leaves
			// them alone. currentID is the tapped position, and both counters carry the list size;
			// for example, row 3 of 20 sends currentID 3 and 20 twice.
			bundle.putString("imageUrl", imageUrl);
			bundle.putString("columnId", "&columnId=" + columnId);
			bundle.putInt("totalCounter", dataList.size());
			bundle.putInt("currentCounter", dataList.size());
			bundle.putInt("currentID", currentID);
			bundle.putInt("theNewsID", MapUtils.getInteger(thisMap, "fileId"));
			bundle.putInt("thisParentColumnId", theParentColumnId);
			bundle.putString("thisParentColumnName", theParentColumnName);
			intent.setClass(activity, NewsContentViewActivity.class);
		}
		intent.putExtras(bundle);
		activity.startActivityForResult(intent, 201);
	}
}

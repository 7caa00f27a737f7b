/*
 * A ViewPager for the home headline pictures that treats a touch which barely moves as a tap on
 * the current page. A tap first closes an open side menu if one is set. Otherwise it takes the
 * item at the position last given by setClickPosition from the list given by setDataList and
 * starts one of three screens, passing the parent column fields along. Nothing opens until
 * setDataList has supplied a context and a non-empty list.
 */
package com.galrovel.xiandai.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.galrovel.xiandai.activity.ImageViewActivity;
import com.galrovel.xiandai.activity.InnerWebView;
import com.galrovel.xiandai.activity.NewsContentViewActivity;
import com.galrovel.xiandai.common.MapUtils;
import com.galrovel.xiandai.firstissue.HomeSideShowView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 首页头条图片轮播：点击当前图片打开对应的文章（侧边栏打开时先关闭侧边栏）
 */
public class HomeTopNewsViewPager extends ViewPager {

	private Context context;
	private ArrayList<HashMap<String, String>> dataList;
	private int theParentColumnId;
	private String theParentColumnName;
	private String columnId;
	private HomeSideShowView myMoveView;
	private int clickPosition;
	private float downX, downY;
	/**
	 * System touch slop in pixels; a touch that moves less than this on both axes counts as a tap.
	 */
	private int touchSlop;

	public HomeTopNewsViewPager(Context context) {
		this(context, null);
	}

	public HomeTopNewsViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setDataList(Context context, ArrayList<HashMap<String, String>> dataList,
			int theParentColumnId, String theParentColumnName, String columnId) {
		this.context = context;
		this.dataList = dataList;
		this.theParentColumnId = theParentColumnId;
		this.theParentColumnName = theParentColumnName;
		this.columnId = columnId;
	}

	public void setMyMoveView(HomeSideShowView myMoveView) {
		this.myMoveView = myMoveView;
	}

	public void setClickPosition(int position) {
		clickPosition = position;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			break;
		case MotionEvent.ACTION_UP:
			// The tap is checked here rather than in onTouchEvent so it is seen even when the
			// pager or a child consumes the events; the event is still passed on, so swiping works
			// as usual.
			if (Math.abs(ev.getX() - downX) < touchSlop && Math.abs(ev.getY() - downY) < touchSlop) {
				onClickPage();
			}
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

	private void onClickPage() {
		// A tap while the side view is in its LEFT or RIGHT state only returns it to the main
		// state and opens nothing.
		if (myMoveView != null && (myMoveView.getNowState() == HomeSideShowView.LEFT || myMoveView.getNowState() == HomeSideShowView.RIGHT)) {
			myMoveView.moveToMain(true);
			return;
		}
		if (context == null || dataList == null || dataList.isEmpty()) {
			return;
		}
		// The position is wrapped into the list, so it may run past the list size: position 12
		// with 5 items opens item 2.
		int currentID = clickPosition % dataList.size();
		HashMap<String, String> thisMap = dataList.get(currentID);
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		if ("61".equals(MapUtils.getString(thisMap, "articleType"))) {// 图集
			bundle.putString("shareUrl", MapUtils.getString(thisMap, "shareUrl"));
			bundle.putBoolean("isCollect", false);
			bundle.putString("fileId", MapUtils.getString(thisMap, "fileId"));
			bundle.putInt("theParentColumnId", theParentColumnId);
			bundle.putString("columnId", columnId);
			bundle.putString("theParentColumnName", theParentColumnName);
			intent.setClass(context, ImageViewActivity.class);
		} else if (MapUtils.getString(thisMap, "contentUrl").contains("getArticleContent")) {
			bundle.putString("imageUrl", MapUtils.getString(thisMap, "imageUrl"));
			bundle.putString("columnId", columnId);
			bundle.putInt("totalCounter", dataList.size());
			bundle.putInt("currentID", currentID);
			bundle.putInt("theNewsID", MapUtils.getInteger(thisMap, "fileId"));
			bundle.putInt("thisParentColumnId", theParentColumnId);
			bundle.putString("thisParentColumnName", theParentColumnName);
			intent.setClass(context, NewsContentViewActivity.class);
		} else {
			intent.putExtra("URL", MapUtils.getString(thisMap, "contentUrl"));
			intent.setClass(context, InnerWebView.class);
		}
		// In the web-view case the bundle is empty, so only the URL extra is carried.
		intent.putExtras(bundle);
		context.startActivity(intent);
	}
}

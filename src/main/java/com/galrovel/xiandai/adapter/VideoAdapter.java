/*
 * Opens a video player when an item in a video column list is tapped, on top of the news list
 * adapter it extends. The adapter keeps the column identifiers it was built with and a
 * side-sliding home view that is set later through setMyMoveView. Each tap first checks that
 * view's state, then the network, and only then launches VideoPlayerActivity with the item's data
 * and the column identifiers.
 */
package com.galrovel.xiandai.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.founder.mobile.common.InfoHelper;
import com.galrovel.xiandai.R;
import com.galrovel.xiandai.common.MapUtils;
import com.galrovel.xiandai.firstissue.HomeSideShowView;
import com.galrovel.xiandai.firstissue.VideoPlayerActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class VideoAdapter extends NewsAdapter {
	private String TAG = "VideoAdapter";

	private int theParentColumnId;

	private String theParentColumnName;

	private int columnId;

	private ArrayList<HashMap<String, String>> dataList;
	/**
	 * Must be set through setMyMoveView before any item is tapped, because dealItemClick reads its
	 * state with no null check.
	 */
	private HomeSideShowView myMoveView;

	public VideoAdapter(Activity activity,
			ArrayList<HashMap<String, String>> dataList, ListView listview,
			int theParentColumnId, String theParentColumnName, int columnId) {
		super(activity, dataList, theParentColumnId, theParentColumnName,
				columnId);

		this.theParentColumnId = theParentColumnId;
		this.theParentColumnName = theParentColumnName;
		this.columnId = columnId;
		this.dataList = dataList;
	}

	@Override
	public void setMyMoveView(HomeSideShowView myMoveView) {
		this.myMoveView = myMoveView;
	}

	
	@Override
	protected void dealItemClick(TextView titleView, TextView abstractView, HashMap<String, String> thisMap, int currentID,String imageUrl) {
		//完全展开,半展开状态下，单击或者里面点击条目或者标题的时候，只是恢复正常状态
		int now_state = myMoveView.getNowState();
		if(now_state==HomeSideShowView.LEFT || now_state==HomeSideShowView.RIGHT){
			myMoveView.moveToMain(true);
			return;
		}
		
		// Without a connection only a short toast is shown and nothing is launched.
		if (InfoHelper.checkNetWork(mContext)) {
			Log.i(TAG,"开始播放视频了");
			Log.i(TAG,"要播放的url===="+MapUtils.getString(thisMap, "videoUrl"));
			Intent intent = new Intent(mContext, VideoPlayerActivity.class);
			Bundle bundle = new Bundle();

			// The item's fields are copied first, so the four column keys put below replace any
			// key of the same name from the item map.
			for (Map.Entry<String, String> entry : thisMap.entrySet()) {
				bundle.putString(entry.getKey(), entry.getValue());
			}
			bundle.putString("theParentColumnName", theParentColumnName);
			bundle.putInt("theParentColumnId", theParentColumnId);
			// columnId is sent as a String while theParentColumnId and currentID are sent as ints,
			// so the player must read each with the matching Bundle getter.
			bundle.putString("columnId", columnId+"");
			bundle.putInt("currentID", currentID);

			intent.putExtras(bundle);
			// The player's result comes back to the hosting activity's onActivityResult under
			// request code 202.
			activity.startActivityForResult(intent, 202);
		} else {// 提示网络错误
			Toast.makeText(mContext,
					mContext.getString(R.string.network_error),
					Toast.LENGTH_SHORT).show();
		}
	}
}

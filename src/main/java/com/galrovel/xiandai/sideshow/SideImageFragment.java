/*
 * A grid section for picture-set articles, built on the shared grid base. Each data change
 * republishes the list to DataAdapterFactory under this column's ID, and a tap starts
 * ImageViewActivity for the tapped item.
 */
package com.galrovel.xiandai.sideshow;

import android.content.Intent;
import android.os.Bundle;

import com.galrovel.xiandai.activity.ImageViewActivity;
import com.galrovel.xiandai.adapter.DataAdapterFactory;
import com.galrovel.xiandai.common.MapUtils;

import java.util.HashMap;

/**
 * 图片栏目：图集稿件的格子，点击打开图集
 */
public class SideImageFragment extends SideGridFragment {

	@Override
	protected void onDataChanged() {
		// Republishing the list keeps DataAdapterFactory's copy for this column in step with what
		// the grid shows.
		DataAdapterFactory.setDataList(activity, dataList, thisAttID);
	}

	@Override
	protected void onItemTap(int position, HashMap<String, String> map) {
		Intent intent = new Intent(activity, ImageViewActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("shareUrl", MapUtils.getString(map, "shareUrl"));
		bundle.putBoolean("isCollect", false);
		bundle.putString("fileId", MapUtils.getString(map, "fileId"));
		bundle.putInt("theParentColumnId", thisAttID);
		// columnId is passed as a query-string fragment, e.g. column 12 gives "&columnId=12",
		// while theParentColumnId carries the bare int.
		bundle.putString("columnId", "&columnId=" + thisAttID);
		bundle.putString("theParentColumnName", theParentColumnName);
		intent.putExtras(bundle);
		activity.startActivity(intent);
	}
}

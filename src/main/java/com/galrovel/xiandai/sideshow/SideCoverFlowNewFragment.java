/*
 * Shows a grid of issues taken from this column's paged articles. After each load, onDataChanged
 * stores the data under the column id and rebuilds issues in the same order as dataList, so a tap
 * position indexes both. A tap opens that issue alone in the content viewer with isPdf set and its
 * content URL passed.
 */
package com.galrovel.xiandai.sideshow;

import android.content.Intent;
import android.os.Bundle;

import com.galrovel.xiandai.adapter.DataAdapterFactory;
import com.galrovel.xiandai.bean.PdfDownloadListInfo;
import com.galrovel.xiandai.common.MapUtils;
import com.galrovel.xiandai.digital.DigitalNewsContentViewActivity;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 期刊栏目：每一期的封面（栏目稿件），点击打开该期
 */
public class SideCoverFlowNewFragment extends SideGridFragment {

	private ArrayList<PdfDownloadListInfo> issues = new ArrayList<PdfDownloadListInfo>();

	@Override
	protected void onDataChanged() {
		DataAdapterFactory.setDataList(activity, dataList, thisAttID);
		issues.clear();
		for (HashMap<String, String> map : dataList) {
			PdfDownloadListInfo info = new PdfDownloadListInfo();
			info.journalID = thisAttID;
			info.issueID = MapUtils.getInteger(map, "fileId");
			// Combines the column id and the issue id with PdfDownloadListInfo.SEP; getJournalId
			// reads the column id back out for the columnId extra.
			info.issueMagguID = thisAttID + PdfDownloadListInfo.SEP + info.issueID;
			info.issueName = MapUtils.getString(map, "title");
			info.dataPackageURL = MapUtils.getString(map, "contentUrl");
			info.coverPath_Max = MapUtils.getString(map, "imageUrl");
			// Each article has only one image, so all three cover sizes share it.
			info.coverPath_Medium = info.coverPath_Max;
			info.coverPath_Min = info.coverPath_Max;
			issues.add(info);
		}
	}

	@Override
	protected void onItemTap(int position, HashMap<String, String> map) {
		PdfDownloadListInfo issue = issues.get(position);
		Bundle bundle = new Bundle();
		bundle.putInt("currentID", position);
		bundle.putInt("theNewsID", issue.issueID);
		// Each issue is opened on its own, so the counter is 1 while currentID is the grid
		// position.
		bundle.putInt("currentCounter", 1);
		bundle.putString("imageUrl", issue.coverPath_Max);
		bundle.putString("columnId", "&columnId=" + PdfDownloadListInfo.getJournalId(issue.issueMagguID));
		bundle.putBoolean("isCollect", false);
		bundle.putBoolean("isPdf", true);
		bundle.putInt("thisParentColumnId", issue.journalID);
		bundle.putString("thisParentColumnName", theParentColumnName);
		bundle.putString("journalName", theParentColumnName);
		bundle.putString("theContentUrl", issue.dataPackageURL);
		Intent intent = new Intent(activity, DigitalNewsContentViewActivity.class);
		intent.putExtras(bundle);
		activity.startActivity(intent);
	}
}

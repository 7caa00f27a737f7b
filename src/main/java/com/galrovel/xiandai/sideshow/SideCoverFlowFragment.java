/*
 * Shows a grid of journals built from this column's sub-columns, all loaded at once. Tapping a
 * journal fetches its first page of articles on a worker thread, then opens the content viewer at
 * the first article with that list set as its data. loadRows fills journals in the same order as
 * the rows it returns, so one grid position indexes both.
 */
package com.galrovel.xiandai.sideshow;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.founder.mobile.common.StringUtils;
import com.galrovel.xiandai.adapter.DataAdapterFactory;
import com.galrovel.xiandai.bean.Column;
import com.galrovel.xiandai.bean.ColumnPdf;
import com.galrovel.xiandai.common.MapUtils;
import com.galrovel.xiandai.digital.DigitalNewsContentViewActivity;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 报纸栏目：各期刊（子栏目）的封面，点击期刊从其第一篇稿件开始阅读（可前后翻页）
 */
public class SideCoverFlowFragment extends SideGridFragment {

	private ArrayList<ColumnPdf> journals = new ArrayList<ColumnPdf>();

	@Override
	protected int pageCount() {
		// 0 turns off paging in SideGridFragment, so loadRows is called once for the whole list.
		return 0;
	}

	@Override
	protected ArrayList<HashMap<String, String>> loadRows(Context context, int lastFileId, int rowNumber) {
		ArrayList<Column> cols = SideLocalServiceFragment.loadColumns(context, thisAttID);
		ArrayList<ColumnPdf> list = new ArrayList<ColumnPdf>();
		for (Column col : cols) {
			ColumnPdf pdf = new ColumnPdf();
			pdf.journalID = col.getColumnID();
			pdf.journalName = col.getColumnName();
			// Prefers the high-resolution cover and falls back to the normal image when it is
			// blank.
			pdf.coverPath = StringUtils.isBlank(col.getHighColumnImgUrl()) ? col.getColumnImgUrl() : col.getHighColumnImgUrl();
			list.add(pdf);
		}
		// 没有子栏目时，栏目本身就是一份期刊
		if (list.size() == 0) {
			ColumnPdf pdf = new ColumnPdf();
			pdf.journalID = thisAttID;
			pdf.journalName = theParentColumnName;
			pdf.coverPath = "";
			list.add(pdf);
		}
		ArrayList<HashMap<String, String>> rows = new ArrayList<HashMap<String, String>>();
		for (ColumnPdf pdf : list) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("title", pdf.journalName);
			map.put("imageUrl", pdf.coverPath);
			map.put("journalID", "" + pdf.journalID);
			rows.add(map);
		}
		// loadRows runs on a worker thread and onItemTap runs on the UI thread, so both take the
		// journals lock.
		synchronized (journals) {
			journals.clear();
			journals.addAll(list);
		}
		return rows;
	}

	@Override
	protected void onItemTap(int position, HashMap<String, String> map) {
		final ColumnPdf journal;
		synchronized (journals) {
			journal = journals.get(position);
		}
		final Context appContext = activity.getApplicationContext();
		new Thread() {
			@Override
			public void run() {
				final ArrayList<HashMap<String, String>> articles = SideNewsFragment.loadArticles(appContext,
						journal.journalID, 0, 0, SideNewsFragment.PAGE_COUNT);
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						openJournal(journal, articles);
					}
				});
			}
		}.start();
	}

	private void openJournal(ColumnPdf journal, ArrayList<HashMap<String, String>> articles) {
		// A journal with no articles shows a message and opens nothing.
		if (articles.size() == 0) {
			Toast.makeText(activity, "该期刊暂无内容", Toast.LENGTH_SHORT).show();
			return;
		}
		journal.pdfList = new ArrayList<String>();
		for (HashMap<String, String> article : articles) {
			journal.pdfList.add(MapUtils.getString(article, "title"));
		}
		// Stored under the journal id, which is also passed as columnId and thisParentColumnId.
		// currentID 0 and currentCounter give the start index and the list size.
		DataAdapterFactory.setDataList(activity, articles, journal.journalID);
		Bundle bundle = new Bundle();
		bundle.putInt("currentID", 0);
		bundle.putInt("theNewsID", MapUtils.getInteger(articles.get(0), "fileId"));
		bundle.putInt("currentCounter", articles.size());
		bundle.putString("imageUrl", MapUtils.getString(articles.get(0), "imageUrl"));
		bundle.putString("columnId", "&columnId=" + journal.journalID);
		bundle.putBoolean("isCollect", false);
		bundle.putBoolean("isPdf", false);
		bundle.putInt("thisParentColumnId", journal.journalID);
		bundle.putString("thisParentColumnName", journal.journalName);
		bundle.putString("journalName", journal.journalName);
		Intent intent = new Intent(activity, DigitalNewsContentViewActivity.class);
		intent.putExtras(bundle);
		activity.startActivity(intent);
	}
}

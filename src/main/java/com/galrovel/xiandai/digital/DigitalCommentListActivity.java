/*
 * Comment list for digital-edition articles. It routes commits to DigitalCommentCommitActivity,
 * and on back it reopens the article reader before closing. openReader is shared with the commit
 * screen and converts the comment extras into the reader's own keys.
 */
package com.galrovel.xiandai.digital;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.galrovel.xiandai.activity.CommentListActivity;

/**
 * 数字报稿件的评论列表。正文页打开评论后已关闭，所以返回时重新打开正文页
 */
public class DigitalCommentListActivity extends CommentListActivity {

	@Override
	protected Class<?> getCommitClass() {
		return DigitalCommentCommitActivity.class;
	}

	@Override
	protected boolean commitReopensList() {
		return true;
	}

	@Override
	protected void goBack() {
		// The reader is started before finish so the user lands back on the article.
		openReader(this, extras);
		finish();
	}

	/**
	 * 用评论页收到的参数重新打开数字报正文页，回到原来的稿件
	 */
	static void openReader(Activity from, Bundle extras) {
		// Several keys are renamed for the reader: newsid becomes theNewsID, theParentColumnId
		// becomes thisParentColumnId, and theParentColumnName becomes thisParentColumnName.
		Bundle bundle = new Bundle();
		// Missing int or boolean extras arrive as 0 or false, since those are Bundle's defaults.
		bundle.putInt("currentID", extras.getInt("currentID"));
		bundle.putInt("theNewsID", extras.getInt("newsid"));
		bundle.putInt("colectID", extras.getInt("colectID"));
		bundle.putBoolean("isCollect", extras.getBoolean("isCollect"));
		bundle.putInt("thisParentColumnId", extras.getInt("theParentColumnId"));
		bundle.putString("thisParentColumnName", extras.getString("theParentColumnName"));
		String journalName = extras.getString("journalName");
		// Only journalName is normalised: a null becomes an empty string, while a missing column
		// name stays null.
		bundle.putString("journalName", journalName == null ? "" : journalName);
		Intent intent = new Intent(from, DigitalNewsContentViewActivity.class);
		intent.putExtras(bundle);
		from.startActivity(intent);
	}
}

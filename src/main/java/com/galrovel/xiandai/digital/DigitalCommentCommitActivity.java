/*
 * Extends the comment-commit screen so that a real finish while in the foreground reopens the
 * comment list or the article reader. An onResume/onPause flag tells a user-driven exit apart from
 * a background close.
 */
package com.galrovel.xiandai.digital;

import android.content.Intent;
import android.os.Bundle;

import com.galrovel.xiandai.activity.CommentCommitActivity;

/**
 * 数字报稿件的评论发表页，发表与返回同CommentCommitActivity。打开它的正文页或评论列表已关闭，
 * 所以离开时（发表成功或返回）重新打开来时的页面；切到后台时只关闭本页
 */
public class DigitalCommentCommitActivity extends CommentCommitActivity {
	private boolean resumed = false;

	@Override
	protected void onResume() {
		super.onResume();
		resumed = true;
	}

	@Override
	protected void onPause() {
		resumed = false;
		super.onPause();
	}

	@Override
	public void finish() {
		// Only a finish while resumed reopens a screen. isFinishing stops a second call from
		// opening it twice.
		if (resumed && !isFinishing()) {
			resumed = false;
			Bundle extras = getIntent().getExtras();
			// isTopCommentBtn picks the comment list; otherwise the reader opens with the same
			// extras.
			if (extras.getBoolean("isTopCommentBtn")) {
				Intent intent = new Intent(this, DigitalCommentListActivity.class);
				intent.putExtras(extras);
				startActivity(intent);
			} else {
				DigitalCommentListActivity.openReader(this, extras);
			}
		}
		super.finish();
	}
}

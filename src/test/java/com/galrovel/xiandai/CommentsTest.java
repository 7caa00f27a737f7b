package com.galrovel.xiandai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.galrovel.xiandai.activity.CommentCommitActivity;
import com.galrovel.xiandai.activity.CommentListActivity;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** An article's comments counted, listed and written, with the coin reward of the comment task. */
@RunWith(RobolectricTestRunner.class)
public class CommentsTest {

	@Test
	public void commentCountListAndWritingWithReward() throws Exception {
		// signed in as user 1001, whose comment task is not done today
		Run.signIn(1001, "读者一", null, "/face.png");
		Activity r = Run.reader(Run.home(), "全市中小学开展安全教育周活动");
		// The count is on screen before any comment has been written.
		assertTrue(Run.until(() -> Run.text(r).contains("0评论"), 10000));

		r.findViewById(R.id.comment_num).performClick();
		ActivityController<?> listCtl = Run.open(5000);
		Activity list = listCtl.get();
		assertTrue(list instanceof CommentListActivity);
		assertTrue(Run.until(() -> Run.text(list).contains("暂无评论"), 10000));

		list.findViewById(R.id.s1_title_right).performClick();
		listCtl.pause();
		Activity commit = Run.follow(5000);
		assertTrue(commit instanceof CommentCommitActivity);
		commit.findViewById(R.id.comment_btn_right).performClick();
		// An empty comment is refused before anything is sent.
		assertEquals("不能发表空评论!", ShadowToast.getTextOfLatestToast());

		((EditText) commit.findViewById(R.id.comment_init_edit)).setText("安全教育要常抓不懈");
		// the signed-in name, changed for this comment
		EditText name = (EditText) commit.findViewById(R.id.set_comment_edittext);
		assertEquals("读者一", name.getText().toString());
		name.setText("老读者");
		Run.network(false);
		commit.findViewById(R.id.comment_btn_right).performClick();
		// With no network only the toast appears and the screen stays open.
		assertEquals("网络不给力，请检查网络连接", ShadowToast.getTextOfLatestToast());
		Run.network(true);

		commit.findViewById(R.id.comment_btn_right).performClick();
		assertTrue(Run.toast("评论成功！奖励+5快币"));
		// today's comments are counted under today's date (year-month-day, so 11 February and 1 December stay apart)
		Calendar today = Calendar.getInstance();
		// Year minus 1900 and a zero-based month, as java.util.Date's getYear() and getMonth()
		// give, so 11 February ends in "-1-11" and 1 December in "-11-1".
		assertEquals(1, commit.getSharedPreferences("user_info_web_login", 0).getInt(
				"comment" + (today.get(Calendar.YEAR) - 1900) + "-" + today.get(Calendar.MONTH) + "-" + today.get(Calendar.DAY_OF_MONTH), 0));
		// On success the screen finishes itself.
		assertTrue(commit.isFinishing());
		listCtl.resume();
		assertTrue(Run.until(() -> Run.text(list).contains("安全教育要常抓不懈 | "), 10000));
		assertTrue(Run.text(list).contains("评论(1)"));
		// the next comment offers the name last used
		list.findViewById(R.id.s1_title_right).performClick();
		// The remembered name replaces the signed-in one.
		assertEquals("老读者", Run.text(Run.follow(5000), R.id.set_comment_edittext));
	}
}

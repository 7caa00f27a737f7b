package com.galrovel.xiandai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.EditText;

import com.galrovel.xiandai.activity.CommentCommitActivity;
import com.galrovel.xiandai.activity.CommentListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Issue 5 job 7: an article's comments counted, listed and written, with the coin reward of the comment task. */
@RunWith(RobolectricTestRunner.class)
public class CommentsTest {

	@Test
	public void commentCountListAndWritingWithReward() throws Exception {
		server.BbkApi.reset();
		// signed in as user 1001, whose comment task is not done today
		RuntimeEnvironment.getApplication().getSharedPreferences("user_info_web_login", 0).edit().putString("name", "读者一")
				.putString("userid", "1001").putBoolean("islogin", true).commit();
		Activity r = ReadingTest.reader(ReadingTest.home(), "全市中小学开展安全教育周活动");
		assertTrue(Run.until(() -> Run.text(r).contains("0评论"), 10000));

		r.findViewById(R.id.comment_num).performClick();
		ActivityController<?> listCtl = ReadingTest.open(5000);
		Activity list = listCtl.get();
		assertTrue(list instanceof CommentListActivity);
		assertTrue(Run.until(() -> Run.text(list).contains("暂无评论"), 10000));

		list.findViewById(R.id.s1_title_right).performClick();
		listCtl.pause();
		Activity commit = ReadingTest.open(5000).get();
		assertTrue(commit instanceof CommentCommitActivity);
		commit.findViewById(R.id.comment_btn_right).performClick();
		assertEquals("不能发表空评论!", ShadowToast.getTextOfLatestToast());

		((EditText) commit.findViewById(R.id.comment_init_edit)).setText("安全教育要常抓不懈");
		ConnectivityManager cm = (ConnectivityManager) commit.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo net = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		commit.findViewById(R.id.comment_btn_right).performClick();
		assertEquals("网络不给力，请检查网络连接", ShadowToast.getTextOfLatestToast());
		shadowOf(cm).setActiveNetworkInfo(net);

		commit.findViewById(R.id.comment_btn_right).performClick();
		assertTrue(Run.until(() -> "评论成功！奖励+5快币".equals(ShadowToast.getTextOfLatestToast()), 20000));
		assertTrue(commit.isFinishing());
		listCtl.resume();
		assertTrue(Run.until(() -> Run.text(list).contains("安全教育要常抓不懈 | "), 10000));
		assertTrue(Run.text(list).contains("评论(1)"));
	}
}

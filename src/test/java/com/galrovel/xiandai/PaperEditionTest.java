package com.galrovel.xiandai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.galrovel.xiandai.digital.DigitalCommentCommitActivity;
import com.galrovel.xiandai.digital.DigitalCommentListActivity;
import com.galrovel.xiandai.digital.DigitalNewsContentViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Issue 5 job 11: the paper edition's journals, and its reader with paging, text size, collect, share and comments. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class PaperEditionTest {

	@Test
	public void journalsReaderAndComments() throws Exception {
		Activity home = ReadingTest.home();
		// the left menu, opened by its button (the screen is tall enough for all its rows)
		assertTrue(ReadingTest.click(home, "栏目"));
		Run.idle(500);
		leftMenu(home, "数字报");
		assertTrue(Run.until(() -> Run.text(home).contains("晚报 | "), 20000));
		assertTrue(ReadingTest.click(home, "日报"));
		Activity r = ReadingTest.open(20000).get();
		assertTrue(r.getClass() == DigitalNewsContentViewActivity.class);
		assertTrue(Run.until(() -> ReadingTest.template("articleJson.js").contains("日报 2024年5月6日"), 20000));
		ReadingTest.loaded(r);
		assertTrue(Run.until(() -> Run.text(r).contains("0评论"), 10000));

		ReadingTest.tap(r.findViewById(R.id.slide_to_left));
		assertTrue(Run.until(() -> ReadingTest.template("articleJson.js").contains("日报 2024年5月5日"), 20000));
		ReadingTest.loaded(r);
		WebView web = (WebView) r.findViewById(R.id.content_view);
		r.findViewById(R.id.view_btn_zoomout).performClick();
		assertEquals("javascript:changeDefaultFontSize('21')", shadowOf(web).getLastLoadedUrl());
		r.findViewById(R.id.view_btn_collect).performClick();
		assertEquals("已添加到我的收藏", ShadowToast.getTextOfLatestToast());
		r.findViewById(R.id.view_btn_share).performClick();
		Intent send = Run.started().getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("日报 2024年5月5日\nhttp://news.example/cms/shareArticle?fileId=41"));

		// the comment count opens the list (the reader closes); writing one comes back to the list, which shows it
		r.findViewById(R.id.comment_num).performClick();
		assertTrue(r.isFinishing());
		Activity list = ReadingTest.open(5000).get();
		assertTrue(list instanceof DigitalCommentListActivity);
		list.findViewById(R.id.s1_title_right).performClick();
		Activity commit = ReadingTest.open(5000).get();
		assertTrue(commit instanceof DigitalCommentCommitActivity);
		((EditText) commit.findViewById(R.id.comment_init_edit)).setText("版面清爽好读");
		commit.findViewById(R.id.comment_btn_right).performClick();
		assertTrue(Run.until(commit::isFinishing, 20000));
		Activity list2 = ReadingTest.open(5000).get();
		assertTrue(list2 instanceof DigitalCommentListActivity);
		assertTrue(Run.until(() -> Run.text(list2).contains("版面清爽好读 | "), 10000));

		// back from the list: the reader again, on the same article
		list2.findViewById(R.id.s1_title_back).performClick();
		Activity back = ReadingTest.open(5000).get();
		assertTrue(back.getClass() == DigitalNewsContentViewActivity.class);
		assertTrue(Run.until(() -> ReadingTest.template("articleJson.js").contains("日报 2024年5月5日"), 20000));

		// 期刊: each issue opens on its own
		leftMenu(home, "期刊");
		assertTrue(Run.until(() -> ReadingTest.click(home, "晚报 2024年5月5日"), 20000));
		Activity issue = ReadingTest.open(5000).get();
		assertTrue(issue.getClass() == DigitalNewsContentViewActivity.class);
		assertTrue(Run.until(() -> ReadingTest.template("articleJson.js").contains("\"fileId\":\"43\""), 20000));
	}

	/** Taps the left menu's column with this name. */
	private static void leftMenu(Activity home, String name) {
		ListView left = (ListView) home.findViewById(R.id.left_item_list);
		for (int i = 0; i < left.getChildCount(); i++)
			if (((TextView) left.getChildAt(i).findViewById(R.id.left_item_text)).getText().equals(name))
				left.performItemClick(left.getChildAt(i), i, i);
		Run.idle(300);
	}
}

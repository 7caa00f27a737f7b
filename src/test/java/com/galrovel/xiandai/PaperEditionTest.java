/*
 * Goes from the left-menu paper edition to a cover's reader and pages back to the previous
 * article. There it enlarges the text, collects the article and shares it. It then writes a
 * comment through the list and commit screens and returns to the reader. Finally it opens a
 * journal issue from its own menu entry.
 */
package com.galrovel.xiandai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;

import com.galrovel.xiandai.digital.DigitalCommentCommitActivity;
import com.galrovel.xiandai.digital.DigitalCommentListActivity;
import com.galrovel.xiandai.digital.DigitalNewsContentViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The paper edition's cover columns and journals, and its reader with paging, text size, collect, share and comments. */
@RunWith(RobolectricTestRunner.class)
public class PaperEditionTest {

	@Test
	public void journalsReaderAndComments() throws Exception {
		Activity home = Run.home();
		Run.leftMenu(home, "数字报");
		// The cover grid is built once a row with that label and separator appears in the screen
		// text.
		assertTrue(Run.until(() -> Run.text(home).contains("晚报 | "), 20000));
		AdapterView<?> covers = (AdapterView<?>) home.findViewById(R.id.side_grid);
		// The wait ends when that cover cell's image has loaded, before the cover is tapped.
		assertTrue(Run.until(() -> ((ImageView) Run.row(covers, "日报").findViewById(R.id.side_grid_item_image)).getDrawable() != null, 10000));
		assertTrue(Run.click(home, "日报"));
		Activity r = Run.follow(20000);
		assertTrue(r.getClass() == DigitalNewsContentViewActivity.class);
		assertTrue(Run.until(() -> Run.template("articleJson.js").contains("日报 2024年5月6日"), 20000));
		Run.loaded(r);
		assertTrue(Run.until(() -> Run.text(r).contains("0评论"), 10000));

		// The left-slide control moves to the previous article, which the template content change
		// confirms.
		Run.tap(r.findViewById(R.id.slide_to_left));
		assertTrue(Run.until(() -> Run.template("articleJson.js").contains("日报 2024年5月5日"), 20000));
		Run.loaded(r);
		WebView web = (WebView) r.findViewById(R.id.content_view);
		r.findViewById(R.id.view_btn_zoomout).performClick();
		// Zooming out goes through a JavaScript call carrying the new size, 21.
		assertEquals("javascript:changeDefaultFontSize('21')", shadowOf(web).getLastLoadedUrl());
		r.findViewById(R.id.view_btn_collect).performClick();
		assertEquals("已添加到我的收藏", ShadowToast.getTextOfLatestToast());
		r.findViewById(R.id.view_btn_share).performClick();
		// Sharing starts a chooser whose EXTRA_INTENT holds the send intent. Its text is the
		// title, a newline, then the share URL with fileId 41.
		Intent send = Run.started().getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("日报 2024年5月5日\nhttp://news.example/cms/shareArticle?fileId=41"));

		// the comment count opens the list (the reader closes); writing one comes back to the list, which shows it
		r.findViewById(R.id.comment_num).performClick();
		// Opening comments finishes the reader, so coming back later starts a new reader.
		assertTrue(r.isFinishing());
		Activity list = Run.follow(5000);
		assertTrue(list instanceof DigitalCommentListActivity);
		list.findViewById(R.id.s1_title_right).performClick();
		Activity commit = Run.follow(5000);
		assertTrue(commit instanceof DigitalCommentCommitActivity);
		((EditText) commit.findViewById(R.id.comment_init_edit)).setText("版面清爽好读");
		commit.findViewById(R.id.comment_btn_right).performClick();
		assertTrue(Run.until(commit::isFinishing, 20000));
		// Posting finishes the commit screen and starts a new comment list, in place of resuming
		// the old one.
		Activity list2 = Run.follow(5000);
		assertTrue(list2 instanceof DigitalCommentListActivity);
		assertTrue(Run.until(() -> Run.text(list2).contains("版面清爽好读 | "), 10000));

		// back from the list: the reader again, on the same article
		list2.findViewById(R.id.s1_title_back).performClick();
		Activity back = Run.follow(5000);
		assertTrue(back.getClass() == DigitalNewsContentViewActivity.class);
		// The new reader shows the article that was paged to, not the cover's first article.
		assertTrue(Run.until(() -> Run.template("articleJson.js").contains("日报 2024年5月5日"), 20000));

		// 期刊: each issue opens on its own
		Run.leftMenu(home, "期刊");
		// The click is retried until the issue row appears in the list.
		assertTrue(Run.until(() -> Run.click(home, "晚报 2024年5月5日"), 20000));
		Activity issue = Run.follow(5000);
		assertTrue(issue.getClass() == DigitalNewsContentViewActivity.class);
		// Journal issues open in the same reader, marked with isPdf.
		assertTrue(issue.getIntent().getBooleanExtra("isPdf", false));
		assertTrue(Run.until(() -> Run.template("articleJson.js").contains("\"fileId\":\"43\""), 20000));
		assertTrue(Run.template("articleJson.js").contains("美食专刊"));
	}
}

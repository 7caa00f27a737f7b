/*
 * Drives the app's screens through Run, starting each test from a new launch to the home screen.
 * Covered: the 要闻 list with pull-to-refresh and paging, the article reader, the picture column's
 * gallery, and sharing. The reader tests cover images, title layout, next and previous, text size
 * and the big picture. Run.home starts the server and resets its per-launch data, so no test
 * depends on another having run first.
 */
package com.galrovel.xiandai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galrovel.xiandai.activity.ImageViewActivity;
import com.galrovel.xiandai.activity.NewsContentViewActivity;
import com.galrovel.xiandai.activity.ShowBigPicActivity;
import com.galrovel.xiandai.common.ReadStatusHelper;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** A column's article list, the article reader and gallery (the picture column), share. */
@RunWith(RobolectricTestRunner.class)
public class ReadingTest {

	/**
	 * From the home button of column 101, the list refreshes, loads the next page, and a row opens
	 * the reader with that article's id.
	 */
	@Test
	public void columnListRefreshesLoadsMoreAndOpensArticle() throws Exception {
		Activity home = Run.home();
		// 101 is the id of the first toolbar column, 要闻, as its home button.
		home.findViewById(101).performClick();
		assertTrue(Run.until(() -> home.findViewById(R.id.side_news_list) != null, 5000));
		ListView list = (ListView) home.findViewById(R.id.side_news_list);
		assertTrue(Run.until(() -> list.getCount() > 2, 20000));
		assertTrue(Run.text(home).contains("城市轨道交通三号线全线贯通"));
		// 23 articles in 要闻: the first page holds 20, the footer offers more
		assertEquals(1 + 20 + 1, list.getCount());
		Run.pull(list);
		assertTrue(Run.text(home).contains("正在刷新..."));
		assertTrue(Run.until(() -> !Run.text(home).contains("正在刷新..."), 20000));
		// After the refresh the list holds the same first page as before.
		assertEquals(1 + 20 + 1, list.getCount());
		// scrolled to the bottom: the next page follows
		list.setSelection(list.getCount() - 1);
		Run.idle(300);
		((AbsListView.OnScrollListener) list).onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		// the second page's 3 rows added, and the footer gone with nothing more to load
		assertTrue(Run.until(() -> list.getCount() == 1 + 23, 20000));
		list.setSelection(list.getCount() - 1);
		Run.idle(300);
		// An article that is on the second page only.
		assertTrue(Run.click(home, "夜间公交线路开通"));
		Intent open = Run.started();
		assertEquals(NewsContentViewActivity.class.getName(), open.getComponent().getClassName());
		// The reader gets the tapped row's article id in the theNewsID extra.
		assertEquals(82, open.getIntExtra("theNewsID", 0));
	}

	/**
	 * The reader loads article 2's images and marks the article read. It also shows the title and
	 * controls, moves to the next article and back, and changes text size within limits. Tapping
	 * an image opens the big picture.
	 */
	@Test
	public void readerShowsArticleImagesPagesZoomsAndOpensBigPicture() throws Exception {
		Activity home = Run.home();
		Activity r = Run.reader(home, "城市轨道交通三号线全线贯通");
		WebView web = (WebView) r.findViewById(R.id.content_view);
		// both images downloaded and mapped for the template
		assertTrue(Run.until(() -> Run.template("fileMapping.js").contains("photo2.png"), 20000));
		for (String name : new String[] { "photo1.png", "photo2.png" })
			assertTrue(new File(r.getFilesDir(), "FounderReader/101/2/" + name).length() > 0);
		assertTrue(ReadStatusHelper.isNewsRead(r, 2));
		assertTrue(Run.until(() -> Run.text(r).contains("2评论"), 10000));
		// the column title readable between 返回 and the comment count; each control carries its word
		TextView title = (TextView) r.findViewById(R.id.digital_view_title);
		assertEquals("要闻", title.getText().toString());
		// The title's first text line must lie between the 返回 button's right edge and the comment
		// count's left edge.
		assertTrue(title.getLayout().getLineLeft(0) >= r.findViewById(R.id.view_btn_left).getRight());
		assertTrue(title.getLayout().getLineRight(0) <= r.findViewById(R.id.comment_num).getLeft());
		assertTrue(Run.text(r).contains("写评论 | 分享 | 放大字体 | 缩小字体"));
		for (int id : new int[] { R.id.view_btn_collect, R.id.view_btn_collect_cancle, R.id.slide_to_left, R.id.slide_to_right })
			assertNotNull(((ImageView) r.findViewById(id)).getDrawable());
		// On this first article there is no article to its right, so that arrow is hidden.
		assertEquals(View.GONE, r.findViewById(R.id.slide_to_right).getVisibility());

		// next article, then back
		Run.tap(r.findViewById(R.id.slide_to_left));
		assertTrue(Run.until(() -> Run.template("articleJson.js").contains("新建滨江公园正式开放"), 20000));
		// Reports the page as fully loaded, as the first open did in Run.reader.
		Run.loaded(r);
		// Once it has moved on, the way back is shown.
		assertEquals(View.VISIBLE, r.findViewById(R.id.slide_to_right).getVisibility());
		Run.tap(r.findViewById(R.id.slide_to_right));
		assertTrue(Run.until(() -> Run.template("articleJson.js").contains("城市轨道交通三号线全线贯通"), 20000));

		// text size: larger up to the maximum (26 on this screen), smaller down to the minimum (11), kept
		for (int i = 0; i < 3; i++)
			r.findViewById(R.id.view_btn_zoomout).performClick();
		// view_btn_zoomout is the button that enlarges the text; after three taps the page is at
		// the maximum of 26.
		assertEquals("javascript:changeDefaultFontSize('26')", shadowOf(web).getLastLoadedUrl());
		for (int i = 0; i < 4; i++)
			r.findViewById(R.id.view_btn_zoomin).performClick();
		assertEquals("javascript:changeDefaultFontSize('11')", shadowOf(web).getLastLoadedUrl());
		// The last size is saved in the readerMsg preferences.
		assertEquals(11, r.getSharedPreferences("readerMsg", 0).getInt("contentViewFontSize", 0));

		// an image tapped in the page opens the big picture, which the stand-in serves
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://images.example/image/photo1.png");
		Activity big = Run.follow(5000);
		assertTrue(big instanceof ShowBigPicActivity);
		assertTrue(Run.until(() -> big.findViewById(R.id.big_pic_progress).getVisibility() == View.GONE, 20000));
		// No toast means the picture loaded without an error message.
		assertEquals(null, ShadowToast.getTextOfLatestToast());
	}

	/**
	 * Button 103 opens the picture column's grid; a gallery entry's thumbnail loads, and tapping
	 * the entry opens the gallery on its first picture.
	 */
	@Test
	public void galleryShowsImagesAndCaptions() throws Exception {
		Activity home = Run.home();
		home.findViewById(103).performClick();
		assertTrue(Run.until(() -> home.findViewById(R.id.side_grid) != null, 5000));
		AdapterView<?> grid = (AdapterView<?>) home.findViewById(R.id.side_grid);
		assertTrue(Run.until(() -> Run.row(grid, "图集：古镇夜景") != null, 20000));
		// Waits until the entry's thumbnail has been drawn into its ImageView, not just until the
		// row shows.
		assertTrue(Run.until(() -> ((ImageView) Run.row(grid, "图集：春日花海").findViewById(R.id.side_grid_item_image))
				.getDrawable() != null, 10000));
		assertTrue(Run.click(home, "图集：春日花海"));
		Activity g = Run.follow(10000);
		assertTrue(g instanceof ImageViewActivity);
		// The caption reads the gallery title, two spaces, then position over total.
		assertTrue(Run.until(() -> Run.text(g).contains("图集：春日花海  1/3") && Run.text(g).contains("油菜花田"), 20000));
		((ViewPager) g.findViewById(R.id.image_view_pager)).setCurrentItem(1);
		Run.idle(300);
		assertTrue(Run.text(g).contains("图集：春日花海  2/3"));
		// Opening the gallery marks its article, id 30, as read.
		assertTrue(ReadStatusHelper.isNewsRead(g, 30));
	}

	/**
	 * The share button starts a chooser around an ACTION_SEND intent.
	 */
	@Test
	public void shareHandsTitleTextAndLink() throws Exception {
		Activity r = Run.reader(Run.home(), "新建滨江公园正式开放");
		r.findViewById(R.id.view_btn_share).performClick();
		Intent chooser = Run.started();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("新建滨江公园正式开放", send.getStringExtra(Intent.EXTRA_SUBJECT));
		String text = send.getStringExtra(Intent.EXTRA_TEXT);
		// The text carries both the title and the article's share link for fileId 3.
		assertTrue(text, text.contains("新建滨江公园正式开放") && text.contains("http://news.example/cms/shareArticle?fileId=3"));
	}
}

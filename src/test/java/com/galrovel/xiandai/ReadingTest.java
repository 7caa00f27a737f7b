package com.galrovel.xiandai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.galrovel.xiandai.activity.ImageViewActivity;
import com.galrovel.xiandai.activity.NewsContentViewActivity;
import com.galrovel.xiandai.activity.ShowBigPicActivity;
import com.galrovel.xiandai.activity.SplashActivity;
import com.galrovel.xiandai.common.ReadStatusHelper;
import com.galrovel.xiandai.firstissue.HomeSideShowActivity;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Issue 5 jobs 5, 6 and 9: a column's article list, the article reader and gallery, share. */
@RunWith(RobolectricTestRunner.class)
public class ReadingTest {

	@Test
	public void columnListRefreshesLoadsMoreAndOpensArticle() throws Exception {
		Activity home = home();
		home.findViewById(101).performClick();
		assertTrue(Run.until(() -> home.findViewById(R.id.side_news_list) != null, 5000));
		ListView list = (ListView) home.findViewById(R.id.side_news_list);
		assertTrue(Run.until(() -> list.getCount() > 2, 20000));
		assertTrue(Run.text(home).contains("城市轨道交通三号线全线贯通"));
		// 21 articles in 要闻: the first page holds 20, the footer offers more
		assertEquals(1 + 20 + 1, list.getCount());
		assertFalse(Run.text(home).contains("春季植树活动吸引千人参与"));
		pull(list);
		assertTrue(Run.text(home).contains("正在刷新..."));
		assertTrue(Run.until(() -> !Run.text(home).contains("正在刷新..."), 20000));
		assertEquals(1 + 20 + 1, list.getCount());
		// scrolled to the bottom: the next page follows
		list.setSelection(list.getCount() - 1);
		Run.idle(300);
		((AbsListView.OnScrollListener) list).onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		assertTrue(Run.until(() -> list.getCount() == 1 + 21, 20000));
		list.setSelection(list.getCount() - 1);
		Run.idle(300);
		assertTrue(click(home, "春季植树活动吸引千人参与"));
		Run.until(() -> click(home, "春季植树活动吸引千人参与"), 5000);
		Intent open = Run.started();
		assertEquals(NewsContentViewActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(68, open.getIntExtra("theNewsID", 0));
	}

	/** The 要闻 column's first article opened from the list; its page is loaded (the WebView's progress reaches 100). */
	static Activity reader(Activity home, String title) throws Exception {
		home.findViewById(101).performClick();
		assertTrue(Run.until(() -> click(home, title), 20000));
		Activity r = Run.follow(10000);
		assertTrue(r instanceof NewsContentViewActivity);
		assertTrue(Run.until(() -> template("articleJson.js").contains(title), 20000));
		loaded(r);
		return r;
	}

	@Test
	public void readerShowsArticleImagesPagesZoomsAndOpensBigPicture() throws Exception {
		Activity home = home();
		Activity r = reader(home, "城市轨道交通三号线全线贯通");
		WebView web = (WebView) r.findViewById(R.id.content_view);
		// both images downloaded and mapped for the template
		assertTrue(Run.until(() -> template("fileMapping.js").contains("photo2.png"), 20000));
		for (String name : new String[] { "photo1.png", "photo2.png" })
			assertTrue(new File(r.getFilesDir(), "FounderReader/101/2/" + name).length() > 0);
		assertTrue(ReadStatusHelper.isNewsRead(r, 2));
		assertTrue(Run.until(() -> Run.text(r).contains("2评论"), 10000));
		assertEquals(View.GONE, r.findViewById(R.id.slide_to_right).getVisibility());

		// next article, then back
		tap(r.findViewById(R.id.slide_to_left));
		assertTrue(Run.until(() -> template("articleJson.js").contains("新建滨江公园正式开放"), 20000));
		loaded(r);
		assertEquals(View.VISIBLE, r.findViewById(R.id.slide_to_right).getVisibility());
		tap(r.findViewById(R.id.slide_to_right));
		assertTrue(Run.until(() -> template("articleJson.js").contains("城市轨道交通三号线全线贯通"), 20000));

		// text size: larger up to the maximum (26 on this screen), smaller down to the minimum (11), kept
		for (int i = 0; i < 3; i++)
			r.findViewById(R.id.view_btn_zoomout).performClick();
		assertEquals("javascript:changeDefaultFontSize('26')", shadowOf(web).getLastLoadedUrl());
		for (int i = 0; i < 4; i++)
			r.findViewById(R.id.view_btn_zoomin).performClick();
		assertEquals("javascript:changeDefaultFontSize('11')", shadowOf(web).getLastLoadedUrl());
		assertEquals(11, r.getSharedPreferences("readerMsg", 0).getInt("contentViewFontSize", 0));

		// an image tapped in the page opens the big picture, which the stand-in serves
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://images.example/image/photo1.png");
		Activity big = Run.follow(5000);
		assertTrue(big instanceof ShowBigPicActivity);
		assertTrue(Run.until(() -> big.findViewById(R.id.big_pic_progress).getVisibility() == View.GONE, 20000));
		assertEquals(null, ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void galleryShowsImagesAndCaptions() throws Exception {
		Activity home = home();
		home.findViewById(103).performClick();
		assertTrue(Run.until(() -> click(home, "图集：春日花海"), 20000));
		Activity g = Run.follow(10000);
		assertTrue(g instanceof ImageViewActivity);
		assertTrue(Run.until(() -> Run.text(g).contains("图集：春日花海  1/3"), 20000));
		((ViewPager) g.findViewById(R.id.image_view_pager)).setCurrentItem(1);
		Run.idle(300);
		assertTrue(Run.text(g).contains("图集：春日花海  2/3"));
		assertTrue(ReadStatusHelper.isNewsRead(g, 30));
	}

	@Test
	public void shareHandsTitleTextAndLink() throws Exception {
		Activity r = reader(home(), "新建滨江公园正式开放");
		r.findViewById(R.id.view_btn_share).performClick();
		Intent chooser = Run.started();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("新建滨江公园正式开放", send.getStringExtra(Intent.EXTRA_SUBJECT));
		String text = send.getStringExtra(Intent.EXTRA_TEXT);
		assertTrue(text, text.contains("新建滨江公园正式开放") && text.contains("http://news.example/cms/shareArticle?fileId=3"));
	}

	// ---- helpers ----

	/** Starts the app as the launcher does, skipping the splash pages and the guide, up to the home screen. */
	static Activity home() throws Exception {
		Run.server();
		Activity a = Robolectric.buildActivity(SplashActivity.class, new Intent()).setup().get();
		while (a != null && !(a instanceof HomeSideShowActivity)) {
			Activity cur = a;
			Run.until(() -> {
				View skip = cur.findViewById(R.id.skip_bt);
				if (skip != null && skip.getVisibility() == View.VISIBLE)
					skip.performClick();
				View start = cur.findViewById(R.id.help_start);
				if (start != null) {
					ViewPager pager = (ViewPager) cur.findViewById(R.id.help_pager);
					pager.setCurrentItem(pager.getAdapter().getCount() - 1);
					Run.idle(100);
					for (int i = 0; i < pager.getChildCount(); i++) {
						View s = pager.getChildAt(i).findViewById(R.id.help_start);
						if (s.getVisibility() == View.VISIBLE)
							s.performClick();
					}
				}
				return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null;
			}, 60000);
			a = Run.follow(1000);
		}
		assertNotNull(a);
		Run.idle(1000);
		return a;
	}

	/** Waits for the next activity the app starts and creates it as Android would; its controller. */
	static ActivityController<?> open(long timeoutMs) throws Exception {
		Intent[] next = new Intent[1];
		assertTrue(Run.until(() -> (next[0] = Run.started()) != null, timeoutMs));
		@SuppressWarnings("unchecked")
		Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(next[0].getComponent().getClassName());
		ActivityController<?> ctl = Robolectric.buildActivity(c, next[0]).setup();
		Run.idle(300);
		return ctl;
	}

	/** Taps the right menu's entry of right_list.xml with this name. */
	static void rightMenu(Activity home, String name) {
		java.util.List<java.util.HashMap<String, String>> items = com.galrovel.xiandai.common.XmlParseUtils.getList(home, R.xml.right_list, "item");
		AdapterView<?> grid = (AdapterView<?>) home.findViewById(R.id.right_gridview);
		for (int i = 0; i < items.size(); i++)
			if (name.equals(items.get(i).get("name")))
				grid.performItemClick(grid.getChildAt(i), i, i);
	}

	/** The page finished loading in the reader's WebView. */
	static void loaded(Activity r) {
		WebView web = (WebView) r.findViewById(R.id.content_view);
		shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
		Run.idle(200);
	}

	static String template(String name) {
		try {
			File f = new File(RuntimeEnvironment.getApplication().getFilesDir(), "FounderReader/localClientTemplate/" + name);
			return f.isFile() ? new String(Files.readAllBytes(f.toPath()), "UTF-8") : "";
		} catch (Exception e) {
			return "";
		}
	}

	/** A finger down and up on the view. */
	static void tap(View v) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
		Run.idle(200);
	}

	/** Pulls the list down from its top and lets go. */
	static void pull(View v) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		for (int y = 40; y <= 400; y += 30)
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, 100, 400, 0));
	}

	/** Clicks the visible text, as a finger on it would: its clickable row, or its item in a list or grid. */
	static boolean click(Activity a, String text) {
		View v = find(a.getWindow().getDecorView(), text);
		while (v != null) {
			ViewParent p = v.getParent();
			if (v.hasOnClickListeners())
				return v.performClick();
			if (p instanceof AdapterView) {
				AdapterView<?> av = (AdapterView<?>) p;
				int pos = av.getPositionForView(v);
				return av.performItemClick(v, pos, av.getItemIdAtPosition(pos));
			}
			v = p instanceof View ? (View) p : null;
		}
		return false;
	}

	static View find(View v, String text) {
		if (v.getVisibility() != View.VISIBLE)
			return null;
		if (v instanceof TextView && ((TextView) v).getText().toString().contains(text))
			return v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View f = find(((ViewGroup) v).getChildAt(i), text);
				if (f != null)
					return f;
			}
		return null;
	}
}

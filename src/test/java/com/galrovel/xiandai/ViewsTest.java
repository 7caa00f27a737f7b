package com.galrovel.xiandai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Parcel;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galrovel.xiandai.activity.CollectActivity;
import com.galrovel.xiandai.activity.SplashActivity;
import com.galrovel.xiandai.adapter.DataAdapterFactory;
import com.galrovel.xiandai.common.FileUtils;
import com.galrovel.xiandai.firstissue.HomeSideShowActivity;
import com.galrovel.xiandai.firstissue.HomeSideShowView;
import com.galrovel.xiandai.firstissue.slidingmenu.SlidingMenu;
import com.galrovel.xiandai.gifview.GifView;
import com.galrovel.xiandai.provider.CollectProvider;
import com.galrovel.xiandai.view.ListViewOfNews;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** The rules the views rest on, through the screens that host them. */
@RunWith(RobolectricTestRunner.class)
public class ViewsTest {

	private final Context ctx = RuntimeEnvironment.getApplication();
	/**
	 * Event times start here. Each touch reads time and then adds 16 ms, so every event is stamped
	 * one 16 ms step after the one before it.
	 */
	private long time = SystemClock.uptimeMillis();

	private void touch(View v, int action, float x, float y) {
		// The event is recycled right after dispatch, so it must not be kept or read after this
		// call returns.
		MotionEvent e = MotionEvent.obtain(time, time += 16, action, x, y, 0);
		v.dispatchTouchEvent(e);
		e.recycle();
	}

	/** A finger put down at (x0, y), moved in steps to (x1, y1) and lifted. */
	private void swipe(View v, float x0, float y0, float x1, float y1) {
		touch(v, MotionEvent.ACTION_DOWN, x0, y0);
		// Eight move steps, each an eighth of the distance. For example, a swipe from 0.2w to 0.8w
		// on a 480-pixel-wide menu moves 36 pixels per step.
		for (int i = 1; i <= 8; i++)
			touch(v, MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 8, y0 + (y1 - y0) * i / 8);
		touch(v, MotionEvent.ACTION_UP, x1, y1);
		Run.frames(v);
	}

	/** Swipes on the home content open the left and the right menu; a tap on the content and the back key close them. */
	@Test
	public void slidingMenu() throws Exception {
		HomeSideShowActivity home = Run.home();
		SlidingMenu menu = home.getMySlidingMenu();
		HomeSideShowView state = home.getSideShowView();
		// Every swipe runs at 90% of the height. A left-to-right swipe between 20% and 80% of the
		// width opens the left menu.
		float w = menu.getWidth(), y = menu.getHeight() * 0.9f;
		swipe(menu, w * 0.2f, y, w * 0.8f, y);
		assertTrue(menu.isMenuShowing());
		assertEquals(HomeSideShowView.LEFT, state.getNowState());
		assertEquals(View.VISIBLE, menu.getMenu().getVisibility());
		swipe(menu, w - 5, y, w - 5, y); // a tap on the content beside the menu
		assertFalse(menu.isMenuShowing());
		assertEquals(HomeSideShowView.MAIN, state.getNowState());
		swipe(menu, w * 0.8f, y, w * 0.2f, y);
		assertTrue(menu.isSecondaryMenuShowing());
		assertEquals(HomeSideShowView.RIGHT, state.getNowState());
		assertEquals(View.VISIBLE, menu.getSecondaryMenu().getVisibility());
		// While the right menu shows, the left menu is INVISIBLE, not GONE.
		assertEquals(View.INVISIBLE, menu.getMenu().getVisibility());
		// Run.key must report the back key as handled while the right menu is open.
		assertTrue(Run.key(home, KeyEvent.KEYCODE_BACK));
		Run.frames(menu);
		assertFalse(menu.isSecondaryMenuShowing());
		assertEquals(HomeSideShowView.MAIN, state.getNowState());
		assertEquals(View.INVISIBLE, menu.getSecondaryMenu().getVisibility());
		// a copy rebuilt from a parcel, as a screen's arguments and extras come back, moves the menus too
		Parcel p = Parcel.obtain();
		state.writeToParcel(p, 0);
		// Rewind before reading. After writing, the position is at the end, and createFromParcel
		// would read nothing that was written.
		p.setDataPosition(0);
		HomeSideShowView.CREATOR.createFromParcel(p).moveToLeft(true);
		Run.frames(menu);
		// The left menu opens on the original SlidingMenu, so the rebuilt copy still drives the
		// same menu.
		assertTrue(menu.isMenuShowing());
	}

	/** The lists per column: the headlines SplashActivity keeps under the first column for HomeMainView, and the favourites list beside them. */
	@Test
	public void listsPerColumn() throws Exception {
		HomeSideShowActivity home = Run.home();
		// The first entry of the application's column list is the column whose headlines this test
		// reads.
		int first = ((ReaderApplication) home.getApplication()).columns.get(0).getColumnID();
		ArrayList<HashMap<String, String>> top = DataAdapterFactory.getDataList(home, first);
		// five headlines from the server, the notice line first; HomeMainView leaves the list whole
		assertEquals(5, DataAdapterFactory.getCurrentCounter(home));
		assertEquals(5, top.size());
		assertEquals("市政府发布五一假期出行提示", top.get(0).get("title"));
		ContentValues v = new ContentValues();
		v.put("COLLECT_TITLE", "收藏的稿件");
		v.put("COLLECT_NEWSID", 20);
		ctx.getContentResolver().insert(CollectProvider.CONTENT_URI, v);
		Robolectric.buildActivity(CollectActivity.class, new Intent(home, CollectActivity.class).putExtra("isRight", true)).setup();
		Run.idle(300);
		// The favourites list is keyed "theTitle", not "title". After CollectActivity loads, the
		// inserted row comes first.
		assertEquals("收藏的稿件", DataAdapterFactory.getDataList(home, DataAdapterFactory.COLLECT_LIST_ID).get(0).get("theTitle"));
		// Loading the favourites leaves the first column's list as it was.
		assertEquals("市政府发布五一假期出行提示", DataAdapterFactory.getDataList(home, first).get(0).get("title"));
	}

	/** ListViewOfNews in a column opened from its home button: a short pull springs back, a long one reloads the column from the server. */
	@Test
	public void newsListPullToRefresh() throws Exception {
		HomeSideShowActivity home = Run.home();
		// The same 101 appears in the cache file name below.
		home.findViewById(101).performClick();
		assertTrue(Run.until(() -> home.findViewById(R.id.side_news_list) != null, 5000));
		File page = FileUtils.getFile(ctx, "FounderReader/articles", "column_101_0.js", FileUtils.getStorePlace());
		final ListViewOfNews list = (ListViewOfNews) home.findViewById(R.id.side_news_list);
		// page.delete() must return true, so the test waits until the first load has filled at
		// least 6 rows.
		assertTrue(Run.until(() -> list.getAdapter() != null && list.getAdapter().getCount() >= 6, 10000));
		// With the cache file gone, a reload shows as the file coming back, and a spring-back
		// leaves it absent.
		assertTrue(page.delete());
		// A 60-pixel pull. Integer division gives steps of 7, 15, 22, ... up to 60 past the start.
		pull(list, 60);
		// Child 0 is the pull header. Its top padding while pulled is the mark that the header
		// must drop below after release.
		ViewGroup head = (ViewGroup) list.getChildAt(0);
		int pulled = head.getPaddingTop();
		assertEquals("下拉刷新", ((TextView) head.getChildAt(1)).getText().toString());
		touch(list, MotionEvent.ACTION_UP, 100, 60);
		Run.idle(500);
		assertTrue(head.getPaddingTop() < pulled);
		// A short pull must not reload the column.
		assertFalse(page.exists());
		pull(list, 400);
		TextView tips = (TextView) head.getChildAt(1);
		assertEquals("松开刷新", tips.getText().toString());
		touch(list, MotionEvent.ACTION_UP, 100, 400);
		// The text changes on ACTION_UP itself, before any idle time.
		assertEquals("正在刷新...", tips.getText().toString());
		// The reload writes the cache file again. The test waits up to 10 s for it.
		assertTrue(Run.until(page::exists, 10000));
		Run.idle(300);
		assertEquals("下拉刷新", tips.getText().toString());
		assertTrue(head.getPaddingTop() < pulled);
	}

	/** A finger put down near the top of the list and moved down by dy in steps, not lifted. */
	private void pull(View list, int dy) {
		// The pull starts 5 pixels from the top. With dy 400, each step moves 50 pixels.
		touch(list, MotionEvent.ACTION_DOWN, 100, 5);
		for (int i = 1; i <= 8; i++)
			touch(list, MotionEvent.ACTION_MOVE, 100, 5 + dy * i / 8);
	}

	/** The launch's GIF splash page decoded and drawn by GifView. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void gifViewDecodes() throws Exception {
		Run.server();
		Activity a = Robolectric.buildActivity(SplashActivity.class).setup().get();
		final GifView gif = (GifView) a.findViewById(R.id.gif);
		assertTrue(Run.until(() -> gif.getVisibility() == View.VISIBLE, 60000));
		Run.idle(100);
		// Drawing into a bitmap yields real pixels only under the NATIVE graphics mode set on this
		// test.
		Bitmap b = Bitmap.createBitmap(gif.getWidth(), gif.getHeight(), Bitmap.Config.ARGB_8888);
		gif.draw(new Canvas(b));
		int c = b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
		// Masking with 0xffffff drops alpha. On failure, the message shows the full pixel value in
		// hex.
		assertTrue(Integer.toHexString(c), (c & 0xffffff) == 0xff8f00 || (c & 0xffffff) == 0x00897b);
		a.findViewById(R.id.skip_bt).performClick();
	}
}

/*
 * Covers the launch and the home screen through separate tests that share two helpers. home writes
 * the help flag and launches the home screen through Run.home. opens takes the next started
 * activity and checks its exact class. The tests cover the splash pages and the config they load,
 * the headlines and the two-step back key, column switching from the left menu, every right-menu
 * entry, and a pushed article. They also check that the self-update check clears the update flag.
 */
package com.galrovel.xiandai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.galrovel.xiandai.activity.GexinSdkMsgReceiver;
import com.galrovel.xiandai.activity.HelpActivity;
import com.galrovel.xiandai.activity.NewsContentViewActivity;
import com.galrovel.xiandai.activity.SettingActivity;
import com.galrovel.xiandai.activity.WebViewStyleLoginActivity;
import com.galrovel.xiandai.activity.SplashActivity;
import com.galrovel.xiandai.common.FileUtils;
import com.galrovel.xiandai.common.ReaderHelper;
import com.galrovel.xiandai.firstissue.HomeRightView;
import com.galrovel.xiandai.firstissue.HomeSideShowActivity;
import com.galrovel.xiandai.service.OfflineDownloadService;
import com.galrovel.xiandai.sideshow.SideImageFragment;
import com.galrovel.xiandai.sideshow.SideNewsFragment;
import com.galrovel.xiandai.view.HomeTopNewsViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The launch, the home screen, its left and right menus, a pushed article, self-update. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

	private static ReaderApplication app() {
		return (ReaderApplication) RuntimeEnvironment.getApplication();
	}

	/** A later launch (the guide seen on the first): the splash, its skip button, then the home screen. */
	private static HomeSideShowActivity home(Intent launch) throws Exception {
		// commit writes the flag synchronously, so it is stored before the launch begins.
		app().getSharedPreferences("helpMsg", 0).edit().putInt("showHelp", 1).commit();
		return Run.home(launch).get();
	}

	/** The screen the app started next, created as Android would; it must open. */
	private static Activity opens(Class<?> c) throws Exception {
		Activity a = Run.follow(5000);
		// The check uses equals, so a subclass of the expected screen fails.
		assertEquals(c, a.getClass());
		return a;
	}

	@Test
	public void launchLoadsConfigShowsSplashPagesThenGuide() throws Exception {
		Run.server();
		SplashActivity s = Robolectric.buildActivity(SplashActivity.class).setup().get();
		View image = s.findViewById(R.id.image), gif = s.findViewById(R.id.gif), video = s.findViewById(R.id.videoView);
		// pages in displayOrder from the stand-in: the picture (2000 ms), the GIF (1500 ms), the video
		assertTrue(Run.until(() -> image.getVisibility() == View.VISIBLE, 30000));
		assertNotNull(((BitmapDrawable) image.getBackground()).getBitmap());
		assertEquals(View.VISIBLE, s.findViewById(R.id.skip_bt).getVisibility());
		Run.idle(800);
		assertEquals(View.GONE, gif.getVisibility());
		assertTrue(Run.until(() -> gif.getVisibility() == View.VISIBLE, 10000));
		assertTrue(Run.until(() -> video.getVisibility() == View.VISIBLE, 10000));
		Run.idle(1500);
		// Nothing is started while the video plays, so the next screen waits for the clip's
		// completion.
		assertNull(shadowOf(app()).peekNextStartedActivity());
		// Robolectric plays no media: the clip is run to its end
		shadowOf((VideoView) video).getOnCompletionListener().onCompletion(null);
		// This test never set the help flag, so the first launch leads to HelpActivity instead of
		// home.
		assertTrue(opens(HelpActivity.class) != null);
		// Once the splash is done, the loaded config is held in static fields and in the
		// application's column lists.
		assertEquals("http://news.example/cms/", ReaderApplication.columnServer);
		assertEquals(1, ReaderApplication.siteid);
		assertEquals("要闻", app().homeColumns.get(0).getColumnName());
		assertEquals("头条", app().leftColumns.get(0).getColumnName());
		assertEquals("市政府发布五一假期出行提示", SplashActivity.dataTopList.get(0).get("title"));
	}

	@Test
	public void homeShowsHeadlinesColumnsUserAndExitsOnSecondBack() throws Exception {
		Run.signIn(1001, "李明", null, "/sso/face/1001.png");
		HomeSideShowActivity h = home(null);

		assertEquals("市政府发布五一假期出行提示", Run.text(h, R.id.notice));
		HomeTopNewsViewPager pager = (HomeTopNewsViewPager) h.findViewById(R.id.home_topViewPager);
		// Three headlines fill the carousel, and the wait below shows it advancing from page 0 to
		// page 1 by itself.
		assertEquals(3, pager.getAdapter().getCount());
		// the carousel turns by itself; each page shows its headline's title
		assertTrue(Run.until(() -> pager.getCurrentItem() == 1, 10000));
		assertEquals("新建滨江公园正式开放", Run.text(h, R.id.home_topTitle));

		assertEquals("李明", Run.text(h, R.id.title_nickname));
		ImageView photo = (ImageView) h.findViewById(R.id.home_main_persion);
		assertTrue(Run.until(() -> photo.getDrawable() instanceof BitmapDrawable, 10000));

		// The column view's id, 101, is also the tag of the fragment it opens, as the lookup below
		// shows.
		h.findViewById(101).performClick();
		Run.idle(500);
		assertEquals("要闻", Run.text(h, R.id.home_sidetitle_bar_tv));
		assertTrue(h.getSupportFragmentManager().findFragmentByTag("101") instanceof SideNewsFragment);

		// The first back does not finish the screen. Instead it restarts home with CLEAR_TOP, and
		// only the second back finishes it.
		Run.key(h, KeyEvent.KEYCODE_BACK);
		Intent relaunch = Run.started();
		assertEquals(HomeSideShowActivity.class.getName(), relaunch.getComponent().getClassName());
		assertTrue((relaunch.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		HomeSideShowActivity again = Robolectric.buildActivity(HomeSideShowActivity.class, relaunch).setup().get();
		Run.idle(300);
		// home again: the same notice and every headline
		assertEquals("市政府发布五一假期出行提示", Run.text(again, R.id.notice));
		assertEquals(3, ((HomeTopNewsViewPager) again.findViewById(R.id.home_topViewPager)).getAdapter().getCount());
		Run.key(again, KeyEvent.KEYCODE_BACK);
		assertTrue(again.isFinishing());
	}

	@Test
	public void leftMenuSwitchesColumnsByType() throws Exception {
		HomeSideShowActivity h = home(null);
		View help = h.findViewById(R.id.showlefthelp);
		assertEquals(View.VISIBLE, help.getVisibility());
		// A single touch-down dismisses the overlay and stores showLeftHelp as 1, so the overlay
		// does not come back.
		help.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		assertEquals(View.GONE, help.getVisibility());
		assertEquals(1, h.getSharedPreferences("helpMsg", 0).getInt("showLeftHelp", 0));

		h.findViewById(R.id.home_slideleft).performClick();
		Run.idle(500);
		ListView list = (ListView) h.findViewById(R.id.left_item_list);
		assertEquals(15, list.getAdapter().getCount());
		// Child 3 is the fourth visible row.
		View row = list.getChildAt(3);
		assertEquals("图片", ((TextView) row.findViewById(R.id.left_item_text)).getText());
		ImageView icon = (ImageView) row.findViewById(R.id.left_item_image);
		assertTrue(Run.until(() -> icon.getDrawable() != null, 10000));

		Run.leftMenu(h, "图片");
		assertEquals("图片", Run.text(h, R.id.home_sidetitle_bar_tv));
		assertTrue(h.getSupportFragmentManager().findFragmentByTag("103") instanceof SideImageFragment);
		Run.leftMenu(h, "要闻");
		assertTrue(h.getSupportFragmentManager().findFragmentByTag("101") instanceof SideNewsFragment);
		// Switching columns replaces the fragment, so the tag of the previous column is gone.
		assertNull(h.getSupportFragmentManager().findFragmentByTag("103"));
		Run.leftMenu(h, "要闻");
		// Picking the current column again only shows a toast.
		assertEquals("当前已是要闻", ShadowToast.getTextOfLatestToast());

		h.findViewById(R.id.left_goHome).performClick();
		Intent home = Run.started();
		assertEquals(HomeSideShowActivity.class.getName(), home.getComponent().getClassName());
		assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
	}

	@Test
	public void rightMenuEntriesOpenTheirScreens() throws Exception {
		HomeSideShowActivity h = home(null);
		h.findViewById(R.id.home_slideright).performClick();
		Run.idle(500);
		h.findViewById(R.id.right_login).performClick();
		opens(WebViewStyleLoginActivity.class);

		AdapterView<?> grid = (AdapterView<?>) h.findViewById(R.id.right_gridview);
		// Entries are listed by grid position. The first null, position 3, starts the offline
		// download with a toast. The second, position 4, clears the cache through a dialog and is
		// tested after the loop.
		String[] screens = { "firstissue.XDKBLoginActivity", "firstissue.MemberCenterActivity", "weather.WeatherDetailActivity",
				null, null, "activity.CustomColumn", "secondissue.XDKBTaskActivity", "secondissue.TreasureActivity",
				"activity.CollectActivity", "activity.SettingActivity" };
		assertEquals(screens.length, grid.getAdapter().getCount());
		for (int i = 0; i < screens.length; i++) {
			if (i == 4)
				continue;
			grid.performItemClick(null, i, i);
			Run.idle(300);
			if (screens[i] != null)
				opens(Class.forName("com.galrovel.xiandai." + screens[i]));
			else
				assertEquals("正在下载离线新闻", ShadowToast.getTextOfLatestToast());
		}
		assertTrue(shadowOf(app()).getAllStartedServices().stream()
				.anyMatch(i -> i.getComponent() != null && i.getComponent().getClassName().equals(OfflineDownloadService.class.getName())));
		// A stored font size gives the cache clear something visible to remove.
		h.getSharedPreferences("readerMsg", 0).edit().putInt("contentViewFontSize", 20).commit();
		grid.performItemClick(null, 4, 4);
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(Run.toast("缓存清除成功"));
		assertTrue(HomeRightView.isClear);
		assertFalse(h.getSharedPreferences("readerMsg", 0).contains("contentViewFontSize"));
	}

	@Test
	public void pushedArticleOpensFromHome() throws Exception {
		Run.server();
		// The push payload is UTF-8 JSON bytes holding the article URL, with fileId 3, and its
		// title.
		Intent push = new Intent(app(), GexinSdkMsgReceiver.class).putExtra("payload",
				"{\"url\":\"http://news.example/cms/getArticleContent?fileId=3\",\"title\":\"新建滨江公园正式开放\"}".getBytes("UTF-8"));
		app().sendBroadcast(push);
		Run.idle(300);
		Intent splash = Run.started();
		// The receiver marks the splash it starts with isTuiS, so the launch that follows opens
		// the pushed article after home.
		assertTrue(splash.getBooleanExtra("isTuiS", false));
		HomeSideShowActivity h = home(splash);
		assertNotNull(h);
		opens(NewsContentViewActivity.class);
		// The id 3 matches the payload's fileId. The wait lasts until the reader has cached that
		// article's content.
		assertTrue(Run.until(() -> ReaderHelper.getNewsContentJson(app(), 0, 3, FileUtils.getStorePlace()) != null, 10000));
		assertTrue(ReaderHelper.getNewsContentJson(app(), 0, 3, FileUtils.getStorePlace()).contains("新建滨江公园正式开放"));
	}

	@Test
	public void selfUpdateNoUpdateLeavesHasUpdateFalse() throws Exception {
		// The flag is set to true first, so the false afterwards shows that the launch's update
		// check reset it.
		SettingActivity.hasUpdate = true;
		home(null);
		assertFalse(SettingActivity.hasUpdate);
	}
}

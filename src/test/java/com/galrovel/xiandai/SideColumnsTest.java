/*
 * Drives the home screen's side columns, and the screens they open, end to end under Robolectric
 * with native graphics. Each test starts from Run.home() and checks its results through views,
 * toasts, started intents, web view shadows and files on disk. Run.network switches the network on
 * and off, and the @After method switches it back on. Small private helpers do four jobs: they
 * pair clicks with idle time, count list rows without header and footer, read what a web view last
 * loaded and read files leniently. The offline test clears application and static fields between
 * launches to imitate a new process.
 */
package com.galrovel.xiandai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.hardware.Camera;
import android.location.Location;
import android.location.LocationManager;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.galrovel.xiandai.activity.InnerWebView;
import com.galrovel.xiandai.activity.OutWebViewActivity;
import com.galrovel.xiandai.activity.SplashActivity;
import com.galrovel.xiandai.adapter.ColumnAdapter;
import com.galrovel.xiandai.adapter.DataAdapterFactory;
import com.galrovel.xiandai.bean.Column;
import com.galrovel.xiandai.firstissue.HomeSideShowActivity;
import com.galrovel.xiandai.provider.CollectProvider;
import com.galrovel.xiandai.service.OfflineDownloadService;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The video, vote, service, web, store, weather, scan and offline columns and screens, each from the start (the picture and cover columns: ReadingTest, PaperEditionTest). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SideColumnsTest {

	/**
	 * Runs after every test, passed or failed, so a test that ends offline does not start the next
	 * one offline.
	 */
	@After
	public void networkBack() {
		Run.network(true);
	}

	/**
	 * Follows a video from its list row to the video screen. An offline tap only toasts, and the
	 * online tap opens the screen. The comment list shows 10 of 11 comments until the footer loads
	 * the last one. Then play, collect, share, write and list comments are each checked.
	 */
	@Test
	public void videoColumn() throws Exception {
		Activity a = Run.home();
		tap(a.findViewById(102));
		ListView list = (ListView) a.findViewById(R.id.side_news_list);
		// Rows are found by their title text, so this wait also covers the list loading from the
		// stub server.
		assertTrue(Run.until(() -> Run.row(list, "街头采访：你的假期计划") != null, 10000));
		Run.network(false);
		// With the network off, the tap must give the network error toast, and Run.started() must
		// return null because no activity was launched.
		Run.row(list, "街头采访").performClick();
		assertEquals(a.getString(R.string.network_error), ShadowToast.getTextOfLatestToast());
		assertNull(Run.started());
		Run.network(true);
		Run.row(list, "街头采访").performClick();
		Activity v = Run.follow(10000);
		ListView comments = (ListView) v.findViewById(R.id.video_comment_list);
		// The header reads 11 comments while the wrapped adapter holds only 10 rows, which is the
		// gap the footer click below fills.
		assertTrue(Run.until(() -> Run.text(v).contains("11跟帖") && count(comments) == 10, 10000));
		ImageView cover = (ImageView) v.findViewById(R.id.video_waittop_image);
		assertTrue(Run.until(() -> cover.getDrawable() != null, 10000));
		// the footer "查看更多评论" brings the oldest comment
		comments.getAdapter().getView(comments.getAdapter().getCount() - 1, null, comments).performClick();
		assertTrue(Run.until(() -> count(comments) == 11, 10000));
		v.findViewById(R.id.video_wait_image).performClick();
		Intent play = Run.started();
		assertEquals(Intent.ACTION_VIEW, play.getAction());
		// Playback is handed to an outside player through an ACTION_VIEW intent whose data is the
		// clip URL.
		assertEquals("http://files.news.example/files/video/clip.mp4", play.getDataString());
		v.findViewById(R.id.view_btn_collect).performClick();
		assertEquals("已添加到我的收藏", ShadowToast.getTextOfLatestToast());
		// The collect tap writes a row to CollectProvider. The query matches news id 21 with data
		// type video and expects exactly one row, so a second insert would also fail it.
		try (Cursor c = v.getContentResolver().query(CollectProvider.CONTENT_URI, null,
				"COLLECT_NEWSID = 21 and COLLECT_DATATYPE = 'video'", null, null)) {
			assertEquals(1, c.getCount());
		}
		v.findViewById(R.id.view_btn_share).performClick();
		// Sharing starts a chooser, so the text to check sits in the wrapped EXTRA_INTENT and not
		// in the started intent itself.
		Intent send = Run.started().getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("街头采访：你的假期计划"));
		v.findViewById(R.id.view_btn_comment).performClick();
		Activity write = Run.follow(5000);
		((EditText) write.findViewById(R.id.comment_init_edit)).setText("视频拍得真好");
		write.findViewById(R.id.comment_btn_right).performClick();
		// Posting finishes the writing screen, and waiting for that keeps the comment list below
		// from opening before the post is stored.
		assertTrue(Run.until(write::isFinishing, 10000));
		v.findViewById(R.id.view_btn_commentlist).performClick();
		Activity all = Run.follow(5000);
		assertTrue(Run.until(() -> Run.text(all).contains("视频拍得真好"), 10000));
		// 12 is the 11 earlier comments plus the one just posted.
		assertTrue(Run.text(all).contains("评论(12)"));
	}

	/**
	 * Votes on one answer of a ballot. The question's total goes from 46 to 47 and that answer's
	 * count from 12 to 13. After that the other answers show counts instead of 投票 and refuse a
	 * second vote.
	 */
	@Test
	public void voteColumn() throws Exception {
		Activity a = Run.home();
		tap(a.findViewById(112));
		ListView list = (ListView) a.findViewById(R.id.side_ballot_list);
		assertTrue(Run.until(() -> Run.row(list, "您通常什么时候看新闻？") != null, 10000));
		assertTrue(Run.text(a).contains("读者最喜爱的栏目"));
		View head = Run.row(list, "读者最喜爱的栏目");
		// A question row uses the same count view that an answer row uses for its 投票 label, here
		// holding the total.
		assertEquals("46票", Run.text(head, R.id.ballot_item_count));
		assertEquals("投票", Run.text(Run.row(list, "○ 要闻"), R.id.ballot_item_count));
		click(list, Run.row(list, "○ 要闻"));
		// The vote is confirmed once the total has moved from 46 to 47, after which the toast and
		// the answer's count are checked.
		assertTrue(Run.until(() -> "47票".equals(Run.text(Run.row(list, "读者最喜爱的栏目"), R.id.ballot_item_count)), 10000));
		assertEquals("投票成功", ShadowToast.getTextOfLatestToast());
		assertEquals("13票", Run.text(Run.row(list, "○ 要闻"), R.id.ballot_item_count));
		// one answer a question: the other answers now show their counts and refuse a vote
		assertEquals("7票", Run.text(Run.row(list, "○ 视频"), R.id.ballot_item_count));
		click(list, Run.row(list, "○ 视频"));
		assertEquals("您已经投过票了", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void localServices() throws Exception {
		Activity a = Run.home();
		tap(a.findViewById(104));
		// The services column fills the shared side_grid, which is read through the general
		// AdapterView type.
		AdapterView<?> grid = (AdapterView<?>) a.findViewById(R.id.side_grid);
		assertTrue(Run.until(() -> Run.row(grid, "医院挂号") != null, 10000));
		// Waiting for the icon drawable, and not just the row, makes sure the image load has
		// finished before that tile is reused below.
		assertTrue(Run.until(() -> ((ImageView) Run.row(grid, "公交查询").findViewById(R.id.image_column_item))
				.getDrawable() != null, 10000));
		// A service tile opens its page in OutWebViewActivity, not in the article reader.
		click(grid, Run.row(grid, "医院挂号"));
		Activity w = Run.follow(5000);
		assertTrue(w instanceof OutWebViewActivity);
		assertEquals("http://files.news.example/files/web/hospital.html", loaded(w, R.id.web_content));
		// a tile rebound to a column whose icon does not load keeps no earlier column's icon
		Column parking = new Column();
		parking.setColumnName("停车缴费");
		parking.setColumnImgUrl("http://images.example/image/none.png");
		ColumnAdapter tiles = (ColumnAdapter) grid.getAdapter();
		tiles.setData(new ArrayList<Column>(Arrays.asList(parking)));
		// Passing the loaded 公交查询 tile as convertView makes the adapter rebind a view that already
		// holds an icon. After a second of idle time, the failing none.png URL must leave the
		// image empty.
		View tile = tiles.getView(0, Run.row(grid, "公交查询"), grid);
		Run.idle(1000);
		assertNull(((ImageView) tile.findViewById(R.id.image_column_item)).getDrawable());
	}

	/**
	 * A web column loads its page into the home's own web view, and its progress bar follows the
	 * chrome client: visible at 40 and gone at 100.
	 */
	@Test
	public void webColumn() throws Exception {
		Activity a = Run.home();
		Run.leftMenu(a, "网站");
		WebView web = (WebView) a.findViewById(R.id.side_webview);
		assertEquals("http://files.news.example/files/web/index.html", loaded(a, R.id.side_webview));
		View progress = a.findViewById(R.id.side_webview_progress);
		// Progress is pushed by calling the registered chrome client directly, because
		// Robolectric's web view loads no page by itself.
		shadowOf(web).getWebChromeClient().onProgressChanged(web, 40);
		assertEquals(View.VISIBLE, progress.getVisibility());
		shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
		assertEquals(View.GONE, progress.getVisibility());
		// a headline that links out opens in InnerWebView, its progress shown until the page is loaded
		Run.leftMenu(a, "头条");
		ListView list = (ListView) a.findViewById(R.id.side_news_list);
		assertTrue(Run.until(() -> Run.row(list, "春季招聘会") != null, 10000));
		Run.row(list, "春季招聘会").performClick();
		Activity w = Run.follow(5000);
		assertTrue(w instanceof InnerWebView);
		WebView page = (WebView) w.findViewById(R.id.web_content);
		assertEquals("http://files.news.example/files/web/jobs.html", shadowOf(page).getLastLoadedUrl());
		progress = w.findViewById(R.id.web_progress);
		// The page-started and page-finished callbacks are invoked by hand on the web view client
		// to drive InnerWebView's progress bar.
		shadowOf(page).getWebViewClient().onPageStarted(page, shadowOf(page).getLastLoadedUrl(), null);
		assertEquals(View.VISIBLE, progress.getVisibility());
		shadowOf(page).getWebViewClient().onPageFinished(page, shadowOf(page).getLastLoadedUrl());
		assertEquals(View.GONE, progress.getVisibility());
	}

	/**
	 * Store items share the side grid. Tapping one opens the article reader, whose content
	 * template must receive the item's body text.
	 */
	@Test
	public void storeColumn() throws Exception {
		Activity a = Run.home();
		Run.leftMenu(a, "吃喝玩乐");
		AdapterView<?> grid = (AdapterView<?>) a.findViewById(R.id.side_grid);
		assertTrue(Run.until(() -> Run.row(grid, "周末亲子农场体验") != null, 10000));
		assertTrue(Run.until(() -> ((ImageView) Run.row(grid, "老街小吃节开幕").findViewById(R.id.side_grid_item_image))
				.getDrawable() != null, 10000));
		click(grid, Run.row(grid, "老街小吃节开幕"));
		Activity reader = Run.follow(10000);
		assertTrue(Run.until(() -> article(reader).contains("三十家老字号集中亮相"), 10000));
	}

	/**
	 * Grants location, sets a GPS fix near Suzhou, and seeds a version-1 city list holding only
	 * 南京. Home must then set city code 101190401, resolve 苏州, write it into the weather template
	 * file, and replace the list with version 2. The weather screen shows the forecast, and its
	 * city picker switches to 上海.
	 */
	@Test
	public void weather() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		Location suzhou = new Location(LocationManager.GPS_PROVIDER);
		suzhou.setLatitude(31.31);
		suzhou.setLongitude(120.6);
		suzhou.setTime(System.currentTimeMillis());
		LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, suzhou);
		// an older city list: version 1 with one city
		File dir = new File(app.getFilesDir(), "FounderReader/weather");
		dir.mkdirs();
		Files.write(new File(dir, "cityListVersion.txt").toPath(), "1".getBytes());
		Files.write(new File(dir, "cityList.json").toPath(),
				"[{\"cityCode\":\"101190101\",\"city\":\"南京\",\"province\":\"江苏\"}]".getBytes(StandardCharsets.UTF_8));
		Activity a = Run.home();
		assertEquals("101190401", ReaderApplication.cityCode);
		// cityName is a static field on HomeSideShowActivity, so it is polled directly rather than
		// read from a view.
		assertTrue(Run.until(() -> "苏州".equals(HomeSideShowActivity.cityName), 10000));
		assertTrue(read(new File(app.getFilesDir(), "FounderReader/localWeatherTemplate/weatherFiles/weather.js")).contains("苏州"));
		// the left menu's weather page shows that file
		assertTrue(Run.until(() -> String.valueOf(loaded(a, R.id.sideleft_weatherWebView)).endsWith("weatherFiles/phone_small.html"), 10000));
		// The version file turning to 2 and the list gaining 上海 show that the newer list was
		// fetched and both files were overwritten.
		assertTrue(Run.until(() -> read(new File(dir, "cityListVersion.txt")).equals("2"), 10000));
		assertTrue(read(new File(dir, "cityList.json")).contains("上海"));
		Activity w = Run.openRight(a, "weather");
		assertTrue(Run.until(() -> Run.text(w).contains("阵雨"), 10000));
		assertTrue(Run.text(w).contains("苏州"));
		tap(w.findViewById(R.id.s2_title_right));
		// The title's right button opens an AlertDialog whose list holds the 5 cities of the new
		// list.
		ListView cities = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
		assertEquals(5, cities.getAdapter().getCount());
		click(cities, Run.row(cities, "上海"));
		assertTrue(Run.until(() -> Run.text(w, R.id.s2_title_text).equals("上海"), 10000));
		// The choice is kept in the static cityName as well as in the title.
		assertEquals("上海", HomeSideShowActivity.cityName);
	}

	@Test
	public void scanCode() throws Exception {
		Activity a = Run.home();
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
		Run.leftMenu(a, "要闻");
		Run.leftMenu(a, "扫一扫");
		Activity c = Run.follow(5000);
		// The activity's private camera field is read by reflection so frames can be pushed
		// through its shadow's preview callback.
		Camera camera = ReflectionHelpers.getField(c, "camera");
		Camera.Size size = camera.getParameters().getPreviewSize();
		// a preview frame (NV21: the luminance plane first) with a QR code in its middle
		BitMatrix code = new QRCodeWriter().encode("http://files.news.example/files/web/bus.html", BarcodeFormat.QR_CODE, 120, 120);
		// NV21 needs width*height luminance bytes plus half as many again for chroma. A 640x480
		// preview, for example, gives 307200 + 153600 = 460800 bytes.
		byte[] frame = new byte[size.width * size.height * 3 / 2];
		// Only the luminance plane is filled white (255). Dark modules are set to 0 below, and the
		// chroma bytes stay 0.
		Arrays.fill(frame, 0, size.width * size.height, (byte) 255);
		// x0 and y0 centre the 120x120 code in the frame. On a 640x480 preview they come to
		// (640-120)/2 = 260 and (480-120)/2 = 180.
		int x0 = (size.width - code.getWidth()) / 2, y0 = (size.height - code.getHeight()) / 2;
		for (int y = 0; y < code.getHeight(); y++)
			for (int x = 0; x < code.getWidth(); x++)
				if (code.get(x, y))
					frame[(y0 + y) * size.width + x0 + x] = 0;
		shadowOf(camera).invokePreviewCallback(frame);
		Activity w = Run.follow(5000);
		assertEquals("http://files.news.example/files/web/bus.html", loaded(w, R.id.web_content));
		assertTrue(c.isFinishing());
		// each tap opens the scanner again; the column shown stays 要闻
		Run.leftMenu(a, "扫一扫");
		// Comparing classes shows that a fresh scanner of the same type was started, not the one
		// that finished.
		assertEquals(c.getClass(), Run.follow(5000).getClass());
		Run.leftMenu(a, "要闻");
		// Tapping the column already shown only toasts, which proves the scanner taps left 要闻
		// selected.
		assertEquals("当前已是要闻", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void offlineDownload() throws Exception {
		// a first-ever launch with the servers out of reach: the splash still ends, home says why, Back leaves it
		Run.server();
		((Runnable) System.getProperties().get("stub.server.stop")).run();
		try {
			Activity down = Run.home();
			// showedToast matches any toast shown so far, not only the latest one.
			assertTrue(ShadowToast.showedToast("服务器忙"));
			Run.key(down, KeyEvent.KEYCODE_BACK);
			assertTrue(down.isFinishing());
		} finally {
			System.getProperties().remove("stub.server.stop");
			Run.server();
		}
		// Reset so that the first launch's 服务器忙 cannot satisfy the next launch's check.
		ShadowToast.reset();
		// a first-ever launch without the network: nothing stored, so home says why and shows nothing
		Run.network(false);
		Run.home();
		assertTrue(ShadowToast.showedToast("服务器忙"));
		// Both toasts are checked with showedToast because the launch may show them in either
		// order.
		assertTrue(ShadowToast.showedToast(RuntimeEnvironment.getApplication().getString(R.string.network_error)));
		Run.network(true);
		Activity a = Run.home();
		// Drains every service start queued during launch, so the checks below see only starts
		// caused by the offline menu entry.
		while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService() != null)
			;
		Run.network(false);
		Run.rightMenu(a, "offline");
		assertEquals(a.getString(R.string.network_error), ShadowToast.getTextOfLatestToast());
		// Offline, the entry must only toast and queue no service start.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
		Run.network(true);
		Run.rightMenu(a, "offline");
		assertEquals("正在下载离线新闻", ShadowToast.getTextOfLatestToast());
		Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		// The service is built and started by hand because Robolectric records startService calls
		// without running them.
		Robolectric.buildService(OfflineDownloadService.class, start).create().startCommand(0, 1);
		// Right after startCommand, progress lies between 0 and 99, meaning a download is under
		// way. That is what makes the next tap answer that it is already downloading and start
		// nothing.
		assertTrue(ReaderApplication.OfflineDownProgress >= 0 && ReaderApplication.OfflineDownProgress < 100);
		Run.rightMenu(a, "offline");
		assertEquals("离线新闻已经在下载中", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
		// Allows up to 60 s for the whole download to reach 100.
		assertTrue(Run.until(() -> ReaderApplication.OfflineDownProgress == 100, 60000));
		// an article never opened before, read without the network
		Run.network(false);
		tap(a.findViewById(101));
		ListView list = (ListView) a.findViewById(R.id.side_news_list);
		assertTrue(Run.until(() -> Run.row(list, "老旧小区改造项目启动") != null, 10000));
		Run.row(list, "老旧小区改造项目启动").performClick();
		Activity reader = Run.follow(10000);
		assertTrue(Run.until(() -> article(reader).contains("今年计划改造小区六十个"), 10000));

		// a later launch without the network, as a new process: said so, home from what the first launch stored
		ReaderApplication app = (ReaderApplication) a.getApplication();
		app.columns = null;
		ReaderApplication.siteid = 0;
		DataAdapterFactory.setDataList(app, null, 99);
		SplashActivity.dataTopList = null;
		ShadowToast.reset();
		Activity b = Run.home();
		assertTrue(ShadowToast.showedToast(a.getString(R.string.network_error)));
		// With the network off, the notice text can only come from what the earlier online launch
		// stored.
		assertEquals("市政府发布五一假期出行提示", Run.text(b, R.id.notice));
		tap(b.findViewById(101));
		ListView list2 = (ListView) b.findViewById(R.id.side_news_list);
		assertTrue(Run.until(() -> Run.row(list2, "老旧小区改造项目启动") != null, 10000));
	}

	// ---- helpers

	private static void tap(View v) {
		// Runs Run.idle(500) after the click so that work the click posted can run before the test
		// checks.
		v.performClick();
		Run.idle(500);
	}

	/**
	 * Uses performItemClick with the row's real position and id, so the AdapterView's item click
	 * listener runs as it would for a tap.
	 */
	private static void click(AdapterView<?> list, View row) {
		int p = list.getPositionForView(row);
		list.performItemClick(row, p, list.getItemIdAtPosition(p));
		Run.idle(300);
	}

	/** Rows of a list without its header and footer. */
	private static int count(ListView list) {
		// Works only when a header or footer is present, since only then does ListView wrap its
		// adapter in HeaderViewListAdapter; otherwise the cast throws.
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
	}

	private static String loaded(Activity a, int webViewId) {
		// Returns null while nothing has been loaded into that web view.
		return shadowOf((WebView) a.findViewById(webViewId)).getLastLoadedUrl();
	}

	/** The article the reader's content template shows, once its web view is loaded. */
	private static String article(Activity reader) {
		// Reads the articleJson.js template only once the reader's content web view has loaded
		// something. Before that it returns an empty string, so contains checks stay false and
		// Run.until keeps waiting.
		return shadowOf((WebView) reader.findViewById(R.id.content_view)).getLastLoadedUrl() != null ? Run.template("articleJson.js") : "";
	}

	private static String read(File f) {
		try {
			// A missing or unreadable file reads as an empty string, so polling goes on instead of
			// throwing. trim drops a trailing newline before the equals checks.
			return f.exists() ? new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8).trim() : "";
		} catch (Exception e) {
			return "";
		}
	}
}

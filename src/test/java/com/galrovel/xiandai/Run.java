package com.galrovel.xiandai;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.galrovel.xiandai.activity.HelpActivity;
import com.galrovel.xiandai.activity.NewsContentViewActivity;
import com.galrovel.xiandai.activity.SplashActivity;
import com.galrovel.xiandai.activity.WebViewStyleLoginActivity;
import com.galrovel.xiandai.bean.Column;
import com.galrovel.xiandai.bean.LoginResultInfo;
import com.galrovel.xiandai.firstissue.HomeSideShowActivity;
import com.galrovel.xiandai.firstissue.HomeSideShowView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Test helpers: the server stand-in, the main looper run in step with the app's threads, screens followed, driven and shown. */
public class Run {

	/**
	 * Starts the test server; the other helpers (and home()) call this again before each launch.
	 */
	public static void server() {
		server.StubServer.start();
	}

	/** Runs the main looper for about ms milliseconds of real time, letting background threads work. */
	public static void idle(long ms) {
		// A do-while, so even ms <= 0 runs one pass. Each pass moves the looper's clock 50 ms but
		// sleeps only 20 ms, so posted delays run faster than real time: idle(300) gives about 15
		// passes, or about 750 ms of looper time.
		long end = System.currentTimeMillis() + ms;
		do {
			// idleFor runs the main-thread messages that come due. The sleep after it lets real
			// background threads post their results for the next pass.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			sleep(20);
		} while (System.currentTimeMillis() < end);
	}

	/** Runs the main looper until cond holds or timeoutMs passes; returns cond. */
	public static boolean until(BooleanSupplier cond, long timeoutMs) {
		long end = System.currentTimeMillis() + timeoutMs;
		// cond is checked before the deadline, so a condition already true returns true even with
		// a timeout of 0. Each failed check costs at least one idle(50), so the wait can run past
		// timeoutMs by about one pass.
		while (!cond.getAsBoolean()) {
			if (System.currentTimeMillis() > end)
				return false;
			idle(50);
		}
		return true;
	}

	/** Fails the test with message unless cond comes to hold within timeoutMs. */
	static void must(BooleanSupplier cond, long timeoutMs, String message) {
		if (!until(cond, timeoutMs))
			throw new AssertionError(message);
	}

	/** The next activity the app asked to start, or null. */
	public static Intent started() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** Waits for the next activity the app starts, then creates it as Android would; its controller. */
	@SuppressWarnings("unchecked")
	public static <A extends Activity> ActivityController<A> open(long timeoutMs) throws Exception {
		Intent[] next = new Intent[1];
		// getNextStartedActivity removes the intent it returns, so the one that made cond true is
		// kept in next[0] rather than fetched again.
		must(() -> (next[0] = started()) != null, timeoutMs, "no screen started in " + timeoutMs + " ms");
		// Only an intent that names its component works here; an implicit intent has no component.
		Class<A> c = (Class<A>) Class.forName(next[0].getComponent().getClassName());
		// setup() takes the activity through create, start, resume and visible. The idle after it
		// runs what those steps posted.
		ActivityController<A> ctl = Robolectric.buildActivity(c, next[0]).setup();
		idle(300);
		return ctl;
	}

	/** The next activity the app starts, created as Android would. */
	public static Activity follow(long timeoutMs) throws Exception {
		return open(timeoutMs).get();
	}

	/**
	 * The app started as the launcher starts it, or with the given intent (a push's): the splash's 跳过 tapped once it
	 * shows (Robolectric's VideoView never ends the splash video), the guide gone through on a first run; the home
	 * screen's controller.
	 */
	public static ActivityController<HomeSideShowActivity> home(Intent launch) throws Exception {
		server();
		server.BbkApi.reset(); // the stand-in keeps coins, tasks done and receipts for the JVM: each launch starts from its data
		WebViewStyleLoginActivity.s_userInfo = null; // static: a new process starts without it
		Application app = RuntimeEnvironment.getApplication();
		if (launch == null)
			launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClassName(app, SplashActivity.class.getName());
		View skip = Robolectric.buildActivity(SplashActivity.class, launch).setup().get().findViewById(R.id.skip_bt);
		// Ends either when 跳过 shows or when the splash has already started the next screen. peek
		// leaves that intent queued for open() below.
		must(() -> skip.getVisibility() == View.VISIBLE || shadowOf(app).peekNextStartedActivity() != null,
				60000, "the splash shows no 跳过");
		if (skip.getVisibility() == View.VISIBLE)
			skip.performClick();
		ActivityController<Activity> next = open(60000);
		// HelpActivity comes only on a first run, and its start button starts the next screen.
		if (next.get() instanceof HelpActivity) {
			guide(next.get());
			next = open(30000);
		}
		if (!(next.get() instanceof HomeSideShowActivity))
			throw new AssertionError("not the home screen: " + next.get());
		idle(700);
		// open() is inferred as ActivityController<Activity> here, so the home controller needs a
		// raw cast.
		@SuppressWarnings({ "unchecked", "rawtypes" })
		ActivityController<HomeSideShowActivity> home = (ActivityController) next;
		return home;
	}

	/** The home screen as the launcher reaches it. */
	public static HomeSideShowActivity home() throws Exception {
		return home(null).get();
	}

	/** The guide (HelpActivity) paged to its last page, and its start button tapped. */
	public static void guide(Activity help) {
		ViewPager pager = (ViewPager) help.findViewById(R.id.help_pager);
		// Jumping to the last page lays it out. ViewPager children are not kept in page order, so
		// every child is searched for a visible start button.
		pager.setCurrentItem(pager.getAdapter().getCount() - 1);
		View[] start = new View[1];
		must(() -> {
			for (int i = 0; i < pager.getChildCount(); i++)
				if ((start[0] = pager.getChildAt(i).findViewById(R.id.help_start)).getVisibility() == View.VISIBLE)
					return true;
			return false;
		}, 10000, "the guide's last page shows no start button");
		start[0].performClick();
	}

	/** Signs in as the app does once the sign-in server accepts the user (XDKBLoginActivity → WebViewStyleLoginActivity.saveLoginInfo). */
	public static void signIn(int userId, String name, String phone, String face) {
		LoginResultInfo u = new LoginResultInfo();
		u.setResultCode(1);
		u.setUserId(userId);
		u.setRealName(name);
		u.setPhone(phone);
		u.setFace(face);
		ReaderApplication app = (ReaderApplication) RuntimeEnvironment.getApplication();
		WebViewStyleLoginActivity.saveLoginInfo(u, app, app);
	}

	/** A tap on the right menu's entry of that name (res/xml/right_list.xml). */
	public static void rightMenu(Activity home, String name) {
		AdapterView<?> grid = (AdapterView<?>) home.findViewById(R.id.right_gridview);
		int p = 0;
		// getChildAt(p) is the item at position p only while the grid's first item is on screen.
		while (!name.equals(((Map<?, ?>) grid.getAdapter().getItem(p)).get("name")))
			p++;
		grid.performItemClick(grid.getChildAt(p), p, p);
		idle(300);
	}

	/** A tap on the right menu's entry of that name, and the screen it opens. */
	public static Activity openRight(Activity home, String name) throws Exception {
		rightMenu(home, name);
		return follow(10000);
	}

	/** A tap on the left menu's row of that column, brought on screen; the menu is first opened by its 栏目 button when closed. */
	public static void leftMenu(Activity home, String name) {
		// The 栏目 button is tapped only when the menu is not already LEFT.
		if (((HomeSideShowActivity) home).getSideShowView().getNowState() != HomeSideShowView.LEFT) {
			home.findViewById(R.id.home_slideleft).performClick();
			idle(300);
		}
		List<Column> columns = ((ReaderApplication) home.getApplication()).leftColumns;
		int p = 0;
		// p indexes leftColumns, and the list's rows are taken to follow that order. A name with
		// no column ends in IndexOutOfBoundsException.
		while (!name.equals(columns.get(p).getColumnName()))
			p++;
		ListView left = (ListView) home.findViewById(R.id.left_item_list);
		left.setSelection(p);
		idle(200);
		// setSelection brings row p on screen, and its child index is p less the first visible
		// position: p = 12 with row 8 first gives child 4.
		left.performItemClick(left.getChildAt(p - left.getFirstVisiblePosition()), p, p);
		idle(500);
	}

	/** A key pressed and let go, through the activity's window as Android delivers it; whether the press was handled. */
	public static boolean key(Activity a, int code) {
		// Only the down event's result is returned; the up event's is dropped.
		boolean handled = a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
		idle(200);
		return handled;
	}

	/** A finger down and up on the view. */
	public static void tap(View v) {
		long t = SystemClock.uptimeMillis();
		// Both events carry down time t, and the up comes 50 ms later, so this is a short tap. (5,
		// 5) is in the view's own coordinates.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
		idle(200);
	}

	/** A long press on the grid's cell cells[0], the finger then moved over the other cells in turn and lifted. */
	public static void drag(ViewGroup grid, int... cells) {
		View from = grid.getChildAt(cells[0]);
		// getLeft/getTop are relative to the grid, which is where the grid's touch events are
		// measured, so this is the cell's centre.
		float x = from.getLeft() + from.getWidth() / 2f, y = from.getTop() + from.getHeight() / 2f;
		long down = SystemClock.uptimeMillis();
		grid.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
		// The finger holds still for 1000 ms of idling so the long press fires before any move.
		idle(1000);
		for (int i = 1; i < cells.length; i++) {
			View to = grid.getChildAt(cells[i]);
			x = to.getLeft() + to.getWidth() / 2f;
			y = to.getTop() + to.getHeight() / 2f;
			// Every event keeps the first down time, so they form one gesture. With a single cell,
			// the finger lifts where it went down.
			grid.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, y, 0));
			idle(200);
		}
		grid.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
		idle(300);
	}

	/** Frames drawn for about 600 ms, as the display draws them, so that scroll animations (the sliding menus') run. */
	public static void frames(View v) {
		// The view must already be laid out, since a bitmap cannot be created with zero width or
		// height.
		Canvas canvas = new Canvas(Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888));
		for (int i = 0; i < 12; i++) {
			idle(50);
			// draw() calls computeScroll, which advances the scrollers. There are 12 draws with
			// idle(50) between them, about 600 ms.
			v.draw(canvas);
		}
	}

	/** The list scrolled to its top, dragged down past it and let go. */
	public static void pull(ListView lv) {
		lv.setSelection(0);
		idle(200);
		long t = SystemClock.uptimeMillis();
		// onTouchEvent is called directly, so parents never get to intercept. The 15 moves run
		// from y 60 to 760 in steps of 50, ending 750 px below the down at 10. No idle follows, so
		// the caller waits for the refresh.
		lv.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		for (int y = 60; y <= 760; y += 50)
			lv.onTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
		lv.onTouchEvent(MotionEvent.obtain(t, t + 800, MotionEvent.ACTION_UP, 100, 760, 0));
	}

	/** Clicks the visible text, as a finger on it would: its clickable row, or its item in a list or grid. */
	public static boolean click(Activity a, String text) {
		View v = find(a.getWindow().getDecorView(), text);
		while (v != null) {
			ViewParent p = v.getParent();
			// The view's own listener wins over its AdapterView's item click.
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

	private static View find(View v, String text) {
		// INVISIBLE and GONE subtrees are both skipped whole.
		if (v.getVisibility() != View.VISIBLE)
			return null;
		// A substring match in depth-first order, so the first visible text holding the given text
		// wins.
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

	/** The shown row of a list or grid holding this text, or null. */
	public static View row(AdapterView<?> list, String text) {
		// Only rows laid out now are searched; rows scrolled off are not found.
		for (int i = 0; i < list.getChildCount(); i++)
			if (text(list.getChildAt(i)).contains(text))
				return list.getChildAt(i);
		return null;
	}

	/** The 要闻 column opened from its home button and the article of that title tapped; the reader, its page loaded. */
	public static Activity reader(Activity home, String title) throws Exception {
		home.findViewById(101).performClick();
		// click() returns false until the row shows, so the article is clicked exactly once.
		must(() -> click(home, title), 20000, "no article " + title);
		Activity r = follow(10000);
		if (!(r instanceof NewsContentViewActivity))
			throw new AssertionError(String.valueOf(r));
		// The reader writes the article into articleJson.js. Until it holds this title, the page
		// is still the earlier one.
		must(() -> template("articleJson.js").contains(title), 20000, "the reader shows no " + title);
		loaded(r);
		return r;
	}

	/** The page finished loading in the reader's WebView. */
	public static void loaded(Activity r) {
		WebView web = (WebView) r.findViewById(R.id.content_view);
		// Robolectric's WebView loads nothing, so the app's chrome client is given progress 100 as
		// if the page had finished.
		shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
		idle(200);
	}

	/** A file of the content template the readers show (articleJson.js holds the article), or "". */
	public static String template(String name) {
		try {
			File f = new File(RuntimeEnvironment.getApplication().getFilesDir(), "FounderReader/localClientTemplate/" + name);
			// A missing or unreadable file gives "", so callers polling with contains() keep
			// waiting.
			return f.isFile() ? new String(Files.readAllBytes(f.toPath()), "UTF-8") : "";
		} catch (Exception e) {
			return "";
		}
	}

	/** Whether a toast of that text comes to show. */
	public static boolean toast(String text) {
		// Only the latest toast is compared, so one replaced between polls is missed.
		return until(() -> text.equals(ShadowToast.getTextOfLatestToast()), 20000);
	}

	/** The network lost (false) or back (true), as ConnectivityManager reports it. */
	public static void network(boolean on) {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// The live NetworkInfo is kept so the next "on" can restore it. Going off twice keeps the
		// first, and "on" before any "off" does nothing.
		if (!on && cm.getActiveNetworkInfo() != null)
			net = cm.getActiveNetworkInfo();
		if (!on || net != null)
			shadowOf(cm).setActiveNetworkInfo(on ? net : null);
	}

	/**
	 * Static, so it outlasts each test in this JVM.
	 */
	private static NetworkInfo net;

	/** GET, or POST a form when form is not null, as the WebView or a browser would. */
	public static String http(String url, String form) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		if (form != null) {
			c.setDoOutput(true);
			c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			c.getOutputStream().write(form.getBytes("UTF-8"));
		}
		// The reply is read as UTF-8 whatever its header says. An HTTP error status makes
		// getInputStream throw.
		try (InputStream in = c.getInputStream()) {
			return new String(in.readAllBytes(), "UTF-8");
		}
	}

	/** The text of every visible TextView (buttons included) in the activity's window. */
	public static String text(Activity a) {
		return text(a.getWindow().getDecorView());
	}

	/** The text of the TextView of that id in the activity's window. */
	public static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	/** The text of the TextView of that id in the view, or null without the view. */
	public static String text(View v, int id) {
		return v == null ? null : ((TextView) v.findViewById(id)).getText().toString();
	}

	/** The text of every visible TextView (buttons included) in the view, each followed by " | ". */
	public static String text(View v) {
		StringBuilder sb = new StringBuilder();
		collect(v, sb);
		return sb.toString();
	}

	private static void collect(View v, StringBuilder sb) {
		if (v.getVisibility() != View.VISIBLE)
			return;
		// Empty texts are skipped so they add no bare separators.
		if (v instanceof TextView && ((TextView) v).getText().length() > 0)
			sb.append(((TextView) v).getText()).append(" | ");
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				collect(((ViewGroup) v).getChildAt(i), sb);
	}

	/** Saves a PNG of the activity's window under target/screens/. */
	public static void shot(Activity a, String name) throws Exception {
		View v = a.getWindow().getDecorView();
		// Before layout the width is 0 and no file is written.
		if (v.getWidth() == 0)
			return;
		Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(b));
		// A relative path, resolved against the test's working directory.
		new File("target/screens").mkdirs();
		try (FileOutputStream o = new FileOutputStream("target/screens/" + name + ".png")) {
			b.compress(Bitmap.CompressFormat.PNG, 100, o);
		}
	}

	public static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			// The interrupt flag is restored so the caller can still see it; the sleep just ends
			// early.
			Thread.currentThread().interrupt();
		}
	}
}

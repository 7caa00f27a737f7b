/*
 * Drives the app from a launcher intent for SplashActivity through each screen it starts, until a
 * HomeSideShowActivity is reached or no next step is found. Each loop turn waits until any visible
 * splash video has been ended and either an activity start is pending or a help pager is on
 * screen. A pending start is followed to the next activity. Otherwise the pager is moved to its
 * last page and the guide is handed to Run.guide. The counter n gives each saved shot an ordered
 * file-name prefix.
 */
package com.galrovel.xiandai;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.VideoView;

import com.galrovel.xiandai.activity.SplashActivity;
import com.galrovel.xiandai.firstissue.HomeSideShowActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: the server stand-in, then SplashActivity as the launcher starts it, followed screen by screen
 * to the home screen; each screen's text is printed and a PNG of it saved under target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

	@Test
	public void start() throws Exception {
		Run.server();
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClassName(RuntimeEnvironment.getApplication(), SplashActivity.class.getName());
		Activity a = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
		show(a, 0);
		int n = 1;
		// The loop update adds one to n after each turn, so the shot numbers stay in order even
		// when the pager branch also raises n.
		for (; a != null && !(a instanceof HomeSideShowActivity); n++) {
			Activity shown = a;
			// endVideo always returns true, so it only serves its side effect of ending the clip
			// each time the condition is checked. The wait is decided by the second operand.
			Run.until(() -> endVideo(shown) && (pending() || shown.findViewById(R.id.help_pager) != null), 60000);
			Activity next = pending() ? Run.follow(60000) : null;
			if (next == null) {
				ViewPager pager = (ViewPager) a.findViewById(R.id.help_pager);
				// With no pending start and no pager there is nothing left to follow, so the loop
				// stops and the home-screen block below is skipped.
				if (pager == null)
					break;
				// The pager jumps to its last index, count minus one, so with 3 pages it goes to
				// item 2.
				pager.setCurrentItem(pager.getAdapter().getCount() - 1);
				show(a, n++);
				Run.guide(a);
				continue;
			}
			a = next;
			Run.idle(3000);
			show(a, n);
		}
		if (a instanceof HomeSideShowActivity) {
			// The first left-menu click opens the menu for its shot, and the second click closes
			// it again before the right menu is opened.
			a.findViewById(R.id.home_slideleft).performClick();
			Run.frames(a.getWindow().getDecorView());
			show(a, n++);
			a.findViewById(R.id.home_slideleft).performClick();
			Run.frames(a.getWindow().getDecorView());
			a.findViewById(R.id.home_slideright).performClick();
			Run.frames(a.getWindow().getDecorView());
			show(a, n);
		}
	}

	private static boolean pending() {
		// peekNextStartedActivity reads the next started intent without taking it off the queue,
		// so checking here does not use it up.
		return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null;
	}

	/** Robolectric plays no media: a splash video on screen is run to its end, as the player would. */
	private static boolean endVideo(Activity a) {
		View v = a.findViewById(R.id.videoView);
		if (v instanceof VideoView && v.getVisibility() == View.VISIBLE && shadowOf((VideoView) v).getOnCompletionListener() != null)
			shadowOf((VideoView) v).getOnCompletionListener().onCompletion(null);
		return true;
	}

	/**
	 * Idles before reading so that delayed layout and image loads show in both the printed text
	 * and the saved PNG.
	 */
	private static void show(Activity a, int n) throws Exception {
		Run.idle(1500);
		System.out.println("== " + a.getClass().getSimpleName() + ": " + Run.text(a).replace('\n', ' '));
		Run.shot(a, n + "-" + a.getClass().getSimpleName());
	}
}

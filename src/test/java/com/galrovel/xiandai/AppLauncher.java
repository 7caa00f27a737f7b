package com.galrovel.xiandai;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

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
		for (int n = 1; a != null && !(a instanceof HomeSideShowActivity); n++) {
			Activity next = Run.follow(60000);
			if (next == null) {
				ViewPager pager = (ViewPager) a.findViewById(R.id.help_pager);
				if (pager == null)
					break;
				pager.setCurrentItem(pager.getAdapter().getCount() - 1);
				show(a, n++);
				for (int i = 0; i < pager.getChildCount(); i++) {
					View start = pager.getChildAt(i).findViewById(R.id.help_start);
					if (start.getVisibility() == View.VISIBLE)
						start.performClick();
				}
				continue;
			}
			a = next;
			Run.idle(3000);
			show(a, n);
		}
	}

	private static void show(Activity a, int n) throws Exception {
		Run.idle(1500);
		System.out.println("== " + a.getClass().getSimpleName() + ": " + Run.text(a).replace('\n', ' '));
		Run.shot(a, n + "-" + a.getClass().getSimpleName());
	}
}

/*
 * Collects an article in the reader, un-collects it and collects it again, so the favourites list
 * opened from the right menu holds it. The favourite is then opened in the reader, which shows it
 * as already collected. Finally it is removed through the list's context menu until the empty view
 * appears.
 */
package com.galrovel.xiandai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.galrovel.xiandai.activity.CollectActivity;
import com.galrovel.xiandai.activity.NewsContentViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

/** An article collected and un-collected in the reader, the favourites list, a favourite opened and removed. */
@RunWith(RobolectricTestRunner.class)
public class FavouritesTest {

	@Test
	public void collectListOpenAndRemove() throws Exception {
		Activity home = Run.home();
		Activity r = Run.reader(home, "新建滨江公园正式开放");
		r.findViewById(R.id.view_btn_collect).performClick();
		assertEquals("已添加到我的收藏", ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, r.findViewById(R.id.view_btn_collect_cancle).getVisibility());
		r.findViewById(R.id.view_btn_collect_cancle).performClick();
		assertEquals("已从我的收藏中移除", ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, r.findViewById(R.id.view_btn_collect).getVisibility());
		// Collected a second time, so the article is still a favourite when the list is opened.
		r.findViewById(R.id.view_btn_collect).performClick();
		r.findViewById(R.id.view_btn_left).performClick();

		Activity list = Run.openRight(home, "collect");
		assertTrue(list instanceof CollectActivity);
		assertTrue(Run.text(list).contains("新建滨江公园正式开放"));

		// a favourite opens in the reader, with its title and content
		assertTrue(Run.click(list, "新建滨江公园正式开放"));
		Activity fav = Run.follow(5000);
		assertTrue(fav instanceof NewsContentViewActivity);
		Run.loaded(fav);
		assertTrue(Run.template("articleJson.js").contains("公园内设有步道"));
		// The reader opened from a favourite starts in the collected state, with the cancel button
		// showing.
		assertEquals(View.VISIBLE, fav.findViewById(R.id.view_btn_collect_cancle).getVisibility());
		fav.findViewById(R.id.view_btn_left).performClick();

		// removed from the list by its context menu
		ListView lv = (ListView) list.findViewById(R.id.collect_list);
		// The long press sets the context-menu target row, and the item with id 1 is then picked
		// directly, since Robolectric shows no menu.
		lv.getChildAt(0).performLongClick();
		list.onContextItemSelected(new RoboMenuItem(1));
		assertEquals("已从我的收藏中移除", ShadowToast.getTextOfLatestToast());
		assertEquals(0, lv.getCount());
		// With its last row gone, the list shows its empty view.
		assertEquals(View.VISIBLE, list.findViewById(R.id.collect_empty).getVisibility());
	}
}

package com.galrovel.xiandai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.galrovel.xiandai.activity.CustomColumn;
import com.galrovel.xiandai.bean.Column;
import com.galrovel.xiandai.common.FileUtils;
import com.galrovel.xiandai.firstissue.HomeSideShowActivity;
import com.galrovel.xiandai.util.GsonUtils;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Custom columns from the right menu: the help once, reorder by drag, remove and add back, kept in files and shown in the left menu. */
@RunWith(RobolectricTestRunner.class)
public class CustomColumnTest {

	@Test
	public void helpOnceDragRemoveAddKept() throws Exception {
		ActivityController<HomeSideShowActivity> ctl = Run.home(null);
		Activity home = ctl.get();
		Activity c = Run.openRight(home, "custom");
		assertTrue(c instanceof CustomColumn);
		View help = c.findViewById(R.id.showcolumnhelp);
		assertEquals(View.VISIBLE, help.getVisibility());
		help.performClick();
		assertEquals(View.GONE, help.getVisibility());
		GridView above = (GridView) c.findViewById(R.id.custom_gridview_above);
		assertEquals("头条", name(above, 0));
		assertEquals("视频", name(above, 2));

		// long press on 头条, drag it onto the third cell, let go
		Run.drag(above, 0, 2);
		assertEquals("要闻", name(above, 0));
		assertEquals("头条", name(above, 2));
		assertEquals("头条", saved(c, "chosenColumn").get(2).getColumnName());

		// in drag mode a cell's mark moves it to the lower grid; a tap there adds it back at the end
		above.getChildAt(1).findViewById(R.id.custom_column_item_delete).performClick();
		Run.idle(300);
		GridView under = (GridView) c.findViewById(R.id.custom_gridview_under);
		assertEquals("视频", name(under, 0));
		assertEquals("视频", saved(c, "unChosenColumn").get(1).getColumnName());
		assertTrue(Run.click(c, "视频"));
		Run.idle(300);
		ArrayList<Column> chosen = saved(c, "chosenColumn");
		assertEquals("视频", chosen.get(chosen.size() - 1).getColumnName());
		// One column was unchosen before 视频 left and came back.
		assertEquals(1, saved(c, "unChosenColumn").size());

		// opened again: no help, the chosen order from the file
		c.findViewById(R.id.custom_menu_btn).performClick();
		Activity again = Run.openRight(home, "custom");
		assertEquals(View.GONE, again.findViewById(R.id.showcolumnhelp).getVisibility());
		GridView above2 = (GridView) again.findViewById(R.id.custom_gridview_above);
		assertEquals("要闻", name(above2, 0));
		assertEquals("视频", name(above2, above2.getCount() - 1));
		// dragged back to the front
		Run.drag(above2, 1, 0);
		assertEquals("头条", name(above2, 0));
		assertEquals("头条", saved(again, "chosenColumn").get(0).getColumnName());

		// 头条 removed: back home the left menu shows the chosen columns at once, and at the next launch
		above2.getChildAt(0).findViewById(R.id.custom_column_item_delete).performClick();
		again.findViewById(R.id.custom_menu_btn).performClick();
		// The home screen picks up the changed columns through this pause and resume, with no
		// restart.
		ctl.pause().resume();
		leftShowsChosen(home);
		// A fresh home screen gets the same columns from the files.
		leftShowsChosen(Run.home());
	}

	private static void leftShowsChosen(Activity home) {
		home.findViewById(R.id.home_slideleft).performClick();
		Run.idle(500);
		ListView left = (ListView) home.findViewById(R.id.left_item_list);
		assertEquals(14, left.getAdapter().getCount());
		// getChildAt needs the list laid out, hence the idle above.
		assertEquals("要闻", Run.text(left.getChildAt(0), R.id.left_item_text));
	}

	private static String name(GridView grid, int position) {
		// A fresh view from the adapter, so cells that are not laid out can be read too, unlike
		// getChildAt.
		View cell = grid.getAdapter().getView(position, null, grid);
		return Run.text(cell, R.id.custom_column_item_name);
	}

	private static ArrayList<Column> saved(Activity a, String file) {
		return GsonUtils.string2arrayList(FileUtils.readJS(FileUtils.getFile(a, "0/CustomColumn", file, FileUtils.STORE_PLACE_PHONE)));
	}
}

/*
 * Exercises CollectProvider through the application's ContentResolver, using the column names and
 * selections the favourites screens rely on. Two rows are inserted and read back newest first. One
 * row is deleted by a news-id selection and inserted again with an explicit _id. The other is
 * deleted through its id URI.
 */
package com.galrovel.xiandai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.galrovel.xiandai.provider.CollectColumn;
import com.galrovel.xiandai.provider.CollectProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The favourites provider through a ContentResolver, with the values and selections the reader and CollectActivity use. */
@RunWith(RobolectricTestRunner.class)
public class CollectProviderTest {

	private final ContentResolver cr = RuntimeEnvironment.getApplication().getContentResolver();
	private final Uri uri = CollectProvider.CONTENT_URI;

	/**
	 * Builds a complete favourites row in which newsId feeds both the article and share URLs.
	 * COLLECT_DATATYPE is left unset, so callers add it only when it is needed, as the video row
	 * does.
	 */
	private ContentValues article(int newsId, String title) {
		ContentValues v = new ContentValues();
		v.put("COLLECT_TITLE", title);
		v.put("COLLECT_ABSTRACT", "摘要");
		v.put("COLLECT_ICON", "http://images.example/image/photo1.png");
		v.put("COLLECT_MIDDLE", "");
		v.put("COLLECT_URL", "http://news.example/cms/getArticleContent?fileId=" + newsId);
		v.put("COLLECT_NEWSID", newsId);
		v.put("COLLECT_SHARE_URL", "http://news.example/cms/shareArticle?fileId=" + newsId);
		v.put("COLLECT_ATTID", 101);
		v.put("columnId", "&columnId=101");
		return v;
	}

	/**
	 * Counts matching rows and closes the cursor. A null selection counts every row.
	 */
	private int count(String selection) {
		Cursor c = cr.query(uri, CollectColumn.PROJECTION_COLLECT, selection, null, null);
		int n = c.getCount();
		c.close();
		return n;
	}

	@Test
	public void insertQueryDelete() {
		Uri first = cr.insert(uri, article(2, "三号线贯通"));
		ContentValues video = article(20, "航拍");
		video.put("COLLECT_DATATYPE", "video");
		Uri second = cr.insert(uri, video);
		assertNotNull(first);

		// the favourites list: every column by its name, newest first
		Cursor c = cr.query(uri, CollectColumn.PROJECTION_COLLECT, null, null, null);
		assertEquals(2, c.getCount());
		c.moveToFirst();
		// The row inserted second comes first, which shows the provider's default ordering is
		// newest first.
		assertEquals(ContentUris.parseId(second), c.getLong(c.getColumnIndex(CollectColumn._ID)));
		assertEquals("航拍", c.getString(c.getColumnIndex(CollectColumn.COLLECT_TITLE)));
		assertEquals("video", c.getString(c.getColumnIndex(CollectColumn.COLLECT_DATATYPE)));
		assertEquals(20, c.getInt(c.getColumnIndex(CollectColumn.COLLECT_NEWSID)));
		assertEquals("&columnId=101", c.getString(c.getColumnIndex(CollectColumn.COLUMN_ID)));
		c.moveToNext();
		// The second cursor row is the first insert, article 2, which carries attachment id 101.
		assertEquals(101, c.getInt(c.getColumnIndex(CollectColumn.COLLECT_ATTID)));
		c.close();

		// the reader's toggle: found by news id, removed, then added back under its old _id
		assertEquals(1, count("COLLECT_NEWSID = 2"));
		// The selection has no space after the equals sign, in the form the reader uses, and it
		// still matches exactly one row.
		assertEquals(1, cr.delete(uri, "COLLECT_NEWSID =2", null));
		assertEquals(0, count("COLLECT_NEWSID = 2"));
		ContentValues again = article(2, "三号线贯通");
		// Supplying the old _id makes the provider hand back the same row URI as the original
		// insert.
		again.put("_id", ContentUris.parseId(first));
		assertEquals(first, cr.insert(uri, again));

		// CollectActivity's context menu deletes one row by its _id
		assertEquals(1, cr.delete(ContentUris.withAppendedId(uri, ContentUris.parseId(second)), null, null));
		assertEquals(0, cr.query(ContentUris.withAppendedId(uri, ContentUris.parseId(second)), null, null, null, null).getCount());
		// Only the reinserted article-2 row is left after the video row is deleted by its id.
		assertEquals(1, count(null));
	}
}

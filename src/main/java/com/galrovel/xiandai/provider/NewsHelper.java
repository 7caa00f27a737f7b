/*
 * Keeps a local news.db table keyed by article id, storing each article's cached content version
 * and whether it has been read. open must be called before any other method, since the queries use
 * the database it stores, and close clears it again. Both write methods update first and insert
 * only when no row matched, so each article keeps a single row.
 */
package com.galrovel.xiandai.provider;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.galrovel.xiandai.bean.NewsBean;

/**
 * 本地新闻库：每篇文章已缓存内容的版本和已读状态
 */
public class NewsHelper {

	private static final String DB_NAME = "news.db";
	private static final int DB_VERSION = 1;
	private static final String TABLE = "news";

	private final DatabaseHelper dbHelper;
	private SQLiteDatabase db;

	private static class DatabaseHelper extends SQLiteOpenHelper {

		DatabaseHelper(Context context) {
			super(context, DB_NAME, null, DB_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("CREATE TABLE " + TABLE + " (news_id INTEGER PRIMARY KEY, news_column_id INTEGER, "
					+ "news_title TEXT, news_version INTEGER DEFAULT 0, news_is_read INTEGER DEFAULT 0)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			db.execSQL("DROP TABLE IF EXISTS " + TABLE);
			onCreate(db);
		}
	}

	public NewsHelper(Context context) {
		dbHelper = new DatabaseHelper(context.getApplicationContext());
	}

	public void open() {
		// Opens or creates the database and holds it for every later query until close.
		db = dbHelper.getWritableDatabase();
	}

	public void close() {
		dbHelper.close();
		db = null;
	}

	/** 没有记录时返回null */
	public NewsBean select(int newsId) {
		Cursor c = db.query(TABLE, new String[] { "news_id", "news_column_id", "news_title", "news_version",
				"news_is_read" }, "news_id = ?", new String[] { String.valueOf(newsId) }, null, null, null);
		try {
			if (!c.moveToFirst()) {
				// An id with no row gives null rather than a bean with defaults.
				return null;
			}
			NewsBean bean = new NewsBean();
			bean.setNews_id(c.getInt(0));
			bean.setNews_column_id(c.getInt(1));
			bean.setNews_title(c.getString(2));
			bean.setNews_version(c.getInt(3));
			bean.setNews_is_read(c.getInt(4));
			return bean;
		} finally {
			c.close();
		}
	}

	/** 记下文章内容的版本，没有记录时新建（已读状态不变） */
	public void updataOrCreate(NewsBean bean, int newsVersion) {
		ContentValues values = new ContentValues();
		values.put("news_version", newsVersion);
		String[] args = { String.valueOf(bean.getNews_id()) };
		// An existing row gets only its version changed; the insert path also copies the id,
		// column, title and the bean's read flag.
		if (db.update(TABLE, values, "news_id = ?", args) == 0) {
			values.put("news_id", bean.getNews_id());
			values.put("news_column_id", bean.getNews_column_id());
			values.put("news_title", bean.getNews_title());
			values.put("news_is_read", bean.getNews_is_read());
			db.insert(TABLE, null, values);
		}
	}

	public void setRead(int newsId) {
		ContentValues values = new ContentValues();
		values.put("news_is_read", 1);
		String[] args = { String.valueOf(newsId) };
		// A new row gets only the id and the read flag, so its version defaults to 0 and its title
		// and column stay null.
		if (db.update(TABLE, values, "news_id = ?", args) == 0) {
			values.put("news_id", newsId);
			db.insert(TABLE, null, values);
		}
	}

	public boolean isRead(int newsId) {
		NewsBean bean = select(newsId);
		// No row, or any value other than 1, counts as unread.
		return bean != null && bean.getNews_is_read() == 1;
	}
}

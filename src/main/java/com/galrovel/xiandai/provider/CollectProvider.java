/*
 * Exposes the collect table of collect.db through a ContentProvider at CONTENT_URI, matching
 * either the whole table or one row by numeric id. Row URIs are handled by prepending an "_id = ?"
 * clause and the id argument to the caller's selection. Changes that affect rows notify
 * CONTENT_URI, and every query cursor watches that same URI, so observers refresh after an insert,
 * update or delete.
 */
package com.galrovel.xiandai.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.text.TextUtils;

/**
 * 我的收藏：SQLite上的ContentProvider
 * content://com.galrovel.xiandai.collect/collect 为全部收藏，.../collect/<_id> 为一条
 */
public class CollectProvider extends ContentProvider {

	public static final String AUTHORITY = "com.galrovel.xiandai.collect";
	public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + CollectColumn.TABLE);

	private static final String DB_NAME = "collect.db";
	private static final int DB_VERSION = 1;
	private static final int COLLECTS = 1;
	private static final int COLLECT_ID = 2;
	private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
	static {
		MATCHER.addURI(AUTHORITY, CollectColumn.TABLE, COLLECTS);
		// # matches only a numeric segment, so a non-numeric id falls through to the unknown-URI
		// branches.
		MATCHER.addURI(AUTHORITY, CollectColumn.TABLE + "/#", COLLECT_ID);
	}

	private DatabaseHelper dbHelper;

	private static class DatabaseHelper extends SQLiteOpenHelper {

		DatabaseHelper(Context context) {
			super(context, DB_NAME, null, DB_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("CREATE TABLE " + CollectColumn.TABLE + " ("
					+ CollectColumn._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
					+ CollectColumn.COLLECT_TITLE + " TEXT, "
					+ CollectColumn.COLLECT_ABSTRACT + " TEXT, "
					+ CollectColumn.COLLECT_ICON + " TEXT, "
					+ CollectColumn.COLLECT_MIDDLE + " TEXT, "
					+ CollectColumn.COLLECT_URL + " TEXT, "
					+ CollectColumn.COLLECT_NEWSID + " INTEGER, "
					+ CollectColumn.COLLECT_SHARE_URL + " TEXT, "
					+ CollectColumn.COLLECT_ATTID + " INTEGER, "
					+ CollectColumn.COLLECT_DATATYPE + " TEXT, "
					+ CollectColumn.COLUMN_ID + " TEXT)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Any version change drops the table and every saved item before recreating it.
			db.execSQL("DROP TABLE IF EXISTS " + CollectColumn.TABLE);
			onCreate(db);
		}
	}

	@Override
	public boolean onCreate() {
		// The helper opens or creates the database only on the first getReadableDatabase or
		// getWritableDatabase call, not here.
		dbHelper = new DatabaseHelper(getContext());
		return true;
	}

	@Override
	public String getType(Uri uri) {
		switch (MATCHER.match(uri)) {
		case COLLECTS:
			return "vnd.android.cursor.dir/vnd.galrovel.collect";
		case COLLECT_ID:
			return "vnd.android.cursor.item/vnd.galrovel.collect";
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		if (TextUtils.isEmpty(sortOrder)) {
			// The default order is newest first, because AUTOINCREMENT ids only grow.
			sortOrder = CollectColumn._ID + " DESC";
		}
		Cursor c;
		switch (MATCHER.match(uri)) {
		case COLLECTS:
			c = db.query(CollectColumn.TABLE, projection, selection, selectionArgs, null, null, sortOrder);
			break;
		case COLLECT_ID:
			c = db.query(CollectColumn.TABLE, projection, withId(selection), withId(uri, selectionArgs), null, null,
					sortOrder);
			break;
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		// Watches the table URI even for single-row queries, so a row cursor also refreshes after
		// any change to the table.
		c.setNotificationUri(getContext().getContentResolver(), CONTENT_URI);
		return c;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		// Inserts are accepted only on the table URI, never on a row URI.
		if (MATCHER.match(uri) != COLLECTS) {
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		long rowId = db.insert(CollectColumn.TABLE, null, values == null ? new ContentValues() : values);
		// SQLiteDatabase.insert reports failure as -1; the caller then gets null and nothing is
		// notified.
		if (rowId < 0) {
			return null;
		}
		Uri rowUri = ContentUris.withAppendedId(CONTENT_URI, rowId);
		getContext().getContentResolver().notifyChange(CONTENT_URI, null);
		return rowUri;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		int count;
		switch (MATCHER.match(uri)) {
		case COLLECTS:
			count = db.delete(CollectColumn.TABLE, selection, selectionArgs);
			break;
		case COLLECT_ID:
			count = db.delete(CollectColumn.TABLE, withId(selection), withId(uri, selectionArgs));
			break;
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		// Observers are notified only when at least one row was actually removed.
		if (count > 0) {
			getContext().getContentResolver().notifyChange(CONTENT_URI, null);
		}
		return count;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		int count;
		switch (MATCHER.match(uri)) {
		case COLLECTS:
			count = db.update(CollectColumn.TABLE, values, selection, selectionArgs);
			break;
		case COLLECT_ID:
			count = db.update(CollectColumn.TABLE, values, withId(selection), withId(uri, selectionArgs));
			break;
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		if (count > 0) {
			getContext().getContentResolver().notifyChange(CONTENT_URI, null);
		}
		return count;
	}

	/**
	 * Example: the selection COLLECT_NEWSID = ? becomes _id = ? AND (COLLECT_NEWSID = ?); the
	 * parentheses keep an OR in the caller's clause from escaping the id test.
	 */
	private static String withId(String selection) {
		return CollectColumn._ID + " = ?" + (TextUtils.isEmpty(selection) ? "" : " AND (" + selection + ")");
	}

	/**
	 * Puts the row id first to match the leading placeholder: .../collect/12 with args [5] gives
	 * [12, 5], and null args give [12].
	 */
	private static String[] withId(Uri uri, String[] selectionArgs) {
		int n = selectionArgs == null ? 0 : selectionArgs.length;
		String[] args = new String[n + 1];
		args[0] = uri.getLastPathSegment();
		for (int i = 0; i < n; i++) {
			args[i + 1] = selectionArgs[i];
		}
		return args;
	}
}

/*
 * Gives the app's other classes SQLite access through a ContentResolver. The first path segment of
 * each URI picks the table, and that name must be one of the fixed table names. Query, insert,
 * update and delete go straight to the same-named SQLiteDatabase calls. The database and all of
 * its tables are created together the first time the helper opens it.
 */
package com.obnerel.reader.sqlite;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import java.util.Arrays;
import java.util.List;

/**
 * The app's content provider (authority "<package>.provider"): one SQLite table per first path
 * segment of the URI, content://<package>.provider/<table>/. Rows come back in insertion order
 * unless a sort order is given.
 */
public class AppProvider extends ContentProvider {
	private static final String DB_NAME = "appdata.db";
	private static final int DB_VERSION = 1;
	/**
	 * moiveinfo and downloadinfo are created from this one column list, so the two tables always
	 * have the same columns.
	 */
	private static final String HISTORY_COLUMNS = "(_id INTEGER PRIMARY KEY AUTOINCREMENT, movie_id TEXT, movie_name TEXT,"
			+ " movie_subtitle TEXT, pic_count INTEGER, pic_index INTEGER, pic_url TEXT, bak1 INTEGER, bak2 TEXT)";
	private static final String[] CREATES = {
			"CREATE TABLE cell (_id INTEGER PRIMARY KEY AUTOINCREMENT, movie_id TEXT, name TEXT, intro TEXT, author TEXT,"
					+ " sub_title TEXT, tags TEXT, score REAL, zoneid TEXT, online_time INTEGER, jian INTEGER, ding INTEGER,"
					+ " cai INTEGER, played INTEGER, size TEXT, showtime TEXT, spic BLOB, bpic BLOB, string_bak TEXT)",
			"CREATE TABLE detail (_id INTEGER PRIMARY KEY AUTOINCREMENT, movie_id TEXT, detail_id TEXT, intro TEXT,"
					+ " img_url TEXT, pindex INTEGER, script TEXT, int_bak INTEGER, string_bak TEXT)",
			"CREATE TABLE moiveinfo " + HISTORY_COLUMNS,
			"CREATE TABLE downloadinfo " + HISTORY_COLUMNS,
			"CREATE TABLE books (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, pic_url TEXT, sortid INTEGER,"
					+ " file_path TEXT)",
			"CREATE TABLE chapters (_id INTEGER PRIMARY KEY AUTOINCREMENT, book_id INTEGER, chapter_index INTEGER,"
					+ " name TEXT, content TEXT, is_read INTEGER DEFAULT 0)",
			"CREATE TABLE websites (_id INTEGER PRIMARY KEY AUTOINCREMENT, host TEXT, uname TEXT, pwd TEXT,"
					+ " scores INTEGER, experience INTEGER, nickname TEXT)" };
	/**
	 * The whitelist holds the same seven names as the CREATE statements above, and a name must be
	 * added to both places for a new table to be reachable.
	 */
	private static final List<String> TABLES = Arrays.asList("cell", "detail", "moiveinfo", "downloadinfo",
			"books", "chapters", "websites");

	private SQLiteOpenHelper mHelper;

	@Override
	public boolean onCreate() {
		mHelper = new DBHelper(getContext());
		return true;
	}

	private static String table(Uri uri) {
		List<String> segments = uri.getPathSegments();
		String table = segments.isEmpty() ? null : segments.get(0);
		if (!TABLES.contains(table)) {
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		return table;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		// Grouping and having are always null; callers can only filter, project and sort.
		return mHelper.getReadableDatabase().query(table(uri), projection, selection, selectionArgs, null, null,
				sortOrder);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		long rowId = mHelper.getWritableDatabase().insert(table(uri), null, values);
		// SQLiteDatabase.insert returns -1 on failure, which becomes a null Uri here;
		// ProviderBooks checks for that null.
		return rowId < 0 ? null : ContentUris.withAppendedId(uri, rowId);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return mHelper.getWritableDatabase().update(table(uri), values, selection, selectionArgs);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return mHelper.getWritableDatabase().delete(table(uri), selection, selectionArgs);
	}

	@Override
	public String getType(Uri uri) {
		// No MIME types are reported for any URI.
		return null;
	}

	private static class DBHelper extends SQLiteOpenHelper {
		DBHelper(Context context) {
			// The CREATE statements run only when the database file is first created; onUpgrade
			// below does nothing.
			super(context, DB_NAME, null, DB_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			for (String sql : CREATES) {
				db.execSQL(sql);
			}
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}
}

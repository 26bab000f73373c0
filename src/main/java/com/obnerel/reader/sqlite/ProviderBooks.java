/*
 * Stores and reads shelf books in the provider's books table. Books are added from the .txt scan,
 * listed for the shelf and found by file path so that a file is shelved only once. Removing a book
 * deletes only its books row; its chapters are removed separately through ProviderChapters.
 */
package com.obnerel.reader.sqlite;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.obnerel.commonsurport.MLog;
import com.obnerel.reader.bean.Book;

import java.util.ArrayList;

/**
 * 书架表管理：books 表的增删查，行号即书的 id。
 */
public class ProviderBooks {
	private static final String TAG = "ProviderBooks";

	private Context mContext;
	private ContentResolver mContentResolver;
	public String AUTHORITY;
	public Uri CONTENT_URI;

	public ProviderBooks(Context context) {
		mContext = context;
		mContentResolver = mContext.getContentResolver();
		AUTHORITY = mContext.getPackageName() + ".provider";
		// The "books" path segment selects the books table in AppProvider.
		CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/books/");
	}

	/**
	 * 插入一本书，返回新书的 id，失败时为 -1。
	 */
	public int insertBook(Book book) {
		ContentValues values = new ContentValues();
		values.put("name", book.name);
		values.put("pic_url", book.pic_url);
		values.put("sortid", book.sortid);
		values.put("file_path", book.filePath);
		// The provider returns null when the insert fails.
		Uri uri = mContentResolver.insert(CONTENT_URI, values);
		if (uri == null) {
			return -1;
		}
		MLog.i(TAG, "insertBook() success " + uri.toString());
		// The new row id is the last path segment, e.g. .../books/7 gives id 7.
		return (int) ContentUris.parseId(uri);
	}

	/**
	 * 书架上的所有书，按加入的先后；没有书时为空列表，从不为 null。
	 */
	public ArrayList<Book> queryBookList() {
		return queryBooks(null, null);
	}

	/**
	 * 由该文件读入的书，没有时为 null。
	 */
	public Book queryBookByPath(String filePath) {
		// Only the first matching row is used, even if several rows share the path.
		ArrayList<Book> books = queryBooks("file_path = ?", new String[] { filePath + "" });
		return books.isEmpty() ? null : books.get(0);
	}

	private ArrayList<Book> queryBooks(String selection, String[] selectionArgs) {
		ArrayList<Book> books = new ArrayList<Book>();
		Cursor c = mContentResolver.query(CONTENT_URI, null, selection, selectionArgs, null);
		// An empty result or a null cursor leaves the list empty.
		if (c != null && c.moveToFirst()) {
			// Column indexes are looked up once, before the loop over the rows.
			int idCol = c.getColumnIndex("_id");
			int nameCol = c.getColumnIndex("name");
			int picCol = c.getColumnIndex("pic_url");
			int sortCol = c.getColumnIndex("sortid");
			int pathCol = c.getColumnIndex("file_path");
			do {
				Book book = new Book();
				book.id = c.getInt(idCol);
				book.name = c.getString(nameCol);
				book.pic_url = c.getString(picCol);
				book.sortid = c.getInt(sortCol);
				book.filePath = c.getString(pathCol);
				books.add(book);
			} while (c.moveToNext());
		}
		if (c != null) {
			c.close();
		}
		return books;
	}

	// 删除某本书（章节由 ProviderChapters.deleteBookChapters 删除）
	public int deleteBook(String id) {
		MLog.i(TAG, "deleteBook() id=" + id);
		int rowCount = 0;
		try {
			// Any exception from the provider is logged and reported as 0 deleted rows.
			rowCount = mContentResolver.delete(CONTENT_URI, "_id = ?", new String[] { id + "" });
		} catch (Exception e) {
			MLog.w(TAG, "", e);
		}
		return rowCount;
	}
}

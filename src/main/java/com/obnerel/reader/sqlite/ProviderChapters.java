/*
 * Stores and reads the chapters table. A book's chapters are inserted in one batch, and each gets
 * its position in the list as its index. Reads find one chapter by row id or by index, and the
 * previous or next chapter by comparing indexes, so navigation follows index order rather than row
 * ids. Every lookup goes through queryOne, which reads only the first row of the result.
 */
package com.obnerel.reader.sqlite;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.obnerel.commonsurport.MLog;
import com.obnerel.reader.bean.Chapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 章节表管理：chapters 表的增删改查。章节 id 是行号，index 是书内从 0 起的序号。
 */
public class ProviderChapters {
	private static final String TAG = "ProviderChapters";

	private Context mContext;
	private ContentResolver mContentResolver;
	public String AUTHORITY;
	public Uri CONTENT_URI;

	public ProviderChapters(Context context) {
		mContext = context;
		mContentResolver = mContext.getContentResolver();
		AUTHORITY = mContext.getPackageName() + ".provider";
		CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/chapters/");
	}

	/**
	 * 批量插入一本书的章节，chapter.index 按列表顺序从 0 起编号。
	 */
	public synchronized boolean insertChapters(int bookId, List<Chapter> chapters) {
		ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
		for (int i = 0; i < chapters.size(); i++) {
			Chapter chapter = chapters.get(i);
			ContentValues values = new ContentValues();
			values.put("book_id", bookId);
			values.put("chapter_index", i);
			values.put("name", chapter.name);
			values.put("content", chapter.content);
			values.put("is_read", chapter.isRead);
			operations.add(ContentProviderOperation.newInsert(CONTENT_URI).withValues(values).build());
		}
		try {
			mContentResolver.applyBatch(AUTHORITY, operations);
			return true;
		} catch (Exception e) {
			MLog.e(TAG, "insertChapters Exception:", e);
		}
		return false;
	}

	/**
	 * 查询某章（含正文）。没有这一章时返回一个未读的空章节，从不为 null。
	 */
	public Chapter queryChapter(int bookId, int chapterId) {
		Chapter chapter = queryOne("book_id = ? and _id = ?", new String[] { bookId + "", chapterId + "" }, null);
		if (chapter == null) {
			chapter = new Chapter();
			chapter.id = chapterId;
			chapter.bookId = bookId;
			chapter.index = -1;
		}
		return chapter;
	}

	/**
	 * 某章在书中的序号（从 0 起），没有这一章时为 -1。
	 */
	public int queryChapterIndex(int bookId, int chapterId) {
		return queryChapter(bookId, chapterId).index;
	}

	/**
	 * 书中第 index 章的 id，没有时为 -1。
	 */
	public int queryChapterId(int bookId, int index) {
		return idOf(queryOne("book_id = ? and chapter_index = ?", new String[] { bookId + "", index + "" }, null));
	}

	/**
	 * 下一章的 id，已是最后一章时为 -1。
	 */
	public int queryNextChapterId(int bookId, int chapterId) {
		// The result is the smallest index above the current one. For indexes 0 to 9 and a current
		// index of 3, rows 4 to 9 match and the ascending sort puts 4 first. An unknown chapter
		// has index -1, so the book's first chapter is returned.
		return idOf(queryOne("book_id = ? and chapter_index > ?",
				new String[] { bookId + "", queryChapterIndex(bookId, chapterId) + "" }, "chapter_index ASC"));
	}

	/**
	 * 上一章的 id，已是第一章时为 -1。
	 */
	public int queryPreviousChapterId(int bookId, int chapterId) {
		// Sorted descending, the first row is the nearest lower index. An unknown chapter has
		// index -1, no index is below that, and the result is -1.
		return idOf(queryOne("book_id = ? and chapter_index < ?",
				new String[] { bookId + "", queryChapterIndex(bookId, chapterId) + "" }, "chapter_index DESC"));
	}

	// 标记某章已读
	public int markChapterRead(int bookId, int chapterId) {
		ContentValues values = new ContentValues();
		values.put("is_read", 1);
		// The result is the number of updated rows, 0 when the chapter does not exist.
		return mContentResolver.update(CONTENT_URI, values, "book_id = ? and _id = ?",
				new String[] { bookId + "", chapterId + "" });
	}

	// 删除某本书的所有章节
	public int deleteBookChapters(String bookID) {
		MLog.i(TAG, "deleteBookChapters() id=" + bookID);
		int rowCount = 0;
		try {
			// Any exception from the provider is logged and reported as 0 deleted rows.
			rowCount = mContentResolver.delete(CONTENT_URI, "book_id = ?", new String[] { bookID + "" });
		} catch (Exception e) {
			MLog.w(TAG, "", e);
		}
		return rowCount;
	}

	private static int idOf(Chapter chapter) {
		return chapter == null ? -1 : chapter.id;
	}

	/**
	 * Only the first row is read, so sortOrder decides which match is returned; the cursor is
	 * closed in every case where one is returned.
	 */
	private Chapter queryOne(String selection, String[] selectionArgs, String sortOrder) {
		Chapter chapter = null;
		Cursor c = mContentResolver.query(CONTENT_URI, null, selection, selectionArgs, sortOrder);
		if (c != null && c.moveToFirst()) {
			chapter = new Chapter();
			chapter.id = c.getInt(c.getColumnIndex("_id"));
			chapter.bookId = c.getInt(c.getColumnIndex("book_id"));
			chapter.index = c.getInt(c.getColumnIndex("chapter_index"));
			chapter.name = c.getString(c.getColumnIndex("name"));
			chapter.content = c.getString(c.getColumnIndex("content"));
			chapter.isRead = c.getInt(c.getColumnIndex("is_read"));
		}
		if (c != null) {
			c.close();
		}
		return chapter;
	}
}

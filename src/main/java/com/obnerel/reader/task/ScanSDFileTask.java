/*
 * Finds .txt files under external storage, skips files whose path is already on the shelf, and
 * splits each new text into chapters. Each book and its chapters are stored through ProviderBooks
 * and ProviderChapters. On the main thread, the shelf activity's book list is refilled and both of
 * its list views are redrawn. The activity's mBookList and mFilePath fields are shared with this
 * task, and its list views must be present.
 */
package com.obnerel.reader.task;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import cc.appmaker.A4988.R;

import com.obnerel.commonsurport.MLog;
import com.obnerel.commonsurport.util.UIUtil;
import com.obnerel.reader.bean.Book;
import com.obnerel.reader.bean.Chapter;
import com.obnerel.reader.sqlite.ProviderBooks;
import com.obnerel.reader.sqlite.ProviderChapters;
import com.obnerel.reader.ui.ActYsShelf;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 扫描存储卡上的 .txt 书（有限深度），把尚未上架的书分章存入书架，完成后刷新书架。
 * 章节按 "第…章/节/回" 开头的行切分，没有这样的行时按固定长度切分。
 */
public class ScanSDFileTask extends AsyncTask<Void, Void, Integer> {
	private static final String TAG = "ScanSDFileTask";
	/**
	 * Root is depth 0. Directories down to depth 4 are listed, so files up to four folders below
	 * the root are found, and deeper folders are not searched.
	 */
	private static final int MAX_DEPTH = 4;
	/**
	 * Fallback part length in chars, e.g. 12000 chars become parts of 5000, 5000 and 2000.
	 */
	private static final int PART_SIZE = 5000;
	/**
	 * (?m) makes ^ and $ match at each line. A line with optional leading spaces, tabs or
	 * ideographic spaces, then 第, digits (ASCII, full-width or Chinese numerals) and 章, 节 or 回
	 * matches, e.g. "  第十二章 归来".
	 */
	private static final Pattern CHAPTER_LINE = Pattern
			.compile("(?m)^[ \\t\\u3000]*第[0-9０-９零〇一二三四五六七八九十百千万两]+[章节回].*$");
	private ActYsShelf mAct;
	private Context mContext;

	public ScanSDFileTask(ActYsShelf act) {
		mAct = act;
		mContext = act.getApplicationContext();
	}

	@Override
	protected void onPreExecute() {
		UIUtil.showToast(mContext, "正在扫描本地书籍...");
	}

	@Override
	protected Integer doInBackground(Void... params) {
		ArrayList<File> files = new ArrayList<File>();
		findTxt(Environment.getExternalStorageDirectory(), 0, files);
		ProviderBooks providerBooks = new ProviderBooks(mContext);
		ProviderChapters providerChapters = new ProviderChapters(mContext);
		int added = 0;
		for (File file : files) {
			// Matching by absolute path keeps a rescan from adding the same file twice.
			if (providerBooks.queryBookByPath(file.getAbsolutePath()) != null) {
				continue;
			}
			try {
				// A read or split error skips only this file; the scan goes on with the rest.
				ArrayList<Chapter> chapters = split(read(file));
				if (chapters.isEmpty()) {
					continue;
				}
				Book book = new Book();
				// Drops the last four chars, e.g. "三国.txt" gives "三国"; since the suffix check
				// ignores case, ".TXT" is also four chars.
				book.name = file.getName().substring(0, file.getName().length() - 4);
				book.pic_url = "";
				book.filePath = file.getAbsolutePath();
				// insertBook returns -1 when the insert fails.
				book.id = providerBooks.insertBook(book);
				if (book.id >= 0 && providerChapters.insertChapters(book.id, chapters)) {
					// This field is written from the background thread and ends up holding the
					// path of the last book added.
					mAct.mFilePath = book.filePath;
					added++;
				}
			} catch (Exception e) {
				MLog.w(TAG, "", e);
			}
		}
		return added;
	}

	private static void findTxt(File dir, int depth, ArrayList<File> files) {
		// listFiles returns null for a directory it cannot read, and the search stops there.
		File[] children = dir == null ? null : dir.listFiles();
		if (children == null || depth > MAX_DEPTH) {
			return;
		}
		for (File child : children) {
			if (child.isDirectory()) {
				findTxt(child, depth + 1, files);
			} else if (child.getName().toLowerCase().endsWith(".txt")) {
				files.add(child);
			}
		}
	}

	/**
	 * The text as UTF-8, or as GBK when it is not valid UTF-8.
	 */
	private static String read(File file) throws Exception {
		InputStream in = new FileInputStream(file);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		int n;
		// read returns -1 at end of file, which ends the loop.
		while ((n = in.read(buf)) > 0) {
			out.write(buf, 0, n);
		}
		in.close();
		byte[] bytes = out.toByteArray();
		try {
			// A decoder from newDecoder reports malformed input by throwing, unlike new String,
			// which would replace bad bytes; the throw is what triggers the GBK fallback.
			return Charset.forName("UTF-8").newDecoder().decode(ByteBuffer.wrap(bytes)).toString();
		} catch (CharacterCodingException e) {
			// GBK decoding does not throw, so every file that is read gives some text.
			return new String(bytes, "GBK");
		}
	}

	/**
	 * Text before the first title becomes "前言" unless it is blank; a blank file gives no chapter.
	 */
	private static ArrayList<Chapter> split(String text) {
		// Trace: "序\n第一章 A\nx\n第二章 B\ny" gives 前言 ("序"), "第一章 A" ("x") and "第二章 B" ("y"). Each
		// title closes the chapter before it, and the text after the last title forms the last
		// chapter.
		ArrayList<Chapter> chapters = new ArrayList<Chapter>();
		Matcher m = CHAPTER_LINE.matcher(text);
		String name = "前言";
		int last = -1;
		while (m.find()) {
			// On the first match last is -1, so the preface is kept only if it has non-blank text;
			// later matches always close the previous chapter.
			if (last >= 0 || text.substring(0, m.start()).trim().length() > 0) {
				// Math.max turns last = -1 into 0, so the preface starts at the beginning of the
				// text.
				addChapter(chapters, name, text.substring(Math.max(last, 0), m.start()));
			}
			name = m.group().trim();
			last = m.end();
		}
		if (last >= 0) {
			addChapter(chapters, name, text.substring(last));
		} else if (text.trim().length() > 0) {
			// With no title line the text is cut into PART_SIZE pieces named 第1节, 第2节 and so on,
			// numbered by the list size.
			for (int i = 0; i < text.length(); i += PART_SIZE) {
				addChapter(chapters, "第" + (chapters.size() + 1) + "节",
						text.substring(i, Math.min(text.length(), i + PART_SIZE)));
			}
		}
		return chapters;
	}

	private static void addChapter(ArrayList<Chapter> chapters, String name, String content) {
		Chapter chapter = new Chapter();
		chapter.name = name;
		// Content is trimmed, so a chapter between two adjacent titles is stored as "".
		chapter.content = content.trim();
		chapters.add(chapter);
	}

	/**
	 * Refreshes the shelf's two lists through their views (ActYsShelf.refreshShelf is private).
	 */
	@Override
	protected void onPostExecute(Integer added) {
		UIUtil.showToast(mContext, added > 0 ? "已添加" + added + "本书" : "没有找到新的书");
		ListView shelfList = (ListView) mAct.findViewById(R.id.myshelf_listview);
		ListView commentList = (ListView) mAct.findViewById(R.id.myshelf_comment_listview);
		// With nothing added, or if either list view is missing, only the toast is shown.
		if (added == 0 || shelfList == null || commentList == null) {
			return;
		}
		// The same list object that the adapters hold is refilled, so notifying them is enough to
		// redraw the rows.
		mAct.mBookList.clear();
		mAct.mBookList.addAll(new ProviderBooks(mContext).queryBookList());
		((BaseAdapter) shelfList.getAdapter()).notifyDataSetChanged();
		((BaseAdapter) ((HeaderViewListAdapter) commentList.getAdapter()).getWrappedAdapter()).notifyDataSetChanged();
		// Once books are added, the shelf list is shown and the add-web-books image is hidden.
		shelfList.setVisibility(View.VISIBLE);
		mAct.findViewById(R.id.add_web_books_img).setVisibility(View.GONE);
	}
}

/*
 * Builds the intents that open the movie screens and the reader's chapter screen. The reader's
 * store, search and comment pages are sent to the browser, at URLs built on the current site's
 * host. Every activity start except the chapter one goes through start, which works from any
 * Context. The intro screen gets its film through the application object rather than through
 * intent extras.
 */
package com.obnerel.reader.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.obnerel.commonsurport.util.SystemAct;
import com.obnerel.reader.MyApplication;
import com.obnerel.reader.bean.Book;
import com.obnerel.reader.pageturn.ActReading;
import com.obnerel.reader.sqlite.ProviderChapters;
import com.sytevia.picmovie.bean.HistoryBean;
import com.sytevia.picmovie.bean.MovieCell;
import com.sytevia.picmovie.ui.ActMovieDetail;
import com.sytevia.picmovie.ui.ActMovieIntro;

/**
 * Opens the app's screens. The store, search and comment pages of the reader are web pages of the
 * current site and open in the browser.
 */
public class StartActMng {

	private static void start(Context ctx, Intent intent) {
		// Android needs FLAG_ACTIVITY_NEW_TASK when a non-Activity context, such as the
		// application, starts an activity.
		if (!(ctx instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		ctx.startActivity(intent);
	}

	public static void startActIntro(Context ctx, MovieCell cell) {
		((MyApplication) ctx.getApplicationContext()).setMovieCell(cell);
		start(ctx, new Intent(ctx, ActMovieIntro.class));
	}

	public static void startActDetail(Context ctx, MovieCell cell) {
		// A film opened from the list starts at picture 0, and one opened from history starts at
		// its saved pic_index.
		startDetail(ctx, cell.id, cell.name, 0);
	}

	public static void startActDetailHistory(Context ctx, HistoryBean history) {
		startDetail(ctx, history.movieID, history.movie_name, history.pic_index);
	}

	private static void startDetail(Context ctx, String movieID, String name, int index) {
		Intent intent = new Intent(ctx, ActMovieDetail.class);
		intent.putExtra("movieID", movieID);
		// The extra keys must match what ActMovieDetail reads, including "moiveName" as it is
		// spelled.
		intent.putExtra("moiveName", name);
		intent.putExtra("index", index);
		start(ctx, intent);
	}

	/**
	 * Opens the book at its chapter number index (from 0), with the extras of UiHelper's reading.
	 */
	public static void startChapterFromLocalBook(Context ctx, Book book, int index) {
		// Turns the chapter's position in the book into its database id, which ActReading expects
		// under "chapter".
		int chapterId = new ProviderChapters(ctx).queryChapterId(book.id, index);
		Intent intent = new Intent(ctx, ActReading.class);
		intent.putExtra("bookid", book.id);
		intent.putExtra("bookName", book.name);
		intent.putExtra("filePath", "");
		intent.putExtra("raw_filePath", "");
		intent.putExtra("chapter", chapterId);
		intent.putExtra("pic_url", book.pic_url);
		intent.putExtra("readedCount", 0);
		intent.putExtra("go_forward", true);
		intent.putExtra("sortid", book.sortid);
		// setFlags replaces any flags rather than adding to them, and NEW_TASK is always set here,
		// so this works from the application context too.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		ctx.startActivity(intent);
	}

	public static void startActWeb(Activity act) {
		SystemAct.gotoBrowser(act, HostUtil.getUrlHost(act) + "/reader/store");
	}

	public static void startActWebView(Activity act, String url) {
		SystemAct.gotoBrowser(act, url);
	}

	public static void startActSearch(Activity act) {
		SystemAct.gotoBrowser(act, HostUtil.getUrlHost(act) + "/reader/search");
	}

	public static void startActComment(Activity act, String title, int id) {
		// Only the title is URI-encoded. The id is an int and needs no escaping.
		SystemAct.gotoBrowser(act, HostUtil.getUrlHost(act) + "/reader/comment?id=" + id + "&title="
				+ Uri.encode(title));
	}
}

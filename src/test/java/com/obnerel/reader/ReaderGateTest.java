/*
 * Tests reading through the points wall, where the first three chapters are free and each later
 * unread chapter costs 20 points. Each test builds a fresh five-chapter book in the database, then
 * drives ActReading with next and previous taps or calls UiHelper directly. Points live in the
 * default shared preferences, so the test sets and reads them there. The wall's switches come from
 * the config stored on the application. The last test checks the shelf header set up by initHead,
 * and that the shared QR code decodes to the download URL and is saved no more than three times.
 */
package com.obnerel.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import cc.appmaker.A4988.R;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.obnerel.commonsurport.barcode.ActSaveBarcode;
import com.obnerel.commonsurport.componet.update.UpdateBean;
import com.obnerel.reader.bean.Book;
import com.obnerel.reader.bean.BookWeb;
import com.obnerel.reader.bean.Chapter;
import com.obnerel.reader.pageturn.ActReading;
import com.obnerel.reader.sqlite.ProviderBooks;
import com.obnerel.reader.sqlite.ProviderChapters;
import com.obnerel.reader.util.StartActMng;
import com.obnerel.reader.util.UiHelper;
import com.sytevia.picmovie.TestPhone;

import java.io.File;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Reading a book chapter by chapter through the points gate, and UiHelper's calls. */
@RunWith(RobolectricTestRunner.class)
public class ReaderGateTest {
	/**
	 * The dialog text asserted whenever the wall blocks a chapter.
	 */
	private static final String WALL = "本章阅读需要20积分，您的积分不足，请免费获取积分再阅读！";

	private static MyApplication app() {
		return (MyApplication) TestPhone.context();
	}

	/** A book of five chapters "第i章" (3 free, each later one costs 20 points). */
	private static Book book() {
		Book book = new Book();
		book.name = "书";
		book.sortid = 2;
		// The book row is inserted first, so its generated id can own the chapters.
		book.id = new ProviderBooks(app()).insertBook(book);
		ArrayList<Chapter> chapters = new ArrayList<Chapter>();
		for (int i = 0; i < 5; i++) {
			Chapter c = new Chapter();
			c.name = "第" + i + "章";
			c.content = "正文" + i;
			chapters.add(c);
		}
		new ProviderChapters(app()).insertChapters(book.id, chapters);
		return book;
	}

	/** Sets the config's wall switches, as the splash stores a fetched config (only a test switches it off). */
	private static void wall(int vipapp, int pointswitch) {
		UpdateBean config = new UpdateBean();
		config.vipapp = vipapp;
		config.pointswitch = pointswitch;
		app().setPlugConfig(config);
	}

	/** The test's own call that gives (or reads) the user's points. */
	private static void points(int n) {
		// commit writes at once, so the gate sees the new balance on its next check.
		PreferenceManager.getDefaultSharedPreferences(app()).edit().putInt("ym_score", n).commit();
	}

	private static int points() {
		// -1 means no balance was ever stored, which the gate treats as not enough for a paid
		// chapter.
		return PreferenceManager.getDefaultSharedPreferences(app()).getInt("ym_score", -1);
	}

	/** Taps next (or previous) and follows the reading screen it opens; null when none opened. */
	private static ActReading turn(ActReading reading, boolean next) {
		reading.findViewById(next ? R.id.reading_next_btn : R.id.reading_prev_btn).performClick();
		// Null here means the tap was refused, either by a toast at the first chapter or by the
		// wall.
		Intent intent = shadowOf(reading).getNextStartedActivity();
		if (intent == null) {
			return null;
		}
		// Each reading screen finishes itself when it opens the next one, so only one stays on the
		// stack.
		assertTrue(reading.isFinishing());
		return Robolectric.buildActivity(ActReading.class, intent).setup().get();
	}

	private static String title(Activity act) {
		return ((TextView) act.findViewById(R.id.reading_title_tv)).getText().toString();
	}

	private static String wallShown() {
		AlertDialog dlg = ShadowAlertDialog.getLatestAlertDialog();
		// A dismissed dialog counts as no wall, so an earlier dialog cannot pass the check.
		return dlg == null || !dlg.isShowing() ? null : shadowOf(dlg).getMessage().toString();
	}

	@Test
	public void readingTurnsChaptersAndThePointsWallGatesPaidOnes() {
		Book book = book();
		// Started from the application context, so the intent is recorded on the application's
		// shadow.
		StartActMng.startChapterFromLocalBook(app(), book, 0);
		ActReading reading = Robolectric.buildActivity(ActReading.class,
				shadowOf(app()).getNextStartedActivity()).setup().get();
		assertEquals("第0章", title(reading));
		assertEquals("正文0", ((TextView) reading.findViewById(R.id.reading_content_tv)).getText().toString());
		ProviderChapters chapters = new ProviderChapters(app());
		// Opening a chapter marks it read, and the gate later lets read chapters through free.
		assertEquals(1, chapters.queryChapter(book.id, chapters.queryChapterId(book.id, 0)).isRead);
		assertNull(turn(reading, false));
		assertEquals("已是第一章", ShadowToast.getTextOfLatestToast());

		// Chapters 1 and 2 are free, so two next taps reach chapter 2 without any wall.
		reading = turn(turn(reading, true), true);
		assertEquals("第2章", title(reading));
		// Chapter 3 is paid and no points are stored, so the wall shows and the screen stays open.
		assertNull(turn(reading, true));
		assertEquals(WALL, wallShown());
		assertFalse(reading.isFinishing());

		points(25);
		// 25 points cover the 20-point chapter, leaving 25 - 20 = 5.
		reading = turn(reading, true);
		assertEquals("第3章", title(reading));
		assertEquals(5, points());
		// Going back to a free chapter charges nothing and is not blocked.
		assertEquals("第2章", title(turn(reading, false)));
	}

	@Test
	public void gateOpensReadAndFreeChaptersAndAsksOnlyWhenTheConfigDoes() {
		Book book = book();
		ProviderChapters chapters = new ProviderChapters(app());
		// queryChapterId takes a position in the book, so 3 is the first paid chapter.
		int third = chapters.queryChapterId(book.id, 3);
		Activity act = Robolectric.buildActivity(Activity.class).setup().get();

		// default config (the splash has stored none) keeps the wall on: an unread paid chapter stays closed
		UiHelper.startOtherChapter(act, book, third, true);
		assertNull(shadowOf(act).getNextStartedActivity());
		assertEquals(WALL, wallShown());
		ShadowAlertDialog.getLatestAlertDialog().dismiss();

		// a chapter already read opens without the gate
		chapters.markChapterRead(book.id, third);
		UiHelper.startOtherChapter(act, book, third, false);
		// The intent carries the chapter's database id, not its position.
		assertEquals(third, shadowOf(act).getNextStartedActivity().getIntExtra("chapter", -1));

		// the web book: same gate by the index given; false when the wall was shown
		BookWeb web = new BookWeb();
		web.articleID = 77;
		web.articlename = "网书";
		// Index 2 is free, so the call returns true and starts a reading screen for book id 77.
		assertTrue(UiHelper.startReadWebBook(act, web, 9001, 2));
		assertEquals(77, shadowOf(act).getNextStartedActivity().getIntExtra("bookid", -1));
		// Index 3 with no points shows the wall, returns false and starts nothing.
		assertFalse(UiHelper.startReadWebBook(act, web, 9002, 3));
		assertNull(shadowOf(act).getNextStartedActivity());
		points(20);
		// Exactly 20 points is enough, and the balance drops to 0.
		assertTrue(UiHelper.startReadWebBook(act, web, 9002, 3));
		assertEquals(0, points());

		// a config with both switches off asks for no wall: a paid chapter opens with 0 points
		wall(0, 0);
		int fourth = chapters.queryChapterId(book.id, 4);
		UiHelper.startOtherChapter(act, book, fourth, true);
		assertEquals(fourth, shadowOf(act).getNextStartedActivity().getIntExtra("chapter", -1));
		// With the wall off, the paid chapter costs nothing and the balance stays 0.
		assertEquals(0, points());
	}

	@Test
	public void headAndShareBarcodeWithAtMostThreeTries() throws Exception {
		Activity act = Robolectric.buildActivity(Activity.class).setup().get();
		// The shelf layout supplies the title bar views that initHead fills and hides.
		act.setContentView(R.layout.act_ys_shelf);
		UiHelper.initHead(act, "我的书架");
		assertEquals("我的书架", ((TextView) act.findViewById(R.id.iv_title_name_main)).getText().toString());
		for (int id : new int[] { R.id.rl_title_right_main, R.id.rl_title_right_bokstroe, R.id.rl_title_search_main }) {
			assertEquals(View.GONE, act.findViewById(id).getVisibility());
		}

		File png = new File(ActSaveBarcode.getBarcodeImgSavePath(act));
		// Deleted first, so the bitmap read below must come from this call.
		png.delete();
		UiHelper.createBarcodeToSave(act);
		Bitmap bmp = BitmapFactory.decodeFile(png.getPath());
		int w = bmp.getWidth(), h = bmp.getHeight();
		int[] px = new int[w * h];
		bmp.getPixels(px, 0, w, 0, 0, w, h);
		// Decoding the saved image with zxing proves the QR code holds the share URL.
		String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, px))))
				.getText();
		assertEquals(act.getString(R.string.share_download_url), text);

		// The first call above was try 1. Tries 2 and 3 still write the file and try 4 does not.
		for (int i = 2; i <= 4; i++) {
			png.delete();
			UiHelper.createBarcodeToSave(act);
			assertEquals(i <= 3, png.exists());
		}
	}
}

/*
 * Exercises the shelf started the way its host starts it, against the local replacement server.
 * Each test opens the shelf through open, which waits until the user is signed in and the notice
 * is showing. The tests cover the SD card scan with opening and deleting books, the user centre's
 * nickname edit, and the notice with its page or APK download. They also cover the site menu,
 * which switches the host and the signed-in account. Browser pages are checked through the intents
 * the shelf starts, read by lastPage.
 */
package com.obnerel.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cc.appmaker.A4988.R;

import com.obnerel.reader.bean.Book;
import com.obnerel.reader.pageturn.ActReading;
import com.obnerel.reader.sqlite.ProviderBooks;
import com.obnerel.reader.sqlite.ProviderChapters;
import com.obnerel.reader.sqlite.ProviderWebsites;
import com.obnerel.reader.ui.ActYsShelf;
import com.obnerel.reader.util.HostUtil;
import com.obnerel.reader.util.LoginInfoUtil;
import com.sytevia.picmovie.TestPhone;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.ReaderEndpoints;

/** The shelf, the user centre, the notice and the sites, started as the host starts the shelf. */
@RunWith(RobolectricTestRunner.class)
public class ShelfTest {

	/** Starts the shelf and waits until the notice is shown and the user is signed in. */
	private static ActYsShelf open() {
		// The server must be set before the shelf is built, because its start fetches the notice
		// and signs in.
		TestPhone.pointAtServer();
		ActYsShelf shelf = Robolectric.buildActivity(ActYsShelf.class).setup().get();
		assertTrue(TestPhone.waitFor(() -> text(shelf, R.id.tv_nickname).length() > 0
				&& shelf.findViewById(R.id.notice_tv).getVisibility() == View.VISIBLE, 10000));
		return shelf;
	}

	private static String text(ActYsShelf shelf, int id) {
		return ((TextView) shelf.findViewById(id)).getText().toString();
	}

	/** The page the shelf last handed to the browser (started activities are kept newest first). */
	private static String lastPage(ActYsShelf shelf) {
		String url = shadowOf(shelf).getNextStartedActivity().getDataString();
		// Drains the older starts, so the next call sees only pages opened after this one.
		while (shadowOf(shelf).getNextStartedActivity() != null) {
		}
		return url;
	}

	private static void positive() {
		AlertDialog dlg = ShadowAlertDialog.getLatestAlertDialog();
		dlg.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Lets the work posted by the dialog's button run before the test checks the result.
		TestPhone.settle(50);
	}

	@Test
	public void shelfScansTheCardOpensDeletesAndAsksOnBack() throws Exception {
		ActYsShelf shelf = open();
		// On opening, the shelf hands the store page to the browser, and with no books its list is
		// hidden.
		assertTrue(lastPage(shelf).endsWith("/reader/store"));
		ListView list = (ListView) shelf.findViewById(R.id.myshelf_listview);
		assertEquals(View.GONE, list.getVisibility());

		File card = Environment.getExternalStorageDirectory();
		for (String name : new String[] { "甲", "乙" }) {
			// One file sits at the card's root and one in a subfolder, so the scan must find both.
			File f = new File(card, name.equals("甲") ? "甲.txt" : "books/乙.txt");
			f.getParentFile().mkdirs();
			// Each file has two chapter headings, so the first chapter's title is "第一章 " plus the
			// book's name and "起".
			Files.write(f.toPath(), ("第一章 " + name + "起\n" + name + "一\n第二章 承\n二\n").getBytes(StandardCharsets.UTF_8));
		}
		shelf.findViewById(R.id.add_local_book_layout).performClick();
		assertTrue(TestPhone.waitFor(() -> list.getAdapter().getCount() == 2, 10000));
		assertEquals(View.VISIBLE, list.getVisibility());

		Book first = (Book) list.getAdapter().getItem(0);
		shadowOf(list).performItemClick(0);
		// The reading intent is taken from the application's record, because that is where the
		// shelf's start was recorded.
		Intent read = shadowOf(shelf.getApplication()).getNextStartedActivity();
		ActReading reading = Robolectric.buildActivity(ActReading.class, read).setup().get();
		assertEquals("第一章 " + first.name + "起", ((TextView) reading.findViewById(R.id.reading_title_tv)).getText());

		list.getChildAt(0).performLongClick();
		// Item 0 of the long-press dialog deletes the book. Its chapters are removed in the
		// background, so the test waits for them to go.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		ProviderChapters chapters = new ProviderChapters(shelf);
		assertTrue(TestPhone.waitFor(() -> chapters.queryChapterId(first.id, 0) == -1, 5000));
		assertEquals(1, list.getAdapter().getCount());
		assertEquals(1, new ProviderBooks(shelf).queryBookList().size());
		assertNotEquals(first.name, ((Book) list.getAdapter().getItem(0)).name);
		ListView comments = (ListView) shelf.findViewById(R.id.myshelf_comment_listview);
		assertEquals(comments.getAdapter().getCount(), comments.getCount());
		// Waits until the list has laid out its single remaining row before long-pressing it.
		assertTrue(TestPhone.waitFor(() -> list.getChildCount() == 1, 5000));
		list.getChildAt(0).performLongClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		// Deleting the last book hides the list again and shows the add-books image.
		assertEquals(View.GONE, list.getVisibility());
		assertEquals(View.VISIBLE, shelf.findViewById(R.id.add_web_books_img).getVisibility());

		shelf.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// Back first asks for confirmation, and the shelf finishes only after the positive button.
		assertFalse(shelf.isFinishing());
		positive();
		assertTrue(shelf.isFinishing());
	}

	@Test
	public void userCentreSignsInAgainAndChangesTheNickname() {
		ActYsShelf shelf = open();
		String uname = text(shelf, R.id.tv_nickname);
		assertTrue(uname.startsWith("ys"));
		assertEquals("Lv 1", text(shelf, R.id.tv_level));
		assertEquals("积分:10", text(shelf, R.id.tv_exp));

		// A second start reuses the stored account instead of registering a new user.
		ActYsShelf again = open();
		assertEquals(uname, text(again, R.id.tv_nickname));

		View edit = again.findViewById(R.id.bt_edit_nickname);
		EditText name = (EditText) again.findViewById(R.id.et_nickname);
		// The first tap opens the name field. Later taps submit what it holds.
		edit.performClick();
		assertEquals(View.VISIBLE, name.getVisibility());
		name.setText("  ");
		// A name made only of spaces is rejected with a toast.
		edit.performClick();
		assertEquals("新用户名不能为空!", ShadowToast.getTextOfLatestToast());
		name.setText(" 书虫 ");
		edit.performClick();
		positive();
		// The confirmed name is trimmed, shown and stored for the current site.
		assertEquals("书虫", text(again, R.id.tv_nickname));
		assertEquals("书虫", LoginInfoUtil.getModifyName(again));

		again.findViewById(R.id.comments_layout).performClick();
		// The comment page carries the forum id 45330 and the URI-encoded board title.
		assertTrue(lastPage(again).endsWith("/reader/comment?id=45330&title=" + Uri.encode("综合讨论区")));
		again.findViewById(R.id.fans_help_layout).performClick();
		assertTrue(lastPage(again).endsWith("/reader/discover.html"));
	}

	@Test
	public void noticeOpensItsPageOrDownloadsTheApkAndASiteIsChosen() {
		ActYsShelf shelf = open();
		TextView notice = (TextView) shelf.findViewById(R.id.notice_tv);
		assertEquals("新书上架，点击查看", notice.getText().toString());
		notice.performClick();
		assertTrue(lastPage(shelf).endsWith("/reader/notice.html"));

		String before = text(shelf, R.id.tv_nickname);
		String pwd = LoginInfoUtil.getUserInfo(shelf).pwd;
		// Tapping the title opens the site menu, which lists the two sites from the notice.
		shelf.findViewById(R.id.iv_title_name_main).performClick();
		ListView sites = (ListView) shelf.findViewById(R.id.slide_menu_listview);
		assertEquals(View.VISIBLE, sites.getVisibility());
		assertEquals(2, sites.getAdapter().getCount());
		shadowOf(sites).performItemClick(1);
		assertEquals("书站2", text(shelf, R.id.iv_title_name_main));
		String site2 = "http://127.0.0.1:" + TestPhone.PORT + "/site2";
		// Choosing a site stores its address, so the host now points at the second site.
		assertEquals(site2, HostUtil.getUrlHost(shelf));
		assertTrue(TestPhone.waitFor(() -> !text(shelf, R.id.tv_nickname).equals(before), 10000));
		// The new account is stored under the second site's address, apart from the first site's
		// login.
		assertEquals(text(shelf, R.id.tv_nickname), new ProviderWebsites(shelf).queryLoginInfo(site2).uname);
		assertNotEquals(pwd, LoginInfoUtil.getUserInfo(shelf).pwd); // each account has its own password

		// A static field on the stub server makes the notice point at an APK. finally restores it,
		// so the other tests still get the page.
		ReaderEndpoints.noticeDownloadPath = "/reader/app.apk";
		try {
			ActYsShelf apk = open();
			apk.findViewById(R.id.notice_tv).performClick();
			assertEquals("开始下载 notice", ShadowToast.getTextOfLatestToast());
			// The download runs in the background, so the test waits for the completion toast.
			assertTrue(TestPhone.waitFor(() -> "notice 下载完成".equals(ShadowToast.getTextOfLatestToast()), 10000));
		} finally {
			ReaderEndpoints.noticeDownloadPath = "/reader/notice.html";
		}
	}
}

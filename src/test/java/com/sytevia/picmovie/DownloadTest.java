/*
 * Tests downloading a film's pictures. film builds a bare MovieCell, record reads a film's row
 * from the downloadinfo store, and onCard counts the film's stored details whose picture is on the
 * card. The first test starts a download from the intro, then in the download manager starts,
 * stops and restarts it, reads the film offline and cancels it through a confirm dialog. The
 * second checks that a reused list row keeps its text while another film finishes. The third
 * records listener calls on a DownContainer and shows that a stop placed before the details arrive
 * leaves no pictures fetched.
 */
package com.sytevia.picmovie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.obnerel.commonsurport.util.MyFilesManager;
import com.obnerel.reader.MyApplication;
import com.sytevia.picmovie.bean.HistoryBean;
import com.sytevia.picmovie.bean.MovieCell;
import com.sytevia.picmovie.bean.MovieDetail;
import com.sytevia.picmovie.downpic.DownContainer;
import com.sytevia.picmovie.downpic.DownListener;
import com.sytevia.picmovie.sqlite.ProviderDetail;
import com.sytevia.picmovie.sqlite.ProviderMovie;
import com.sytevia.picmovie.ui.ActDownload;
import com.sytevia.picmovie.ui.ActMovieDetail;
import com.sytevia.picmovie.ui.ActMovieIntro;

import cc.appmaker.A4988.R;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** Downloads: a film's pictures to the card, the download manager, and the film offline. */
@RunWith(RobolectricTestRunner.class)
public class DownloadTest {

	private static MovieCell film(String id, String name) {
		MovieCell cell = new MovieCell();
		cell.id = id;
		cell.name = name;
		return cell;
	}

	private static HistoryBean record(String id) {
		ProviderMovie downs = new ProviderMovie(TestPhone.context());
		// HistoryTest queries the same provider type without this call. Setting the content URI to
		// downloadinfo is what points this query at the download records.
		downs.setContentUri("downloadinfo");
		return downs.queryHistoryBean(id);
	}

	/** How many of the film's stored pictures are on the card; -1 before its details are stored. */
	private static int onCard(String id) {
		ArrayList<MovieDetail> details = new ProviderDetail(TestPhone.context()).queryDetailList(id);
		int n = 0;
		// A null list is iterated as empty. The return still tells null (-1) apart from stored
		// details with nothing on the card (0), and the stop test relies on that difference.
		for (MovieDetail d : details == null ? new ArrayList<MovieDetail>() : details) {
			if (MyFilesManager.getSDBmp(d.img_url, TestPhone.context()) != null) n++;
		}
		return details == null ? -1 : n;
	}

	@Test
	public void downloadShowsInTheManagerStopsStartsReadsOfflineAndCancels() {
		TestPhone.pointAtServer();
		((MyApplication) TestPhone.context()).setMovieCell(film("8", "月光小镇"));
		ActMovieIntro intro = Robolectric.buildActivity(ActMovieIntro.class).setup().get();
		intro.findViewById(R.id.download_tv).performClick();
		assertEquals("开始下载\"月光小镇\"", ShadowToast.getTextOfLatestToast());
		// Film 8 ends with 6 pictures on the card while its record's percent stops at 5. The count
		// runs to size minus one, as the third test also checks.
		assertTrue(TestPhone.waitFor(() -> onCard("8") == 6 && record("8") != null && record("8").percent == 5, 10000));

		intro.findViewById(R.id.btn_download_mng).performClick();
		ActDownload mng = TestPhone.follow(intro, ActDownload.class);
		ListView list = (ListView) mng.findViewById(R.id.downListview);
		assertTrue(TestPhone.waitFor(() -> list.getChildCount() == 1, 10000));
		View row = list.getChildAt(0);
		TextView percent = (TextView) row.findViewById(R.id.down_percent_TV);
		View bar = row.findViewById(R.id.down_progressBar);
		// "5/5" is the stored percent over the stored max left by the finished first download.
		assertEquals("5/5", percent.getText().toString());

		ImageView operate = (ImageView) row.findViewById(R.id.btn_operator);
		operate.performClick(); // start
		assertEquals(View.VISIBLE, bar.getVisibility());
		operate.performClick(); // stop
		// The wait lets the stopped download halt before checking that the bar hid and the count
		// stayed at 5/5.
		TestPhone.settle(1000);
		assertEquals(View.GONE, bar.getVisibility());
		assertEquals("5/5", percent.getText().toString());
		operate.performClick(); // start again
		// Restarting runs to the end, shown by the finished label and a toast naming the film.
		assertTrue(TestPhone.waitFor(() -> "完成".equals(percent.getText().toString()), 10000));
		assertEquals("下载完成  \"月光小镇\"", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, bar.getVisibility());

		TestPhone.pointAt("http://127.0.0.1:1"); // the server cannot be reached: pictures from the card
		list.performItemClick(row, 0, 0);
		ActMovieDetail viewer = TestPhone.follow(mng, ActMovieDetail.class);
		TextView progress = (TextView) viewer.findViewById(R.id.movie_progress_TV);
		// The viewer opens on the first picture at 0/5 and shows a 320-pixel-wide bitmap; with the
		// server unreachable, that bitmap comes from the card.
		assertTrue(TestPhone.waitFor(() -> "0/5".equals(progress.getText().toString()), 10000));
		ImageView shown = (ImageView) viewer.findViewById(R.id.detail_img);
		assertEquals(320, ((BitmapDrawable) shown.getDrawable()).getBitmap().getWidth());
		TestPhone.pointAtServer();

		row.findViewById(R.id.btn_deldown).performClick();
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertEquals("确定取消下载 月光小镇 吗？",
				((TextView) confirm.findViewById(R.id.uniform_dialog_content_tv)).getText().toString());
		// Confirming removes the row from the adapter and the record from the store.
		confirm.findViewById(R.id.uniform_dialog_ok_btn).performClick();
		assertEquals(0, list.getAdapter().getCount());
		assertNull(record("8"));
	}

	@Test
	public void aRecycledRowShowsOnlyItsOwnFilmsProgress() {
		TestPhone.pointAtServer();
		DownContainer container = new DownContainer();
		container.addDownload(TestPhone.context(), film("6", "猫咪侦探"));
		container.addDownload(TestPhone.context(), film("9", "星河守望者"));
		for (String id : new String[] { "6", "9" }) {
			// A download counts as complete once its percent equals pic_count.
			assertTrue(TestPhone.waitFor(() -> record(id) != null && record(id).percent == record(id).pic_count, 10000));
		}
		ActDownload mng = Robolectric.buildActivity(ActDownload.class).setup().get();
		ListView list = (ListView) mng.findViewById(R.id.downListview);
		assertTrue(TestPhone.waitFor(() -> list.getChildCount() == 2, 10000));
		View row = list.getChildAt(0);
		HistoryBean first = (HistoryBean) list.getAdapter().getItem(0);
		row.findViewById(R.id.btn_operator).performClick(); // the first film downloads again
		list.getAdapter().getView(1, row, list); // while its row is reused for the second film
		TextView percent = (TextView) row.findViewById(R.id.down_percent_TV);
		String shown = percent.getText().toString();
		assertTrue(TestPhone.waitFor(() -> ("下载完成  \"" + first.movie_name + "\"").equals(ShadowToast.getTextOfLatestToast()), 10000));
		// The text read after rebinding must still be there when the first film finishes, so that
		// film's progress is not written into a row now bound to the second film.
		assertEquals(shown, percent.getText().toString());
	}

	@Test
	public void downloadCountsPicturesUpToSizeMinusOneAndAStopFetchesNoMore() {
		TestPhone.pointAtServer();
		DownContainer container = new DownContainer();
		ArrayList<String> calls = new ArrayList<String>();
		container.addDownload(TestPhone.context(), film("13", "银色快递"));
		// Each callback appends a line to calls in arrival order; only the last entry is checked.
		container.setListener("13", new DownListener() {
			public void onBegin() { calls.add("begin"); }
			public void onEnd(int count) { calls.add("end " + count); }
			public void onExit() { calls.add("exit"); }
			public void onProgress(int count, int max) { calls.add(count + "/" + max); }
		});
		assertTrue(TestPhone.waitFor(() -> onCard("13") == 6 && record("13").percent == 5, 10000));
		// The short settle lets the final onEnd callback land after the record already shows
		// completion.
		TestPhone.settle(200);
		assertEquals("end 5", calls.get(calls.size() - 1));
		// The record stores max as the string "5" and pic_count as the int 5 for a film with 6
		// pictures on the card.
		assertEquals("5", record("13").max);
		assertEquals(5, record("13").pic_count);

		// Holding the server's lock keeps the film's details from arriving until the stop is in.
		synchronized (StubServer.class) {
			container.addDownload(TestPhone.context(), film("16", "The Paper Moon"));
			container.stopDownload("16");
		}
		// This waits until film 16's details are stored, then leaves time for any fetch. Zero
		// pictures and percent 0 show the stop took effect before any picture was fetched.
		assertTrue(TestPhone.waitFor(() -> onCard("16") >= 0, 10000));
		TestPhone.settle(500);
		assertEquals(0, onCard("16"));
		assertEquals(0, record("16").percent);
	}
}

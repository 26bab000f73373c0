/*
 * Tests the history list. open builds the viewer and waits for its loading dialog to close, back
 * sends a back key press and release, progress reads the picture counter, and stored reads all
 * history rows. Leaving the viewer records the film with its picture index. ActHistory lists those
 * rows, reopens a film at its index, and deletes chosen or all rows. The second test shows the
 * stored index is clamped to the seek bar range and that a film keeps a single row.
 */
package com.sytevia.picmovie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.sytevia.picmovie.bean.HistoryBean;
import com.sytevia.picmovie.sqlite.ProviderMovie;
import com.sytevia.picmovie.ui.ActHistory;
import com.sytevia.picmovie.ui.ActMovieDetail;

import cc.appmaker.A4988.R;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** History: leaving the viewer stores the picture; the list reopens it there and deletes rows. */
@RunWith(RobolectricTestRunner.class)
public class HistoryTest {

	private static ActMovieDetail open(Intent intent) {
		ActMovieDetail a = Robolectric.buildActivity(ActMovieDetail.class, intent).setup().get();
		// The dialog is taken right after setup, so it is the one the viewer raised; its closing
		// marks the film's details as loaded.
		Dialog loading = ShadowDialog.getLatestDialog();
		assertTrue(TestPhone.waitFor(() -> !loading.isShowing(), 10000));
		return a;
	}

	private static ActMovieDetail open(String id, int index) {
		// "moiveName" is the extra key as the viewer reads it; the film + id names reappear in the
		// history rows.
		return open(new Intent(TestPhone.context(), ActMovieDetail.class).putExtra("movieID", id)
				.putExtra("moiveName", "film" + id).putExtra("index", index));
	}

	private static void back(ActMovieDetail a) {
		// Both down and up are dispatched, as a real key press would be, and the viewer must be
		// finishing afterwards.
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(a.isFinishing());
	}

	private static String progress(ActMovieDetail a) {
		return ((TextView) a.findViewById(R.id.movie_progress_TV)).getText().toString();
	}

	private static ArrayList<HistoryBean> stored() {
		return new ProviderMovie(TestPhone.context()).queryHistoryBeanList();
	}

	@Test
	public void leavingTheViewerListsTheFilmThatReopensThereAndDeletes() {
		TestPhone.pointAtServer();
		ActMovieDetail a = open("2", 0);
		// Three next clicks from index 0 leave the viewer on picture 3, listed later as film2
		// (3/7).
		for (int i = 0; i < 3; i++) a.findViewById(R.id.next_view).performClick();
		a.findViewById(R.id.back_btn).performClick();
		assertTrue(a.isFinishing());
		// Film 3, opened at index 1 and left by the back key, is listed as film3 (1/6).
		back(open("3", 1));

		ActHistory h = Robolectric.buildActivity(ActHistory.class).setup().get();
		ListView list = (ListView) h.findViewById(R.id.historyList);
		assertTrue(TestPhone.waitFor(() -> list.getChildCount() == 2, 10000));
		assertEquals("film2 (3/7)", ((TextView) list.getChildAt(0).findViewById(R.id.movie_name)).getText().toString());
		assertEquals("film3 (1/6)", ((TextView) list.getChildAt(1).findViewById(R.id.movie_name)).getText().toString());

		list.performItemClick(list.getChildAt(0), 0, 0);
		ActMovieDetail again = TestPhone.follow(h, ActMovieDetail.class);
		// Reopening from the list returns the viewer to the stored index 3 of 7.
		assertTrue(TestPhone.waitFor(() -> "3/7".equals(progress(again)), 10000));

		h.findViewById(R.id.delete_img).performClick();
		assertEquals(View.VISIBLE, h.findViewById(R.id.delete_layout).getVisibility());
		// The settle lets delete mode lay out its checkboxes before one is clicked.
		TestPhone.settle(100);
		// Checking the second row (film 3) and deleting it leaves only film 2 in both the adapter
		// and the store.
		list.getChildAt(1).findViewById(R.id.delete_chx).performClick();
		h.findViewById(R.id.do_delete).performClick();
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("2", stored().get(0).movieID);
		assertEquals(1, stored().size());

		h.findViewById(R.id.delete_img).performClick();
		h.findViewById(R.id.select_all_btn).performClick();
		h.findViewById(R.id.do_delete).performClick();
		assertEquals(0, list.getAdapter().getCount());
		// With every row deleted, queryHistoryBeanList returns null rather than an empty list.
		assertNull(stored());
	}

	@Test
	public void historyClampsTheIndexAndUpdatesTheFilmsOneRow() {
		TestPhone.pointAtServer();
		back(open("3", 99)); // 7 pictures: the seek bar scale is 0..6
		// 99 is stored as 6, and pic_count is also 6: the top of the scale, not the 7 pictures.
		assertEquals(6, stored().get(0).pic_index);
		assertEquals(6, stored().get(0).pic_count);
		// -5 clamps to 0. Reopening the same film updates its row instead of adding one, so the
		// size stays 1.
		back(open("3", -5));
		assertEquals(1, stored().size());
		assertEquals(0, stored().get(0).pic_index);
	}
}

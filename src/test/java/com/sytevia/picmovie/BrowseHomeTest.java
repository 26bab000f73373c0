/*
 * Tests the home list ActOne against the local replacement server. Its ListView carries a refresh
 * header and a gallery header above the films and a load-more footer below them, so film k is at
 * position k + 1 and the count is films + 3. pull drives the XListView by clicking its header or
 * footer and waits until the hint text returns to idle. The tests cover gallery auto-advance,
 * paging with and without network, a refresh and a load-more racing each other, the row buttons,
 * ad rows, and caching the list with covers for an offline start.
 */
package com.sytevia.picmovie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.Gallery;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.obnerel.commonsurport.imgcache.ImgCacheManager;
import com.obnerel.reader.MyApplication;
import com.sytevia.picmovie.bean.HistoryBean;
import com.sytevia.picmovie.bean.MovieCell;
import com.sytevia.picmovie.sqlite.ProviderCell;
import com.sytevia.picmovie.sqlite.ProviderMovie;
import com.sytevia.picmovie.ui.ActMovieDetail;
import com.sytevia.picmovie.ui.ActMovieIntro;
import com.sytevia.picmovie.ui.ActOne;

import cc.appmaker.A4988.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Home list ActOne: front page, gallery, refresh and load more, row actions, cell cache. */
@RunWith(RobolectricTestRunner.class)
public class BrowseHomeTest {
	private static ActivityController<ActOne> start() {
		TestPhone.pointAtServer();
		// The server must be set before setup, because creating the screen requests the first
		// page.
		return Robolectric.buildActivity(ActOne.class).setup();
	}

	private static ListView listOf(ActOne home, int count) {
		ListView list = (ListView) home.findViewById(R.id.movie_listview);
		assertTrue(TestPhone.waitFor(() -> list.getAdapter().getCount() == count, 10000));
		return list;
	}

	private static String idAt(ListView list, int position) {
		return ((MovieCell) list.getAdapter().getItem(position)).id;
	}

	private static String started(ActOne home) {
		return shadowOf(home).getNextStartedActivity().getComponent().getClassName();
	}

	/** Clicks the XListView's refresh header (end false) or load-more footer (end true); waits till it is done. */
	private static void pull(ListView list, boolean end) {
		HeaderViewListAdapter a = (HeaderViewListAdapter) list.getAdapter();
		// Builds the header or footer view directly through the adapter, so the click needs no
		// layout.
		View v = a.getView(end ? a.getCount() - 1 : 0, null, list);
		TextView hint = (TextView) v.findViewById(end ? com.uisupport.R.id.xlistview_footer_hint_textview
				: com.uisupport.R.id.xlistview_header_hint_textview);
		// The idle hint is captured first, and the request is over when the hint shows that text
		// again.
		String idle = hint.getText().toString();
		v.findViewById(end ? com.uisupport.R.id.xlistview_footer_content : com.uisupport.R.id.xlistview_header_content).performClick();
		assertTrue(TestPhone.waitFor(() -> idle.equals(hint.getText().toString()), 10000));
	}

	@Test
	public void homeListShowsFrontPageAndGalleryAdvancesEvery3s() {
		ActivityController<ActOne> controller = start();
		ActOne home = controller.get();
		// refresh header + gallery header + 20 films + load-more footer
		ListView list = listOf(home, 23);
		// Position 2 is the first film row.
		assertEquals("1", idAt(list, 2));
		assertEquals(View.VISIBLE, home.findViewById(R.id.logo_tv).getVisibility());
		Gallery gallery = (Gallery) home.findViewById(R.id.one_gallery);
		assertTrue(TestPhone.waitFor(() -> gallery.getCount() == 6, 10000));
		assertEquals("28", ((MovieCell) gallery.getItemAtPosition(5)).id);
		// Each 3-second step advances the gallery by one, wrapping from 5 back to 0 across its six
		// items.
		for (int selected : new int[] {1, 2, 3, 4, 5, 0, 1}) {
			ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
			assertEquals(selected, gallery.getSelectedItemPosition());
		}
		controller.pause().stop().destroy(); // the gallery stops with the screen
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		// After destroy the gallery no longer advances, so the selection stays at 1.
		assertEquals(1, gallery.getSelectedItemPosition());
	}

	@Test
	public void refreshAndLoadMoreWithAndWithoutNetwork() throws InterruptedException {
		ActOne home = start().get();
		ListView list = listOf(home, 23);
		pull(list, true);
		// Page 1 adds 6 films: 23 + 6 = 29, and position 22 holds film 21.
		assertEquals(29, list.getAdapter().getCount());
		assertEquals("21", idAt(list, 22));
		pull(list, true); // page 2 is empty: nothing added, nothing repeated
		assertEquals(29, list.getAdapter().getCount());
		pull(list, false);
		// A refresh replaces the list with page 0 alone, so the count falls back to 23.
		assertEquals(23, list.getAdapter().getCount());
		pull(list, true); // the refresh went back to page 0, so page 1 comes again
		assertEquals(29, list.getAdapter().getCount());

		// refresh and load more at once: each keeps its own page and films, so no film shows twice
		// at any step, whichever answer comes first
		pull(list, false);
		HeaderViewListAdapter a = (HeaderViewListAdapter) list.getAdapter();
		a.getView(0, null, list).findViewById(com.uisupport.R.id.xlistview_header_content).performClick();
		a.getView(a.getCount() - 1, null, list).findViewById(com.uisupport.R.id.xlistview_footer_content).performClick();
		// Both background requests finish during the sleep, so their results sit queued on the
		// main looper.
		Thread.sleep(2000); // both requests end before the main looper runs their results
		ShadowLooper main = shadowOf(Looper.getMainLooper());
		for (;;) {
			HashSet<String> ids = new HashSet<String>();
			// Positions 2 to count - 2 are the film rows. No id may repeat after any single
			// main-looper task.
			for (int i = 2; i < list.getAdapter().getCount() - 1; i++) {
				assertTrue(ids.add(idAt(list, i)));
			}
			if (main.isIdle()) break;
			main.runOneTask();
		}
		// After the race the front page comes first again, and the normal paging that follows
		// still reaches 29.
		assertEquals("1", idAt(list, 2));
		pull(list, false);
		pull(list, true);
		assertEquals(29, list.getAdapter().getCount());

		// With no active network, both pulls toast the message and add nothing.
		shadowOf((ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		for (boolean end : new boolean[] {true, false}) {
			ShadowToast.reset();
			pull(list, end);
			assertEquals("网络未连接，请检查网络！", ShadowToast.getTextOfLatestToast());
		}
		TestPhone.settle(500);
		assertEquals(29, list.getAdapter().getCount());
	}

	@Test
	public void listPositionsSkipTheTwoHeaders() {
		ActOne home = start().get();
		ListView list = listOf(home, 23);
		// Position 1 is the gallery header and 22 is the footer, so neither starts a screen.
		list.performItemClick(null, 1, 1); // the gallery header
		list.performItemClick(null, 22, 22); // the footer
		assertNull(shadowOf(home).getNextStartedActivity());
		list.performItemClick(null, 2, 2);
		assertEquals(ActMovieIntro.class.getName(), started(home));
		// The intro screen receives its film through the application object.
		assertEquals("1", ((MyApplication) home.getApplication()).getMovieCell().id);
		Gallery gallery = (Gallery) home.findViewById(R.id.one_gallery);
		assertTrue(TestPhone.waitFor(() -> gallery.getCount() == 6, 10000));
		gallery.performItemClick(null, 1, 1);
		assertEquals("4", shadowOf(home).getNextStartedActivity().getStringExtra("movieID"));
	}

	@Test
	public void rowActionsDownloadInfoReadAndAdRow() {
		ActOne home = start().get();
		ListView list = listOf(home, 23);
		// Position 12 is film 12 - 1 = 11.
		View row = list.getAdapter().getView(12, null, list); // film 11
		row.findViewById(R.id.lly_info).performClick();
		assertEquals(ActMovieIntro.class.getName(), started(home));
		assertEquals("11", ((MyApplication) home.getApplication()).getMovieCell().id);
		row.findViewById(R.id.lly_read).performClick();
		Intent read = shadowOf(home).getNextStartedActivity();
		assertEquals(ActMovieDetail.class.getName(), read.getComponent().getClassName());
		assertEquals("11", read.getStringExtra("movieID"));
		assertEquals(((MovieCell) list.getAdapter().getItem(12)).name, read.getStringExtra("moiveName"));

		row.findViewById(R.id.lly_down).performClick();
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("开始下载"));
		ProviderMovie downs = new ProviderMovie(home);
		downs.setContentUri("downloadinfo");
		assertTrue(TestPhone.waitFor(() -> {
			HistoryBean d = downs.queryHistoryBean("11");
			// The download is complete when the downloaded count equals the film's picture count.
			return d != null && d.percent == d.pic_count;
		}, 20000));

		// an ad row (adtype "ad" after trimming) in the same recycled view
		((MovieCell) list.getAdapter().getItem(12)).adtype = " ad ";
		// The same view is passed back in to check that a recycled row switches to the ad layout.
		list.getAdapter().getView(12, row, list);
		assertEquals(View.VISIBLE, row.findViewById(R.id.ad_listitem).getVisibility());
		assertEquals(View.GONE, row.findViewById(R.id.spic_layout).getVisibility());
	}

	@Test
	public void destroyCachesTheListWithCoversAndOfflineStartShowsNewest20() {
		ActivityController<ActOne> online = start();
		ListView list = listOf(online.get(), 23);
		// Loads page 1 as well, so the cache should hold 20 + 6 = 26 films.
		pull(list, true);
		String cover = ((MovieCell) list.getAdapter().getItem(2)).spic, big = ((MovieCell) list.getAdapter().getItem(2)).bpic;
		ImgCacheManager images = ImgCacheManager.create(online.get());
		// Displaying the big picture puts it in the image cache beside the cover the row has
		// loaded.
		images.display(new ImageView(online.get()), big);
		assertTrue(TestPhone.waitFor(() -> images.getBitmapFromCache(cover) != null && images.getBitmapFromCache(big) != null, 10000));
		// Destroying the screen saves the list to the cell table in the background.
		online.pause().stop().destroy();
		ProviderCell cells = new ProviderCell(TestPhone.context());
		assertTrue(TestPhone.waitFor(() -> {
			ArrayList<MovieCell> all = cells.queryCellList(100);
			return all != null && all.size() == 26;
		}, 10000));

		// An unreachable host and no network force the next start to use the cache.
		TestPhone.pointAt("http://127.0.0.1:1");
		shadowOf((ConnectivityManager) TestPhone.context().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		ActOne offline = Robolectric.buildActivity(ActOne.class).setup().get();
		assertEquals("网络未连接,请检查网络.", ShadowToast.getTextOfLatestToast());
		ListView cached = listOf(offline, 23);
		assertEquals("1", idAt(cached, 2));
		// The offline list shows 20 films, ids 1 to 20, with the bitmaps restored from the cache
		// at the widths asserted.
		assertEquals("20", idAt(cached, 21));
		assertEquals(160, ((MovieCell) cached.getAdapter().getItem(2)).spicBmp.getWidth());
		assertEquals(320, ((MovieCell) cached.getAdapter().getItem(2)).bpicBmp.getWidth());
	}
}

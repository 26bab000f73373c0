/*
 * Tests the sources screen. openSources waits for its six-entry tag list, search types a key,
 * clicks search and waits for the result rows, and text reads a row's TextView. The first test
 * replays the intent a tag row starts into ActOne and checks that the tag list is not written to
 * the cell cache. The second runs a search, loads more, opens a result's detail, runs an
 * empty-result search, is refused an empty key and clears back to the sources. The third finds the
 * SearchCompleteTextView around the search box and checks its suggestions.
 */
package com.sytevia.picmovie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.obnerel.reader.widget.AutoCompleteAdapter;
import com.obnerel.reader.widget.SearchCompleteTextView;
import com.sytevia.picmovie.bean.MovieCell;
import com.sytevia.picmovie.sqlite.ProviderCell;
import com.sytevia.picmovie.ui.ActMovieDetail;
import com.sytevia.picmovie.ui.ActOne;
import com.sytevia.picmovie.ui.ActSource;

import cc.appmaker.A4988.R;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Sources ActSource: tags, a tag's list in ActOne, and the search. */
@RunWith(RobolectricTestRunner.class)
public class BrowseSourceTest {

	private static ActSource openSources() {
		TestPhone.pointAtServer();
		ActSource src = Robolectric.buildActivity(ActSource.class).setup().get();
		ListView sources = (ListView) src.findViewById(R.id.source_list);
		// The list is awaited both shown and holding 6 entries, since it can be visible before its
		// data arrives.
		assertTrue(TestPhone.waitFor(() -> sources.isShown() && sources.getAdapter().getCount() == 6, 10000));
		return src;
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** Searches the key and waits for that many result rows. */
	private static ListView search(ActSource src, String key, int rows) {
		((TextView) src.findViewById(R.id.searchText)).setText(key);
		src.findViewById(R.id.search_button).performClick();
		ListView results = (ListView) src.findViewById(R.id.search_result_list);
		// refresh header + rows + load-more footer
		assertTrue(TestPhone.waitFor(() -> results.isShown() && results.getAdapter().getCount() == rows + 2, 10000));
		return results;
	}

	@Test
	public void sourcesShowTagsAndATagOpensItsOwnList() {
		ActSource src = openSources();
		ListView sources = (ListView) src.findViewById(R.id.source_list);
		// Row 3 (the fourth tag) is built straight from the adapter, so it need not be laid out on
		// screen to be checked and clicked.
		View row = sources.getAdapter().getView(3, null, sources);
		assertEquals("精选(6)", text(row, R.id.tag_name));
		assertEquals("最新更新：星海归途", text(row, R.id.tag_intro));
		row.findViewById(R.id.source_item_layout).performClick();

		Intent open = shadowOf(src).getNextStartedActivity();
		// The intent captured from the click is fed to ActOne, so the tag arrives exactly as the
		// click sent it.
		ActivityController<ActOne> tagged = Robolectric.buildActivity(ActOne.class, open).setup();
		ActOne one = tagged.get();
		ListView list = (ListView) one.findViewById(R.id.movie_listview);
		assertTrue(TestPhone.waitFor(() -> list.getAdapter().getCount() == 9, 10000));
		assertEquals("1", ((MovieCell) list.getAdapter().getItem(2)).id);
		assertEquals("28", ((MovieCell) list.getAdapter().getItem(7)).id);
		assertEquals("精选", text(one.getWindow().getDecorView(), R.id.title_name_tv));
		one.findViewById(R.id.head2_mback).performClick();
		assertTrue(one.isFinishing());
		// a tag's list is not written to the cell cache
		tagged.pause().stop().destroy();
		// The short settle lets work queued by destroy run before the cache is queried; a null
		// from queryCellList(20) is read as nothing stored.
		TestPhone.settle(500);
		assertNull(new ProviderCell(one).queryCellList(20));
	}

	@Test
	public void searchFindsPagesExpandsClearsAndRefusesAnEmptyKey() {
		ActSource src = openSources();
		ListView results = search(src, "星", 3);
		// Position 0 is the refresh header, so positions 1 and 3 are the first and last of the
		// three results.
		assertEquals("1", ((MovieCell) results.getAdapter().getItem(1)).id);
		assertEquals("22", ((MovieCell) results.getAdapter().getItem(3)).id);
		HeaderViewListAdapter a = (HeaderViewListAdapter) results.getAdapter();
		// Position 4 is the footer: 1 header plus 3 rows.
		View footer = a.getView(4, null, results);
		footer.findViewById(com.uisupport.R.id.xlistview_footer_content).performClick();
		TextView hint = (TextView) footer.findViewById(com.uisupport.R.id.xlistview_footer_hint_textview);
		assertTrue(TestPhone.waitFor(() -> "点击加载更多".equals(hint.getText().toString()), 10000));
		assertEquals(5, a.getCount()); // page 1 is empty: nothing added, nothing repeated

		// position 1 is the first result (after the refresh header): its intro opens
		results.performItemClick(null, 1, 1);
		// A fresh view for position 1 is taken after the item click, so it reflects the expanded
		// state with its intro layout visible.
		View row = a.getView(1, null, results);
		assertEquals(View.VISIBLE, row.findViewById(R.id.introlayout).getVisibility());
		row.findViewById(R.id.introlayout).performClick();
		assertEquals(ActMovieDetail.class.getName(), shadowOf(src).getNextStartedActivity().getComponent().getClassName());

		// A key with no matches still shows the list, holding only the header and footer.
		search(src, "zzz", 0);
		((TextView) src.findViewById(R.id.searchText)).setText("");
		src.findViewById(R.id.search_button).performClick();
		// The empty key is refused with a toast before any search runs.
		assertEquals("请输入搜索关键字!", ShadowToast.getTextOfLatestToast());

		src.findViewById(R.id.searchDelete_layout).performClick();
		assertTrue(src.findViewById(R.id.source_list).isShown());
		// Clearing hides the results as GONE and brings the sources list back.
		assertEquals(View.GONE, results.getVisibility());
	}

	@Test
	public void searchBoxSuggestsWordsFromItsAdapterPastTheThreshold() {
		ActSource src = Robolectric.buildActivity(ActSource.class).setup().get();
		AutoCompleteTextView edit = (AutoCompleteTextView) src.findViewById(R.id.searchText);
		View box = edit;
		// Walks up from the inner AutoCompleteTextView to the SearchCompleteTextView that wraps
		// it.
		while (!(box instanceof SearchCompleteTextView)) {
			box = (View) box.getParent();
		}
		SearchCompleteTextView search = (SearchCompleteTextView) box;
		assertSame(edit, search.getAutoCompleteTextView());
		// Two of the three words start with 星, so with threshold 1 a single typed character yields
		// 2 suggestions. They are read from the inner field's adapter, which shows setAdapter on
		// the wrapper reaches it.
		search.setAdapter(new AutoCompleteAdapter(src, Arrays.asList("星海归途", "星期八", "雨夜来客")));
		search.setThreshold(1);
		edit.requestFocus();
		edit.setText("星");
		assertTrue(TestPhone.waitFor(() -> edit.getAdapter().getCount() == 2, 5000));
	}
}

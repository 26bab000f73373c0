package com.sytevia.picmovie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.obnerel.reader.MyApplication;
import com.sytevia.picmovie.bean.MovieCell;
import com.sytevia.picmovie.ui.ActOne;
import com.sytevia.picmovie.ui.ActWelcome;
import com.uisupport.actvity.tabhost.ActTabhost;

import cc.appmaker.A4988.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The start path: splash, config, tab host, home list filled from the server replacement. */
@RunWith(RobolectricTestRunner.class)
public class StartPathTest {

	@Test
	public void splashOpensTabHostAndHomeListFillsFromServer() {
		// The server replacement must be set before the splash is created, so the config it
		// fetches comes from there.
		TestPhone.pointAtServer();
		ActWelcome splash = Robolectric.buildActivity(ActWelcome.class).setup().get();
		// The splash finishing is the only sign that it is done; waitFor keeps running the main
		// looper meanwhile.
		assertTrue(TestPhone.waitFor(splash::isFinishing, 10000));
		// the fetched config keeps the reader's points wall on
		assertEquals(1, ((MyApplication) splash.getApplication()).getPlugConfig().pointswitch);

		// Each follow takes the next activity the screen started, so the tab host must be taken
		// before the home screen it starts.
		ActTabhost tabhost = TestPhone.follow(splash, ActTabhost.class);
		ActOne home = TestPhone.follow(tabhost, ActOne.class);
		ListView list = (ListView) home.findViewById(R.id.movie_listview);
		// refresh header + gallery header + 20 films + load-more footer
		assertTrue(TestPhone.waitFor(() -> list.getAdapter().getCount() == 23, 10000));
		// Position 2 is the first film, because positions 0 and 1 are the refresh and gallery
		// headers.
		MovieCell first = (MovieCell) list.getAdapter().getItem(2);
		assertEquals("1", first.id);
	}
}

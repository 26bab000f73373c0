/*
 * Builds the tab host in Robolectric and checks that each tab button starts its own screen.
 * TestPhone.follow takes the next intent the host started and builds that activity. The home
 * screen's history button only sends a broadcast, so the looper must run before the history screen
 * is checked.
 */
package com.sytevia.picmovie;

import com.sytevia.picmovie.ui.ActHistory;
import com.sytevia.picmovie.ui.ActMovieSetting;
import com.sytevia.picmovie.ui.ActOne;
import com.sytevia.picmovie.ui.ActSource;
import com.uisupport.actvity.tabhost.ActTabhost;

import cc.appmaker.A4988.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The tab host: each tab opens its screen; a screen's history button opens tab 2 through the broadcast. */
@RunWith(RobolectricTestRunner.class)
public class TabHostTest {

	@Test
	public void tabsOpenTheirScreensAndHistoryButtonOpensTab2() {
		TestPhone.pointAtServer();
		ActTabhost tabhost = Robolectric.buildActivity(ActTabhost.class).setup().get();
		// On setup the host starts the home screen first, and that instance is kept for the
		// history button.
		ActOne home = TestPhone.follow(tabhost, ActOne.class);
		tabhost.findViewById(R.id.tabhost_tab1_btn).performClick();
		TestPhone.follow(tabhost, ActSource.class);
		tabhost.findViewById(R.id.tabhost_tab2_btn).performClick();
		TestPhone.follow(tabhost, ActHistory.class);
		tabhost.findViewById(R.id.tabhost_tab3_btn).performClick();
		TestPhone.follow(tabhost, ActMovieSetting.class);

		home.findViewById(R.id.history_btn).performClick();
		// The broadcast gives no sign when it is handled, so 100 ms of looper time lets the host
		// start the history screen before follow checks for it.
		TestPhone.settle(100);
		TestPhone.follow(tabhost, ActHistory.class);
	}
}

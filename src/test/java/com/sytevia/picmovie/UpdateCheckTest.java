/*
 * Makes the stub server's config report versioncode 2, then lets the splash fetch it into the
 * application. The home screen's update check asks that same config URL again on a worker thread.
 * When it finds the newer version, it posts an alert dialog whose title carries the version name.
 */
package com.sytevia.picmovie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.obnerel.reader.MyApplication;
import com.sytevia.picmovie.ui.ActOne;
import com.sytevia.picmovie.ui.ActWelcome;
import com.uisupport.actvity.tabhost.ActTabhost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.StubServer;

/** The update check of the home screen asks the config URL that the splash fetched, and offers a newer version. */
@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {

	@Test
	public void splashThenHomeOffersNewerVersion() {
		TestPhone.pointAtServer();
		// Map.put returns the earlier value, which the finally block restores, because
		// StubServer.CONFIG is a static map that every test in the process reads.
		Object old = StubServer.CONFIG.put("versioncode", 2);
		try {
			ActWelcome splash = Robolectric.buildActivity(ActWelcome.class).setup().get();
			assertTrue(TestPhone.waitFor(splash::isFinishing, 10000));
			assertEquals(2, ((MyApplication) splash.getApplication()).getPlugConfig().versioncode);

			TestPhone.follow(TestPhone.follow(splash, ActTabhost.class), ActOne.class);
			// The dialog is shown only after a background request posts back to the main thread,
			// so waitFor keeps running the looper until it appears.
			assertTrue(TestPhone.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 10000));
			assertEquals("发现新版本 1.0", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		} finally {
			StubServer.CONFIG.put("versioncode", old);
		}
	}
}

/*
 * Stops the stub server and runs the splash, which must still finish after about two seconds,
 * store no config and start ActTabhost. With no config, the settings screen keeps its recommend
 * section and a manual update check reports failure. The finally restarts the server on
 * TestPhone.PORT so later tests can reach it.
 */
package com.sytevia.picmovie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.obnerel.reader.MyApplication;
import com.sytevia.picmovie.ui.ActMovieSetting;
import com.sytevia.picmovie.ui.ActWelcome;
import com.uisupport.actvity.tabhost.ActTabhost;

import cc.appmaker.A4988.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** The splash with the config server down; the happy path is StartPathTest's. */
@RunWith(RobolectricTestRunner.class)
public class SplashTest {

	@Test
	public void serverDownSplashStillOpensTabHostAfterTwoSecondsWithNoConfig() {
		TestPhone.pointAtServer();
		StubServer.stop();
		try {
			long start = System.currentTimeMillis();
			ActWelcome splash = Robolectric.buildActivity(ActWelcome.class).setup().get();
			assertTrue(TestPhone.waitFor(splash::isFinishing, 10000));
			// 1900 ms leaves a 100 ms margin under the two-second delay.
			assertTrue(System.currentTimeMillis() - start >= 1900);
			assertNull(((MyApplication) splash.getApplication()).getPlugConfig());
			assertEquals(ActTabhost.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());

			// No config: the recommend section stays; checking by hand reports the failure.
			ActMovieSetting settings = Robolectric.buildActivity(ActMovieSetting.class).setup().get();
			// With no fetched config, the recommend layout stays visible.
			assertEquals(View.VISIBLE, settings.findViewById(R.id.setting_recommend_layout).getVisibility());
			settings.findViewById(R.id.setting_update_tv).performClick();
			assertTrue(TestPhone.waitFor(() -> "检查更新失败，请检查网络！".equals(ShadowToast.getTextOfLatestToast()), 10000));
		} finally {
			StubServer.start(TestPhone.PORT);
		}
	}
}

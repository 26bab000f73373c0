package com.sytevia.picmovie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.obnerel.commonsurport.util.MyFilesManager;
import com.sytevia.picmovie.ui.ActDownload;
import com.sytevia.picmovie.ui.ActMovieSetting;
import com.sytevia.picmovie.ui.ActWelcome;

import cc.appmaker.A4988.R;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** The settings screen: each row's action, and the update row and recommend section against the fetched config. */
@RunWith(RobolectricTestRunner.class)
public class SettingTest {
	/**
	 * Assigned by each test before click is called; click reads it.
	 */
	private ActMovieSetting settings;

	@Test
	public void everyRowDoesItsAction() throws Exception {
		TestPhone.pointAtServer();
		File cached = new File(MyFilesManager.getCacheImgDir(TestPhone.context()), "pic");
		// 3000 bytes shows as "2KB", so the displayed size is rounded down to whole kilobytes.
		Files.write(cached.toPath(), new byte[3000]);
		settings = Robolectric.buildActivity(ActMovieSetting.class).setup().get();
		TextView size = (TextView) settings.findViewById(R.id.setting_cache_size_tv);
		assertEquals("2KB", size.getText().toString());
		assertEquals(View.VISIBLE, settings.findViewById(R.id.setting_recommend_layout).getVisibility());

		click(R.id.setting_share_tv);
		// Share starts a chooser; the wrapped intent sits in EXTRA_INTENT, and its text ends with
		// the download URL string.
		Intent sent = shadowOf(settings).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).endsWith(settings.getString(R.string.share_download_url)));
		click(R.id.setting_download_tv);
		assertEquals(ActDownload.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
		click(R.id.setting_copyright_tv);
		assertEquals(settings.getString(R.string.app_web_url_host), shadowOf(settings).getNextStartedActivity().getDataString());

		Dialog about = click(R.id.setting_about_tv);
		assertEquals("关于", ((TextView) about.findViewById(R.id.uniform_dialog_title_tv)).getText().toString());
		about.findViewById(R.id.uniform_dialog_ok_btn).performClick();
		assertFalse(about.isShowing());

		Dialog clear = click(R.id.setting_clear_cache_layout);
		clear.findViewById(R.id.uniform_dialog_cancel_btn).performClick();
		TestPhone.settle(100);
		// Cancelling closes the dialog and leaves the cached file in place.
		assertTrue(cached.exists() && !clear.isShowing());
		click(R.id.setting_clear_cache_layout).findViewById(R.id.uniform_dialog_ok_btn).performClick();
		// Confirming empties the cache, so the size reads 0KB and the file is gone.
		assertTrue(TestPhone.waitFor(() -> "0KB".equals(size.getText().toString()), 5000));
		assertFalse(cached.exists());

		Dialog ask = click(R.id.setting_ask_movie_tv);
		ask.findViewById(R.id.uniform_dialog_ok_btn).performClick();
		assertEquals("请输入反馈内容!", ShadowToast.getTextOfLatestToast());
		// Empty feedback only raises a toast and keeps the dialog open for typing.
		assertTrue(ask.isShowing());
		((EditText) ask.findViewById(R.id.uniform_dialog_edit)).setText("想看 星际穿越");
		ask.findViewById(R.id.uniform_dialog_ok_btn).performClick();
		assertFalse(ask.isShowing());
		assertTrue(TestPhone.waitFor(() -> "反馈成功！".equals(ShadowToast.getTextOfLatestToast()), 10000));
		// The newest WANTS entry is the feedback just sent, under the key wantmovie.
		assertEquals("想看 星际穿越", StubServer.WANTS.get(StubServer.WANTS.size() - 1).get("wantmovie"));
	}

	@Test
	public void updateRowAndRecommendFollowFetchedConfig() {
		TestPhone.pointAtServer();
		// put returns the previous values, which are kept so finally can restore them; versioncode
		// becomes 2 and adlistswitch 0.
		Object oldVersion = StubServer.CONFIG.put("versioncode", 2), oldSwitch = StubServer.CONFIG.put("adlistswitch", 0);
		try {
			ActWelcome splash = Robolectric.buildActivity(ActWelcome.class).setup().get();
			assertTrue(TestPhone.waitFor(splash::isFinishing, 10000));
			// Running the splash is what fetches the changed config. Its started activity is taken
			// off the queue so that later getNextStartedActivity calls see only the settings
			// screen's own starts.
			shadowOf(splash).getNextStartedActivity();
			settings = Robolectric.buildActivity(ActMovieSetting.class).setup().get();
			assertEquals(View.GONE, settings.findViewById(R.id.setting_recommend_layout).getVisibility());

			click(R.id.setting_update_tv);
			assertTrue(TestPhone.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 10000));
			ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			// The started activity's data is the download link for the newer version.
			TestPhone.settle(50); // the dialog's button posts its listener
			assertEquals("http://update.example:9090/files/picmovie.apk", shadowOf(settings).getNextStartedActivity().getDataString());

			// Putting the old version back makes the next check find nothing newer; finally
			// repeats this in case an assertion fails first.
			StubServer.CONFIG.put("versioncode", oldVersion);
			click(R.id.setting_update_tv);
			assertTrue(TestPhone.waitFor(() -> "已是最新版本".equals(ShadowToast.getTextOfLatestToast()), 10000));
		} finally {
			StubServer.CONFIG.put("versioncode", oldVersion);
			StubServer.CONFIG.put("adlistswitch", oldSwitch);
		}
	}

	/** Clicks the settings row, lets the main looper run, and returns the latest dialog. */
	private Dialog click(int id) {
		settings.findViewById(id).performClick();
		TestPhone.settle(20);
		return ShadowDialog.getLatestDialog();
	}
}

package com.sytevia.picmovie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.preference.PreferenceManager;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import com.sytevia.picmovie.http.MovieNetWorkSettings;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import stubserver.StubServer;

/**
 * Test helper: runs the server replacement, points the app at it through the "other" setting, lets
 * the phone's main looper and the app's worker threads run, and follows the activities that a
 * screen starts.
 */
public final class TestPhone {
	/**
	 * Started once, when this class is first used, and shared by every test in the run. The port
	 * comes from the system property stub.port, 9090 when it is unset.
	 */
	public static final int PORT = StubServer.start(Integer.getInteger("stub.port", 9090));

	public static Context context() {
		return RuntimeEnvironment.getApplication();
	}

	/** Points the movie URLs at the server replacement, as the "other" setting does. */
	public static void pointAtServer() {
		pointAt("http://127.0.0.1:" + PORT);
	}

	/** Points the movie URLs at a host, e.g. one where nothing listens. */
	public static void pointAt(String host) {
		// initNetWorkSetting reads the setting again, so it must run after the write for the new
		// host to take effect.
		PreferenceManager.getDefaultSharedPreferences(context()).edit().putString("other", host).commit();
		MovieNetWorkSettings.initNetWorkSetting(context());
	}

	/** Runs the main looper until the condition holds; false after the timeout. */
	public static boolean waitFor(BooleanSupplier condition, long timeoutMs) {
		// Wall-clock time is used because the app's worker threads run in real time, while the
		// main looper only moves when idled here.
		long end = System.currentTimeMillis() + timeoutMs;
		while (System.currentTimeMillis() < end) {
			ShadowLooper.idleMainLooper();
			if (condition.getAsBoolean()) {
				return true;
			}
			try {
				// Each 20 ms pause gives the worker threads time to post their results.
				Thread.sleep(20);
			} catch (InterruptedException e) {
				return false;
			}
		}
		// One last round after the timeout, so a condition met during the final sleep still
		// counts.
		ShadowLooper.idleMainLooper();
		return condition.getAsBoolean();
	}

	/** Runs the main looper for a while, for work that gives no sign when done. */
	public static void settle(long ms) {
		// The condition never holds, so this always runs the full ms.
		waitFor(() -> false, ms);
	}

	/** The next activity that {@code from} started, which must be of class {@code cls}, created and resumed. */
	public static <T extends Activity> T follow(Activity from, Class<T> cls) {
		// Robolectric removes the intent it returns, so each call follows a different start.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("no activity started by " + from.getClass().getSimpleName(), intent);
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		// The activity is built from the started intent, so it receives the same extras.
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** Draws the activity's window into a PNG file. */
	public static File screenshot(Activity activity, File file) throws Exception {
		View root = activity.getWindow().getDecorView();
		// The window is drawn at a fixed 480x800, measured and laid out exactly, so every PNG has
		// this size.
		int w = 480, h = 800;
		root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, w, h);
		Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bmp));
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}
}

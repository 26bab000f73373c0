// Replacement for the commonsurport library's SystemUitl: sleeping, sharing, the browser, screen on.
package com.obnerel.commonsurport.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.WindowManager;

import com.obnerel.commonsurport.MLog;

public class SystemUitl {

	/** Sleeps for what remains of totalMs since start, now being the current time. */
	public static void sleepNsecond(long totalMs, long start, long now) {
		long remain = totalMs - (now - start);
		if (remain > 0) {
			try {
				Thread.sleep(remain);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
	}

	/** Offers the text to other apps through the system chooser. */
	public static void share(Activity act, String title, String text) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, title);
		intent.putExtra(Intent.EXTRA_TEXT, text);
		act.startActivity(Intent.createChooser(intent, title));
	}

	/** Opens the url in the browser. */
	public static void gotoBrowser(Context ctx, String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			ctx.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			MLog.w("SystemUitl", "no browser for " + url, e);
		}
	}

	public static void keepScreenOn(Activity act) {
		act.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}
}

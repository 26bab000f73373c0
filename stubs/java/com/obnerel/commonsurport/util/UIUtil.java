// Replacement for the commonsurport library's UIUtil: toasts and the leave-confirmation dialog.
package com.obnerel.commonsurport.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class UIUtil {

	/** Shows a short toast; from another thread it is posted to the main thread. */
	public static void showToast(final Context ctx, final String msg) {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show();
		} else {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				public void run() {
					Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show();
				}
			});
		}
	}

	/** Asks whether to leave; OK finishes the activity. */
	public static void showFinishDialog(final Activity act, int iconRes) {
		new AlertDialog.Builder(act)
				.setIcon(iconRes)
				.setTitle("提示")
				.setMessage("确定要退出吗？")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						act.finish();
					}
				})
				.setNegativeButton("取消", null)
				.show();
	}
}

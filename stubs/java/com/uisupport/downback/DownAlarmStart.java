// Replacement for the uisupport library's DownAlarmStart: a repeating inexact alarm that sends a
// broadcast to the app's own package; stopAlarm cancels the alarm this object set.
package com.uisupport.downback;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

public class DownAlarmStart {
	private static final String ACTION_ALARM = "com.uisupport.downback.ALARM";
	private AlarmManager mAlarmManager;
	private PendingIntent mPendingIntent;

	public void setAlarm(Context context) {
		Intent intent = new Intent(ACTION_ALARM).setPackage(context.getPackageName());
		mPendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
		mAlarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		mAlarmManager.setInexactRepeating(AlarmManager.ELAPSED_REALTIME,
				SystemClock.elapsedRealtime() + AlarmManager.INTERVAL_HOUR, AlarmManager.INTERVAL_HOUR,
				mPendingIntent);
	}

	public void stopAlarm() {
		if (mAlarmManager != null && mPendingIntent != null) {
			mAlarmManager.cancel(mPendingIntent);
		}
	}
}

// Plain stand-in for the commonsurport library's analytics YJRAnalysis: records and sends nothing.
package com.obnerel.commonsurport.componet.postreport.util;

import android.app.Activity;
import android.content.Context;

public class YJRAnalysis {

	public static void init(Context ctx, String userId) {
	}

	public static void onResume_addActBegin() {
	}

	public static void onPause_addActEnd(Activity act) {
	}
}

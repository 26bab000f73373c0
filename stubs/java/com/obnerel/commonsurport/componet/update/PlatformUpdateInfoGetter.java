// Plain stand-in for the commonsurport library's app-store update check: never finds an update, does nothing.
package com.obnerel.commonsurport.componet.update;

import android.app.Activity;

public class PlatformUpdateInfoGetter {

	public static void checkUpdate(Activity act, String appoid) {
	}
}

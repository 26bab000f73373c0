// Replacement for the commonsurport library's SystemAct: opens a page in the browser.
package com.obnerel.commonsurport.util;

import android.content.Context;

public class SystemAct {

	public static void gotoBrowser(Context ctx, String url) {
		SystemUitl.gotoBrowser(ctx, url);
	}
}

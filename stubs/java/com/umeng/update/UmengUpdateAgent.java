// Plain stand-in for Umeng's UmengUpdateAgent (app-store update): does nothing, no network.
package com.umeng.update;

import android.content.Context;

public class UmengUpdateAgent {

	public static void update(Context ctx) {
	}
}

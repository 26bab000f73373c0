// Replacement for the commonsurport library's ConnectChecker: whether a network is connected.
package com.obnerel.commonsurport.http;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class ConnectChecker {
	private static final ConnectChecker sInstance = new ConnectChecker();

	public static ConnectChecker getInstance() {
		return sInstance;
	}

	public boolean isConnected(Context ctx) {
		ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}

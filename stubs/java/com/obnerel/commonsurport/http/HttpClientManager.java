// Replacement for the commonsurport library's HttpClientManager: hands out Apache DefaultHttpClients with timeouts.
package com.obnerel.commonsurport.http;

import android.content.Context;

import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class HttpClientManager {
	private static final int TIMEOUT_MS = 10000;
	private static HttpClientManager sInstance;

	public static synchronized HttpClientManager getInstance(Context ctx) {
		if (sInstance == null) {
			sInstance = new HttpClientManager();
		}
		return sInstance;
	}

	/** A new client; the caller shuts it down (ImgLoader.closeHttp). */
	public DefaultHttpClient getSimpleHttpClient() {
		HttpParams params = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(params, TIMEOUT_MS);
		HttpConnectionParams.setSoTimeout(params, TIMEOUT_MS);
		return new DefaultHttpClient(params);
	}
}

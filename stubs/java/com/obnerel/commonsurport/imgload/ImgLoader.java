// Replacement for the commonsurport library's ImgLoader: loads a picture from its URL, closes streams and clients.
package com.obnerel.commonsurport.imgload;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.obnerel.commonsurport.MLog;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ImgLoader {
	private static final String TAG = "ImgLoader";
	private static final int TIMEOUT_MS = 10000;
	private static ImgLoader sInstance;

	public static synchronized ImgLoader getInstance(Context ctx) {
		if (sInstance == null) {
			sInstance = new ImgLoader();
		}
		return sInstance;
	}

	/** The picture at url, null when it cannot be fetched or decoded. */
	public Bitmap getBmpFromUrl(String url) {
		if (url == null || url.length() == 0) {
			return null;
		}
		HttpURLConnection conn = null;
		InputStream in = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(TIMEOUT_MS);
			conn.setReadTimeout(TIMEOUT_MS);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			in = conn.getInputStream();
			return BitmapFactory.decodeStream(in);
		} catch (Exception e) {
			MLog.w(TAG, "load " + url, e);
			return null;
		} catch (OutOfMemoryError e) {
			MLog.w(TAG, "load " + url, e);
			return null;
		} finally {
			closeStream(in);
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	public static void closeStream(InputStream in) {
		if (in != null) {
			try {
				in.close();
			} catch (Exception e) {
			}
		}
	}

	/** Aborts the request and shuts the client's connections down; either may be null. */
	public static void closeHttp(HttpGet request, DefaultHttpClient client) {
		try {
			if (request != null) {
				request.abort();
			}
			if (client != null) {
				client.getConnectionManager().shutdown();
			}
		} catch (Exception e) {
			MLog.w(TAG, "closeHttp", e);
		}
	}
}

// Replacement for the commonsurport library's HttpDoRequest: GET with URL-encoded params, POST of a JSON body.
package com.obnerel.commonsurport.http;

import android.content.Context;

import com.obnerel.commonsurport.MLog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class HttpDoRequest {
	private static final String TAG = "HttpDoRequest";
	private static final int TIMEOUT_MS = 10000;
	private static HttpDoRequest sInstance;

	public static synchronized HttpDoRequest getInstance(Context ctx) {
		if (sInstance == null) {
			sInstance = new HttpDoRequest();
		}
		return sInstance;
	}

	/** GET url?k=v&... (UTF-8 URL-encoded); the body text, null on any failure or non-2xx answer. */
	public String doGetRequest(String url, HashMap<String, String> params) {
		StringBuilder sb = new StringBuilder(url);
		try {
			if (params != null) {
				char sep = url.indexOf('?') < 0 ? '?' : '&';
				for (Map.Entry<String, String> e : params.entrySet()) {
					sb.append(sep).append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
							.append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
					sep = '&';
				}
			}
			return request(sb.toString(), "GET", null);
		} catch (Exception e) {
			MLog.w(TAG, "GET " + sb, e);
			return null;
		}
	}

	/** POST of the JSON body; the body text, null on any failure or non-2xx answer. */
	public String doPostRequest(String url, String jsonBody) {
		try {
			return request(url, "POST", jsonBody);
		} catch (Exception e) {
			MLog.w(TAG, "POST " + url, e);
			return null;
		}
	}

	private String request(String url, String method, String body) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(TIMEOUT_MS);
			conn.setReadTimeout(TIMEOUT_MS);
			conn.setRequestMethod(method);
			if (body != null) {
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
				OutputStream out = conn.getOutputStream();
				out.write(body.getBytes("UTF-8"));
				out.close();
			}
			int code = conn.getResponseCode();
			if (code < 200 || code >= 300) {
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			byte[] b = new byte[4096];
			int n;
			while ((n = in.read(b)) > 0) {
				buf.write(b, 0, n);
			}
			in.close();
			return buf.toString("UTF-8");
		} finally {
			conn.disconnect();
		}
	}
}

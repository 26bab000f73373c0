/*
 * Fetches the notice JSON from the current site on a background thread. The notice line is
 * returned as an AdItem, while the discover entry, the other-sites switch and the site list are
 * built into an AdNotice held in a field. On the main thread, a success stores that AdNotice in
 * MyApplication and then calls success; any failure only calls failed.
 */
package com.obnerel.reader.task;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import com.obnerel.commonsurport.MLog;
import com.obnerel.commonsurport.http.HttpDoRequest;
import com.obnerel.reader.MyApplication;
import com.obnerel.reader.bean.AdItem;
import com.obnerel.reader.bean.AdNotice;
import com.obnerel.reader.bean.WebSite;
import com.obnerel.reader.callback.NoticeCallback;
import com.obnerel.reader.util.HostUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;

/**
 * Fetches the notice from the current site's "/reader/notice": the notice line goes to the
 * callback, the switches and sites to MyApplication.setNoticeHelper.
 */
public class RequestNoticeTask extends AsyncTask<Void, Void, AdItem> {
	private static final String TAG = "RequestNoticeTask";
	private Context mContext;
	private NoticeCallback mCallback;
	/**
	 * This field is written in doInBackground and read in onPostExecute; AsyncTask makes the
	 * background result visible on the main thread.
	 */
	private AdNotice mNotice;

	public RequestNoticeTask(Activity act, NoticeCallback callback) {
		mContext = act.getApplicationContext();
		mCallback = callback;
	}

	@Override
	protected AdItem doInBackground(Void... params) {
		String body = HttpDoRequest.getInstance(mContext).doGetRequest(
				HostUtil.getUrlHost(mContext) + "/reader/notice", new HashMap<String, String>());
		try {
			JSONObject json = new JSONObject(body);
			// A missing returncode reads as 0, so an answer without it counts as a failure.
			if (json.optInt("returncode") != 200) {
				return null;
			}
			AdItem item = new AdItem();
			item.name = json.optString("name");
			item.brief = json.optString("brief");
			item.downloadUrl = json.optString("downloadUrl");
			mNotice = new AdNotice();
			mNotice.discover_url = json.optString("discover_url");
			mNotice.discover_name = json.optString("discover_name");
			mNotice.model_show_other_books = json.optBoolean("model_show_other_books");
			JSONArray sites = json.optJSONArray("sites");
			// A missing "sites" array leaves the list empty rather than failing.
			for (int i = 0; sites != null && i < sites.length(); i++) {
				WebSite site = new WebSite();
				// optString gives "" for a missing name or web_site.
				site.name = sites.getJSONObject(i).optString("name");
				site.web_site = sites.getJSONObject(i).optString("web_site");
				mNotice.webSites.add(site);
			}
			return item;
		} catch (Exception e) {
			MLog.w(TAG, "", e);
		}
		return null;
	}

	@Override
	protected void onPostExecute(AdItem item) {
		if (item != null) {
			((MyApplication) mContext).setNoticeHelper(mNotice);
			mCallback.success(item);
		} else {
			mCallback.failed();
		}
	}
}

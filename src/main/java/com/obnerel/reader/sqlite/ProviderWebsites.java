/*
 * Keeps one login row per site in the websites table. The site is the host string, and null is
 * mapped to "" for every read and write. Saving a login updates that site's row or inserts it,
 * while the nickname is written only through its own call. LoginTask saves logins through
 * LoginInfoUtil, and these rows are read back later.
 */
package com.obnerel.reader.sqlite;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.obnerel.commonsurport.MLog;
import com.obnerel.reader.bean.LoginInfo;

/**
 * 站点用户表管理：websites 表每个站点一行登录信息。站点以设置 "web_site" 的值为键，未设置（null）
 * 即默认站点，存为 ""。
 */
public class ProviderWebsites {
	private static final String TAG = "ProviderWebsites";

	private Context mContext;
	private ContentResolver mContentResolver;
	public String AUTHORITY;
	public Uri CONTENT_URI;

	public ProviderWebsites(Context context) {
		mContext = context;
		mContentResolver = mContext.getContentResolver();
		AUTHORITY = mContext.getPackageName() + ".provider";
		CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/websites/");
	}

	/**
	 * A NULL host would never match "host = ?" in SQL, so the default site is stored under "" and
	 * can still be found.
	 */
	private static String key(String host) {
		return host == null ? "" : host;
	}

	/**
	 * 该站点保存的登录信息，没有时为 null。
	 */
	public LoginInfo queryLoginInfo(String host) {
		LoginInfo info = null;
		Cursor c = mContentResolver.query(CONTENT_URI, null, "host = ?", new String[] { key(host) }, null);
		if (c != null && c.moveToFirst()) {
			info = new LoginInfo();
			info.uname = c.getString(c.getColumnIndex("uname"));
			info.pwd = c.getString(c.getColumnIndex("pwd"));
			info.scores = c.getInt(c.getColumnIndex("scores"));
			info.experience = c.getInt(c.getColumnIndex("experience"));
			info.nickname = c.getString(c.getColumnIndex("nickname"));
		}
		if (c != null) {
			c.close();
		}
		return info;
	}

	/**
	 * 保存该站点的用户名、密码、等级和积分（已有则更新，改过的昵称保留）。
	 */
	public boolean saveLoginInfo(String host, LoginInfo info) {
		ContentValues values = new ContentValues();
		values.put("uname", info.uname);
		values.put("pwd", info.pwd);
		values.put("scores", info.scores);
		values.put("experience", info.experience);
		if (mContentResolver.update(CONTENT_URI, values, "host = ?", new String[] { key(host) }) > 0) {
			return true;
		}
		// host is only needed when inserting, since the update already matched on it.
		values.put("host", key(host));
		Uri uri = mContentResolver.insert(CONTENT_URI, values);
		MLog.i(TAG, "saveLoginInfo() " + uri);
		return uri != null;
	}

	// 保存该站点用户改过的昵称
	public int saveNickname(String host, String nickname) {
		ContentValues values = new ContentValues();
		values.put("nickname", nickname);
		// Only an existing row is updated; if no login has been saved for the site yet, nothing is
		// stored and 0 is returned.
		return mContentResolver.update(CONTENT_URI, values, "host = ?", new String[] { key(host) });
	}
}

/*
 * Sends the user name and password to a path of the current site on a background thread and reads
 * a JSON answer. Only returncode 200 with a uname counts as success. The result is saved through
 * LoginInfoUtil before the callback runs on the main thread. The package-level constructor lets
 * AutoRegisterTask reuse the same flow for registration.
 */
package com.obnerel.reader.task;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import com.obnerel.commonsurport.MLog;
import com.obnerel.commonsurport.http.HttpDoRequest;
import com.obnerel.reader.bean.LoginInfo;
import com.obnerel.reader.callback.LoginCallback;
import com.obnerel.reader.util.HostUtil;
import com.obnerel.reader.util.LoginInfoUtil;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * Logs in at the current site's "/reader/login"; the answer (level, points) is stored for the
 * site. failed() when the site refuses or cannot be reached.
 */
public class LoginTask extends AsyncTask<Void, Void, LoginInfo> {
	private static final String TAG = "LoginTask";
	private Context mContext;
	private String mPath, mUname, mPwd;
	private LoginCallback mCallback;

	public LoginTask(Activity act, String uname, String pwd, LoginCallback callback) {
		this(act, "/reader/login", uname, pwd, callback);
	}

	/** Asks path (login, or register when uname is null) of the current site. */
	LoginTask(Activity act, String path, String uname, String pwd, LoginCallback callback) {
		// Only the application context is kept, so the running task holds no reference to the
		// activity.
		mContext = act.getApplicationContext();
		mPath = path;
		mUname = uname;
		mPwd = pwd;
		mCallback = callback;
	}

	@Override
	protected LoginInfo doInBackground(Void... params) {
		HashMap<String, String> query = new HashMap<String, String>();
		// With a null uname (registration) only the password is sent, and the site supplies the
		// name.
		if (mUname != null) {
			query.put("uname", mUname);
		}
		query.put("pwd", mPwd);
		String body = HttpDoRequest.getInstance(mContext).doGetRequest(HostUtil.getUrlHost(mContext) + mPath, query);
		try {
			JSONObject json = new JSONObject(body);
			// A missing returncode reads as 0 and counts as refused, like any value other than
			// 200.
			if (json.optInt("returncode") != 200) {
				return null;
			}
			LoginInfo info = new LoginInfo();
			// getString throws when uname is absent; the catch below turns that into a failure.
			info.uname = json.getString("uname");
			// The password comes from this task, because it is not read from the answer.
			info.pwd = mPwd;
			info.scores = json.optInt("scores");
			info.experience = json.optInt("experience");
			// The save runs on the background thread, before success is delivered.
			LoginInfoUtil.saveUserInfo(mContext, info);
			return info;
		} catch (Exception e) {
			MLog.w(TAG, "", e);
		}
		return null;
	}

	@Override
	protected void onPostExecute(LoginInfo info) {
		if (info != null) {
			mCallback.success(info);
		} else {
			mCallback.failed();
		}
	}
}

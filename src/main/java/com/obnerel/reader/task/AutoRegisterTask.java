package com.obnerel.reader.task;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import com.obnerel.reader.bean.LoginInfo;
import com.obnerel.reader.callback.LoginCallback;
import com.obnerel.reader.util.LoginInfoUtil;

import java.util.HashMap;

/**
 * Registers a new user at the current site's "/reader/register" (the site picks the name; the
 * password is LoginInfoUtil.DEFAULT_PWD) and stores it for the site.
 */
public class AutoRegisterTask extends AsyncTask<Void, Void, LoginInfo> {
	private Context mContext;
	private LoginCallback mCallback;

	public AutoRegisterTask(Activity act, LoginCallback callback) {
		mContext = act.getApplicationContext();
		mCallback = callback;
	}

	@Override
	protected LoginInfo doInBackground(Void... params) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("pwd", LoginInfoUtil.DEFAULT_PWD);
		return LoginTask.request(mContext, "/reader/register", map);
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

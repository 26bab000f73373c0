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
	private String mUname, mPwd;
	private LoginCallback mCallback;

	public LoginTask(Activity act, String uname, String pwd, LoginCallback callback) {
		mContext = act.getApplicationContext();
		mUname = uname;
		mPwd = pwd;
		mCallback = callback;
	}

	@Override
	protected LoginInfo doInBackground(Void... params) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("uname", mUname);
		map.put("pwd", mPwd);
		return request(mContext, "/reader/login", map);
	}

	@Override
	protected void onPostExecute(LoginInfo info) {
		if (info != null) {
			mCallback.success(info);
		} else {
			mCallback.failed();
		}
	}

	/**
	 * Asks the current site for a user (register or login) and stores the user it answers;
	 * null when refused or unreachable.
	 */
	static LoginInfo request(Context ctx, String path, HashMap<String, String> params) {
		String body = HttpDoRequest.getInstance(ctx).doGetRequest(HostUtil.getUrlHost(ctx) + path, params);
		try {
			JSONObject json = new JSONObject(body);
			if (json.optInt("returncode") != 200) {
				return null;
			}
			LoginInfo info = new LoginInfo();
			info.uname = json.getString("uname");
			info.pwd = params.get("pwd");
			info.scores = json.optInt("scores");
			info.experience = json.optInt("experience");
			LoginInfoUtil.saveUserInfo(ctx, info);
			return info;
		} catch (Exception e) {
			MLog.w(TAG, "", e);
		}
		return null;
	}
}

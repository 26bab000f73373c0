package com.obnerel.reader.task;

import android.app.Activity;

import com.obnerel.reader.callback.LoginCallback;
import com.obnerel.reader.util.LoginInfoUtil;

/**
 * Registers a new user at the current site's "/reader/register" (the site picks the name; the
 * password is LoginInfoUtil.DEFAULT_PWD) and stores it for the site.
 */
public class AutoRegisterTask extends LoginTask {

	public AutoRegisterTask(Activity act, LoginCallback callback) {
		super(act, "/reader/register", null, LoginInfoUtil.DEFAULT_PWD, callback);
	}
}

package com.obnerel.reader.task;

import android.app.Activity;

import com.obnerel.reader.callback.LoginCallback;

import java.util.UUID;

/**
 * Registers a new user at the current site's "/reader/register" (the site picks the name; the
 * password is a random one of this user's own) and stores it for the site.
 */
public class AutoRegisterTask extends LoginTask {

	public AutoRegisterTask(Activity act, LoginCallback callback) {
		// No uname is sent. Each new task makes a fresh random UUID password.
		super(act, "/reader/register", null, UUID.randomUUID().toString(), callback);
	}
}

package com.obnerel.reader.callback;

import com.obnerel.reader.bean.LoginInfo;

/**
 * Result of a login or a registration, called on the main thread.
 */
public interface LoginCallback {
	void success(LoginInfo loginInfo);

	/**
	 * Also called when the answer is not JSON or returncode is not 200.
	 */
	void failed();
}

// Replacement for the commonsurport library's SPDataUtil: values in the default SharedPreferences.
package com.obnerel.commonsurport.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class SPDataUtil {
	private final SharedPreferences mPrefs;

	public SPDataUtil(Context context) {
		mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
	}

	/** The stored text, null when absent. */
	public String getStringValue(String key) {
		return mPrefs.getString(key, null);
	}

	public void saveStringValue(String key, String value) {
		mPrefs.edit().putString(key, value).commit();
	}

	public int getIntValue(String key, int defValue) {
		return mPrefs.getInt(key, defValue);
	}

	public void saveIntValue(String key, int value) {
		mPrefs.edit().putInt(key, value).commit();
	}
}

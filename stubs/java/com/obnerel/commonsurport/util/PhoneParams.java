// Replacement for the commonsurport library's PhoneParams: device ids, here a pseudo id made once per install.
package com.obnerel.commonsurport.util;

import android.content.Context;

import java.util.UUID;

public class PhoneParams {
	private static final String KEY_ID = "phone_params_id";

	/** A MAC-like text ("02:xx:xx:xx:xx:xx") from the install id; never null. */
	public static String getMacAddress(Context context) {
		String id = getInstallId(context);
		StringBuilder sb = new StringBuilder("02");
		for (int i = 0; i < 10; i += 2) {
			sb.append(':').append(id, i, i + 2);
		}
		return sb.toString();
	}

	/** The install id (32 hex digits); never null. */
	public static String getIMEI(Context context) {
		return getInstallId(context);
	}

	private static synchronized String getInstallId(Context context) {
		SPDataUtil sp = new SPDataUtil(context);
		String id = sp.getStringValue(KEY_ID);
		if (NullUtil.isNull(id)) {
			id = UUID.randomUUID().toString().replace("-", "");
			sp.saveStringValue(KEY_ID, id);
		}
		return id;
	}
}

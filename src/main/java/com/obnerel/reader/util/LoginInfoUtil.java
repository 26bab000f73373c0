package com.obnerel.reader.util;

import android.content.Context;

import com.obnerel.commonsurport.util.SPDataUtil;
import com.obnerel.reader.bean.LoginInfo;
import com.obnerel.reader.sqlite.ProviderWebsites;

/**
 * The user of the current site, kept in the websites table under the "web_site" setting (the
 * same key the shelf looks it up with).
 */
public class LoginInfoUtil {
	/**
	 * This is the raw "web_site" value. Unlike HostUtil.getUrlHost, there is no fallback and no
	 * slash stripping, so before a site is chosen the users are keyed by whatever is stored.
	 */
	private static String currentHost(Context ctx) {
		return new SPDataUtil(ctx).getStringValue(HostUtil.KEY_WEB_SITE);
	}

	/**
	 * The stored user of the current site, null when none is stored.
	 */
	public static LoginInfo getUserInfo(Context ctx) {
		return new ProviderWebsites(ctx).queryLoginInfo(currentHost(ctx));
	}

	public static boolean saveUserInfo(Context ctx, LoginInfo info) {
		return new ProviderWebsites(ctx).saveLoginInfo(currentHost(ctx), info);
	}

	/**
	 * The nickname the user chose on the current site, null while unchanged.
	 */
	public static String getModifyName(Context ctx) {
		LoginInfo info = getUserInfo(ctx);
		return info == null ? null : info.nickname;
	}

	public static void modifyUserName(Context ctx, String name) {
		// The nickname is saved only for the current site. Other sites keep their own.
		new ProviderWebsites(ctx).saveNickname(currentHost(ctx), name);
	}
}

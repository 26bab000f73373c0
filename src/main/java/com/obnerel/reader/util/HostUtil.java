package com.obnerel.reader.util;

import android.content.Context;
import android.net.Uri;

import com.obnerel.commonsurport.util.NullUtil;
import com.obnerel.commonsurport.util.SPDataUtil;
import com.sytevia.picmovie.http.MovieNetWorkSettings;

/**
 * The reader's current site. A site chosen from the notice is stored under "web_site"; until then
 * the reader uses the movie server (setting "other", else the movie app's default host).
 */
public class HostUtil {
	public static final String KEY_WEB_SITE = "web_site";
	public static final String KEY_WEB_SITE_NAME = "web_site_name";

	public static void setUrlHost(Context ctx, String web_site, String name) {
		SPDataUtil spDataUtil = new SPDataUtil(ctx);
		spDataUtil.saveStringValue(KEY_WEB_SITE, web_site);
		spDataUtil.saveStringValue(KEY_WEB_SITE_NAME, name);
	}

	/**
	 * The current site's address, without a trailing "/".
	 */
	public static String getUrlHost(Context ctx) {
		SPDataUtil spDataUtil = new SPDataUtil(ctx);
		String site = spDataUtil.getStringValue(KEY_WEB_SITE);
		// The text "null" counts as unset, the same as a missing value.
		if (NullUtil.isNull(site) || site.equals("null")) {
			site = spDataUtil.getStringValue("other");
		}
		if (NullUtil.isNull(site) || site.equals("null")) {
			Uri uri = Uri.parse(MovieNetWorkSettings.MOVIELIST_URL);
			site = uri.getScheme() + "://" + uri.getEncodedAuthority();
		}
		return site.endsWith("/") ? site.substring(0, site.length() - 1) : site;
	}
}

/*
 * Holds the server endpoint URLs that the HTTP helpers request, each built by appending a fixed
 * path to one base host. initNetWorkSetting can replace that host with a stored value and rebuild
 * every URL from it. It must therefore run before any request that should reach the replaced host.
 */
package com.sytevia.picmovie.http;

import android.content.Context;

import com.obnerel.commonsurport.util.NullUtil;
import com.obnerel.commonsurport.util.SPDataUtil;

public class MovieNetWorkSettings {

    /**
     * Default base host. The URL fields below copy it once at class load, so assigning host later
     * does not change them by itself.
     */
    private static String host = "http://movies.example:8080";

	public static String MOVIELIST_URL = host
			+ "/GameServer/getdetaillis!getdetaillis.action";

	public static String MOVIE_DETAIL_URL = host
			+ "/GameServer/getgstorylis!getgstorylis.action";


	public static String MOVIE_SOURCES_URL = host
			+ "/GameServer/getgtaglis!getgtaglis.action";

	public static String GET_COMMENTS_URL = host
			+ "/GameServer/getfeedbackinfo!getfeedbackinfo.action";
	public static String POST_COMMENTS_URL = host
			+ "/GameServer/upfeedbackinfo!upfeedbackinfo.action";
	public static String ASK_MOVIE_URL = host
			+ "/GameServer/upwantmoviemsg!upwantmoviemsg.action";

    public static void initNetWorkSetting(Context context) {
        SPDataUtil spDataUtil = new SPDataUtil(context);
        String url = spDataUtil.getStringValue("other");
        // The stored value is used only when NullUtil.isNull is false for it and it is not the
        // literal text "null"; otherwise the defaults stay.
        if (!NullUtil.isNull(url) && !url.equals("null")) {

            host = url;

            // Each URL is reassigned here because the fields hold strings already joined with the
            // old host.
            MOVIELIST_URL = host
                    + "/GameServer/getdetaillis!getdetaillis.action";

            MOVIE_DETAIL_URL = host
                    + "/GameServer/getgstorylis!getgstorylis.action";


            MOVIE_SOURCES_URL = host
                    + "/GameServer/getgtaglis!getgtaglis.action";


            GET_COMMENTS_URL = host
                    + "/GameServer/getfeedbackinfo!getfeedbackinfo.action";

            POST_COMMENTS_URL = host
                    + "/GameServer/upfeedbackinfo!upfeedbackinfo.action";
            ASK_MOVIE_URL = host
                    + "/GameServer/upwantmoviemsg!upwantmoviemsg.action";
        }
    }

}

/*
 * Feedback payload for a movie; generateJson serializes it with Gson, using field names as keys,
 * and returns null if that throws.
 */
package com.sytevia.picmovie.bean;

import com.google.gson.Gson;
import com.obnerel.commonsurport.MLog;

public class PostCommentBean {

	public String movieid;
	public String id;
	public String macid;
	public String imei;
	public String feedback;

	/**
	 * 把PostCommentBean 转换成json字串
	 * 
	 * @param postData
	 * @return
	 */
	public static String generateJson(PostCommentBean postData) {
		String jsonStr = null;
		try {
			 Gson gson = new Gson();
			 // With default Gson settings, null fields are left out of the output.
			 jsonStr = gson.toJson(postData );
			 MLog.i("generateJson", "jsonStr=" + jsonStr);
		} catch (Exception e) {
			MLog.w("generateJson()", "", e);
		}
		return jsonStr;
	}
}

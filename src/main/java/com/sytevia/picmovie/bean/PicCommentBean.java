/*
 * Keeps a process-wide cache of comments for each picture id and fills it from server replies.
 * paraseJsonStr rebuilds the whole cache from a reply listing pictures with their comment arrays,
 * while paraseOnePicCommentsAndSave replaces one picture's entry. Both are synchronized on the
 * class, and both use paraseItem to convert single comment objects.
 */
package com.sytevia.picmovie.bean;

import com.obnerel.commonsurport.MLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PicCommentBean {

	/**
	 * Keyed by picture id; each value is that picture's comments in reply order.
	 */
	public static Map<String, ArrayList<PicCommentItem>> picIdCommentsMap = new HashMap<String, ArrayList<PicCommentItem>>();
		
	/** 解析json字串 */
	public static synchronized void paraseJsonStr(String jsonStr) {
		 // The cache is cleared first, so a reply that fails partway leaves only the pictures
		 // parsed before the failure.
		 picIdCommentsMap.clear(); // 缓存所有图片的所有点评
		try {
			JSONObject jsonObj = new JSONObject(jsonStr);
			
			String datasStr = jsonObj.optString("data");
			
			JSONArray dataArr = new JSONArray(datasStr);
			int size = dataArr.length();
			for (int index = 0; index < size; index++) {
				JSONObject jsonObjPic = dataArr.getJSONObject(index);
				String picID = jsonObjPic.optString("picid");
				ArrayList<PicCommentItem> commentList = new ArrayList<PicCommentItem>();
				
				String commentsStr = jsonObjPic.optString("commentlist", "[]");

				// Each picture's "commentlist" must be an array; a missing one counts as empty, and
				// a malformed one throws and stops parsing of the remaining pictures.
				JSONArray commentArr = new JSONArray(commentsStr);
				int len = commentArr.length();
				for (int j = 0; j < len; j++) {
					JSONObject comment = commentArr.getJSONObject(j);
					commentList.add(paraseItem(comment));
				}
				// A picture with no comments gets no entry, so a missing key means no comments;
				// with a repeated picid, the later nonempty list replaces the earlier one.
				if (commentList.size() > 0) {
					picIdCommentsMap.put(picID, commentList);
				}
			}
			
		} catch (JSONException e) {
			MLog.w("PicCommentBean", "", e);
		} catch (Exception e) {
			MLog.w("PicCommentBean", "", e);
		}
	}
	
	/** 解析json字串中的一条评论 */
	public static PicCommentItem paraseItem(JSONObject commentJsonObject) {
		PicCommentItem item = new PicCommentItem();
		item.posterid = commentJsonObject.optString("posterid");
		item.poster = commentJsonObject.optString("poster");
		item.posttime = commentJsonObject.optLong("posttime");
		item.posttext = commentJsonObject.optString("posttext");
		return item;
	}
	
	/**
	 * Here "data" is the comment array itself, not a list of pictures. The list is returned even
	 * when empty or partial, but it is stored only when nonempty, so an empty reply leaves any
	 * earlier cached comments for that picture in place.
	 */
	public static synchronized ArrayList<PicCommentItem> paraseOnePicCommentsAndSave(String jsonStr, String picID) {
		ArrayList<PicCommentItem> commentList = new ArrayList<PicCommentItem>();
		
		try {
			JSONObject jsonObj = new JSONObject(jsonStr);
			
			String datasStr = jsonObj.optString("data");
			
			JSONArray dataArr = new JSONArray(datasStr);
			int size = dataArr.length();
			for (int index = 0; index < size; index++) {
				JSONObject JsonObjPic = dataArr.getJSONObject(index);
				commentList.add(paraseItem(JsonObjPic));//解析一条评论
			}
			if (commentList.size() > 0) {
				picIdCommentsMap.put(picID, commentList);
			}
			
		} catch (JSONException e) {
			MLog.w("PicCommentBean", "paraseOnePicCommentsAndSave", e);
		} catch (Exception e) {
			MLog.w("PicCommentBean", "paraseOnePicCommentsAndSave", e);
		}
		
		return commentList;
	}
	

}

/*
 * Describes one movie category with its counts and latest movie, and builds a list of categories
 * from the "data" array of a server reply. SourceAdapter shows the name, total_count and
 * last_movie, and passes tagid to ActOne.
 */
package com.sytevia.picmovie.bean;

import com.obnerel.commonsurport.MLog;
import com.uisupport.Ad.bean.AdInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SourceBean extends AdInfo {
	
	public int tagid;
	
	public String name;
	
	public int total_count;
	
	public int new_count;
	
	public String last_movie;
	
	public String total_played;
	
	public int total_ding;
	
	public int total_cai;
	
	/**
	 * 从网络获取的JSON字串转换为SourceBean列表
	 * @param jsonStr
	 * @return
	 */
	public static ArrayList<SourceBean> paraseJsonStr(String jsonStr) {
		ArrayList<SourceBean> sourceBeans = new ArrayList<SourceBean>();
		try {
			JSONObject jsonObj = new JSONObject(jsonStr);
			jsonObj.optInt("total");
			jsonObj.optString("returncode");
			
			String tagStr = jsonObj.optString("data");
			// A missing or non-array "data" throws here and an empty list comes back; an entry
			// that is not an object ends the loop, keeping the categories parsed before it.
			JSONArray dataArr = new JSONArray(tagStr);
			int size = dataArr.length();
			for (int j = 0; j < size; j++) {
				jsonObj = dataArr.getJSONObject(j);
				
				SourceBean item = new SourceBean();
				item.tagid = jsonObj.optInt("tagid");
				item.name = jsonObj.optString("name");
				item.total_count = jsonObj.optInt("total_count");
				item.new_count = jsonObj.optInt("new_count");
                item.last_movie = jsonObj.optString("last_movie");
                // total_played is read as a string, unlike the other totals, which are ints that
                // default to 0 when missing.
                item.total_played = jsonObj.optString("total_played");
				item.total_ding = jsonObj.optInt("total_ding");
				item.total_cai = jsonObj.optInt("total_cai");
				
                sourceBeans.add(item);
			}
			
		} catch (JSONException e) {
			MLog.w("SourceBean", "", e);
		} catch (Exception e) {
			MLog.w("SourceBean", "", e);
		}
		return sourceBeans;
	}

}

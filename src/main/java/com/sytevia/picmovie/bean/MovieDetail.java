/*
 * Holds one picture page of a movie, with its image URL, caption texts and page index, and parses
 * the "data" array of a server reply into a list of pages in reply order.
 */
package com.sytevia.picmovie.bean;

import com.obnerel.commonsurport.MLog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MovieDetail {
	
	public String id;
	public int pindex;
	public String intro;
	public String movieID;
	public String img_url;
	public String script;
	
	public String bak_str;
	public int bak_int;
	
	
	/**
	 * 从网络获取的JSON字串转换为MovieDetail列表
	 * @param jsonStr
	 * @return
	 */
	public static ArrayList<MovieDetail> paraseJsonStr(String jsonStr) {
		ArrayList<MovieDetail> movieCells = new ArrayList<MovieDetail>();
		try {
			JSONObject jsonObj = new JSONObject(jsonStr);
			jsonObj.optInt("usetime");
			jsonObj.optInt("returncode");
			String groupStr = jsonObj.optString("data");
			
			// As in MovieCell parsing, a missing or non-array "data" yields an empty list, and a
			// bad entry keeps only the pages before it.
			JSONArray storysArr = new JSONArray(groupStr);
			int size = storysArr.length();
			for (int j = 0; j < size; j++) {
				jsonObj = storysArr.getJSONObject(j);
				
				MovieDetail item = new MovieDetail();
				item.id = jsonObj.optString("id");
				// The URL comes from the JSON key "image".
				item.img_url = jsonObj.optString("image");
				item.intro = jsonObj.optString("intro");			
				item.script = jsonObj.optString("script");
				// pindex is copied as given; the list is not sorted by it.
				item.pindex = jsonObj.optInt("pindex");
					
                movieCells.add(item);
			}
			
		} catch (JSONException e) {
			MLog.w("MovieDetail", "", e);
		} catch (Exception e) {
			MLog.w("MovieDetail", "", e);
		}
		return movieCells;
	}

}

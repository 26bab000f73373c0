/*
 * Carries one movie row, which can also serve as an ad through its AdInfo base, and turns a server
 * JSON reply into a list of such rows. paraseJsonStr reads the "data" array and copies each
 * entry's fields onto a new cell. The adapter later reads these fields, the optional bitmaps and
 * bShowIntro when drawing a row.
 */
package com.sytevia.picmovie.bean;

import android.graphics.Bitmap;

import com.obnerel.commonsurport.MLog;
import com.uisupport.Ad.bean.AdInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MovieCell extends AdInfo {
	
	public String id;
	public String name = "";
	public String tags;
	public String author;
	public String coming;
	public String spic;
	public String bpic;
	public String intro;
	public double score;
	public String actor;
	public String showtime;
	public String sub_title;
	
	public long online_time;
	public int cai;
	public int ding;
	public int jian;
	public int played;
	public int hot;
	public String coming_time;
	public String zoneid;
	public String size;
	public String bak_str;
	public int bak_int;
	
	/**
	 * The adapter draws this bitmap only when spic is empty and the bitmap is not recycled.
	 */
	public Bitmap spicBmp;
	public Bitmap bpicBmp;
	
	
	/**
	 * When true, the adapter shows the intro panel under the cover.
	 */
	public boolean bShowIntro = false;
	 
	
	
	/**
	 * 从网络获取的JSON字串转换为MovieCell列表
	 * @param jsonStr
	 * @return
	 */
	public static ArrayList<MovieCell> paraseJsonStr(String jsonStr) {
		// The list is returned even when parsing fails, so callers get an empty or partial list
		// instead of an exception.
		ArrayList<MovieCell> movieCells = new ArrayList<MovieCell>();
		try {
			JSONObject jsonObj = new JSONObject(jsonStr);
			jsonObj.optInt("returncode");
			String groupStr = jsonObj.optString("data");
			
			// "data" is read as text and parsed again, so it must hold a JSON array; if it is
			// absent or not an array, this throws and an empty list comes back.
			JSONArray dataArr = new JSONArray(groupStr);
			int size = dataArr.length();
			for (int j = 0; j < size; j++) {
				// An entry that is not an object throws and ends the loop, keeping the cells
				// parsed before it; for example three entries with a bad second one give a list of
				// one.
				jsonObj = dataArr.getJSONObject(j);
				
				MovieCell item = new MovieCell();
                item.spic = jsonObj.optString("spic");
                item.bpic = jsonObj.optString("bpic");
                item.id = jsonObj.optString("id");
                item.name = jsonObj.optString("name");
                item.author = jsonObj.optString("author");
                item.actor = jsonObj.optString("actor");
                item.intro = jsonObj.optString("intro");
                item.actor = jsonObj.optString("actor");
                // optDouble gives NaN for a missing or non-numeric score, while the optInt and
                // optLong fields fall back to 0.
                item.score = jsonObj.optDouble("score");
                item.showtime = jsonObj.optString("showtime");
                item.coming = jsonObj.optString("coming");
                item.coming_time = jsonObj.optString("coming_time");
                item.sub_title = jsonObj.optString("sub_title");
                item.jian = jsonObj.optInt("jian");
                item.ding = jsonObj.optInt("ding");
                item.played = jsonObj.optInt("played");
                item.hot = jsonObj.optInt("hot");
                item.online_time = jsonObj.optLong("online_time");
                item.zoneid = jsonObj.optString("zoneid");
                item.tags = jsonObj.optString("tags");
                item.size = jsonObj.optString("size");
				
                movieCells.add(item);
			}
			
		} catch (JSONException e) {
			MLog.w("MovieCell", "", e);
		} catch (Exception e) {
			MLog.w("MovieCell", "", e);
		}
		return movieCells;
	}

}

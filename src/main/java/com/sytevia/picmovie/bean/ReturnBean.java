/*
 * Parses a server status reply into time, status and returncode; if the reply is not a JSON
 * object, the failure is logged and a bean with default values is still returned.
 */
package com.sytevia.picmovie.bean;

import com.obnerel.commonsurport.MLog;

import org.json.JSONException;
import org.json.JSONObject;

public class ReturnBean {

	public int time;
	public String status;
	public int returncode;
	
	/**
	 * 从网络获取的JSON字串转换为ReturnBean对象
	 * @param jsonStr
	 * @return
	 */
	public static ReturnBean paraseJsonStr(String jsonStr) {
		ReturnBean returnBean = new ReturnBean();
		try {
			JSONObject jsonObj = new JSONObject(jsonStr);
			// Missing numeric keys read as 0.
			returnBean.time = jsonObj.optInt("time");
			returnBean.status = jsonObj.optString("status");
			returnBean.returncode  = jsonObj.optInt("returncode");
			
		} catch (JSONException e) {
			MLog.w("ReturnBean", "", e);
		} catch (Exception e) {
			MLog.w("ReturnBean", "", e);
		}
		return returnBean;
	}

}

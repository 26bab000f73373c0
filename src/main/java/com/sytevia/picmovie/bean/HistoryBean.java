/*
 * Plain data holder for a movie's viewing progress: picture index and count, percent, plus
 * download and delete flags.
 */
package com.sytevia.picmovie.bean;

public class HistoryBean {
	
	public String indexImgUrl ;
	public String max;
	public String movieID;
	public String intro ;
	public String movie_name;
	
	public int percent;
	public int pic_index;//当前浏览到第几张
	public int pic_count;
	
	public boolean bDownloading = false;
	public boolean bDel = false;
}

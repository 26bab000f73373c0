/*
 * Plain holder for one picture comment: poster, poster id, post time and text.
 */
package com.sytevia.picmovie.bean;

/**
 * 描述：图片评论bean
 *
 */
public class PicCommentItem {

	public String posterid;
	public String poster;
	public long posttime;
	public String posttext;
	
	
	public PicCommentItem() {
	}

}

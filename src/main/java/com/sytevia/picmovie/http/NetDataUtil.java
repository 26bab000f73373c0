/*
 * Each server call builds a parameter map and sends it through the shared HttpDoRequest instance
 * to a URL read from MovieNetWorkSettings at call time. The response text then goes to a bean's
 * static parser. The three list calls share one URL and differ only in the flag value, and both
 * comment reads share one URL and differ by feedflag. Posting a comment sends a JSON body, while
 * asking for a movie sends plain GET parameters.
 */
package com.sytevia.picmovie.http;

import android.content.Context;

import com.obnerel.commonsurport.http.HttpDoRequest;
import com.obnerel.commonsurport.util.PhoneParams;
import com.sytevia.picmovie.bean.MovieCell;
import com.sytevia.picmovie.bean.MovieDetail;
import com.sytevia.picmovie.bean.PicCommentBean;
import com.sytevia.picmovie.bean.PicCommentItem;
import com.sytevia.picmovie.bean.PostCommentBean;
import com.sytevia.picmovie.bean.ReturnBean;
import com.sytevia.picmovie.bean.SourceBean;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

public class NetDataUtil {
	private static final String TAG = "picmovie_"+NetDataUtil.class.getSimpleName();

	/**
	 * Requests one page of the list for tagID with flag 1 and 20 items a page. Numbers become
	 * strings by concatenation, so tagID 7 and page 2 send "7" and "2".
	 */
	public static ArrayList<MovieCell> getFirstMovieList(Context context,int tagID,int page){
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("tagid", tagID+"");
		params.put("flag", "1");
		params.put("g_page", page+"");
		params.put("g_pagesize", "20");
		return MovieCell.paraseJsonStr(HttpDoRequest.getInstance(context).doGetRequest(MovieNetWorkSettings.MOVIELIST_URL, params));
	}
	
	/**
	 * Same request as getFirstMovieList, but with flag 2.
	 */
	public static ArrayList<MovieCell> getSourceMovies(Context context,
			int tagID, int page) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("tagid", tagID+"");
		params.put("flag", "2");
		params.put("g_page",page+"");
		params.put("g_pagesize", "20");
		return MovieCell.paraseJsonStr(HttpDoRequest.getInstance(context).doGetRequest(MovieNetWorkSettings.MOVIELIST_URL, params));
	}
	
	/**
	 * Flag 3 marks a search; searchKey is added to the map as given.
	 */
	public static ArrayList<MovieCell> getSearchList(Context context,
			int tagID, int page,String searchKey) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("tagid", tagID+"");
		params.put("flag", "3");
		params.put("g_page",page+"");
		params.put("g_pagesize", "20");
		params.put("searchkey", searchKey);
		return MovieCell.paraseJsonStr(HttpDoRequest.getInstance(context).doGetRequest(MovieNetWorkSettings.MOVIELIST_URL, params));
	}
	
	public static ArrayList<MovieDetail> getMovieDetail(Context context,String movieID) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("movieid", movieID);
		return MovieDetail.paraseJsonStr(HttpDoRequest.getInstance(context).doGetRequest(MovieNetWorkSettings.MOVIE_DETAIL_URL, params));
	}
	
	public static ArrayList<SourceBean> getSource(Context context) {
		HashMap<String, String> params = new HashMap<String, String>();
		return SourceBean.paraseJsonStr(HttpDoRequest.getInstance(context).doGetRequest(MovieNetWorkSettings.MOVIE_SOURCES_URL, params));
	}
	
	/**
	 * Reads comments with feedflag 0 and passes the text to PicCommentBean.paraseJsonStr; the
	 * parser's result is not kept and nothing is returned.
	 */
	public static void getComments(Context context, String movieID) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("movieid", movieID);
		params.put("feedflag", "0");
		PicCommentBean.paraseJsonStr(HttpDoRequest.getInstance(context).doGetRequest(MovieNetWorkSettings.GET_COMMENTS_URL, params));
	}
	
	/**
	 * feedflag 1 together with picid narrows the request to one picture. id goes both into the
	 * request and to the parser that saves the result.
	 */
	public static ArrayList<PicCommentItem> getOnePicComments(Context context,String movieID, String id) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("movieid", movieID); 
		params.put("picid", id);
		params.put("feedflag", "1");
		
		return PicCommentBean.paraseOnePicCommentsAndSave(HttpDoRequest.getInstance(context).doGetRequest(MovieNetWorkSettings.GET_COMMENTS_URL, params),id);
	}

	/**
	 * Only macid and feedback are URL-encoded as UTF-8 before the bean is turned into JSON and
	 * posted; imei, movieid and id are stored as given. Java requires every platform to support
	 * UTF-8, so the catch block is not reached in practice.
	 */
	public static ReturnBean postComment(Context context, String movieID, String id, String feedback) {
		PostCommentBean postCommentBean = new PostCommentBean();
		try {
			postCommentBean.macid = URLEncoder.encode(PhoneParams.getMacAddress(context),"UTF-8"); 
			postCommentBean.imei =  PhoneParams.getIMEI(context);
			postCommentBean.movieid = movieID;
			postCommentBean.id = id;
			postCommentBean.feedback = URLEncoder.encode(feedback,"UTF-8");
		} catch (UnsupportedEncodingException e) {
		}
		return ReturnBean.paraseJsonStr(HttpDoRequest.getInstance(context).doPostRequest(MovieNetWorkSettings.POST_COMMENTS_URL,PostCommentBean.generateJson(postCommentBean)));
	}

	/**
	 * Unlike postComment, the wish text, MAC address and IMEI are put into GET parameters here
	 * without URL-encoding in this method.
	 */
	public static ReturnBean askMovie(Context context, String feedback) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("wantmovie", feedback); 
		params.put("macid", PhoneParams.getMacAddress(context));
		params.put("imei", PhoneParams.getIMEI(context));
		return ReturnBean.paraseJsonStr(HttpDoRequest.getInstance(context).doGetRequest(MovieNetWorkSettings.ASK_MOVIE_URL, params));
	}

}

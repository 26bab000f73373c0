package com.sytevia.picmovie.sqlite;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.RemoteException;

import cc.appmaker.A4988.R;

import com.obnerel.commonsurport.MLog;
import com.obnerel.commonsurport.imgcache.ImgCacheManager;
import com.obnerel.commonsurport.util.NullUtil;
import com.sytevia.picmovie.bean.MovieCell;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ProviderCell{
	private static final String TAG = "ProviderCell";
	
	private Context mContext;
	private ContentResolver mContentResolver;
	
	/**
	 * Public so callers can use the same authority and URI; both are set once in the constructor
	 * from the package name.
	 */
	public String AUTHORITY;
	public Uri CONTENT_URI;
	
	
	public ProviderCell(Context context) {
		mContext = context;
		mContentResolver = mContext.getContentResolver();
		
		AUTHORITY = mContext.getPackageName()+".provider";
		CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + DBDefiner.TABLE_NAME_cell + "/");
		
		mImgCacheManager = ImgCacheManager.create(context);
		mImgCacheManager.configLoadingImage(R.drawable.spic);
		mImgCacheManager.configLoadfailImage(R.drawable.spic);
		mImgCacheManager.configIsScale(false);
	}

	/**
	 * Maps MovieCell fields to cell-table columns. No image is downloaded here: a bitmap is stored
	 * only if the cache already returns it and it is not recycled. Otherwise that image column is
	 * left out of the values.
	 */
	private ContentValues MovieCell2ContentValues(MovieCell cell){
		 ContentValues initialValues = new ContentValues();
		 
		 initialValues.put(DBDefiner.KEY_cell_MOVIE_ID, cell.id);
		 initialValues.put(DBDefiner.KEY_cell_MOVIE_NAME, cell.name);
		 initialValues.put(DBDefiner.KEY_cell_intro, cell.intro);
		 initialValues.put(DBDefiner.KEY_cell_author, cell.author);
		 initialValues.put(DBDefiner.KEY_cell_sub_title, cell.sub_title);
		 initialValues.put(DBDefiner.KEY_cell_tags, cell.tags);
		 initialValues.put(DBDefiner.KEY_cell_showtime, cell.showtime);
		 initialValues.put(DBDefiner.KEY_cell_score, cell.score);
		 initialValues.put(DBDefiner.KEY_cell_zoneid, cell.zoneid);
		 initialValues.put(DBDefiner.KEY_cell_online_time, cell.online_time);
		 initialValues.put(DBDefiner.KEY_cell_jian, cell.jian);
		 initialValues.put(DBDefiner.KEY_cell_ding, cell.ding);
		 initialValues.put(DBDefiner.KEY_cell_cai, cell.cai);
		 initialValues.put(DBDefiner.KEY_cell_played, cell.played);
		 initialValues.put(DBDefiner.KEY_cell_size, cell.size);
		 initialValues.put(DBDefiner.KEY_cell_int_bak,cell.zoneid);
		 initialValues.put(DBDefiner.KEY_cell_string_bak,cell.zoneid);
		 
		 Bitmap sBmp = null;
		 if(!NullUtil.isNull(cell.spic)){
			 sBmp = mImgCacheManager.getBitmapFromCache(cell.spic);
		 }
		 // A recycled bitmap can no longer be compressed, so it is skipped like a cache miss.
		 if(sBmp!=null && !sBmp.isRecycled()){
			 bmp2ContentValus(initialValues, sBmp, DBDefiner.KEY_cell_spic);
		 }
		 
		 Bitmap bBmp = null;
		 if(!NullUtil.isNull(cell.bpic)){
			 bBmp = mImgCacheManager.getBitmapFromCache(cell.bpic);
		 }
		 if(bBmp!=null && !bBmp.isRecycled()){
			 bmp2ContentValus(initialValues, bBmp, DBDefiner.KEY_cell_bpic);
		 }
		 return initialValues;
	}
	
	/**
	 * Encodes the bitmap as PNG in memory and stores the bytes under key. PNG is lossless, so the
	 * quality value 100 has no effect. With a null bitmap nothing is written, and an empty byte
	 * array is stored.
	 */
	private void bmp2ContentValus(ContentValues initialValues, Bitmap bitmap,
			String key) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		
		BufferedOutputStream bos = new BufferedOutputStream(baos);
		try {
			if (bitmap != null)
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
			// The buffered stream may still hold bytes. It must be flushed before the array is
			// read, or the stored PNG would be cut short.
			bos.flush();
			byte[] bytes = baos.toByteArray();
			initialValues.put(key, bytes);
		}  catch (IOException e) {
			MLog.w(TAG, "", e);
		} finally {
			try {
				// Closing the buffered stream also closes the ByteArrayOutputStream beneath it.
				bos.close();
			} catch (IOException e) {
				MLog.w(TAG, "", e);
			}
		}
	}
	
	/**
	 * Overwrites every row whose movie_id equals cell.id. When no row matches, nothing is inserted
	 * and the caller is not told.
	 */
	public void updateMovieCellToDB(MovieCell cell){
		 ContentValues initialValues = MovieCell2ContentValues(cell);
		 int undate = mContentResolver.update(CONTENT_URI, initialValues, DBDefiner.KEY_cell_MOVIE_ID+" = ? ", new String[]{cell.id});
		 if(undate!=0){
			 MLog.i(TAG, "updateMovieCellToDB() success "+undate);
		 }
	}
	 
	/**
	 * Does no lookup for an existing movie_id first. Returns true when the provider hands back a
	 * row URI and false when it returns null.
	 */
	public boolean insertMovieCellToDB(MovieCell cell){
		 MLog.i(TAG, ":insertMovieCellToDB()");
		 Uri pUri = null;
		 ContentValues initialValues = MovieCell2ContentValues(cell);
		 pUri = mContentResolver.insert(CONTENT_URI,initialValues);
		 if(pUri!=null){
			 MLog.i(TAG, "insertMovieCellToDB() success "+pUri.toString());
			 return true;
		 }
		 return false;
	}
	
	
	
	/**
	 * Returns at once; the insert runs on a new thread and its outcome is only logged. The list is
	 * used as passed, not copied, so the caller should not change it until the thread has read it.
	 */
	public void insertMovieCellListToDB(final List<MovieCell> cells){
		MLog.i(TAG, ":insertMovieCellListToDB()");
		
		new Thread(){
			public void run() {
				batchInsertMovieCellToDB(cells);
			};
		}.start();
	}
	
	/**
	 * All inserts go to the provider in one applyBatch call. A null list does nothing, and a
	 * failure is logged rather than reported.
	 */
	synchronized private void batchInsertMovieCellToDB(List<MovieCell> cells){
		MLog.i(TAG, ":insertBatchMovieCellToDB()");
		if(cells!=null){
			ArrayList<ContentProviderOperation> operations_insert = new ArrayList<ContentProviderOperation>();
			for(MovieCell cell : cells){
				ContentValues initialValues = MovieCell2ContentValues(cell);
				operations_insert.add(ContentProviderOperation.newInsert(CONTENT_URI).withValues(initialValues).build());
			}
			try {
				mContentResolver.applyBatch(AUTHORITY, operations_insert);
			} catch (RemoteException e) {
				MLog.e(TAG, "insertBatchAppToDB RemoteException:", e);
			} catch (Exception e) {
				MLog.e(TAG, "insertAppToDBBatch Exception:", e);
			}
		}
	}
	
	/**
	 * Returns at most limit cells, starting at the cursor's last row and moving backward. Returns
	 * null when the cursor is null or empty. Any exception ends the read and returns what was
	 * built so far.
	 */
	synchronized public ArrayList<MovieCell> queryCellList(int limit) {
		ArrayList<MovieCell> cells = null;
		try {
			MovieCell cell = null;
			Cursor cursor = mContentResolver.query(CONTENT_URI, null,
					null, null, null);
			if (null != cursor && cursor.moveToLast()) {
				cells = new ArrayList<MovieCell>();
				int index = 0;
				 // Column positions are looked up once, before the loop, and reused for every row.
				 int movieIDTh 		= cursor.getColumnIndex(DBDefiner.KEY_cell_MOVIE_ID); 
				 int nameTh 		= cursor.getColumnIndex(DBDefiner.KEY_cell_MOVIE_NAME); 
				 int introTh 		= cursor.getColumnIndex(DBDefiner.KEY_cell_intro); 
				 int autorTh 		= cursor.getColumnIndex(DBDefiner.KEY_cell_author);
				 int subTitleTh 	= cursor.getColumnIndex(DBDefiner.KEY_cell_sub_title); 
				 int tagsTh 		= cursor.getColumnIndex(DBDefiner.KEY_cell_tags); 
				 int scoreTh 		= cursor.getColumnIndex(DBDefiner.KEY_cell_score); 
				 int zoneTh 		= cursor.getColumnIndex(DBDefiner.KEY_cell_zoneid); 
				 int onlineTh 		= cursor.getColumnIndex(DBDefiner.KEY_cell_online_time); 
				 int jianTh 		= cursor.getColumnIndex(DBDefiner.KEY_cell_jian); 
				 int dingTh 		= cursor.getColumnIndex(DBDefiner.KEY_cell_ding); 
				 int caiTh 			= cursor.getColumnIndex(DBDefiner.KEY_cell_cai); 
				 int playedTh 		= cursor.getColumnIndex(DBDefiner.KEY_cell_played); 
				 int sizeTh 		= cursor.getColumnIndex(DBDefiner.KEY_cell_size); 
				 int showTimeTh 	= cursor.getColumnIndex(DBDefiner.KEY_cell_showtime); 
				 int spicTh 		= cursor.getColumnIndex(DBDefiner.KEY_cell_spic); 
				 int bpicTh 		= cursor.getColumnIndex(DBDefiner.KEY_cell_bpic); 
				 int bakIntTh 		= cursor.getColumnIndex(DBDefiner.KEY_cell_int_bak); 
				 int bakStrTh 		= cursor.getColumnIndex(DBDefiner.KEY_cell_string_bak); 
				 
				do {
					index ++;
					cell = new MovieCell();
					cell.id 				= (cursor.getString(movieIDTh ));	
					cell.intro 			= (cursor.getString(introTh));					
					cell.name		 	= (cursor.getString(nameTh ));						
					cell.author 			= (cursor.getString(autorTh));		
					cell.sub_title 		= (cursor.getString(subTitleTh ));		
					cell.tags 			= (cursor.getString(tagsTh));					
					cell.score 			= (cursor.getDouble(scoreTh ));		
					cell.zoneid 			= (cursor.getString(zoneTh));		
					cell.online_time 	= (cursor.getInt(onlineTh ));		
					cell.jian 			= (cursor.getInt(jianTh));		
					cell.ding 			= (cursor.getInt(dingTh ));					
					cell.cai 			= (cursor.getInt(caiTh));		
					cell.played 			= (cursor.getInt(playedTh ));		
					cell.size 			= (cursor.getString(sizeTh));		
					cell.showtime 		= (cursor.getString(showTimeTh ));		
					cell.bak_int 		= (cursor.getInt(bakIntTh));		
					cell.bak_str 		= (cursor.getString(bakStrTh));	
					
					// Image columns are absent for images that were not cached at write time, so
					// each blob is decoded only when present.
					byte[] bySpic 		= cursor.getBlob(spicTh );
					if (bySpic != null) {
						cell.spicBmp = BitmapFactory.decodeByteArray(bySpic, 0, bySpic.length);
					}
					byte[] byBpic 		= cursor.getBlob(bpicTh );
					if (byBpic != null) {
						cell.bpicBmp = BitmapFactory.decodeByteArray(byBpic, 0, byBpic.length);
					}
					
					// index counts rows read, so rows 1 to limit are added. With limit 3, the
					// fourth row breaks before being added and three cells are returned. With
					// limit 0, the list comes back empty, not null.
					if(index > limit){
						break;
					}
					
					cells.add(cell);
					
				} while (cursor.moveToPrevious());
			}
			
			if (null != cursor) {
				cursor.close();
			}
		} catch (Exception e) {
		}
		return cells;
	}
	
	/**
	 * Reads only the first row whose movie_id matches id and maps it the same way as
	 * queryCellList; returns null when no row matches. There is no try block here, so a provider
	 * exception reaches the caller.
	 */
	synchronized public MovieCell queryMovieCell(String id) {
		MLog.i(TAG, "queryMovieCell() id=" + id);
		MovieCell cell = null;
		Cursor cursor = mContentResolver.query(CONTENT_URI, null,
				DBDefiner.KEY_cell_MOVIE_ID+" = ?", 
				new String[] {id}, 
				null);
		if (null != cursor && cursor.moveToFirst()) {
		 cell = new MovieCell();
		 int movieIDTh 		= cursor.getColumnIndex(DBDefiner.KEY_cell_MOVIE_ID); 
		 int nameTh 		= cursor.getColumnIndex(DBDefiner.KEY_cell_MOVIE_NAME); 
		 int introTh 		= cursor.getColumnIndex(DBDefiner.KEY_cell_intro); 
		 int autorTh 		= cursor.getColumnIndex(DBDefiner.KEY_cell_author);
		 int subTitleTh 	= cursor.getColumnIndex(DBDefiner.KEY_cell_sub_title); 
		 int tagsTh 		= cursor.getColumnIndex(DBDefiner.KEY_cell_tags); 
		 int scoreTh 		= cursor.getColumnIndex(DBDefiner.KEY_cell_score); 
		 int zoneTh 		= cursor.getColumnIndex(DBDefiner.KEY_cell_zoneid); 
		 int onlineTh 		= cursor.getColumnIndex(DBDefiner.KEY_cell_online_time); 
		 int jianTh 		= cursor.getColumnIndex(DBDefiner.KEY_cell_jian); 
		 int dingTh 		= cursor.getColumnIndex(DBDefiner.KEY_cell_ding); 
		 int caiTh 			= cursor.getColumnIndex(DBDefiner.KEY_cell_cai); 
		 int playedTh 		= cursor.getColumnIndex(DBDefiner.KEY_cell_played); 
		 int sizeTh 		= cursor.getColumnIndex(DBDefiner.KEY_cell_size); 
		 int showTimeTh 	= cursor.getColumnIndex(DBDefiner.KEY_cell_showtime); 
		 int spicTh 		= cursor.getColumnIndex(DBDefiner.KEY_cell_spic); 
		 int bpicTh 		= cursor.getColumnIndex(DBDefiner.KEY_cell_bpic); 
		 int bakIntTh 		= cursor.getColumnIndex(DBDefiner.KEY_cell_int_bak); 
		 int bakStrTh 		= cursor.getColumnIndex(DBDefiner.KEY_cell_string_bak); 
		 
			cell.id 				= (cursor.getString(movieIDTh ));	
			cell.intro 			= (cursor.getString(introTh));					
			cell.name		 	= (cursor.getString(nameTh ));						
			cell.author 			= (cursor.getString(autorTh));		
			cell.sub_title 		= (cursor.getString(subTitleTh ));		
			cell.tags 			= (cursor.getString(tagsTh));					
			cell.score 			= (cursor.getDouble(scoreTh ));		
			cell.zoneid 			= (cursor.getString(zoneTh));		
			cell.online_time 	= (cursor.getInt(onlineTh ));		
			cell.jian 			= (cursor.getInt(jianTh));		
			cell.ding 			= (cursor.getInt(dingTh ));					
			cell.cai 			= (cursor.getInt(caiTh));		
			cell.played 			= (cursor.getInt(playedTh ));		
			cell.size 			= (cursor.getString(sizeTh));		
			cell.showtime 		= (cursor.getString(showTimeTh ));		
			cell.bak_int 		= (cursor.getInt(bakIntTh));		
			cell.bak_str 		= (cursor.getString(bakStrTh));	
			
			byte[] bySpic 		= cursor.getBlob(spicTh );
			if (bySpic != null) {
				cell.spicBmp = BitmapFactory.decodeByteArray(bySpic, 0, bySpic.length);
			}
			byte[] byBpic 		= cursor.getBlob(bpicTh );
			if (byBpic != null) {
				cell.bpicBmp = BitmapFactory.decodeByteArray(byBpic, 0, byBpic.length);
			}
		}
		
		if (null != cursor) {
			cursor.close();
		}
		return cell;
	}
	
	
	/**
	 * Removes every row with this movie_id and returns how many were deleted; an exception is
	 * logged and yields 0.
	 */
	synchronized public int deleteMovieCell(String movieID) {
		MLog.i(TAG, "deleteMovieCell() id=" + movieID);
		int del = 0;
		try {
			 del = mContentResolver.delete(CONTENT_URI, DBDefiner.KEY_cell_MOVIE_ID+" = ? ", new String[] {movieID});
		} catch (Exception e) {
			MLog.w(TAG, "", e);
		}
		return del;
	}
	
	/**
	 * Same delete as deleteMovieCell: all rows with movieID, with the count returned and 0 on
	 * exception.
	 */
	synchronized public int deleteOneMovieCells(String movieID) {
		MLog.i(TAG, "deleteMovieCell() id=" + movieID);
		int del = 0;
		try {
			del = mContentResolver.delete(CONTENT_URI, DBDefiner.KEY_cell_MOVIE_ID+" = ? ", new String[] {movieID});
		} catch (Exception e) {
			MLog.w(TAG, "", e);
		}
		return del;
	}

	synchronized public int deleteAll() {
		int del = 0;
		try {
			// No selection is passed, so the delete is not filtered by any column.
			del = mContentResolver.delete(CONTENT_URI, null,
					null);
		} catch (Exception e) {
			MLog.w(TAG, "", e);
		}
		return del;
	}
	
	/**
	 * Configured in the constructor. MovieCell2ContentValues reads already cached bitmaps from it
	 * to store as blobs.
	 */
	private ImgCacheManager mImgCacheManager;
}

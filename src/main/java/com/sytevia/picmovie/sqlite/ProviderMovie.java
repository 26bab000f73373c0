/*
 * Maps HistoryBean records to rows of a content provider table, and back again. The table is
 * chosen by one path segment that starts as "moiveinfo" and can be replaced with setContentUri.
 * Every read and write uses whatever CONTENT_URI_MOVIEINFO holds at that moment. Rows are matched
 * on movie_id alone. Writes go through a single insert or update, or through a batched insert that
 * may run on a background thread.
 */
package com.sytevia.picmovie.sqlite;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.RemoteException;

import com.obnerel.commonsurport.MLog;
import com.sytevia.picmovie.bean.HistoryBean;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 影片记录表管理。增删改查，表可通过 setContentUri 切换。
 */
public class ProviderMovie {
	private static final String TAG = "ProviderMovie";
	
	private Context mContext;
	private ContentResolver mContentResolver;
	public String AUTHORITY;
	/**
	 * Target URI of every call; it is reassigned by setContentUri, so its value depends on call
	 * order.
	 */
	public Uri CONTENT_URI_MOVIEINFO;
	
	public ProviderMovie(Context context) {
		mContext = context;
		mContentResolver = mContext.getContentResolver();
		AUTHORITY = mContext.getPackageName() + ".provider";
		CONTENT_URI_MOVIEINFO = Uri.parse("content://" + AUTHORITY  + "/moiveinfo/");
	}
	public void setContentUri(String tabInfo){
		CONTENT_URI_MOVIEINFO = Uri.parse("content://" + AUTHORITY  + "/"+tabInfo+"/");
	}

	/**
	 * Several fields go to generic columns: intro goes to movie_subtitle, percent to bak1 and max
	 * to bak2. intro and pic_count are stored as text, so a count of 12 becomes "12" and a null
	 * intro becomes the text "null".
	 */
	private ContentValues HistoryBean2ContentValues(HistoryBean history){
		ContentValues initialValues = new ContentValues();
		initialValues.put("movie_id", history.movieID);
		initialValues.put("movie_name", history.movie_name);
		initialValues.put("movie_subtitle", history.intro + "");
		initialValues.put("pic_count", history.pic_count + "");
		initialValues.put("pic_index", history.pic_index);
		initialValues.put("pic_url", history.indexImgUrl);
		initialValues.put("bak1", history.percent);
		initialValues.put("bak2", history.max);
		return initialValues;
	}

	/**
	 * 将图标转化成字节流
	 * 
	 * @param initialValues
	 * @param bmp
	 */
	private void bmp2ContentValus(ContentValues initialValues, Bitmap bmp) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		BufferedOutputStream bos = new BufferedOutputStream(baos);
		try {
			if (bmp != null) {
				bmp.compress(Bitmap.CompressFormat.PNG, 100, bos);
			}
			bos.flush();
		} catch (IOException e) {
			MLog.w(TAG, e.toString());
		} finally {
			try {
				bos.close();
			} catch (IOException e) {
				MLog.w(TAG, "", e);
			}
		}
	}

	/**
	 * 更新单条记录到表中
	 * 
	 * @param history
	 */
	public void updateHistoryBeanToDB(HistoryBean history) {
		MLog.i(TAG, ":updateHistoryBeanToDB()");
		
		ContentValues initialValues = HistoryBean2ContentValues(history);
		// Appending "" turns a null movieID into the text "null" rather than a null argument; the
		// return value is the number of rows changed.
		int result = mContentResolver.update(CONTENT_URI_MOVIEINFO, initialValues, "movie_id = ?", new String[]{history.movieID+""});
		if (result != 0) {
			MLog.i(TAG, "updateHistoryBeanToDB() success "+result);
		}
	}

	/**
	 * 把单条记录插入到表中
	 * 
	 */
	public boolean insertHistoryBeanToDB(HistoryBean history) {
		MLog.i(TAG, ":insertHistoryBeanToDB()");

		ContentValues initialValues = HistoryBean2ContentValues(history);
		// A null Uri is reported as false, while provider exceptions propagate to the caller.
		Uri uri = mContentResolver.insert(CONTENT_URI_MOVIEINFO, initialValues);
		if (uri != null) {
			MLog.i(TAG, "insertHistoryBeanToDB() success "+uri.toString());
			return true;
		}
		return false;
	}

	/**
	 * 把记录列表插入到表中。新开子线程
	 * 
	 * @param histories
	 * @param historyBeanType
	 */
	public void insertHistoryBeanListToDB(final List<HistoryBean> histories, final int historyBeanType) {
		MLog.i(TAG, ":insertHistoryBeanListToDB()");

		// The batch runs after this method returns and reports nothing back to the caller.
		new Thread(){
			public void run() {
				batchInsertHistoryBeanToDB(histories, historyBeanType);
			}
		}.start();
	}
	
	/**
	 * 批量插入记录到表中
	 * 
	 * @param histories
	 * @param historyBeanType
	 */
	public synchronized void batchInsertHistoryBeanToDB(final List<HistoryBean> histories, int historyBeanType){
		MLog.i(TAG, ":insertBatchHistoryBeanToDB()");
		
		if (histories != null) {
			// Operations are built with the URI current at this point, so a setContentUri call
			// made before the thread reaches here redirects the batch.
			ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
			for (HistoryBean history : histories) {
				ContentValues initialValues = HistoryBean2ContentValues(history);
				operations.add(ContentProviderOperation
						.newInsert(CONTENT_URI_MOVIEINFO).withValues(initialValues).build());
			}
			// Batch failures are only logged and not reported to the caller.
			try {
				mContentResolver.applyBatch(AUTHORITY,operations);
			} catch (RemoteException e) {
				MLog.e(TAG, "insertBatchAppToDB RemoteException:", e);
			} catch (Exception e) {
				MLog.e(TAG, "insertAppToDBBatch Exception:", e);
			}
		}
	}
	
	/**
	 * 查询表中所有记录
	 */
	public ArrayList<HistoryBean> queryHistoryBeanList() {
		ArrayList<HistoryBean> histories = null;
		// A null selection returns every row of the current table; the result stays null when no
		// rows exist.
		Cursor c = mContentResolver.query(CONTENT_URI_MOVIEINFO, null, null, null, null);
		if (c != null && c.moveToFirst()) {
			histories = new ArrayList<HistoryBean>();
			int id_col = c.getColumnIndex("movie_id");
			int introCol = c.getColumnIndex("movie_subtitle");
			int nameCol = c.getColumnIndex("movie_name");
			int countCol = c.getColumnIndex("pic_count");
			int indexCol = c.getColumnIndex("pic_index");
			int imgCol = c.getColumnIndex("pic_url");
			int percentCol = c.getColumnIndex("bak1");
			int maxCol = c.getColumnIndex("bak2");
			do {
				HistoryBean history = new HistoryBean();
				history.movieID = c.getString(id_col);
				history.movie_name = c.getString(nameCol);
				history.intro = c.getString(introCol);
				history.pic_index = c.getInt(indexCol);
				history.pic_count = c.getInt(countCol);
				history.indexImgUrl = c.getString(imgCol);
				// bak1 is read back as an int and bak2 as a string, mirroring how percent and max
				// were written.
				history.percent = c.getInt(percentCol);
				history.max = c.getString(maxCol);
				histories.add(history);
			} while (c.moveToNext());
		}
		if (c != null) {
			c.close();
		}
		return histories;
	}
	
	/**
	 * 查询某条记录
	 * 
	 * @param movieID
	 * @return 未找到时为 null
	 */
	public HistoryBean queryHistoryBean(String movieID) {
		HistoryBean history = null;
		Cursor c = mContentResolver.query(CONTENT_URI_MOVIEINFO, null, "movie_id = ?", new String[]{movieID+""}, null);
		// Only the first row with this movie_id is read.
		if (c != null && c.moveToFirst()) {
			history = new HistoryBean();
			int id_col = c.getColumnIndex("movie_id");
			int introCol = c.getColumnIndex("movie_subtitle");
			int nameCol = c.getColumnIndex("movie_name");
			int countCol = c.getColumnIndex("pic_count");
			int indexCol = c.getColumnIndex("pic_index");
			int imgCol = c.getColumnIndex("pic_url");
			int percentCol = c.getColumnIndex("bak1");
			int maxCol = c.getColumnIndex("bak2");
			history.movieID = c.getString(id_col);
			history.movie_name = c.getString(nameCol);
			history.intro = c.getString(introCol);
			history.pic_index = c.getInt(indexCol);
			history.pic_count = c.getInt(countCol);
			history.indexImgUrl = c.getString(imgCol);
			history.percent = c.getInt(percentCol);
			history.max = c.getString(maxCol);
		}
		if (c != null) {
			c.close();
		}
		return history;
	}

	// 删除某条记录
	public int deleteHistoryBean(String id) {
		MLog.i(TAG, "deleteHistoryBean() id="+id);
		int rowCount = 0;
		try {
			// Errors are logged and give zero, the same as when no row matched.
			rowCount = mContentResolver.delete(CONTENT_URI_MOVIEINFO, "movie_id = ?", new String[]{id + ""});
		} catch (Exception e) {
			MLog.w(TAG, "", e);
		}
		return rowCount;
	}

	/**
	 * 删除所有记录
	 */
	public int deleteAll() {
		int rowCount = 0;
		try {
			// A null selection removes every row of the table currently selected by
			// CONTENT_URI_MOVIEINFO.
			rowCount = mContentResolver.delete(CONTENT_URI_MOVIEINFO, null, null);
		} catch (Exception e) {
			MLog.w(TAG, "", e);
		}
		return rowCount;
	}

}

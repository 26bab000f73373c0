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
	 * All methods read this field at call time, so setContentUri redirects every later call on
	 * this instance.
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
	 * The column names must match the ones read back in the query methods. bak1 holds percent and
	 * bak2 holds max.
	 */
	private ContentValues HistoryBean2ContentValues(HistoryBean app){
		ContentValues initialValues = new ContentValues();
		initialValues.put("movie_id", app.movieID);
		initialValues.put("movie_name", app.movie_name);
		// Concatenating with "" turns a null intro into the text "null" rather than a NULL column
		// value.
		initialValues.put("movie_subtitle", app.intro + "");
		// pic_count is stored as text, and the query methods read it back with getInt.
		initialValues.put("pic_count", app.pic_count + "");
		initialValues.put("pic_index", app.pic_index);
		initialValues.put("pic_url", app.indexImgUrl);
		initialValues.put("bak1", app.percent);
		initialValues.put("bak2", app.max);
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
	 * @param app
	 */
	public void updateHistoryBeanToDB(HistoryBean app) {
		MLog.i(TAG, ":updateHistoryBeanToDB()");
		
		ContentValues initialValues = HistoryBean2ContentValues(app);
		// Matches on movie_id alone, so every row with that id is updated. A null movieID becomes
		// the literal "null" in the query argument.
		int result = mContentResolver.update(CONTENT_URI_MOVIEINFO, initialValues, "movie_id = ?", new String[]{app.movieID+""});
		if (result != 0) {
			MLog.i(TAG, "updateHistoryBeanToDB() success "+result);
		}
	}

	/**
	 * 把单条记录插入到表中
	 * 
	 */
	public boolean insertHistoryBeanToDB(HistoryBean app) {
		MLog.i(TAG, ":insertHistoryBeanToDB()");

		ContentValues initialValues = HistoryBean2ContentValues(app);
		// The provider returns null when the insert did not produce a row, and this method reports
		// that as false.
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
	 * @param HistoryBeanList
	 * @param HistoryBeanType
	 */
	public void insertHistoryBeanListToDB(final List<HistoryBean> HistoryBeanList, final int HistoryBeanType) {
		MLog.i(TAG, ":insertHistoryBeanListToDB()");

		// Returns at once while the insert runs on a new thread. Errors are only logged, and the
		// list is shared by reference, so it should not be changed afterwards.
		new Thread(){
			public void run() {
				batchInsertHistoryBeanToDB(HistoryBeanList, HistoryBeanType);
			}
		}.start();
	}
	
	/**
	 * 批量插入记录到表中
	 * 
	 * @param appList
	 * @param HistoryBeanType
	 */
	public synchronized void batchInsertHistoryBeanToDB(final List<HistoryBean> appList, int HistoryBeanType){
		MLog.i(TAG, ":insertBatchHistoryBeanToDB()");
		
		if (appList != null) {
			ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
			for (HistoryBean app : appList) {
				ContentValues initialValues = HistoryBean2ContentValues(app);
				operations.add(ContentProviderOperation
						.newInsert(CONTENT_URI_MOVIEINFO).withValues(initialValues).build());
			}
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
		// Returns null, not an empty list, when the table is empty or the cursor is null.
		ArrayList<HistoryBean> historyAppInfos = null;
		Cursor c = mContentResolver.query(CONTENT_URI_MOVIEINFO, null, null, null, null);
		if (c != null && c.moveToFirst()) {
			historyAppInfos = new ArrayList<HistoryBean>();
			int id_col = c.getColumnIndex("movie_id");
			int introCol = c.getColumnIndex("movie_subtitle");
			int nameCol = c.getColumnIndex("movie_name");
			int countCol = c.getColumnIndex("pic_count");
			int indexCol = c.getColumnIndex("pic_index");
			int imgCol = c.getColumnIndex("pic_url");
			int percentCol = c.getColumnIndex("bak1");
			int maxCol = c.getColumnIndex("bak2");
			do {
				HistoryBean historyApp = new HistoryBean();
				historyApp.movieID = c.getString(id_col);
				historyApp.movie_name = c.getString(nameCol);
				historyApp.intro = c.getString(introCol);
				historyApp.pic_index = c.getInt(indexCol);
				historyApp.pic_count = c.getInt(countCol);
				historyApp.indexImgUrl = c.getString(imgCol);
				historyApp.percent = c.getInt(percentCol);
				// max is read as a string, while percent is read as an int.
				historyApp.max = c.getString(maxCol);
				historyAppInfos.add(historyApp);
			} while (c.moveToNext());
		}
		if (c != null) {
			c.close();
		}
		return historyAppInfos;
	}
	
	/**
	 * 查询某条记录
	 * 
	 * @param MovieID
	 * @return 未找到时为 null
	 */
	public HistoryBean queryHistoryBean(String MovieID) {
		HistoryBean historyApp = null;
		// If several rows share this movie_id, only the first one is returned.
		Cursor c = mContentResolver.query(CONTENT_URI_MOVIEINFO, null, "movie_id = ?", new String[]{MovieID+""}, null);
		if (c != null && c.moveToFirst()) {
			historyApp = new HistoryBean();
			int id_col = c.getColumnIndex("movie_id");
			int introCol = c.getColumnIndex("movie_subtitle");
			int nameCol = c.getColumnIndex("movie_name");
			int countCol = c.getColumnIndex("pic_count");
			int indexCol = c.getColumnIndex("pic_index");
			int imgCol = c.getColumnIndex("pic_url");
			int percentCol = c.getColumnIndex("bak1");
			int maxCol = c.getColumnIndex("bak2");
			historyApp.movieID = c.getString(id_col);
			historyApp.movie_name = c.getString(nameCol);
			historyApp.intro = c.getString(introCol);
			historyApp.pic_index = c.getInt(indexCol);
			historyApp.pic_count = c.getInt(countCol);
			historyApp.indexImgUrl = c.getString(imgCol);
			historyApp.percent = c.getInt(percentCol);
			historyApp.max = c.getString(maxCol);
		}
		if (c != null) {
			c.close();
		}
		return historyApp;
	}

	// 删除某条记录
	public int deleteHistoryBean(String id) {
		MLog.i(TAG, "deleteHistoryBean() id="+id);
		int rowCount = 0;
		try {
			// Returns 0 both when nothing matched and when the delete threw.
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
			// A null selection deletes every row of whichever table setContentUri last selected.
			rowCount = mContentResolver.delete(CONTENT_URI_MOVIEINFO, null, null);
		} catch (Exception e) {
			MLog.w(TAG, "", e);
		}
		return rowCount;
	}

}

/*
 * Maps MovieDetail beans to rows of the "detail" table behind this app's content provider, and
 * back again. The authority is the package name plus ".provider". Writes go through a single-row
 * insert or update, or through a batched insert that can run on its own thread. Reads rebuild each
 * bean column by column from a cursor. Single-row update, query and delete match on the pair
 * movie_id and detail_id, while the list query and the list delete match on movie_id alone.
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
import com.sytevia.picmovie.bean.MovieDetail;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 节目详情表的数据库管理，增删改查
 */
public class ProviderDetail {
	private static final String TAG = "ProviderDetail";
	private Context mContext;
	private ContentResolver mContentResolver;
	/**
	 * Built from the package name, so a package "com.example" gives "com.example.provider";
	 * applyBatch also targets this authority.
	 */
	public String AUTHORITY;
	/**
	 * Base URI for every insert, update, query and delete in this class; it is set once here and
	 * never reassigned.
	 */
	public Uri CONTENT_URI;

	public ProviderDetail(Context context) {
		mContext = context;
		mContentResolver = mContext.getContentResolver();
		AUTHORITY = mContext.getPackageName() + ".provider";
		CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/detail/");
	}

	/**
	 * Copies bean fields to column names that must match those read back in both query methods;
	 * pindex is put as decimal text, so an index of 3 is stored as "3".
	 */
	private ContentValues MovieDetail2ContentValues(MovieDetail detail) {
		ContentValues initialValues = new ContentValues();
		initialValues.put("movie_id", detail.movieID);
		initialValues.put("detail_id", detail.id);
		initialValues.put("intro", detail.intro);
		initialValues.put("img_url", detail.img_url);
		initialValues.put("pindex", detail.pindex + "");
		initialValues.put("script", detail.script);
		initialValues.put("int_bak", detail.bak_int);
		initialValues.put("string_bak", detail.bak_str);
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
	 * 更新单个节目详情到表中
	 * 
	 * @param detail
	 */
	public void updateMovieDetailToDB(MovieDetail detail) {
		MLog.i(TAG, ":updateMovieDetailToDB()");

		ContentValues initialValues = MovieDetail2ContentValues(detail);
		// The returned count is the number of rows changed; zero means no row has this movie_id
		// and detail_id pair, and nothing is inserted in that case.
		int result = mContentResolver.update(CONTENT_URI, initialValues,
				"movie_id = ? and detail_id = ?",
				new String[] { detail.movieID, detail.id });
		if (result != 0) {
			MLog.i(TAG, "updateMovieDetailToDB() success " + result);
		}
	}

	/**
	 * 把单个节目详情插入到表中
	 * 
	 */
	public boolean insertMovieDetailToDB(MovieDetail detail) {
		MLog.i(TAG, ":insertMovieDetailToDB()");

		ContentValues initialValues = MovieDetail2ContentValues(detail);
		// A null Uri from the resolver is reported as false, while exceptions thrown by the
		// provider are not caught here and reach the caller.
		Uri uri = mContentResolver.insert(CONTENT_URI, initialValues);
		if (uri != null) {
			MLog.i(TAG, "insertMovieDetailToDB() success " + uri.toString());
			return true;
		}
		return false;
	}

	/**
	 * 把节目详情列表插入到表中。新开子线程
	 * 
	 * @param details
	 */
	public void insertMovieDetailListToDB(
			final List<MovieDetail> details) {
		MLog.i(TAG, ":insertMovieDetailListToDB()");

		// The thread runs the batch after this method returns, so the caller gets no result; call
		// batchInsertMovieDetailToDB directly when the rows must exist before continuing.
		new Thread() {
			public void run() {
				batchInsertMovieDetailToDB(details);
			}
		}.start();
	}

	/**
	 * 批量插入节目详情到表中
	 * 
	 * @param details
	 */
	public synchronized void batchInsertMovieDetailToDB(
			final List<MovieDetail> details) {
		MLog.i(TAG, ":insertBatchMovieDetailToDB()");

		if (details != null) {
			// All inserts are collected first and sent in one applyBatch call; the method is
			// synchronized on this instance, so background batches run one at a time. A null list
			// does nothing, but an empty list still sends an empty batch.
			ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
			for (MovieDetail detail : details) {
				ContentValues initialValues = MovieDetail2ContentValues(detail);
				operations.add(ContentProviderOperation.newInsert(CONTENT_URI)
						.withValues(initialValues).build());
			}
			// Any failure of the batch is only logged, so the caller has no signal that rows were
			// not written.
			try {
				mContentResolver.applyBatch(AUTHORITY, operations);
			} catch (RemoteException e) {
				MLog.e(TAG, "insertBatchAppToDB RemoteException:", e);
			} catch (Exception e) {
				MLog.e(TAG, "insertAppToDBBatch Exception:", e);
			}
		}
	}

	public ArrayList<MovieDetail> queryDetailList(
			String movieID) {
		// Stays null when the cursor is null or has no rows, so callers receive null rather than
		// an empty list.
		ArrayList<MovieDetail> details = null;
		Cursor c = mContentResolver.query(CONTENT_URI, null,
				"movie_id = ? ", new String[] { movieID }, null);
		if (c != null && c.moveToFirst()) {
			details = new ArrayList<MovieDetail>();
			// Column indexes are looked up once before the loop and reused for every row.
			int id_col = c
					.getColumnIndex("movie_id");
			int detail_id_col = c
					.getColumnIndex("detail_id");
			int intro_col = c.getColumnIndex("intro");
			int pindex_col = c.getColumnIndex("pindex");
			int url_col = c.getColumnIndex("img_url");
			int scrip_col = c.getColumnIndex("script");
			int bak_int_col = c.getColumnIndex("int_bak");
			int bak_str_col = c.getColumnIndex("string_bak");
			do {
				MovieDetail detail = new MovieDetail();
				detail.movieID = c.getString(id_col);
				detail.intro = c.getString(intro_col);
				detail.id = c.getString(detail_id_col);
				detail.pindex = c.getInt(pindex_col);
				detail.img_url = c.getString(url_col);
				detail.script = c.getString(scrip_col);
				detail.bak_int = c.getInt(bak_int_col);
				detail.bak_str = c.getString(bak_str_col);
				details.add(detail);
			} while (c.moveToNext());
		}
		// Closing here covers both the matched and the unmatched case.
		if (c != null) {
			c.close();
		}
		return details;
	}

	/**
	 * 查询某个节目详情
	 * 
	 * @param movieId
	 * @param detailid
	 * @return 未找到时为 null
	 */
	public MovieDetail queryMovieDetail(String movieId,
			String detailid) {
		MovieDetail detail = null;
		Cursor c = mContentResolver
				.query(CONTENT_URI,
						null,
						"movie_id = ? and detail_id = ?",
						new String[] { movieId, detailid }, null);
		// Only the first matching row is read; any further rows with the same pair are ignored.
		if (c != null && c.moveToFirst()) {
			detail = new MovieDetail();
			int id_col = c
					.getColumnIndex("movie_id");
			int detail_id_col = c
					.getColumnIndex("detail_id");
			int intro_col = c.getColumnIndex("intro");
			int pindex_col = c.getColumnIndex("pindex");
			int url_col = c.getColumnIndex("img_url");
			int scrip_col = c.getColumnIndex("script");
			int bak_int_col = c.getColumnIndex("int_bak");
			int bak_str_col = c.getColumnIndex("string_bak");
			detail.movieID = c.getString(id_col);
			detail.intro = c.getString(intro_col);
			detail.id = c.getString(detail_id_col);
			detail.pindex = c.getInt(pindex_col);
			detail.img_url = c.getString(url_col);
			detail.script = c.getString(scrip_col);
			detail.bak_int = c.getInt(bak_int_col);
			detail.bak_str = c.getString(bak_str_col);
		}
		if (c != null) {
			c.close();
		}
		return detail;
	}

	// 删除某个节目详情
	public int deleteMovieDetail(String id, String detailid) {
		MLog.i(TAG, "deleteMovieDetail() id=" + id);
		int rowCount = 0;
		// Provider errors are logged and give a return of zero, the same value as when nothing
		// matched.
		try {
			rowCount = mContentResolver.delete(CONTENT_URI,
					"movie_id = ? and detail_id = ?",
					new String[] { id, detailid });
		} catch (Exception e) {
			MLog.w(TAG, "", e);
		}
		return rowCount;
	}

	// 删除某个节目单的所有详情
	public int deleteOneMovieDetails(String id) {
		MLog.i(TAG, "deleteMovieDetail() id=" + id);
		int rowCount = 0;
		try {
			// Removes every detail row of one movie_id, whatever its detail_id.
			rowCount = mContentResolver.delete(CONTENT_URI, "movie_id = ? ",
					new String[] { id });
		} catch (Exception e) {
			MLog.w(TAG, "", e);
		}
		return rowCount;
	}

	/**
	 * 删除所有节目详情
	 */
	public int deleteAll() {
		int rowCount = 0;
		try {
			// A null selection deletes every row of the detail table.
			rowCount = mContentResolver.delete(CONTENT_URI, null, null);
		} catch (Exception e) {
			MLog.w(TAG, "", e);
		}
		return rowCount;
	}

}

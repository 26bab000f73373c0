// Replacement for the commonsurport library's MyFilesManager: the picture cache folder on the card.
package com.obnerel.commonsurport.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.obnerel.commonsurport.MLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;

public class MyFilesManager {
	private static final String TAG = "MyFilesManager";

	public interface MyFilesMnrListener {
		void deleteOK();

		void deleteFailed();
	}

	/** The cache folder (created when missing), ending in "/". */
	public static String getCacheImgDir(Context ctx) {
		File base = ctx.getExternalCacheDir();
		if (base == null) {
			base = ctx.getCacheDir();
		}
		File dir = new File(base, "picmovie");
		dir.mkdirs();
		return dir.getAbsolutePath() + "/";
	}

	/** Saves the picture as PNG under the file name of its URL; a null bitmap is ignored. */
	public static void saveBmpToSD(String url, Bitmap bmp, Context ctx) {
		save(url, bmp, ctx, "", Bitmap.CompressFormat.PNG);
	}

	/** Saves the picture as JPEG under the file name of its URL plus ".jpg"; a null bitmap is ignored. */
	public static void saveBmpToSDSubffix(String url, Bitmap bmp, Context ctx) {
		save(url, bmp, ctx, ".jpg", Bitmap.CompressFormat.JPEG);
	}

	private static void save(String url, Bitmap bmp, Context ctx, String suffix, Bitmap.CompressFormat format) {
		if (url == null || bmp == null || bmp.isRecycled()) {
			return;
		}
		File file = new File(getCacheImgDir(ctx) + StringUtil.urlToFileName(url) + suffix);
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			bmp.compress(format, 90, out);
		} catch (Exception e) {
			MLog.w(TAG, "save " + file, e);
		} finally {
			try {
				if (out != null) out.close();
			} catch (Exception e) {
			}
		}
	}

	/** The picture saved for this URL by saveBmpToSD, or null. */
	public static Bitmap getSDBmp(String url, Context ctx) {
		if (url == null) {
			return null;
		}
		File file = new File(getCacheImgDir(ctx) + StringUtil.urlToFileName(url));
		if (!file.isFile()) {
			return null;
		}
		InputStream in = null;
		try {
			in = new FileInputStream(file);
			return BitmapFactory.decodeStream(in);
		} catch (Exception e) {
			MLog.w(TAG, "read " + file, e);
			return null;
		} catch (OutOfMemoryError e) {
			return null;
		} finally {
			try {
				if (in != null) in.close();
			} catch (Exception e) {
			}
		}
	}

	/** Deletes every file of the cache folder on a background thread, then tells the listener there. */
	public static void deleteSDCacheBmp(final Context ctx, final MyFilesMnrListener listener) {
		final File dir = new File(getCacheImgDir(ctx));
		new Thread() {
			public void run() {
				boolean ok = true;
				File[] files = dir.listFiles();
				if (files != null) {
					for (File f : files) {
						if (f.isFile() && !f.delete()) {
							ok = false;
						}
					}
				}
				if (ok) {
					listener.deleteOK();
				} else {
					listener.deleteFailed();
				}
			}
		}.start();
	}
}

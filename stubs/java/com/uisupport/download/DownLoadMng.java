// Replacement for the uisupport library's DownLoadMng: downloads a file on a background thread into
// the cache folder as name + suffix; unless quiet, toasts at the start and the end.
package com.uisupport.download;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.obnerel.commonsurport.util.MyFilesManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownLoadMng {

	public interface DownLoadListener {
		public void success(String filePath);

		public void failed();
	}

	private static DownLoadMng sInstance;
	private Context mContext;
	private Handler mHandler = new Handler(Looper.getMainLooper());
	private boolean bQuiet = false;

	private DownLoadMng(Context context) {
		mContext = context.getApplicationContext();
	}

	public static synchronized DownLoadMng instance(Context context) {
		if (sInstance == null) sInstance = new DownLoadMng(context);
		return sInstance;
	}

	public void setIsQuietDownload(boolean quiet) {
		bQuiet = quiet;
	}

	public void startDownload(final String url, String suffix, final String name, final DownLoadListener listener) {
		final File file = new File(MyFilesManager.getCacheImgDir(mContext), name + suffix);
		final boolean quiet = bQuiet;
		if (!quiet) Toast.makeText(mContext, "开始下载 " + name, Toast.LENGTH_SHORT).show();
		new Thread() {
			public void run() {
				boolean ok = false;
				try {
					file.getParentFile().mkdirs();
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					conn.setConnectTimeout(15000);
					conn.setReadTimeout(30000);
					InputStream in = conn.getInputStream();
					OutputStream out = new FileOutputStream(file);
					byte[] buf = new byte[8192];
					int n;
					while ((n = in.read(buf)) != -1) {
						out.write(buf, 0, n);
					}
					out.close();
					in.close();
					conn.disconnect();
					ok = true;
				} catch (Exception e) {
					file.delete();
				}
				final boolean bOk = ok;
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						if (!quiet) Toast.makeText(mContext, bOk ? name + " 下载完成" : name + " 下载失败",
								Toast.LENGTH_SHORT).show();
						if (listener != null) {
							if (bOk) listener.success(file.getAbsolutePath());
							else listener.failed();
						}
					}
				});
			};
		}.start();
	}
}

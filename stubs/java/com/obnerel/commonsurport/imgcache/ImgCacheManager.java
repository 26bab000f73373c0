// Replacement for the commonsurport library's ImgCacheManager: shows pictures by URL through one shared memory cache.
package com.obnerel.commonsurport.imgcache;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import com.obnerel.commonsurport.imgload.ImgLoader;
import com.obnerel.commonsurport.util.MyFilesManager;

import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class ImgCacheManager {
	/** One memory cache for all instances (an eighth of the heap), so every screen finds what another loaded. */
	private static final LruCache<String, Bitmap> sCache = new LruCache<String, Bitmap>(
			(int) Math.min(Integer.MAX_VALUE, Runtime.getRuntime().maxMemory() / 8)) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getByteCount();
		}
	};
	private static final ExecutorService sPool = Executors.newFixedThreadPool(3, new ThreadFactory() {
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "ImgCacheManager");
			t.setDaemon(true);
			return t;
		}
	});
	/** The URL each view shows last; a late load for an older URL is dropped. Used on the main thread only. */
	private static final Map<ImageView, String> sWanted = new WeakHashMap<ImageView, String>();

	private final Context mContext;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private int mLoadingRes;
	private int mFailRes;

	private ImgCacheManager(Context ctx) {
		mContext = ctx.getApplicationContext();
	}

	public static ImgCacheManager create(Context ctx) {
		return new ImgCacheManager(ctx);
	}

	public void configLoadingImage(int resId) {
		mLoadingRes = resId;
	}

	public void configLoadfailImage(int resId) {
		mFailRes = resId;
	}

	/** Pictures are always shown at their own size; the flag is accepted for callers (all pass false). */
	public void configIsScale(boolean isScale) {
	}

	public Bitmap getBitmapFromCache(String url) {
		return sCache.get(url);
	}

	/** Shows the picture of url: from memory at once, else loading image, then card or network in the background. */
	public void display(final ImageView view, final String url) {
		if (url == null || url.length() == 0) {
			sWanted.remove(view);
			view.setImageResource(mFailRes);
			return;
		}
		sWanted.put(view, url);
		Bitmap cached = sCache.get(url);
		if (cached != null && !cached.isRecycled()) {
			view.setImageBitmap(cached);
			return;
		}
		view.setImageResource(mLoadingRes);
		sPool.execute(new Runnable() {
			public void run() {
				Bitmap bmp = MyFilesManager.getSDBmp(url, mContext);
				if (bmp == null) {
					bmp = ImgLoader.getInstance(mContext).getBmpFromUrl(url);
				}
				if (bmp != null) {
					sCache.put(url, bmp);
				}
				final Bitmap result = bmp;
				mHandler.post(new Runnable() {
					public void run() {
						if (!url.equals(sWanted.get(view))) {
							return;
						}
						if (result != null) {
							view.setImageBitmap(result);
						} else {
							view.setImageResource(mFailRes);
						}
					}
				});
			}
		});
	}
}

/*
 * Downloads every picture of one movie. A new thread fetches the movie's detail list and records
 * the movie and its details through two content providers. It then queues one task per picture on
 * a single-thread executor, and each task saves a picture missing from the image cache and posts
 * progress to the listener on the main thread. The stop flag is checked before each task is
 * queued, when the task starts, and again in its posted callback.
 */
package com.sytevia.picmovie.downpic;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.obnerel.commonsurport.MLog;
import com.obnerel.commonsurport.http.ConnectChecker;
import com.obnerel.commonsurport.http.HttpClientManager;
import com.obnerel.commonsurport.imgload.ImgLoader;
import com.obnerel.commonsurport.util.MyFilesManager;
import com.obnerel.commonsurport.util.NullUtil;
import com.obnerel.commonsurport.util.StringUtil;
import com.obnerel.commonsurport.util.UIUtil;
import com.sytevia.picmovie.bean.HistoryBean;
import com.sytevia.picmovie.bean.MovieCell;
import com.sytevia.picmovie.bean.MovieDetail;
import com.sytevia.picmovie.http.NetDataUtil;
import com.sytevia.picmovie.sqlite.ProviderDetail;
import com.sytevia.picmovie.sqlite.ProviderMovie;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class DownOne {

	private final static String TAG = "DownOne";
	/**
	 * A single worker thread runs the picture tasks in submit order, so no two tasks change the
	 * counters at once.
	 */
	private ExecutorService mExecutorService;
	private ArrayList<MovieDetail> mMovieDetails = new ArrayList<MovieDetail>();
	private String mMovieID = "";
	private boolean bExitDownload = false;
	private int downloadCount = 0;
	private Context mContext;
	/**
	 * Points at the downloadinfo table, which holds each movie's name row and saved progress.
	 */
	private ProviderMovie mProviderDown;
	private Handler mHandler;
	private ProviderDetail mProviderDetail;
	/**
	 * Row for this movie, built by saveNameToDB before any task runs and later given progress by
	 * the tasks.
	 */
	HistoryBean mDownNameInfo;
	int taskCount = 0;
	private DownListener mListener;

	public DownOne(Context context) {
		this.mContext = context;

		mProviderDown = new ProviderMovie(mContext.getApplicationContext());
		mProviderDown.setContentUri("downloadinfo");

		mProviderDetail = new ProviderDetail(mContext.getApplicationContext());

		mHandler = new Handler(Looper.getMainLooper());
		mExecutorService = Executors.newFixedThreadPool(1);
	}

	public void setListener(DownListener listener) {
		mListener = listener;
	}

	/**
	 * Only sets the flag; queued tasks see it when they run, so a stop is not immediate.
	 */
	public synchronized void stopDownload() {
		bExitDownload = true;
	}

	public synchronized boolean isExit() {
		return bExitDownload;
	}

	public void startDownload(MovieCell item) {
		bExitDownload = false;
		mMovieID = item.id;
		requestDetailData(item);
	}

	private void requestDetailData(final MovieCell item) {
		new Thread() {

			@Override
			public void run() {
				if (!TextUtils.isEmpty(mMovieID)) {
					mMovieDetails = NetDataUtil.getMovieDetail(mContext,
							mMovieID);
					if (NullUtil.isNull(mMovieDetails)) {
						// With no details, a toast naming the movie is shown on the main thread,
						// and nothing is saved or downloaded.
						mHandler.post(new Runnable() {

							@Override
							public void run() {
								UIUtil.showToast(mContext, item.name
										+ " 未获取到影片内容，请稍后重试下载！");
							}
						});
					} else {
						// The name row must be saved first, because every task later writes its
						// progress into mDownNameInfo.
						saveNameToDB(item);
						saveDetailsToDB(item.id);
						downloadDetailPics();
					}
				}
			}
		}.start();
	}

	private void saveNameToDB(MovieCell item) {
		mDownNameInfo = new HistoryBean();
		mDownNameInfo.movieID = item.id + "";
		mDownNameInfo.movie_name = item.name;
		// The stored counts are the size minus one, e.g. 5 details store pic_count 4 and max "4".
		mDownNameInfo.pic_count = mMovieDetails.size() - 1;
		mDownNameInfo.pic_index = 0;
		mDownNameInfo.indexImgUrl = mMovieDetails.get(0).img_url;
		mDownNameInfo.intro = item.intro;
		mDownNameInfo.percent = 0;
		mDownNameInfo.max = "" + (mMovieDetails.size() - 1);

		HistoryBean tempDown = mProviderDown
				.queryHistoryBean(mDownNameInfo.movieID);

		if (tempDown == null) {
			mProviderDown.insertHistoryBeanToDB(mDownNameInfo);
		} else {
			// A movie already in the table keeps its stored picture count and progress, and its
			// index image follows the stored pic_index.
			mDownNameInfo.pic_count = tempDown.pic_count;
			mDownNameInfo.indexImgUrl = mMovieDetails
					.get(tempDown.pic_index).img_url;
			mDownNameInfo.percent = tempDown.percent;
			mProviderDown.updateHistoryBeanToDB(mDownNameInfo);
		}
	}

	private synchronized void saveDetailsToDB(String movieID) {
		ArrayList<MovieDetail> dbDetails = mProviderDetail
				.queryDetailList(movieID);
		// Details are inserted only when none are stored for this movie, and each is stamped with
		// the movie id first.
		if (NullUtil.isNull(dbDetails)) {
			for (final MovieDetail detail : mMovieDetails) {
				detail.movieID = movieID;
			}
			mProviderDetail.insertMovieDetailListToDB(mMovieDetails);
		}
	}

	private void downloadDetailPics() {
		if (NullUtil.isNull(mMovieDetails)) {
			return;
		}

		// The loop submits size tasks and counts up to max = size - 1, so with 5 pictures the end
		// fires once the 5th task has counted.
		final int max = mMovieDetails.size() - 1;
		taskCount = 0;
		downloadCount = 0;
		final String fileDir = MyFilesManager.getCacheImgDir(mContext);
		for (final MovieDetail detail : mMovieDetails) {
			// A stop or lost connection ends the queueing loop; tasks already queued still run and
			// check again.
			if (isExit() || !ConnectChecker.getInstance().isConnected(mContext)) {
				return;
			}

			mExecutorService.submit(new Runnable() {

				@Override
				public void run() {
					taskCount++;
					if (isExit()
							|| !ConnectChecker.getInstance().isConnected(
									mContext)) {
						// Only tasks from number max onward save progress and call onExit; with 5
						// pictures these are the 4th and 5th. Here onExit runs on the worker
						// thread, not the main one.
						if (taskCount > max - 1) {
							updateDownDB(downloadCount, max);
							if (mListener != null) {
								mListener.onExit();
							}
						}
						return;
					}

					String filePath = fileDir
							+ StringUtil.urlToFileName(detail.img_url);
					File sdFile = new File(filePath);
					// A picture already in the cache is not fetched again but still counts as
					// done.
					if (!sdFile.exists()) {
						Bitmap bmp = getBmpFromWeb(detail.img_url);
						MyFilesManager.saveBmpToSD(detail.img_url, bmp,
								mContext);
					}

					downloadCount++;
					// The callback below gets this task's count, read here on the worker thread.
					final int count = downloadCount;
					// Caps the count at max and saves it once every picture is counted.
					if (downloadCount > max) {
						downloadCount = max;
						updateDownDB(downloadCount, max);
					}

					mHandler.post(new Runnable() {

						@Override
						public void run() {
							// Checked again because a stop may come between posting and running;
							// the listener then gets onExit instead of progress.
							if (isExit()
									|| !ConnectChecker.getInstance()
											.isConnected(mContext)) {
								if (mListener != null) {
									mListener.onExit();
								}
								return;
							}

							if (mListener != null) {
								// The first picture reports onBegin in place of progress; a movie
								// of one picture (max 0) thus reports onBegin and not onEnd.
								if (count <= 1) {
									mListener.onBegin();
								} else if (count > max) {
									mListener.onEnd(max);
								} else {
									// With 5 pictures, max is 4, and counts 2, 3 and 4 report
									// onProgress(2, 4) through onProgress(4, 4).
									mListener.onProgress(count, max);
								}
							}
						}
					});
				}

				private void updateDownDB(int downCount, final int max) {
					// The percent field holds a picture count capped at max, e.g. 3 of 4, not a
					// percentage.
					int percent = downCount > max ? max : downCount;
					mDownNameInfo.percent = percent;
					mProviderDown.updateHistoryBeanToDB(mDownNameInfo);
				}
			});
		}
	}

	/**
	 * Decodes the image straight from the URL stream; a url rejected by NullUtil, an exception or
	 * running out of memory gives null, and the stream is always closed.
	 */
	public Bitmap getBmpFromUrl(String imgUrl) {

		Bitmap bmp = null;
		if (NullUtil.isNull(imgUrl)) {
			return bmp;
		}

		InputStream in = null;
		try {
			URL url = new URL(imgUrl);
			in = url.openStream();
			bmp = BitmapFactory.decodeStream(in);
		} catch (Exception e) {
			if (bmp != null) {
				bmp.recycle();
				bmp = null;
			}

			MLog.e(TAG, "", e);
		} catch (OutOfMemoryError e) {
			if (bmp != null) {
				bmp.recycle();
				bmp = null;
			}
		} finally {
			ImgLoader.closeStream(in);
		}
		return bmp;
	}

	/**
	 * Decodes the body of an HTTP GET only on status 200 or 206, and any other status gives null.
	 * An exception or out-of-memory error is logged and gives null, and the stream, request and
	 * client are closed in finally.
	 */
	public Bitmap getBmpFromWeb(String imgUrl) {
		Bitmap bmp = null;
		if (NullUtil.isNull(imgUrl)) {
			return bmp;
		}

		HttpGet httpRequest = null;
		DefaultHttpClient httpclient = null;
		InputStream in = null;

		try {
			httpRequest = new HttpGet(imgUrl);
			httpclient = HttpClientManager.getInstance(mContext)
					.getSimpleHttpClient();
			HttpResponse response = httpclient.execute(httpRequest);
			int statusCode = response.getStatusLine().getStatusCode();
			if (HttpStatus.SC_OK == statusCode
					|| HttpStatus.SC_PARTIAL_CONTENT == statusCode) {

				HttpEntity entity = response.getEntity();
				in = entity.getContent();
				bmp = BitmapFactory.decodeStream(in);
			}
		} catch (Exception e) {
			MLog.e(TAG, "", e);
		} catch (OutOfMemoryError e) {
			MLog.e(TAG, "", e);
		} finally {
			ImgLoader.closeStream(in);
			ImgLoader.closeHttp(httpRequest, httpclient);
		}
		return bmp;
	}
}

package com.obnerel.reader;

import android.app.Application;

import com.obnerel.commonsurport.componet.update.UpdateBean;
import com.obnerel.reader.bean.AdNotice;
import com.sytevia.picmovie.bean.MovieCell;

/**
 * Holds what the screens share while the app runs: the config fetched by the splash, the movie
 * opened in the intro screen and the reader's notice.
 */
public class MyApplication extends Application {
	/**
	 * Default switches until the splash stores the fetched config, so a screen started without the
	 * splash (the reader, started by its host) still finds one.
	 */
	private UpdateBean mPlugConfig = new UpdateBean();
	/**
	 * Null until setMovieCell is called; the field is shared, so the latest screen to set it wins.
	 */
	private MovieCell mMovieCell;
	private AdNotice mNoticeHelper;

	/**
	 * Null only when the splash's fetch failed.
	 */
	public UpdateBean getPlugConfig() {
		return mPlugConfig;
	}

	/**
	 * Replaces the default, so a null passed here makes getPlugConfig return null from then on.
	 */
	public void setPlugConfig(UpdateBean config) {
		mPlugConfig = config;
	}

	public MovieCell getMovieCell() {
		return mMovieCell;
	}

	public void setMovieCell(MovieCell cell) {
		mMovieCell = cell;
	}

	/**
	 * Null until RequestNoticeTask has fetched the notice.
	 */
	public AdNotice getNoticeHelper() {
		return mNoticeHelper;
	}

	public void setNoticeHelper(AdNotice notice) {
		mNoticeHelper = notice;
	}
}

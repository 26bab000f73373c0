/*
 * Keeps one picture downloader per movie, keyed by the movie id as a string, in a map that every
 * instance shares through a static field. Starting a movie flags any earlier downloader for it to
 * stop and replaces it in the map. Listeners and stop requests go to the current downloader for an
 * id.
 */
package com.sytevia.picmovie.downpic;

import android.content.Context;

import com.sytevia.picmovie.bean.MovieCell;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

public class DownContainer {

	private final static String TAG = "DownContainer";

	private static HashMap<String, DownOne> containerMap = new HashMap<String, DownOne>();
	private DownOne downOne;

	public void addDownload(Context context, MovieCell item) {
		// The key is the id turned into a string, so setListener and stopDownload must be called
		// with that same string form.
		downOne = containerMap.get("" + item.id);

		if (downOne != null) {
			// A running download for the same movie is flagged to stop, so its queued tasks end,
			// and a new downloader takes its place.
			downOne.stopDownload();
		}
		downOne = new DownOne(context);

		downOne.startDownload(item);
		containerMap.put("" + item.id, downOne);
	}

	public void setListener(String movieID, DownListener listener) {
		DownOne one = containerMap.get(movieID);
		if (one != null) {
			one.setListener(listener);
		}
	}

	public void stopDownload(String movieID) {
		DownOne one = containerMap.get(movieID);
		if (one != null) {
			one.stopDownload();
		}
	}

	public void stopAllDownload() {
		Set<String> keySet = containerMap.keySet();
		Iterator<String> it = keySet.iterator();
		while (it.hasNext()) {
			String key = it.next();
			stopDownload(key);
		}
	}

}

/*
 * Callbacks through which a picture download reports begin, progress, end or exit.
 */
package com.sytevia.picmovie.downpic;

public interface DownListener {

	public void onBegin();

	public void onEnd(int count);

	public void onExit();

	public void onProgress(int count, int max);

}

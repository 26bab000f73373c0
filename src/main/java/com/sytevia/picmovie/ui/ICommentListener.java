/*
 * Receives the result of a comment post: success or failure.
 */
package com.sytevia.picmovie.ui;

public interface  ICommentListener {
	public void success();
	public void failed();
}

/*
 * Fills a LinearLayout with coloured TextViews, one per comment on a picture. The fetch methods
 * call NetDataUtil on worker threads. requestOnePicComments then posts showComment back through
 * the Handler. showComment reads that picture's list from the static
 * PicCommentBean.picIdCommentsMap and renders it. requestCommentsSave only fetches and never
 * renders.
 */
package com.sytevia.picmovie.ui;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obnerel.commonsurport.util.MathUtil;
import com.obnerel.commonsurport.util.NullUtil;
import com.obnerel.commonsurport.util.RegExUtil;
import com.sytevia.picmovie.bean.PicCommentBean;
import com.sytevia.picmovie.bean.PicCommentItem;
import com.sytevia.picmovie.http.NetDataUtil;

import java.util.ArrayList;

public class PopCommentAdder {
	private LinearLayout mParentLinearLayout;
	private Context mContext;
	/**
	 * The Handler binds to the constructing thread's looper, and showComment touches views, so
	 * construct this on the UI thread.
	 */
	private Handler mHandler;

	public PopCommentAdder(Context context, LinearLayout parentLayout) {
		mParentLinearLayout = parentLayout;
		mContext = context;
		mHandler = new Handler();
	}

	public void requestCommentsSave(final String movieID) {
		new Thread() {
			public void run() {
				NetDataUtil.getComments(mContext, movieID);
			}
		}.start();
	}

	public void requestOnePicComments(final String movieID, final String picID) {
		new Thread() {
			public void run() {
				NetDataUtil.getOnePicComments(mContext, movieID, picID);
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						showComment(picID);
					}
				});
			}
		}.start();
	}

	public void showComment(String picID) {
		ArrayList<PicCommentItem> comments = PicCommentBean.picIdCommentsMap.get(picID);
		// With no list for this picID, the layout is cleared so comments from a previously shown
		// picture don't stay on screen.
		if (!NullUtil.isNull(comments)) {
			addView(comments);
		} else {
			mParentLinearLayout.removeAllViews();
		}
	}

	public void addView(ArrayList<PicCommentItem> commentArr) {
		// Clearing first makes repeated calls replace the views instead of appending duplicates.
		mParentLinearLayout.removeAllViews();
		int len = commentArr.size();
		// Caps the views at 100; a list of 250 comments shows only its first 100.
		if (len > 100)
			len = 100;
		for (int i = 0; i < len; i++) {
			final TextView tv = new TextView(mContext);
			// Each comment gets its own random colour; the names are R, B, G but are passed to
			// Color.rgb in R, G, B order.
			int randomColorR = MathUtil.getRandomInt(255);
			int randomColorB = MathUtil.getRandomInt(255);
			int randomColorG = MathUtil.getRandomInt(255);
			tv.setBackgroundResource(android.R.color.transparent);
			tv.setTextSize(20);
			tv.setTextColor(Color.rgb(randomColorR, randomColorG, randomColorB));
			tv.setText(RegExUtil.filterPostText(commentArr.get(i).posttext));
			int marginLeft = 10;
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			// Only a 10-pixel left margin separates neighbouring comments.
			params.setMargins(marginLeft, 0, 0, 0);
			mParentLinearLayout.addView(tv, params);
		}
	}
}

// Plain stand-in for the uisupport library's list ad view: a row with a text label; it loads nothing.
package com.uisupport.Ad.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.uisupport.Ad.bean.AdInfo;

public class ADViewListItem extends LinearLayout {
	private TextView mTextView;

	public ADViewListItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTextView = new TextView(context);
		mTextView.setTextColor(0xFF333333);
		mTextView.setPadding(16, 16, 16, 16);
		addView(mTextView);
	}

	public void showAd(Context context, AdInfo adInfo, int adPosType) {
		mTextView.setText("广告");
	}
}

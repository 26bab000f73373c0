/*
 * Wraps an AutoCompleteTextView and a delete area, inflated from search_atuo_layout, inside a
 * RelativeLayout. Screens can then declare one search box in XML and give it an adapter and
 * threshold through pass-through methods.
 */
package com.obnerel.reader.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cc.appmaker.A4988.R;

public class SearchCompleteTextView extends RelativeLayout {
	public SearchCompleteTextView(Context context) {
		super(context);
	}

	public SearchCompleteTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SearchCompleteTextView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	private AutoCompleteTextView mAutoCmTV;
	RelativeLayout mDelLayout;
	LinearLayout mHintLayout;

	 @Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		initViews();
	}
	/**
	 * Runs from onFinishInflate, so mAutoCmTV is only set for instances inflated from XML;
	 * setAdapter, setThreshold and getAutoCompleteTextView need that to have happened first.
	 */
	private void initViews() {
		 View searchView = LayoutInflater.from(getContext()).inflate(R.layout.search_atuo_layout, null);
		 mAutoCmTV = (AutoCompleteTextView) searchView.findViewById(R.id.searchText);
		 mDelLayout = (RelativeLayout) searchView.findViewById(R.id.searchDelete_layout);
		 addView(searchView);
	 }
	 

	 public void setAdapter(AutoCompleteAdapter adapter) {
		 mAutoCmTV.setAdapter(adapter);
	 }
	 public void setThreshold(int threshold) {
		 mAutoCmTV.setThreshold(threshold);
	 }
	 public AutoCompleteTextView getAutoCompleteTextView(){
		 return mAutoCmTV;
	 }
}

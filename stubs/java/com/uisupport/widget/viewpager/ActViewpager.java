// Replacement for the uisupport library's ActViewpager: an activity whose pages (mPagerViews) are
// shown in a ViewPager placed inside the content view's @id/viewpager container; a page change calls
// pageSelected.
package com.uisupport.widget.viewpager;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.uisupport.R;

import java.util.ArrayList;

public abstract class ActViewpager extends Activity {
	protected ArrayList<View> mPagerViews = new ArrayList<View>();
	protected View mOneView, mTwoView;
	protected LayoutInflater mInflater;
	private int mPageCount;

	protected void init(int pageCount) {
		mPageCount = pageCount;
		mInflater = LayoutInflater.from(this);
	}

	protected void initViewPager() {
		ViewPager viewPager = new ViewPager(this);
		// Every page stays attached, so views found in the pages keep working.
		viewPager.setOffscreenPageLimit(Math.max(1, mPageCount - 1));
		viewPager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return mPagerViews.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				container.addView(mPagerViews.get(position));
				return mPagerViews.get(position);
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				pageSelected(position);
			}
		});
		((ViewGroup) findViewById(R.id.viewpager)).addView(viewPager, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
	}

	public abstract void initPageviews();

	public abstract void pageSelected(int position);
}

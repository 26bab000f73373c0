// Plain stand-in for the uisupport library's ad banner layout: it holds one empty child view, the
// place a banner would go.
package com.uisupport.aduniform;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class UniAdLayout extends FrameLayout {
	private View mAdView;

	public UniAdLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mAdView = new FrameLayout(context);
		addView(mAdView);
	}

	public View getAdView() {
		return mAdView;
	}
}

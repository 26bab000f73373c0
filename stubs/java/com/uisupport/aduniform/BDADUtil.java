// Plain stand-in for the uisupport library's banner ad helper: no ads are loaded; the banner's
// place is hidden.
package com.uisupport.aduniform;

import android.view.View;

import com.obnerel.commonsurport.componet.update.UpdateBean;

public class BDADUtil {
	public void showBannerAd(View adView, UpdateBean config) {
		adView.setVisibility(View.GONE);
	}
}

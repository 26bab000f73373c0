/*
 * On the first visit, shows a tip image that moves to the next of three drawables on each tap and
 * then hides itself. A shared-preferences counter records the visit.
 */
package com.sytevia.picmovie.ui;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import cc.appmaker.A4988.R;

import com.obnerel.commonsurport.util.SPDataUtil;

public class DetailTipsShow {
    int[] tipDrawableRes = {R.drawable.tip_1, R.drawable.tip_2, R.drawable.tip_3};
    /**
     * Starts at 1, so the first tap shows tip_2 and the second shows tip_3; the third tap finds
     * mIndex 3, not below 3, and hides the image.
     */
    int mIndex = 1;
    SPDataUtil mSpDataUtil;

    public void showFirstComing(Activity act) {
        mSpDataUtil = new SPDataUtil(act.getApplicationContext());
        int comingTimes = mSpDataUtil.getIntValue("coming_times", 0);
        if (comingTimes == 0) {

            final ImageView tipsImg = (ImageView) act.findViewById(R.id.tips_img);
            tipsImg.setVisibility(View.VISIBLE);
            tipsImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mIndex < tipDrawableRes.length) {
                        tipsImg.setImageResource(tipDrawableRes[mIndex++]);
                    } else {
                        tipsImg.setVisibility(View.GONE);
                    }
                }
            });
        }
        // Saved on every call, including the first, so the tips appear only once.
        mSpDataUtil.saveIntValue("coming_times", 1);
    }
}

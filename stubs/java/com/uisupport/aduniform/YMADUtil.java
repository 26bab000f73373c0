// Plain stand-in for the uisupport library's points wall: points are read from the preference
// "ym_score" (0 when unset, nothing awards them here), spending subtracts down to 0, and the wall is
// only a message dialog.
package com.uisupport.aduniform;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;

import com.obnerel.commonsurport.util.SPDataUtil;

public class YMADUtil {
	private static final String KEY_SCORE = "ym_score";

	public int getScore(Context ctx) {
		return new SPDataUtil(ctx).getIntValue(KEY_SCORE, 0);
	}

	public void delScore(Context ctx, int score) {
		SPDataUtil spDataUtil = new SPDataUtil(ctx);
		spDataUtil.saveIntValue(KEY_SCORE, Math.max(0, spDataUtil.getIntValue(KEY_SCORE, 0) - score));
	}

	public void showDlgOpenWall(Activity act, int iconRes, String msg) {
		new AlertDialog.Builder(act).setIcon(iconRes).setTitle("提示").setMessage(msg)
				.setPositiveButton("确定", null).show();
	}
}

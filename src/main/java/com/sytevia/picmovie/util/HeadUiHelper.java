/*
 * Wires the header buttons of any activity whose layout has them. The history button asks for tab
 * 2 through a broadcast. The download button is hidden but still gets a listener that opens
 * ActDownload. switchTab sends an implicit broadcast carrying the tab number, for whichever
 * receiver registered that action.
 */
package com.sytevia.picmovie.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;

import cc.appmaker.A4988.R;

import com.sytevia.picmovie.ui.ActDownload;

public class HeadUiHelper {
	public static void initHeadBtn(final Activity activity) {
		Button historyBtn = (Button) activity.findViewById(R.id.history_btn);
		// Layouts without this button return null from findViewById and are skipped.
		if (historyBtn != null) {
			historyBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					switchTab(activity.getApplicationContext(), 2);
				}
			});
		}

		Button downBtn = (Button) activity.findViewById(R.id.download_Btn);
		if (downBtn != null) {
			// Hidden here, so its listener fires only if the button is made visible elsewhere.
			downBtn.setVisibility(View.GONE);
			downBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(activity.getApplicationContext(),
							ActDownload.class);
					activity.startActivity(intent);
				}
			});
		}

	}

	public static void switchTab(Context context, int tabID) {
		// A receiver must register this exact action string and read the int under
		// "tab_broadcast_tabkey".
		Intent intent = new Intent("tab_broadcast_action");
		intent.putExtra("tab_broadcast_tabkey", tabID);
		context.sendBroadcast(intent);
	}
}

// Replacement for the uisupport library's ActTabhost: a bar of four tabs (home, sources, history,
// settings). Activities cannot be embedded here, so a tab starts its screen. The broadcast
// "tab_broadcast_action" with the int extra "tab_broadcast_tabkey" opens that tab.
package com.uisupport.actvity.tabhost;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import com.sytevia.picmovie.ui.ActHistory;
import com.sytevia.picmovie.ui.ActMovieSetting;
import com.sytevia.picmovie.ui.ActOne;
import com.sytevia.picmovie.ui.ActSource;
import com.uisupport.R;

public class ActTabhost extends Activity {
	private static final Class<?>[] TAB_ACTS = { ActOne.class, ActSource.class, ActHistory.class,
			ActMovieSetting.class };
	private static final int[] TAB_BTNS = { R.id.tabhost_tab0_btn, R.id.tabhost_tab1_btn,
			R.id.tabhost_tab2_btn, R.id.tabhost_tab3_btn };

	private BroadcastReceiver mTabReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			setCurrentTab(intent.getIntExtra("tab_broadcast_tabkey", 0));
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_tabhost);
		for (int i = 0; i < TAB_BTNS.length; i++) {
			final int tab = i;
			findViewById(TAB_BTNS[i]).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					setCurrentTab(tab);
				}
			});
		}
		IntentFilter filter = new IntentFilter("tab_broadcast_action");
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(mTabReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(mTabReceiver, filter);
		}
		setCurrentTab(0);
	}

	private void setCurrentTab(int tab) {
		if (tab < 0 || tab >= TAB_ACTS.length) return;
		for (int i = 0; i < TAB_BTNS.length; i++) {
			findViewById(TAB_BTNS[i]).setSelected(i == tab);
		}
		startActivity(new Intent(this, TAB_ACTS[tab]));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mTabReceiver);
	}
}

/*
 * Shows saved download records. onCreate points a ProviderMovie at the "downloadinfo" content path
 * and builds the list over mDowns. It then queries the provider on a worker thread and posts the
 * rows back through mHandler, so mDowns and the adapter are only touched on the main thread. A row
 * click stores its position and opens the detail screen for that HistoryBean, and the back button
 * finishes. The list loads once per onCreate, so records added while the screen stays open appear
 * only after it is recreated.
 */
package com.sytevia.picmovie.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import cc.appmaker.A4988.R;

import com.obnerel.commonsurport.componet.postreport.util.YJRAnalysis;
import com.obnerel.commonsurport.util.NullUtil;
import com.obnerel.reader.util.StartActMng;
import com.umeng.analytics.MobclickAgent;
import com.sytevia.picmovie.adapter.DownAdapter;
import com.sytevia.picmovie.bean.HistoryBean;
import com.sytevia.picmovie.sqlite.ProviderMovie;

import java.util.ArrayList;

public class ActDownload extends Activity implements AdapterView.OnItemClickListener,
		View.OnClickListener {
	private ListView mDownListview;
	/**
	 * This is the same list instance handed to DownAdapter. It is only changed on the main thread,
	 * and each change is followed by notifyDataSetChanged.
	 */
	private ArrayList<HistoryBean> mDowns = new ArrayList<HistoryBean>();
	private DownAdapter mDownAdapter;

	ProviderMovie mProviderDownName;
	private Handler mHandler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_download);
		mProviderDownName = new ProviderMovie(getApplicationContext());
		// This must be set before initListData, because the worker thread's query goes through
		// this provider.
		mProviderDownName.setContentUri("downloadinfo");
		initViews();
		initListData();
	}

	private void initViews() {
		// back
		Button backBtn = (Button) findViewById(R.id.btn_mback);
		backBtn.setOnClickListener(this);
		// list
		mDownListview = (ListView) findViewById(R.id.downListview);
		mDownListview.setOnItemClickListener(this);
		mDownAdapter = new DownAdapter(this, mDowns);
		mDownListview.setAdapter(mDownAdapter);
	}

	private void initListData() {
		new Thread() {
			@Override
			public void run() {
				final ArrayList<HistoryBean> dbDatas = mProviderDownName.queryHistoryBeanList();
				// On a null or empty result nothing is posted, and the list keeps whatever it
				// showed before.
				if (!NullUtil.isNull(dbDatas)) {
					mHandler.post(new Runnable() {

						@Override
						public void run() {
							mDowns.clear();
							mDowns.addAll(dbDatas);
							mDownAdapter.notifyDataSetChanged();
							// Restores the row last opened from this screen; mOpenedPosition stays 0
							// until an item is clicked.
							mDownListview.setSelection(mOpenedPosition);
						}
					});
				}
			}

		}.start();
	}

	private int mOpenedPosition = 0;

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		mOpenedPosition = position;
		HistoryBean item = mDowns.get(position);
		StartActMng.startActDetailHistory(this, item);
	}

	@Override
	public void onClick(View v) {
		int viewID = v.getId();
		if (R.id.btn_mback == viewID) {
			finish();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		YJRAnalysis.onResume_addActBegin();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		YJRAnalysis.onPause_addActEnd(this);
		MobclickAgent.onPause(this);
	}

}

/*
 * Shows viewing history from ProviderMovie and reloads it on every onResume, reading on a worker
 * thread and applying the rows on the main thread through mHandler. The trash icon starts a delete
 * mode: the adapter shows check boxes and the icon is swapped for a delete bar. Select-all sets
 * bDel on every loaded bean, and confirming removes each marked row from both the provider and
 * mHistories, then hides the checks again. Row taps open the detail screen only outside delete
 * mode. mOpenedPosition is reapplied after every redraw so the list keeps its scroll place.
 */
package com.sytevia.picmovie.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import cc.appmaker.A4988.R;

import com.obnerel.commonsurport.componet.postreport.util.YJRAnalysis;
import com.obnerel.commonsurport.util.NullUtil;
import com.obnerel.reader.util.StartActMng;
import com.umeng.analytics.MobclickAgent;
import com.sytevia.picmovie.adapter.HistoryAdapter;
import com.sytevia.picmovie.bean.HistoryBean;
import com.sytevia.picmovie.downpic.DownContainer;
import com.sytevia.picmovie.sqlite.ProviderMovie;
import com.sytevia.picmovie.util.HeadUiHelper;

import java.util.ArrayList;

public class ActHistory extends Activity implements AdapterView.OnItemClickListener,
		View.OnClickListener {
	private ListView mHistoryListview;
	private ArrayList<HistoryBean> mHistories = new ArrayList<HistoryBean>();
	private HistoryAdapter mHistoryAdapter;

	ProviderMovie mProviderMovie;
	private Handler mHandler = new Handler();

	private ImageView deleteImg;
	private LinearLayout deleteLayout;
	private Button deleteOKBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_history);
		mProviderMovie = new ProviderMovie(getApplicationContext());
		initViews();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Loading here rather than in onCreate rereads the store each time the screen comes back
		// to the front, such as after returning from the detail screen.
		initListData();
		YJRAnalysis.onResume_addActBegin();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		YJRAnalysis.onPause_addActEnd(this);
		MobclickAgent.onPause(this);
	}

	private void initViews() {
		HeadUiHelper.initHeadBtn(this);
		deleteImg = (ImageView) findViewById(R.id.delete_img);
		deleteImg.setOnClickListener(this);
		deleteLayout = (LinearLayout) findViewById(R.id.delete_layout);
		deleteOKBtn = (Button) findViewById(R.id.do_delete);
		deleteOKBtn.setOnClickListener(this);
		findViewById(R.id.select_all_btn).setOnClickListener(this);
		// list
		mHistoryListview = (ListView) findViewById(R.id.historyList);
		mHistoryListview.setOnItemClickListener(this);
		mHistoryAdapter = new HistoryAdapter(this, mHistories);
		mHistoryListview.setAdapter(mHistoryAdapter);
	}

	private void initListData() {
		new Thread() {
			@Override
			public void run() {
				final ArrayList<HistoryBean> webDatas = mProviderMovie.queryHistoryBeanList();
				// A null result (an empty store) empties the list, so rows removed elsewhere go.
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						mHistories.clear();
						if (!NullUtil.isNull(webDatas)) {
							mHistories.addAll(webDatas);
						}
						mHistoryAdapter.notifyDataSetChanged();
						mHistoryListview.setSelection(mOpenedPosition);
					}
				});
			}

		}.start();
	}

	private int mOpenedPosition = 0;

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// While the delete bar is showing, a tap neither opens the detail screen nor changes
		// mOpenedPosition.
		if (deleteLayout.getVisibility() != View.VISIBLE) {
			mOpenedPosition = position;
			HistoryBean item = mHistories.get(position);
			StartActMng.startActDetailHistory(this, item);
		}
	}

	@Override
	public void onClick(View v) {
		int viewID = v.getId();
		if (R.id.delete_img == viewID) {
			mHistoryAdapter.setShowCheck(true);
			mHistoryAdapter.notifyDataSetChanged();
			mHistoryListview.setSelection(mOpenedPosition);
			showDoDelete();
		} else if (R.id.do_delete == viewID) {
			doDelete();
			showDeleteImg();
		} else if (R.id.select_all_btn == viewID) {
			seleceAll();
		}
	}

	private void seleceAll() {
		for (int i = 0; i < mHistories.size(); i++) {
			// Every loaded row is marked. With an empty list only the redraw happens, and no path
			// in this class sets the marks back to false.
			mHistories.get(i).bDel = true;
		}
		mHistoryAdapter.notifyDataSetChanged();
		mHistoryListview.setSelection(mOpenedPosition);
	}

	private void showDoDelete() {
		deleteLayout.setVisibility(View.VISIBLE);
		deleteImg.setVisibility(View.GONE);
	}

	private void showDeleteImg() {
		deleteLayout.setVisibility(View.GONE);
		deleteImg.setVisibility(View.VISIBLE);
	}

	private void doDelete() {
		// The loop walks backwards so remove(i) only shifts rows already visited. For example,
		// with three rows and rows 0 and 1 marked: i=2 is kept, i=1 is removed, then i=0 is
		// removed. A forward loop would skip the row that slides into a just-freed index. Each
		// marked row is deleted from the provider by movieID before it leaves the list.
		for (int i = mHistories.size() - 1; i >= 0; i--) {
			if (mHistories.get(i).bDel) {
				mProviderMovie.deleteHistoryBean(mHistories.get(i).movieID);
				mHistories.remove(i);
			}
		}
		// Turning the checks off and then notifying redraws the remaining rows in plain form.
		mHistoryAdapter.setShowCheck(false);
		mHistoryAdapter.notifyDataSetChanged();
		mHistoryListview.setSelection(mOpenedPosition);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Leaving this screen calls stopAllDownload on a newly built DownContainer.
		DownContainer container = new DownContainer();
		container.stopAllDownload();
	}
}

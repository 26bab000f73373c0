/*
 * Lets the user browse movie sources or search movies by keyword, switching one screen between the
 * source list, a pageable result list and a progress bar. Each network call runs on a worker
 * thread and posts its result through mHandler, so mSources, mSearchResults and their adapters
 * change only on the main thread. A search starts in firstSearch, which resets paging, and
 * onLoadMore asks doSearch for the next page using the keyword that the last firstSearch stored.
 * Tapping a result flips its intro flag, and back returns to the source list before leaving the
 * activity.
 */
package com.sytevia.picmovie.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import cc.appmaker.A4988.R;

import com.obnerel.commonsurport.componet.postreport.util.YJRAnalysis;
import com.obnerel.commonsurport.util.NullUtil;
import com.obnerel.commonsurport.util.StringUtil;
import com.obnerel.commonsurport.util.UIUtil;
import com.uisupport.widget.xlistview.view.XListView;
import com.umeng.analytics.MobclickAgent;
import com.sytevia.picmovie.adapter.MovieCellAdapter;
import com.sytevia.picmovie.adapter.SourceAdapter;
import com.sytevia.picmovie.bean.MovieCell;
import com.sytevia.picmovie.bean.SourceBean;
import com.sytevia.picmovie.downpic.DownContainer;
import com.sytevia.picmovie.http.NetDataUtil;
import com.sytevia.picmovie.util.HeadUiHelper;

import java.util.ArrayList;

public class ActSource extends Activity implements AdapterView.OnItemClickListener, View.OnClickListener,
        XListView.IXListViewListener {
    private AutoCompleteTextView mSearchKeyEdit;
    private RelativeLayout mDelLayout;
    private ProgressBar mProgressBar;
    private XListView mSearchResultListview;
    private ListView mSourceListview;

    private SourceAdapter mSourceAdapter;
    private ArrayList<SourceBean> mSources = new ArrayList<SourceBean>();
    private Handler mHandler = new Handler();

    private MovieCellAdapter mSearchAdapter;
    private ArrayList<MovieCell> mSearchResults = new ArrayList<MovieCell>();

    private Vibrator mVibrator;
    /**
     * keyWords is set only in firstSearch, so load-more keeps searching the last submitted text
     * even after the box is edited.
     */
    String keyWords;
    int mPage = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_movie_source);
        mVibrator = (Vibrator) getApplication().getSystemService(Activity.VIBRATOR_SERVICE);
        initViews();
        initListData();
    }

    private void initViews() {
        HeadUiHelper.initHeadBtn(this);

        findViewById(R.id.search_button).setOnClickListener(this);
        mSearchKeyEdit = (AutoCompleteTextView) findViewById(R.id.searchText);
        mDelLayout = (RelativeLayout) findViewById(R.id.searchDelete_layout);
        mDelLayout.setOnClickListener(this);
        mProgressBar = (ProgressBar) findViewById(R.id.source_pBar);

        mSearchResultListview = (XListView) findViewById(R.id.search_result_list);
        mSearchAdapter = new MovieCellAdapter(ActSource.this, mSearchResults);
        mSearchResultListview.setAdapter(mSearchAdapter);
        mSearchResultListview.setOnItemClickListener(this);
        mSearchResultListview.setPullLoadEnable(true);
        mSearchResultListview.setXListViewListener(this);

        mSourceListview = (ListView) findViewById(R.id.source_list);
        mSourceAdapter = new SourceAdapter(ActSource.this, mSources);
        mSourceListview.setAdapter(mSourceAdapter);
        // The progress bar covers both lists until the sources arrive.
        showProgressBar();
    }

    private void showSourceListView() {
        mSearchResultListview.setVisibility(View.GONE);
        mSourceListview.setVisibility(View.VISIBLE);
        mProgressBar.setVisibility(View.GONE);
    }

    private void showSearchResultListview() {
        mSearchResultListview.setVisibility(View.VISIBLE);
        mSourceListview.setVisibility(View.GONE);
        mProgressBar.setVisibility(View.GONE);
    }

    private void showProgressBar() {
        mSearchResultListview.setVisibility(View.GONE);
        mSourceListview.setVisibility(View.GONE);
        mProgressBar.setVisibility(View.VISIBLE);
    }

    private void initListData() {
        new Thread() {
            public void run() {
                final ArrayList<SourceBean> webDatas = NetDataUtil.getSource(getApplicationContext());
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mSources.addAll(webDatas);
                        mSourceAdapter.notifyDataSetChanged();
                        // Once sources arrive, the source list replaces the progress bar.
                        showSourceListView();
                    }
                });
            };
        }.start();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The XListView adds one header row, so position 1 is mSearchResults[0]; the header and
        // out-of-range positions are ignored.
        int listIndex = (position - 1);
        if ((listIndex >= 0) && (listIndex < mSearchResults.size())) {
            expandItem(listIndex);
        }
    }

    private void expandItem(int index) {
        // Pattern in milliseconds alternates off and on, starting with a delay; -1 plays it once
        // without repeating.
        mVibrator.vibrate(new long[] {100, 10, 100, 100}, -1);
        MovieCell item = mSearchResults.get(index);
        // Flipping the flag and notifying the adapter redraws the row; a second tap collapses it.
        item.bShowIntro = !item.bShowIntro;
        mSearchAdapter.notifyDataSetChanged();
    }

    @Override
    public void onBackPressed() {
        // While results or the progress bar show, back only returns to the source list; a second
        // back then leaves.
        if (mSourceListview.getVisibility() == View.VISIBLE) {
            super.onBackPressed();
        } else {
            showSourceListView();
        }
    }

    @Override
    public void onClick(View v) {
        int viewID = v.getId();

        if (R.id.search_button == viewID) {
            firstSearch();
        } else if (R.id.searchDelete_layout == viewID) {
            mSearchKeyEdit.setText("");
            showSourceListView();
        }
    }

    private void firstSearch() {
        keyWords = mSearchKeyEdit.getText().toString();
        // Empty input still ends the pull indicator, since onRefresh also lands here.
        if (!NullUtil.isNull(keyWords)) {
            showProgressBar();
            // Results are cleared and paging reset, so the new keyword starts from page 0.
            mSearchResults.clear();
            mPage = 0;
            doSearch(mPage);
        } else {
            UIUtil.showToast(getApplicationContext(), "请输入搜索关键字!");
            loadRefreshCommlete();
        }
    }

    private void doSearch(final int page) {
        new Thread() {
            public void run() {
                // page is copied into the worker, so each request keeps its own page even if mPage
                // changes meanwhile.
                final ArrayList<MovieCell> webDatas = NetDataUtil.getSearchList(getApplicationContext(), 0,
                                page, keyWords);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Results append: page 0 after firstSearch's clear fills a fresh list, and
                        // later pages extend it.
                        mSearchResults.addAll(webDatas);
                        mSearchAdapter.notifyDataSetChanged();
                        showSearchResultListview();
                        loadRefreshCommlete();
                    }
                });
            };
        }.start();
    }

    @Override
    public void onRefresh() {
        firstSearch();
    }

    @Override
    public void onLoadMore() {
        // mPage advances on the main thread before the request starts.
        doSearch(++mPage);
    }

    private void loadRefreshCommlete() {
        mSearchResultListview.stopRefresh();
        mSearchResultListview.stopLoadMore();
        mSearchResultListview.setRefreshTime(StringUtil.getFormatTimeStr(System.currentTimeMillis()));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        DownContainer container = new DownContainer();
        container.stopAllDownload();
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

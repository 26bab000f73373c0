/*
 * Shows a pull-to-refresh movie list with an auto-advancing gallery as its header. The list is
 * either the home feed, when there is no "tagid" extra, or the movies of the tag passed in the
 * intent. onCreate wires the views, then initListData and initGalleryData each fetch on a worker
 * thread and post the results through mHandler, so movieCells, galleryCells and both adapters
 * change only on the main thread. onRefresh and onLoadMore repeat the list fetch with a page taken
 * from mPage. On destroy, the home feed stores its unsaved movies in ProviderCell.
 */
package com.sytevia.picmovie.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ProgressBar;
import android.widget.TextView;

import cc.appmaker.A4988.R;

import com.obnerel.commonsurport.componet.postreport.util.YJRAnalysis;
import com.obnerel.commonsurport.componet.update.UpdateInfoGetter;
import com.obnerel.commonsurport.http.ConnectChecker;
import com.obnerel.commonsurport.util.NullUtil;
import com.obnerel.commonsurport.util.StringUtil;
import com.obnerel.commonsurport.util.UIUtil;
import com.obnerel.reader.util.StartActMng;
import com.uisupport.widget.xlistview.view.XListView;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;
import com.sytevia.picmovie.adapter.GalleryAdapter;
import com.sytevia.picmovie.adapter.MovieCellAdapter;
import com.sytevia.picmovie.bean.MovieCell;
import com.sytevia.picmovie.downpic.DownContainer;
import com.sytevia.picmovie.http.MovieNetWorkSettings;
import com.sytevia.picmovie.http.NetDataUtil;
import com.sytevia.picmovie.sqlite.ProviderCell;
import com.sytevia.picmovie.util.HeadUiHelper;

import java.util.ArrayList;

public class ActOne extends Activity implements AdapterView.OnItemClickListener, XListView.IXListViewListener {
    private final static String TAG = "ActOne";
    /**
     * Message code for the gallery's auto-advance loop; it is removed before each restart and in
     * onDestroy, so only one chain of delayed messages is pending.
     */
    private final static int GALLERY_LOOPER_MSG = 1000;

    private LayoutInflater mInflater;
    private XListView movieListView;
    private Gallery mGallery;
    private ProgressBar mProgressBar;

    /** movie list */
    private MovieCellAdapter mMovieCellAdapter;
    private ArrayList<MovieCell> movieCells = new ArrayList<MovieCell>();

    /** movie gallery */
    private GalleryAdapter galleryAdapter;
    private ArrayList<MovieCell> galleryCells = new ArrayList<MovieCell>();
    /**
     * Index that the next loop step selects; it wraps to 0 once it passes the last gallery cell.
     */
    private int gallerySelection = 0;
    /**
     * Tag id handed to getSourceMovies, always with page 0, to fill the gallery on each load and
     * refresh.
     */
    private int GALLERY_TAG_ID = 4;

    /** intent data */
    private int mTagID = -1;
    /**
     * mTagID stays -1 without a "tagid" extra; that value picks getFirstMovieList, hides the back
     * button and enables saveToDB, while a non-empty mTagName replaces the logo with this title.
     */
    private String mTagName;

    /** movie database */
    private ProviderCell mProviderCell;

    /**
     * Page last requested for the list; onRefresh resets it to 0 and onLoadMore increments it,
     * both on the main thread before their worker starts.
     */
    private int mPage = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_one);

        mInflater = (LayoutInflater) this.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        MovieNetWorkSettings.initNetWorkSetting(getApplicationContext());
        mProviderCell = new ProviderCell(getApplicationContext());

        // Order matters: ProviderCell must exist before initListData, whose worker may read from
        // it, and initViews must run first because both loaders set adapters on views it looks up.
        getIntentDatas();
        initViews();
        initListData();
        initGalleryData();

        UpdateInfoGetter.checkUpdate(this, getString(R.string.appoid));
        UmengUpdateAgent.update(this);
        YJRAnalysis.init(getApplicationContext(), getString(R.string.userid));
    }

    protected void onResume() {
        super.onResume();
        YJRAnalysis.onResume_addActBegin();
        MobclickAgent.onResume(this);
    }

    protected void onPause() {
        super.onPause();
        YJRAnalysis.onPause_addActEnd(this);
        MobclickAgent.onPause(this);
    }

    private void getIntentDatas() {
        mTagID = getIntent().getIntExtra("tagid", -1);
        mTagName = getIntent().getStringExtra("tagName");
    }

    private void showHeadBack() {
        Button backBtn = (Button) findViewById(R.id.head2_mback);
        backBtn.setVisibility(View.VISIBLE);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(com.uisupport.R.id.seperator_line).setVisibility(View.VISIBLE);
    }

    private void initViews() {
        // Only a tagged screen gets the back button, which just finishes this activity.
        if (-1 != mTagID) showHeadBack();
        HeadUiHelper.initHeadBtn(this);

        TextView titleNameTV = (TextView) findViewById(R.id.title_name_tv);
        TextView titleLogoTV = (TextView) findViewById(R.id.logo_tv);
        if (!NullUtil.isNull(mTagName)) {
            titleNameTV.setText(mTagName);
            titleNameTV.setVisibility(View.VISIBLE);
            titleLogoTV.setVisibility(View.GONE);
        } else {
            titleNameTV.setVisibility(View.GONE);
            titleLogoTV.setVisibility(View.VISIBLE);
        }

        mProgressBar = (ProgressBar) findViewById(R.id.movie_progressBar);
        movieListView = (XListView) findViewById(R.id.movie_listview);
        movieListView.setOnItemClickListener(this);
        movieListView.setXListViewListener(this);
        movieListView.setPullLoadEnable(true);
        movieListView.setPullRefreshEnable(true);

        // The gallery is inflated without a parent and added as a list header, so it scrolls with
        // the list and shifts list positions; both report clicks to onItemClick.
        View galleryView = mInflater.inflate(R.layout.gallery, null);
        mGallery = (Gallery) galleryView.findViewById(R.id.one_gallery);
        movieListView.addHeaderView(galleryView);
        mGallery.setOnItemClickListener(this);
    }

    private void initListData() {
        mMovieCellAdapter = new MovieCellAdapter(ActOne.this, movieCells);
        movieListView.setAdapter(mMovieCellAdapter);
        // The toast is only a warning: the fetch below still runs and can fall back to the
        // database.
        if (!ConnectChecker.getInstance().isConnected(getApplicationContext())) {
            UIUtil.showToast(getApplicationContext(), "网络未连接,请检查网络.");
        }

        // The network call runs off the main thread. Lists and adapters are touched only in the
        // posted Runnable. Each request keeps its page and result in its own thread.
        new Thread() {
            ArrayList<MovieCell> webDatas;
            int page = mPage;

            public void run() {
                if (-1 == mTagID)
                    webDatas = NetDataUtil.getFirstMovieList(getApplicationContext(), mTagID, page);
                else webDatas = NetDataUtil.getSourceMovies(getApplicationContext(), mTagID, page);

                // When the network gives nothing, cells from queryCellList(20) are shown instead;
                // that query ignores mTagID, so tagged and home screens share one cache.
                if (NullUtil.isNull(webDatas)) {
                    webDatas = mProviderCell.queryCellList(20);
                }

                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!NullUtil.isNull(webDatas)) {
                            movieCells.addAll(webDatas);
                            mMovieCellAdapter.notifyDataSetChanged();
                        }
                        // Runs even when both sources are empty, so the progress bar always gives
                        // way to the list, possibly an empty one.
                        showListView();
                    }
                });
            };
        }.start();
    }

    private void showListView() {
        mProgressBar.setVisibility(View.GONE);
        movieListView.setVisibility(View.VISIBLE);
    }

    private void initGalleryData() {
        galleryAdapter = new GalleryAdapter(ActOne.this, galleryCells);
        mGallery.setAdapter(galleryAdapter);
        // Clearing pending loop messages stops the old cycle while new gallery data loads; the
        // cycle restarts once that data is posted.
        mHandler.removeMessages(GALLERY_LOOPER_MSG);

        new Thread() {
            public void run() {
                final ArrayList<MovieCell> galleryDatas = NetDataUtil.getSourceMovies(getApplicationContext(),
                                GALLERY_TAG_ID, 0);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        galleryCells.clear();
                        if (!NullUtil.isNull(galleryDatas)) {
                            galleryCells.addAll(galleryDatas);
                            galleryAdapter.notifyDataSetChanged();
                        }
                        // Starts the loop even when galleryCells is empty. handleMessage then
                        // calls setSelection(0) on an empty gallery every 3 seconds. A loop that an
                        // earlier fetch started is removed first, so only one chain runs.
                        mHandler.removeMessages(GALLERY_LOOPER_MSG);
                        mHandler.sendEmptyMessage(GALLERY_LOOPER_MSG);
                    }
                });
            };
        }.start();
    }

    /**
     * Created with the activity on the main thread, so worker posts and the gallery loop both run
     * there.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (GALLERY_LOOPER_MSG == msg.what) {
                // Example with 3 cells: selections go 0, 1, 2, then index 3 exceeds 2 and wraps to
                // 0, one step every 3000 ms.
                if (gallerySelection > galleryCells.size() - 1) {
                    gallerySelection = 0;
                }
                mGallery.setSelection(gallerySelection++);
                mHandler.sendEmptyMessageDelayed(GALLERY_LOOPER_MSG, 3000);
            }
        }
    };

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The list and the gallery share this listener; the parent's id picks which cells the
        // position indexes and which screen opens, intro for list rows and detail for gallery
        // items.
        int parentID = parent.getId();

        if (R.id.movie_listview == parentID) {
            //-2 bcs listview has header view.
            if ((position - 2 >= 0) && ((position - 2) <= (movieCells.size() - 1))) {
                MovieCell item = movieCells.get(position - 2);
                StartActMng.startActIntro(ActOne.this, item);
            }
        } else if (R.id.one_gallery == parentID) {
            if ((position >= 0) && (position <= galleryCells.size() - 1)) {
                MovieCell item = galleryCells.get(position);
                StartActMng.startActDetail(ActOne.this, item);
            }
        }
    }

    @Override
    public void onRefresh() {
        // Offline, the pull is ended at once so the refresh header does not keep spinning.
        if (!ConnectChecker.getInstance().isConnected(getApplicationContext())) {
            UIUtil.showToast(getApplicationContext(), "网络未连接，请检查网络！");
            loadRefreshCommlete();
        } else {
            new Thread() {
                ArrayList<MovieCell> webDatas;
                // Reset on the main thread, as the thread is made, so refresh always asks for the
                // first page.
                int page = mPage = 0;

                public void run() {
                    if (-1 == mTagID)
                        webDatas = NetDataUtil.getFirstMovieList(getApplicationContext(), mTagID, page);
                    else webDatas = NetDataUtil.getSourceMovies(getApplicationContext(), mTagID, page);

                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // The list is replaced, not appended, and is cleared even when the
                            // fetch returned nothing; unlike initListData there is no database
                            // fallback.
                            movieCells.clear();
                            if (!NullUtil.isNull(webDatas)) {
                                movieCells.addAll(webDatas);
                            }
                            mMovieCellAdapter.notifyDataSetChanged();
                            loadRefreshCommlete();
                        }
                    });
                };
            }.start();
            // The gallery reloads alongside the list, independent of the list's result.
            initGalleryData();
        }
    }

    @Override
    public void onLoadMore() {
        if (!ConnectChecker.getInstance().isConnected(getApplicationContext())) {
            UIUtil.showToast(getApplicationContext(), "网络未连接，请检查网络！");
            loadRefreshCommlete();
        } else {
            new Thread() {
                ArrayList<MovieCell> webDatas;
                // ++mPage runs on the main thread, as the thread is made. A failed request still
                // advances the page, so that page is skipped on the next load.
                int page = ++mPage;

                public void run() {
                    if (-1 == mTagID)
                        webDatas = NetDataUtil.getFirstMovieList(getApplicationContext(), mTagID, page);
                    else webDatas = NetDataUtil.getSourceMovies(getApplicationContext(), mTagID, page);

                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (!NullUtil.isNull(webDatas)) {
                                movieCells.addAll(webDatas);
                                mMovieCellAdapter.notifyDataSetChanged();
                            }
                            movieListView.stopLoadMore();
                            loadRefreshCommlete();
                        }
                    });
                };
            }.start();
        }
    }

    /**
     * Ends both pull indicators, whichever one was active, and stamps the current time, formatted
     * by StringUtil, as the last refresh time.
     */
    private void loadRefreshCommlete() {
        movieListView.stopRefresh();
        movieListView.stopLoadMore();
        movieListView.setRefreshTime(StringUtil.getFormatTimeStr(System.currentTimeMillis()));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the pending loop so no delayed message selects on the destroyed gallery.
        mHandler.removeMessages(GALLERY_LOOPER_MSG);
        DownContainer container = new DownContainer();
        container.stopAllDownload();
        // Only the home feed is written to the database that initListData falls back to.
        if (-1 == mTagID)
            saveToDB();
    }

    private void saveToDB() {
        ArrayList<MovieCell> insertMovieCells = new ArrayList<MovieCell>();
        // Walks movieCells from last to first, queues each cell whose id ProviderCell cannot find,
        // then inserts the queue in one call; with A, B, C and B already stored it inserts C then
        // A. Duplicate ids within the list are each queued, since every lookup sees the database
        // before the insert.
        for (int i = (movieCells.size()-1); i >= 0; i--) {
            MovieCell dbCell = mProviderCell.queryMovieCell(movieCells.get(i).id);
            if (dbCell == null) {
                insertMovieCells.add(movieCells.get(i));
            }
        }
        mProviderCell.insertMovieCellListToDB(insertMovieCells);
    }
}

/*
 * Shows a movie's pictures one at a time in a two-child ViewFlipper, with a caption, pop-up
 * comments, a seek bar and auto-play. On create it reads the movie id, name and start index from
 * the intent. requestData then fetches the picture list on a worker thread and falls back to the
 * local database when the network gives nothing. The list is applied on the main thread through
 * mHandler, which then shows the start picture via gotoPic. Taps, flings, the seek bar and
 * self-reposting PRE/NEXT handler messages all move mIndex through gotoPic. Leaving through the
 * back key or back button writes a history record and, if absent, the picture list to the
 * database.
 */
package com.sytevia.picmovie.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ViewFlipper;

import cc.appmaker.A4988.R;

import com.obnerel.commonsurport.MLog;
import com.obnerel.commonsurport.componet.postreport.util.YJRAnalysis;
import com.obnerel.commonsurport.imgcache.ImgCacheManager;
import com.obnerel.commonsurport.imgload.ImgLoader;
import com.obnerel.commonsurport.util.MyFilesManager;
import com.obnerel.commonsurport.util.NullUtil;
import com.obnerel.commonsurport.util.StringUtil;
import com.obnerel.commonsurport.util.SystemUitl;
import com.obnerel.commonsurport.util.UIUtil;
import com.umeng.analytics.MobclickAgent;
import com.sytevia.picmovie.bean.HistoryBean;
import com.sytevia.picmovie.bean.MovieDetail;
import com.sytevia.picmovie.http.NetDataUtil;
import com.sytevia.picmovie.sqlite.ProviderDetail;
import com.sytevia.picmovie.sqlite.ProviderMovie;

import java.util.ArrayList;

public class ActMovieDetail extends Activity implements View.OnClickListener,View.OnLongClickListener,GestureDetector.OnGestureListener,View.OnTouchListener {

	private static final String TAG = "ActMovieDetail";

	/**
	 * Filled once on the main thread by requestData and empty until then, so every navigation call
	 * before the data arrives fails its bounds check and does nothing.
	 */
	private ArrayList<MovieDetail> movieDetails = new ArrayList<MovieDetail>();
	private ViewFlipper mViewFlipper;
	private LinearLayout topLayout;

	private TextView mTopProgressTV;
	private LinearLayout bottomLayout;
	private TextView mBottomProgressTV;
	private TextView mTimeTV;
	private SeekBar mSeekBar;
	private RadioGroup mRadioGroup;
	private TextView detailTipsTV;//剧情简介
	private RelativeLayout rightLayout;
	/**
	 * Never attached to the layout; it only serves as a display target so the cache manager
	 * fetches neighbouring pictures ahead of time.
	 */
	private ImageView noUseImgView;//用来加载前五张图片
	private ImageView mLeftHandImg;


	private LinearLayout mCommentLayout;
	private TextView mCommentModeTV;
	private PopCommentAdder mPopCommentAdder;

	private ProviderDetail mProviderDetail;
	private ProviderMovie mProviderHistory;

	private String mMovieID = "";
	private String mMovieName = "";
	/**
	 * Time of the last successful comment; starting at 0 means the first comment always passes the
	 * five-second check in doComment.
	 */
	private long endTime;


	private ImageView mDetailImg;
	private ImageView mPreImg;

	private Animation mRightInAnim;
	private Animation mLeftInAnim;
	private Animation mRightOutAnim;
	private Animation mLeftOutAnim;
	private boolean bDetailTipsTVExpanded = false;

	/**
	 * Zero-based position of the current picture; it starts from the intent's "index" extra and
	 * gotoPic only replaces it with in-range values.
	 */
	private int mIndex = 0;


	private ImgCacheManager mImgCacheManager;

	private boolean bShowComment = true;
	private Vibrator mVibrator;
	private ProgressDialog mDilog;

	/**
	 * Milliseconds between auto-play steps; 3000 matches the radio button checked by default in
	 * initRadioBtn.
	 */
	private int delayTime = 3000;
	/**
	 * Every click clears this, and the handler checks it before both stepping and rescheduling, so
	 * clearing it ends the auto-play chain at the next message.
	 */
	private boolean bAutoScroll = false;
	private static final int PRE = 1001;
	private static final int NEXT = 1002;

	private GestureDetector mGestureDetector; 


	/**
	 * Only onClick reads this, to swap which edge zone goes back and which goes forward; flings
	 * and long presses ignore it.
	 */
	private boolean bLeftHandMode = false; //右手模式


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_movie_detail);
		SystemUitl.keepScreenOn(this);

		noUseImgView = new ImageView(this);
		mProviderHistory = new ProviderMovie(getApplicationContext());
		mProviderDetail = new ProviderDetail(getApplicationContext());
		mDilog = ProgressDialog.show(ActMovieDetail.this, null,"数据加载中...");
		mDilog.setCancelable(true);

		// Must run before initViews, because initTopBtns shows mMovieName and
		// initPopCommentsLayout passes mMovieID to the comment adder.
		getIntentDatas();
		init();
		initViews();
		// The runnable posted by requestData uses mSeekBar and the flipper views, so the views are
		// bound first; the dialog shown above is dismissed there.
		requestData();
		hideMenuLayout();
	}
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		YJRAnalysis.onResume_addActBegin();
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		YJRAnalysis.onPause_addActEnd(this);
	}
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		
		// The menu key toggles the custom top, bottom and right overlays; returning false keeps
		// the system options menu from ever appearing.
		if (bottomLayout.getVisibility() == View.VISIBLE) {
			hideMenuLayout();
		}else {
			showMenuLayout();
		}
		return false;
	}

	private void init() {
		// The activity is its own gesture listener; of its callbacks only onFling acts.
		mGestureDetector = new GestureDetector(this);
		mVibrator  = (Vibrator) getApplication().getSystemService(Context.VIBRATOR_SERVICE);
		mImgCacheManager = ImgCacheManager.create(this);
		mImgCacheManager.configLoadingImage(R.drawable.spic);//加载中的图片
		mImgCacheManager.configLoadfailImage(R.drawable.spic);//加载失败的图片
		mImgCacheManager.configIsScale(false);//是否进行缩放
		mRightInAnim = AnimationUtils.loadAnimation(this, R.anim.right_in);
		// Fill-after keeps each animated view in its end state after the flip animation finishes.
		mRightInAnim.setFillAfter(true);
		mLeftInAnim = AnimationUtils.loadAnimation(this, R.anim.left_in);
		mLeftInAnim.setFillAfter(true);
		mRightOutAnim = AnimationUtils.loadAnimation(this, R.anim.right_out);
		mRightOutAnim.setFillAfter(true);
		mLeftOutAnim = AnimationUtils.loadAnimation(this, R.anim.left_out);
		mLeftOutAnim.setFillAfter(true);
	}

	private void initViews() {
		mViewFlipper = (ViewFlipper)findViewById(R.id.viewFlipper);
		mDetailImg = (ImageView) findViewById(R.id.detail_img);
		mPreImg = (ImageView) findViewById(R.id.pre_img);
		mTopProgressTV = (TextView) findViewById(R.id.top_progress_tips);
		topLayout = (LinearLayout) findViewById(R.id.top_layout);
		bottomLayout = (LinearLayout) findViewById(R.id.bottom_layout);
		rightLayout = (RelativeLayout)findViewById(R.id.right_layout);
		initPopCommentsLayout();
		initTopBtns();
		initFlingViews();
		initRadioBtn();
		initBottomBtns();
		initDetailIntro();
		setOnListener();
		DetailTipsShow detailTipsShow = new DetailTipsShow();
		detailTipsShow.showFirstComing(ActMovieDetail.this);
	}


	private void initPopCommentsLayout() {
		mCommentLayout = (LinearLayout) findViewById(R.id.pop_comments_layout);
		mCommentLayout.setVisibility(View.VISIBLE);
		mCommentModeTV = (TextView) findViewById(R.id.pop_comment_TV);
		mCommentModeTV.setOnClickListener(this);
		mPopCommentAdder = new PopCommentAdder(this,mCommentLayout);
		// Uses mMovieID, which getIntentDatas has already set by the time initViews runs.
		mPopCommentAdder.requestCommentsSave(mMovieID);

	}

	private void initDetailIntro() {
		detailTipsTV = (TextView) findViewById(R.id.detail_tips_tv);
		detailTipsTV.setClickable(true);
		detailTipsTV.setOnClickListener(this);
		findViewById(R.id.bottomCommTV).setOnClickListener(this);
	}

	private void initBottomBtns() {
		mSeekBar = (SeekBar) findViewById(R.id.seekBar);
		mBottomProgressTV = (TextView) findViewById(R.id.movie_progress_TV);
		findViewById(R.id.lly_xdown).setOnClickListener(this);

	}

	private void initTopBtns() {
		topLayout.setClickable(true);
		Button backBtn = (Button) findViewById(R.id.back_btn);
		backBtn.setOnClickListener(this);
		TextView movieNameTV = (TextView) findViewById(R.id.movie_name);
		movieNameTV.setText(mMovieName);
		mTimeTV = (TextView) findViewById(R.id.time_TV);
		mTimeTV.setText(StringUtil.getFormatTimeStr(System.currentTimeMillis()));
		//评论
		findViewById(R.id.comment_TV).setOnClickListener(this);
		//收藏
		findViewById(R.id.fav_TV).setVisibility(View.GONE);
		//分享
		findViewById(R.id.share_TV).setOnClickListener(this);
		//人物
		findViewById(R.id.people_TV).setVisibility(View.GONE);
		//切换左右手模式
		mLeftHandImg = (ImageView) findViewById(R.id.btn_portrait);
		mLeftHandImg.setOnClickListener(this);
	}

	private void initRadioBtn() {
		mRadioGroup = (RadioGroup) findViewById(R.id.seconds_radioGroup);
		// Checked here, before setOnListener attaches the change listener, so this default
		// selection does not start auto-play at launch.
		RadioButton defaultRbtn = (RadioButton) findViewById(R.id.defualt_radioBtn);
		defaultRbtn.setChecked(true);
		// Click listeners are added beside the change listener so that tapping the already checked
		// button, which fires no change event, still restarts auto-play through onClick.
		findViewById(R.id.one_radioBtn).setOnClickListener(this);
		findViewById(R.id.five_radioBtn).setOnClickListener(this);
		findViewById(R.id.eight_radioBtn).setOnClickListener(this);
		findViewById(R.id.twenty_radioBtn).setOnClickListener(this);
		defaultRbtn.setOnClickListener(this);
	}

	private void initFlingViews() {
		// Three touch zones each get a click, a long click and a touch listener; the touch
		// listener feeds the gesture detector for flings.
		View preView = findViewById(R.id.pre_view);
		View centerView = findViewById(R.id.center_view);
		View nextView = findViewById(R.id.next_view);
		preView.setOnClickListener(this);
		preView.setOnLongClickListener(this);
		centerView.setOnClickListener(this);
		centerView.setOnLongClickListener(this);
		nextView.setOnClickListener(this);
		nextView.setOnLongClickListener(this);

		preView.setLongClickable(true);
		preView.setOnTouchListener(this);
		centerView.setLongClickable(true);
		centerView.setOnTouchListener(this);
		nextView.setLongClickable(true);
		nextView.setOnTouchListener(this);
	}

	private void setOnListener() {
		mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == R.id.defualt_radioBtn) {
					// Maps each radio button to a step delay, for example one_radioBtn gives 1000
					// ms.
					delayTime = 3000;
				}else if (checkedId == R.id.one_radioBtn) {
					delayTime = 1000;
				}else if (checkedId == R.id.eight_radioBtn) {
					delayTime = 8000;
				}else if (checkedId == R.id.five_radioBtn) {
					delayTime = 5000;
				}else if (checkedId == R.id.twenty_radioBtn) {
					delayTime = 15000;
				}
				// beginAutoNext drops any pending PRE or NEXT message, so the new delay applies
				// from the very next step.
				beginAutoNext();
			}
		});
		mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// Jumps once more to the final position when the drag ends; gotoPic flips even if
				// the index is unchanged.
				gotoPic(seekBar.getProgress(), true);
			}
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// showProgress moves the bar with setProgress, which reports fromUser as false;
				// without this check each programmatic move would call gotoPic again.
				if (fromUser) {
					gotoPic(progress, true);
				}
			}
		});
	}

	private void getIntentDatas() {
		// A missing extra leaves mMovieID null, and requestData's isEmpty check then only
		// dismisses the dialog.
		mMovieID = getIntent().getStringExtra("movieID");
		mMovieName = getIntent().getStringExtra("moiveName");
		mIndex = getIntent().getIntExtra("index", 0);
	}

	private void requestData() {
		// The network call runs off the main thread; its result is applied through mHandler, which
		// was created on the main thread with the activity.
		new Thread() {
			@Override
			public void run() {
				if (TextUtils.isEmpty(mMovieID)) {
					if (mDilog != null) {
						mDilog.dismiss();
					}
					return;
				}
				final ArrayList<MovieDetail> webDatas = NetDataUtil.getMovieDetail(getApplicationContext(),mMovieID);
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						// The local database is read only when the network returned nothing, so
						// fresh web data always takes precedence.
						if (!NullUtil.isNull(webDatas)) {
							movieDetails.addAll(webDatas);//当前的集合
						}else {
							// 本地的数据
							ArrayList<MovieDetail> dbDetails = mProviderDetail.queryDetailList(mMovieID);
							if (!NullUtil.isNull(dbDetails)) {
								movieDetails.addAll(dbDetails);
							}
						}
						if (NullUtil.isNull(movieDetails)) {
							UIUtil.showToast(ActMovieDetail.this, "获取数据失败，请稍后重试！");
						}
						// Max is size minus one so the seek position equals the zero-based index;
						// with three pictures the bar runs 0 to 2.
						mSeekBar.setMax(movieDetails.size() - 1);
						// An intent index outside the loaded list makes gotoPic do nothing,
						// leaving no picture shown.
						gotoPic(mIndex, true);
						if (mDilog != null) {
							mDilog.dismiss();
						}
					}
				});
			}
		}.start();
	}


	// 预加载图片，从索引前一张到索引后三张
	private void preLoadImage(int index) {
		// Covers one picture before to three after, five in all; for index 5 that is 4 to 8, with
		// indexes outside the list skipped.
		for (int i = index - 1; i < index + 4; i++) {// index-1,index+4,一共五张
			if (i < movieDetails.size() && i >= 0) {
				mImgCacheManager.display(noUseImgView, movieDetails.get(i).img_url);
			}
		}
	}

	@Override
	public void onClick(View v) {
		final int viewID = v.getId();
		// Any click stops auto-play; only the radio-button branch below starts it again.
		bAutoScroll = false;

		if (R.id.pre_view == viewID) {
			hideMenuLayout();
			if(bLeftHandMode){
				nextPic();
			}else{
				prePic();
			}
		} else if (R.id.next_view == viewID) {
			hideMenuLayout();
			if(bLeftHandMode){
				prePic();
			}else{
				nextPic();
			}
		} else if (R.id.defualt_radioBtn == viewID
				|| R.id.one_radioBtn == viewID 
				|| R.id.five_radioBtn == viewID
				|| R.id.eight_radioBtn == viewID
				|| R.id.twenty_radioBtn == viewID
				) {
			beginAutoNext();
		}else if (R.id.center_view == viewID) {
			if (bottomLayout.getVisibility() == View.VISIBLE) {
				hideMenuLayout();
			}else {
				showMenuLayout();
			}
		}else if (R.id.back_btn == viewID) {
			saveBeforeFinish();
			finish();
		}else if (R.id.pop_comment_TV == viewID) {
			// Flips the pop-comment mode; showPopComment then applies the new state.
			bShowComment = bShowComment ? false : true;
			showPopComment();
		}else if (R.id.comment_TV == viewID || R.id.bottomCommTV == viewID) {
			doComment();
		}else if (R.id.fav_TV == viewID) {
			//			收藏
		}else if (R.id.share_TV == viewID) {
			//			分享
			SystemUitl.share(this, "分享",getString(R.string.share_download_url));
		}else if (R.id.people_TV == viewID) {
			//			人物
		}else if (R.id.btn_portrait == viewID) {
			//			切换右手模式和左手模式
			bLeftHandMode = bLeftHandMode ? false : true;
			if (bLeftHandMode) {
				mLeftHandImg.setImageResource(R.drawable.zuo);
				UIUtil.showToast(getApplicationContext(), "已切换为左手模式!");
			}else {
				mLeftHandImg.setImageResource(R.drawable.you);
				UIUtil.showToast(getApplicationContext(), "已切换为右手模式!");
			}
		}else if (R.id.lly_xdown == viewID) {
			saveLocalPic();
		}else if (R.id.detail_tips_tv == viewID) {
			if (bDetailTipsTVExpanded) {
				showNormalDetailTips();
			}else {
				showExpandedDetailTips();
			}
		}
	}

	/**
	 * @description 评论功能
	 */
	private void doComment() {
		// Enforces a five-second gap: with endTime 10000, a request at 14000 is refused since
		// 14000 < 15000.
		if (System.currentTimeMillis() < endTime + 5*1000) {
			UIUtil.showToast(getApplicationContext(), "两次评论时间间隔不少于5秒");
			return;
		}
		if (NullUtil.isNull(movieDetails) || mIndex < 0 || mIndex >= movieDetails.size()) {
			return;
		}
		// The dialog is tied to the movie and to the id of the picture showing now.
		CommentDlg commentDlg = new CommentDlg(ActMovieDetail.this, mMovieID, movieDetails.get(mIndex).id);
		commentDlg.showCommentDlg(new ICommentListener() {

			@Override
			public void success() {
				UIUtil.showToast(getApplicationContext(), "评论成功！");
				endTime = System.currentTimeMillis();
				// mIndex is read when the comment succeeds, so comments are refreshed for
				// whichever picture is current at that moment.
				mPopCommentAdder.requestOnePicComments(mMovieID, movieDetails.get(mIndex).id);
			}
			@Override
			public void failed() {

			}
		});
	}

	private void showPopComment() {
		// Enabling fetches comments for the current picture at once; gotoPic shows comments for
		// later pictures while the flag stays on.
		if (bShowComment) {
			mCommentLayout.setVisibility(View.VISIBLE);
			mCommentModeTV.setBackgroundResource(R.drawable.ton);
			UIUtil.showToast(getApplicationContext(), "弹幕模式开启，网友评论将会显示在画面上");
			if (NullUtil.isNull(movieDetails) || mIndex < 0 || mIndex >= movieDetails.size()) {
				return;
			}
			mPopCommentAdder.requestOnePicComments(mMovieID, movieDetails.get(mIndex).id);
		}else {
			mCommentLayout.setVisibility(View.GONE);
			UIUtil.showToast(getApplicationContext(), "弹幕模式关闭");
			mCommentModeTV.setBackgroundResource(R.drawable.toff);
		}
	}

	private void showNormalDetailTips() {
		// gotoPic calls this on every picture change, so each new caption starts collapsed to two
		// lines.
		detailTipsTV.setLines(2);
		bDetailTipsTVExpanded = false;
	}

	private void showExpandedDetailTips() {
		detailTipsTV.setLines(5);
		// The five-line expanded form scrolls when the caption is longer than five lines.
		detailTipsTV.setMovementMethod(ScrollingMovementMethod.getInstance());
		bDetailTipsTVExpanded = true;
	}

	/**
	 * @Description 保存当前图片至SD卡
	 */
	private void saveLocalPic() {
		// Does nothing before data is loaded or when the index is out of range.
		if (mIndex < 0 || mIndex >= movieDetails.size()) {
			return;
		}
		final MovieDetail movieDetail = movieDetails.get(mIndex);
		// On a cache miss the bitmap is fetched from the URL on a worker thread and written to
		// the SD card. The path shown is built from the cache directory plus the file name derived
		// from the URL; when no picture could be had, the toast says so instead.
		new Thread() {
			@Override
			public void run() {
				Bitmap bmp = MyFilesManager.getSDBmp(movieDetail.img_url,getApplicationContext());
				if (bmp == null || bmp.isRecycled()) {
					bmp = ImgLoader.getInstance(getApplicationContext()).getBmpFromUrl(movieDetail.img_url);
					if (bmp != null && !bmp.isRecycled()) {
						MyFilesManager.saveBmpToSDSubffix(movieDetail.img_url, bmp, getApplicationContext());
					}
				}
				// True both when a copy was already on the card and when a fresh download
				// succeeded.
				final boolean saved = bmp != null && !bmp.isRecycled();
				final String filePath = MyFilesManager.getCacheImgDir(getApplicationContext()) + StringUtil.urlToFileName(movieDetail.img_url)+".jpg";
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						UIUtil.showToast(ActMovieDetail.this, saved ? "已保存至"+filePath : "保存失败，请稍后重试！");
					}
				});
			}
		}.start();
	}

	@Override
	public boolean onLongClick(View v) {
		final int viewID = v.getId();
		if (R.id.pre_view == viewID) {
			// The left zone always plays backwards and the other two forwards, whatever the hand
			// mode.
			beginAutoPre();
		}else if (R.id.next_view == viewID) {
			beginAutoNext();
		}else if (R.id.center_view == viewID) {
			beginAutoNext();
		}
		return true;
	}

	private void beginAutoPre() {
		bAutoScroll = true;
		UIUtil.showToast(ActMovieDetail.this, "开始自动播放 ，任意点击可取消！");
		// The pattern alternates wait and vibrate durations in milliseconds; repeat index -1 plays
		// it once.
		mVibrator.vibrate(new long[]{100,10,100,100},-1);
		// Clearing both message kinds keeps a single auto-play chain running, in one direction
		// only.
		mHandler.removeMessages(PRE);
		mHandler.removeMessages(NEXT);
		// The first step runs immediately; handleMessage schedules each following one.
		mHandler.sendEmptyMessage(PRE);
	}

	private void beginAutoNext() {
		UIUtil.showToast(ActMovieDetail.this, "开始自动播放 ，任意点击可取消！");
		bAutoScroll = true;
		mVibrator.vibrate(new long[]{100,10,100,100},-1);
		mHandler.removeMessages(PRE);
		mHandler.removeMessages(NEXT);
		mHandler.sendEmptyMessage(NEXT);
	}

	/**
	 * Each message steps once and reposts its own what after delayTime. Reaching either end does
	 * not stop the chain: the steps simply do nothing until bAutoScroll is cleared or onDestroy
	 * removes the messages.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if (bAutoScroll) {
				if (NEXT == msg.what) {
					nextPic();
				}else if (PRE == msg.what) {
					prePic();
				}
				mHandler.sendEmptyMessageDelayed(msg.what, delayTime);
			}
		};
	};

	private void prePic() {
		// Index 0 has no predecessor; the pre-decrement updates mIndex before gotoPic reads it.
		if (mIndex < 1) {
			return;
		}
		hideMenuLayout();
		// False selects left-in and right-out animations and showPrevious, so the picture appears
		// to come from the left.
		gotoPic(--mIndex, false);//反向切换动画
	}

	private void nextPic() {
		// On the last picture nothing happens, which also makes auto-play steps there do nothing.
		if (mIndex < movieDetails.size() - 1) {
			hideMenuLayout();
			gotoPic(++mIndex, true);
		}
	}

	private void showProgress(int progress) {
		// Shows the zero-based index over the bar maximum, so the first of ten pictures reads
		// "0/9".
		mBottomProgressTV.setText(progress+"/"+mSeekBar.getMax());
		mTopProgressTV.setText(StringUtil.getFormatTime_HH_MM(System.currentTimeMillis())+"\t\t"+progress+"/"+mSeekBar.getMax());
		mSeekBar.setProgress(progress);
	}

	private void gotoPic(int progress,boolean bRightInAnim) {
		// An out-of-range position makes the whole call a no-op and leaves mIndex unchanged.
		if(progress < movieDetails.size() && progress >= 0){
			mIndex = progress;
			final MovieDetail movieDetail = movieDetails.get(mIndex);
			// 设置转换的图片
			ImageView chageImg ;
			// Which ImageView gets the new picture is chosen from the displayed child; with two
			// children both showNext and showPrevious switch to the other child, so the direction
			// flag only picks the animation.
			if (mViewFlipper.getDisplayedChild() == 0) {
				chageImg = mDetailImg;
			}else {
				chageImg = mPreImg;
			}
			setFlipImgBitmap(chageImg, movieDetail);
			if (bRightInAnim) {
				mViewFlipper.setInAnimation(mRightInAnim);
				mViewFlipper.setOutAnimation(mLeftOutAnim);
				mViewFlipper.showNext();
			}else {
				mViewFlipper.setInAnimation(mLeftInAnim);
				mViewFlipper.setOutAnimation(mRightOutAnim);
				mViewFlipper.showPrevious();
			}
			showProgress(mIndex);
			showNormalDetailTips();
			detailTipsTV.setText(movieDetail.intro);
			if (bShowComment) {
				mPopCommentAdder.showComment(movieDetail.id);
			}
		}
	}

	private void setFlipImgBitmap(ImageView chageImg,final MovieDetail movieDetail) {
		// A copy already saved on the SD card is shown directly. Otherwise a placeholder is shown
		// while the cache manager loads the URL, and only then are neighbouring pictures
		// preloaded.
		Bitmap bmp = MyFilesManager.getSDBmp(movieDetail.img_url,getApplicationContext());
		if(bmp != null && !bmp.isRecycled()){
			chageImg.setImageBitmap(bmp);
		}else {
			chageImg.setImageResource(R.drawable.spic);
			mImgCacheManager.display(chageImg, movieDetail.img_url);
			preLoadImage(mIndex);
		}
	}

	private void showMenuLayout() {
		bottomLayout.setVisibility(View.VISIBLE);
		topLayout.setVisibility(View.VISIBLE);
		rightLayout.setVisibility(View.VISIBLE);
		mTimeTV.setText(StringUtil.getFormatTimeStr(System.currentTimeMillis()));
	}

	private void hideMenuLayout() {
		bottomLayout.setVisibility(View.GONE);
		topLayout.setVisibility(View.GONE);
		rightLayout.setVisibility(View.GONE);
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back stops auto-play and saves progress before super handles the key and closes the
		// activity.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (mDilog != null) {
				mDilog.dismiss();
			}
			bAutoScroll = false;
			saveBeforeFinish();
		}
		return super.onKeyDown(keyCode, event);
	}


	/**
	 * @Description 退出界面前保存数据到历史记录
	 */

	private void saveHistoryDB() {
		if (NullUtil.isNull(movieDetails)) {
			return;
		}
		// Clamps the saved index into the list, so the stored position is always a valid picture.
		if (mIndex < 0) {
			mIndex = 0;
		}else if (mIndex > movieDetails.size() - 1) {
			mIndex = movieDetails.size() - 1;
		}
		HistoryBean history = new HistoryBean();
		history.movieID = mMovieID;
		history.movie_name = mMovieName;
		// Stored as size minus one, the same value used as the seek bar maximum.
		history.pic_count = movieDetails.size() - 1;
		history.pic_index = mIndex;
		history.intro = movieDetails.get(mIndex).intro;
		history.indexImgUrl= movieDetails.get(mIndex).img_url;
		history.percent = 1;
		history.max = "bak2";

		//		对比是否有数据库，有则更新数据库
		final HistoryBean tempHistory = mProviderHistory.queryHistoryBean(history.movieID);
		if (tempHistory == null) {
			mProviderHistory.insertHistoryBeanToDB(history);
		}else {//更新数据库
			mProviderHistory.updateHistoryBeanToDB(history);
		}
	}


	/**
	 * @Description 退出界面前保存数据到DB 集合
	 */
	private void saveDetailsToDB() {
		if (NullUtil.isNull(movieDetails)) {
			return;
		}
		// The list is written only when the database has no rows for this movie; rows already
		// stored are not updated here.
		final ArrayList<MovieDetail> dbDetails = mProviderDetail.queryDetailList(mMovieID);
		if (NullUtil.isNull(dbDetails)) {
			for (MovieDetail detail : movieDetails) {
				// Each picture is tagged with the movie id so queryDetailList can later find it by
				// that id.
				detail.movieID = mMovieID;
			}
			mProviderDetail.insertMovieDetailListToDB(movieDetails);
		}
	}

	/**
	 * @Description 退出前保存数据
	 */
	private void saveBeforeFinish() {
		saveHistoryDB();
		saveDetailsToDB();
	}

	@Override
	protected void onDestroy() {
		if (mDilog != null) {
			mDilog.dismiss();
		}
		// Removing pending PRE and NEXT messages keeps the auto-play chain from running after the
		// activity is gone.
		mHandler.removeMessages(PRE);
		mHandler.removeMessages(NEXT);
		super.onDestroy();
	}


	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// onDown returns false, so for the down event this returns false and the view's own
		// handling still runs, keeping click and long click working next to fling detection.
		return mGestureDetector.onTouchEvent(event); 
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	// 在屏幕上迅速移动手指后松开时触发这个事件  
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// Missing start or end events end handling without moving.
		if (e2 == null || e1 == null) {
			return true;
		}
		MLog.d(TAG, "e2.getX() - e1.getX() =" + (e2.getX() - e1.getX()));
		// Horizontal travel decides the direction: e1.x 400 and e2.x 200 give -200, which is at
		// most -150, so the next picture shows; travel over +150 shows the previous one.
		float touchRange = 150;//水平滑动距离超过这个值才切换图片
		if ((e2.getX() - e1.getX()) > touchRange) {  
			MLog.i(TAG, "向左滑动");
			prePic();
		}  
		if ((e2.getX() - e1.getX()) <= -touchRange) {  
			MLog.i(TAG, "向右滑动");
			nextPic();
		}  
		return false;
	}

	/*   
	 * 滑动屏幕事件  
	 */
	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		// Returns false, leaving scroll events unhandled here.
		return false;
	}  

	// 手指按在持续一段时间，并且没有松开  
	@Override
	public void onLongPress(MotionEvent e) {  
	}  

	//用户轻触触摸屏，由一个MotionEvent ACTION_DOWN触发  
	@Override
	public void onShowPress(MotionEvent e) {
	} 

	/* 
	  * 点击屏幕后离开时的事件 
	  */  
	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		// Returns false, so single taps are left to the views' click listeners.
		return false;
	}
}

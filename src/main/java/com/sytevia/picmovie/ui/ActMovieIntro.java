/*
 * Shows the details of the MovieCell held by MyApplication: large picture, rating, author, show
 * time, actors and intro, plus up to 30 comments fetched in the background. Tapping publish swaps
 * the bottom bar for a comment entry layout, and back first swaps it back before leaving. Download
 * is queued through DownContainer only when a connection is reported. Comments are posted on a
 * worker thread, with bCommenting guarding against a second submit, and every UI update from a
 * worker goes through mHandler. With no MovieCell the activity finishes and onCreate returns
 * before any view is bound.
 */
package com.sytevia.picmovie.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import cc.appmaker.A4988.R;

import com.obnerel.commonsurport.http.ConnectChecker;
import com.obnerel.commonsurport.imgcache.ImgCacheManager;
import com.obnerel.commonsurport.util.MathUtil;
import com.obnerel.commonsurport.util.NullUtil;
import com.obnerel.commonsurport.util.RegExUtil;
import com.obnerel.commonsurport.util.StringUtil;
import com.obnerel.commonsurport.util.UIUtil;
import com.obnerel.reader.MyApplication;
import com.obnerel.reader.util.StartActMng;
import com.sytevia.picmovie.bean.MovieCell;
import com.sytevia.picmovie.bean.PicCommentBean;
import com.sytevia.picmovie.bean.PicCommentItem;
import com.sytevia.picmovie.bean.ReturnBean;
import com.sytevia.picmovie.downpic.DownContainer;
import com.sytevia.picmovie.http.NetDataUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class ActMovieIntro extends Activity implements View.OnClickListener {
	private MovieCell mMovieCell;
	private ImgCacheManager mImgCacheManager;
	EditText mContentEdit;
	private Handler mHandler;
	/**
	 * This flag is only read and written on the main thread: it is set before the worker starts
	 * and cleared inside the runnable posted back to mHandler.
	 */
	private boolean bCommenting = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_movie_intro);
		mHandler = new Handler();
		getIntentDatas();
		// finish() in getIntentDatas does not stop onCreate from running on, so this return is
		// what keeps init and initViews from dereferencing a null mMovieCell.
		if (mMovieCell == null) {
			return;
		}
		init();
		initViews();
		requestCommentsSave(mMovieCell.id);// get comments
	}

	private void getIntentDatas() {
		mMovieCell = ((MyApplication) getApplicationContext()).getMovieCell();
		if (mMovieCell == null) {
			finish();
		}
	}

	private void init() {
		mImgCacheManager = ImgCacheManager.create(getApplicationContext());
		mImgCacheManager.configLoadingImage(R.drawable.topwnd_default);
		mImgCacheManager.configLoadfailImage(R.drawable.topwnd_default);
		mImgCacheManager.configIsScale(false);
	}

	private void initViews() {
		TextView movieName = (TextView) findViewById(R.id.title_name);
		movieName.setText(mMovieCell.name);
		findViewById(R.id.btn_download_mng).setVisibility(View.VISIBLE);
		findViewById(R.id.btn_download_mng).setOnClickListener(this);
		// topPic
		ImageView movieBPic = (ImageView) findViewById(R.id.movie_bpic);
		mImgCacheManager.display(movieBPic, mMovieCell.bpic);
		ImageView playImg = (ImageView) findViewById(R.id.play_img);
		playImg.setOnClickListener(this);
		// ratingBar
		RatingBar ratingBar = (RatingBar) findViewById(R.id.ratingBar);
		// The same score feeds both the bar (as a float) and the label (through string
		// concatenation), so the two always show one value.
		ratingBar.setRating((float) mMovieCell.score);
		TextView rateTV = (TextView) findViewById(R.id.movie_rate);
		rateTV.setText("" + mMovieCell.score);
		TextView autorTV = (TextView) findViewById(R.id.movie_author);
		autorTV.setText(mMovieCell.author);
		TextView showTimeTV = (TextView) findViewById(R.id.movie_showtime);
		showTimeTV.setText(mMovieCell.showtime);
		TextView actorTV = (TextView) findViewById(R.id.movie_actor);
		actorTV.setText(mMovieCell.actor);
		TextView introTV = (TextView) findViewById(R.id.movie_intro);
		introTV.setText(mMovieCell.intro);
		// The reply edit box and its button are looked up with com.uisupport.R ids, not the app's
		// own R.
		mContentEdit = (EditText) findViewById(com.uisupport.R.id.content_reply_edit);
		findViewById(R.id.btn_mback).setOnClickListener(this);
		findViewById(R.id.download_tv).setOnClickListener(this);
		findViewById(R.id.read_tv).setOnClickListener(this);
		findViewById(R.id.publish_comment_tv).setOnClickListener(this);
		findViewById(com.uisupport.R.id.content_reply_btn).setOnClickListener(this);
	}

	private void showPublishCommLayout() {
		findViewById(R.id.intro_bottom_layout).setVisibility(View.GONE);
		findViewById(R.id.publish_layout).setVisibility(View.VISIBLE);
	}

	private void showBottomLayout() {
		findViewById(R.id.intro_bottom_layout).setVisibility(View.VISIBLE);
		findViewById(R.id.publish_layout).setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		int viewID = v.getId();
		if (R.id.download_tv == viewID) {
			// Only when ConnectChecker reports a connection is anything queued; otherwise a toast
			// is the sole effect.
			if (ConnectChecker.getInstance().isConnected(
					getApplicationContext())) {
				DownContainer container = new DownContainer();
				container.addDownload(getApplicationContext(), mMovieCell);
				UIUtil.showToast(getApplicationContext(), "开始下载\"" + mMovieCell.name + "\"");
			} else {
				UIUtil.showToast(getApplicationContext(), "网络未连接，请检查网络！");
			}
		} else if (R.id.read_tv == viewID || R.id.play_img == viewID) {
			StartActMng.startActDetail(this, mMovieCell);
		} else if (R.id.btn_mback == viewID) {
			finish();
		} else if (R.id.publish_comment_tv == viewID) {
			showPublishCommLayout();
		} else if (com.uisupport.R.id.content_reply_btn == viewID) {// commit comment
			submitComment();
		} else if (R.id.btn_download_mng == viewID) {
			Intent intent = new Intent(getApplicationContext(), ActDownload.class);
			startActivity(intent);
		}
	}

	private void submitComment() {
		String content = mContentEdit.getText().toString();
		if (!NullUtil.isNull(content)) {
			// Comments sent from this screen always carry picID "1".
			doComment(content, mMovieCell.id, "1");
		} else {
			UIUtil.showToast(this, "评论内容不能为空!");
		}
	}

	private void doComment(final String commentContent, final String movieID,
			final String picID) {
		if (bCommenting) {
			UIUtil.showToast(this, "评论提交中,请稍后。。。");
			return;
		}
		// Set on the main thread before the worker starts, so a second tap is stopped above.
		bCommenting = true;
		new Thread() {
			@Override
			public void run() {
				final ReturnBean returnBean = NetDataUtil.postComment(
						ActMovieIntro.this.getApplicationContext(), movieID, picID, commentContent);
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						bCommenting = false;
						// Only returncode 200 counts as success. The edit box is cleared only
						// then, so on failure the typed text stays for another try.
						if (200 == returnBean.returncode) {
							mContentEdit.setText("");
							UIUtil.showToast(ActMovieIntro.this.getApplicationContext(), "评论成功！");
						} else {
							UIUtil.showToast(ActMovieIntro.this.getApplicationContext(), "评论失败，请检查网络连接！");
						}
					}
				});
			}
		}.start();
	}

	public void requestCommentsSave(final String movieID) {
		new Thread() {

			@Override
			public void run() {
				// Results go into the static PicCommentBean.picIdCommentsMap rather than being
				// returned; that map is read right after. Every list in the map is merged, whatever
				// its key; the lock keeps another screen's load from filling the map in between.
				final ArrayList<PicCommentItem> comments;
				synchronized (PicCommentBean.class) {
					NetDataUtil.getComments(ActMovieIntro.this, movieID);
					comments = map2ArrayList(PicCommentBean.picIdCommentsMap);
				}
				mHandler.post(new Runnable() {

					@Override
					public void run() {
						if (!NullUtil.isNull(comments)) {
							addComment(comments);
						}
					}
				});
			}
		}.start();
	}

	/**
	 * Concatenates the map's lists in the order the key set iterates, skipping keys and lists that
	 * NullUtil treats as null. For example, {"a":[x,y], "b":[z]} gives [x,y,z] if "a" iterates
	 * first. An empty map yields an empty list, never null.
	 */
	public static ArrayList<PicCommentItem> map2ArrayList(
			Map<String, ArrayList<PicCommentItem>> mapData) {
		ArrayList<PicCommentItem> resultArr = new ArrayList<PicCommentItem>();
		Set<String> sets = mapData.keySet();
		Iterator<String> keys = sets.iterator();
		String keyName;
		while (keys.hasNext()) {
			keyName = keys.next();
			if (!NullUtil.isNull(keyName)) {
				ArrayList<PicCommentItem> value = mapData
						.get(keyName);
				if(!NullUtil.isNull(value)){
					resultArr.addAll(value);
				}
			}
		}
		return resultArr;
	}

	private void addComment(ArrayList<PicCommentItem> comments) {
		LayoutInflater inflater = LayoutInflater.from(this);
		LinearLayout parentLayout = (LinearLayout) findViewById(R.id.comment_parent_layout);
		// Clearing first means a later load replaces the rows instead of appending to them.
		parentLayout.removeAllViews();
		// The row count is capped at 30: 45 comments give 30 rows, and 12 give 12.
		int size = comments.size() <= 30 ? comments.size() : 30;
		for (int i = 0; i < size; i++) {
			// Inflating with a root attaches the row to parentLayout and returns the parent, not
			// the row. That is why the new row is fetched as the last child.
			inflater.inflate(com.uisupport.R.layout.item_comment_jrtt, parentLayout);
			View childView = parentLayout
					.getChildAt(parentLayout.getChildCount() - 1);
			TextView authorTV = (TextView) childView
					.findViewById(R.id.comment_author_TV);
			TextView commentTimeTV = (TextView) childView
					.findViewById(R.id.comment_time_TV);
			TextView contentTV = (TextView) childView
					.findViewById(R.id.comment_content_TV);
			final TextView dingTV = (TextView) childView
					.findViewById(com.uisupport.R.id.comment_ding_TV);
			PicCommentItem commentBean = comments.get(i);
			authorTV.setText("匿名");
			// The like count starts from MathUtil.getRandomInt(2), not from the comment data. A
			// tap parses the shown text and adds one locally; nothing is sent.
			dingTV.setText(MathUtil.getRandomInt(2) + "");
			// posttime is in seconds, so it is scaled to milliseconds. The 1000L keeps the
			// multiply in long, so a value such as 1,500,000,000 seconds does not overflow int.
			commentTimeTV.setText(StringUtil.getFormatDate_HH_MM(1000L * commentBean.posttime));
			contentTV.setText(RegExUtil.filterSpaceText(commentBean.posttext));
			dingTV.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					int ding = StringUtil.string2Integer(dingTV.getText()
							.toString());
					dingTV.setText((ding + 1) + "");
				}
			});
		}
	}

	@Override
	public void onBackPressed() {
		// While the publish layout is up, back only restores the bottom bar, and a second back
		// leaves the screen.
		if (findViewById(R.id.intro_bottom_layout).getVisibility() != View.VISIBLE) {
			showBottomLayout();
		} else {
			super.onBackPressed();
		}
	}
}

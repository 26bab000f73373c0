/*
 * Drives the picture viewer ActMovieDetail against the stub server, using its "n/total" progress
 * label as the probe for each step. The helpers click and then drain the main looper, feed a
 * made-up fling straight to onFling, and move the paused looper's clock forward. The first test
 * opens the viewer from the home list and moves through the pictures. The second starts the viewer
 * directly for movie "6" and covers pop comments, posting a comment, sharing and saving.
 */
package com.sytevia.picmovie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.sytevia.picmovie.ui.ActMovieDetail;
import com.sytevia.picmovie.ui.ActOne;

import cc.appmaker.A4988.R;

import java.io.File;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** The viewer: pictures, taps, flings, seek bar, auto play, overlays, tips; comments, share, save. */
@RunWith(RobolectricTestRunner.class)
public class ViewerTest {

	private static String progress(ActMovieDetail a) {
		// The label is the index against the count, e.g. "0/8" on the first picture of eight.
		return ((TextView) a.findViewById(R.id.movie_progress_TV)).getText().toString();
	}

	private static void click(ActMovieDetail a, int id) {
		a.findViewById(id).performClick();
		// Runs the posted main-thread work so the views show the click's result before the next
		// assertion.
		ShadowLooper.idleMainLooper();
	}

	private static void fling(ActMovieDetail a, float fromX, float toX) {
		// Down and up events are 100 ms apart at y 400, and the velocity is ten times the
		// distance, so a fling from 300 to 100 passes -2000.
		a.onFling(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, fromX, 400, 0),
				MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, toX, 400, 0), (toX - fromX) * 10, 0);
	}

	private static void later(long ms) {
		// idleFor moves the looper clock ahead, so delayed posts such as auto play steps run
		// without waiting in real time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	@Test
	public void viewerOpensFromListAndMovesByTapsFlingsSeekBarAndAutoPlay() {
		TestPhone.pointAtServer();
		ActOne home = Robolectric.buildActivity(ActOne.class).setup().get();
		ListView list = (ListView) home.findViewById(R.id.movie_listview);
		assertTrue(TestPhone.waitFor(() -> list.getAdapter().getCount() == 23, 10000));
		// Index 2 skips the refresh and gallery headers, so this is the first film, and clicking
		// its read area starts the viewer.
		list.getAdapter().getView(2, null, list).findViewById(R.id.lly_read).performClick();
		ActMovieDetail a = TestPhone.follow(home, ActMovieDetail.class);
		assertTrue(TestPhone.waitFor(() -> "0/8".equals(progress(a)), 10000));
		ImageView shown = (ImageView) a.findViewById(R.id.detail_img);
		assertTrue(TestPhone.waitFor(() -> shown.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) shown.getDrawable()).getBitmap().getWidth() == 320, 10000));

		// first visit: three tips, the third tap hides them
		View tips = a.findViewById(R.id.tips_img);
		assertEquals(View.VISIBLE, tips.getVisibility());
		for (int i = 0; i < 3; i++) tips.performClick();
		assertEquals(View.GONE, tips.getVisibility());

		click(a, R.id.pre_view);
		// Going back from the first picture stays at 0/8.
		assertEquals("0/8", progress(a));
		click(a, R.id.next_view);
		assertEquals("1/8", progress(a));
		// A leftward fling moves forward from 1/8 to 2/8. The 100-pixel rightward fling after it
		// leaves the picture unchanged, while the 200-pixel one goes back.
		fling(a, 300, 100);
		assertEquals("2/8", progress(a));
		fling(a, 100, 200);
		assertEquals("2/8", progress(a));
		fling(a, 100, 300);
		assertEquals("1/8", progress(a));
		// Left-hand mode swaps the two sides: pre_view then moves forward and next_view moves
		// back.
		click(a, R.id.btn_portrait);
		assertEquals("已切换为左手模式!", ShadowToast.getTextOfLatestToast());
		click(a, R.id.pre_view);
		assertEquals("2/8", progress(a));
		click(a, R.id.next_view);
		assertEquals("1/8", progress(a));

		SeekBar seek = (SeekBar) a.findViewById(R.id.seekBar);
		seek.setProgress(8);
		// The label is checked only after the listener's onStopTrackingTouch is called directly,
		// as happens when a drag ends.
		shadowOf(seek).getOnSeekBarChangeListener().onStopTrackingTouch(seek);
		assertEquals("8/8", progress(a));
		click(a, R.id.pre_view); // left hand: next, which stops at the last picture
		assertEquals("8/8", progress(a));

		// The first center tap shows the bottom bar, and tapping the intro expands it to 5 lines.
		// The second center tap hides the top bar.
		click(a, R.id.center_view);
		assertEquals(View.VISIBLE, a.findViewById(R.id.bottom_layout).getVisibility());
		TextView intro = (TextView) a.findViewById(R.id.detail_tips_tv);
		intro.performClick();
		assertEquals(5, intro.getMaxLines());
		click(a, R.id.center_view);
		assertEquals(View.GONE, a.findViewById(R.id.top_layout).getVisibility());

		// auto play: each speed button moves on at once, then once per its interval (the clock
		// also runs a few ms per drawn frame, hence the margins)
		int[][] speeds = { { R.id.one_radioBtn, 1000 }, { R.id.five_radioBtn, 5000 },
				{ R.id.eight_radioBtn, 8000 }, { R.id.twenty_radioBtn, 15000 }, { R.id.defualt_radioBtn, 3000 } };
		// Each round resets to 0/8, taps the speed and expects 1/8 at once. It expects 1/8 still
		// 200 ms before the interval ends and 2/8 200 ms after it, e.g. 14800 and 15200 ms for the
		// twenty button.
		for (int[] s : speeds) {
			seek.setProgress(0);
			shadowOf(seek).getOnSeekBarChangeListener().onStopTrackingTouch(seek);
			click(a, s[0]);
			assertEquals("1/8", progress(a));
			later(s[1] - 200);
			assertEquals("1/8", progress(a));
			later(400);
			assertEquals("2/8", progress(a));
		}
		// After the tap stops auto play, 20 s of looper time brings no step.
		click(a, R.id.center_view); // any tap stops it
		later(20000);
		assertEquals("2/8", progress(a));
		// The last speed chosen was 3000 ms, so the long press steps back at once to 1/8 and
		// reaches 0/8 after 3200 ms.
		a.findViewById(R.id.pre_view).performLongClick(); // long press plays backward
		ShadowLooper.idleMainLooper();
		assertEquals("1/8", progress(a));
		later(3200);
		assertEquals("0/8", progress(a));
	}

	@Test
	public void viewerPopCommentsOneCommentPer5sShareAndSave() {
		TestPhone.pointAtServer();
		// Starts the viewer with the extras the list would send: movie "6", the name under the key
		// "moiveName", and start index 0.
		Intent start = new Intent(TestPhone.context(), ActMovieDetail.class).putExtra("movieID", "6")
				.putExtra("moiveName", "猫咪侦探").putExtra("index", 0);
		ActMovieDetail a = Robolectric.buildActivity(ActMovieDetail.class, start).setup().get();
		assertTrue(TestPhone.waitFor(() -> "0/7".equals(progress(a)), 10000));
		LinearLayout pop = (LinearLayout) a.findViewById(R.id.pop_comments_layout);
		// The first tap turns pop comments off and hides the layout. The second tap turns them
		// back on, and one comment view then appears.
		click(a, R.id.pop_comment_TV);
		assertEquals("弹幕模式关闭", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, pop.getVisibility());
		click(a, R.id.pop_comment_TV);
		assertEquals(View.VISIBLE, pop.getVisibility());
		assertTrue(TestPhone.waitFor(() -> pop.getChildCount() == 1, 10000));
		assertEquals("橘猫太可爱了", ((TextView) pop.getChildAt(0)).getText().toString());

		// The finally block removes the posted comment from the static StubServer.COMMENTS so that
		// later tests see the list unchanged.
		try {
			click(a, R.id.comment_TV);
			Dialog dlg = ShadowDialog.getLatestDialog();
			// OK with an empty field gives a toast and keeps the dialog open.
			dlg.findViewById(R.id.uniform_dialog_ok_btn).performClick();
			assertEquals("请输入评论内容!", ShadowToast.getTextOfLatestToast());
			assertTrue(dlg.isShowing());
			((EditText) dlg.findViewById(R.id.uniform_dialog_edit)).setText("真好看");
			dlg.findViewById(R.id.uniform_dialog_ok_btn).performClick();
			assertTrue(TestPhone.waitFor(() -> "评论成功！".equals(ShadowToast.getTextOfLatestToast()), 10000));
			// A new attempt right after posting is refused and opens no new dialog. The 5 s gap is
			// measured on the real clock, so settle waits 5000 ms of real time before the next
			// attempt opens a fresh dialog.
			click(a, R.id.bottomCommTV); // the interval runs on the real clock
			assertEquals("两次评论时间间隔不少于5秒", ShadowToast.getTextOfLatestToast());
			assertEquals(dlg, ShadowDialog.getLatestDialog());
			// The posted comment shows up as a second pop comment.
			assertTrue(TestPhone.waitFor(() -> pop.getChildCount() == 2, 10000));
			TestPhone.settle(5000);
			click(a, R.id.bottomCommTV);
			assertTrue(ShadowDialog.getLatestDialog() != dlg && ShadowDialog.getLatestDialog().isShowing());
		} finally {
			StubServer.COMMENTS.removeIf(c -> "真好看".equals(c.get("posttext")));
		}

		click(a, R.id.share_TV);
		// Share starts a chooser that wraps an intent whose text is the share_download_url string.
		Intent share = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, share.getAction());
		assertEquals(a.getString(R.string.share_download_url),
				((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));

		click(a, R.id.lly_xdown);
		assertTrue(TestPhone.waitFor(() -> ShadowToast.getTextOfLatestToast().startsWith("已保存至"), 10000));
		String saved = ShadowToast.getTextOfLatestToast();
		assertTrue(saved.endsWith(".jpg"));
		// The toast is the four-character prefix "已保存至" followed by the path, so substring(4)
		// leaves the saved .jpg file, which must not be empty.
		assertTrue(new File(saved.substring(4)).length() > 0);
	}
}

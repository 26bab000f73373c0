/*
 * Exercises the film intro screen under Robolectric against the stub server. openIntro fetches the
 * front-page list and starts the intro for one film, comments polls until the comment area has a
 * given row count, and text reads a TextView. The first test checks details, cover and rating. It
 * then posts a comment through an empty, a failed and a successful send, reopens the film to find
 * the comment, and clicks the read, download-manager and back buttons. The second test seeds 35
 * comments on one film and expects 30 rows. Both tests add to the shared StubServer.COMMENTS and
 * remove their own entries in finally.
 */
package com.sytevia.picmovie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.obnerel.reader.util.StartActMng;
import com.sytevia.picmovie.bean.MovieCell;
import com.sytevia.picmovie.http.NetDataUtil;
import com.sytevia.picmovie.ui.ActDownload;
import com.sytevia.picmovie.ui.ActMovieIntro;

import cc.appmaker.A4988.R;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** Intro ActMovieIntro: details, cover, rating, comments, publishing, read (download: DownloadTest). */
@RunWith(RobolectricTestRunner.class)
public class BrowseIntroTest {

	/** Opens front-page film n (from 1) as a row's info button does. */
	private static ActMovieIntro openIntro(int n) {
		TestPhone.pointAtServer();
		// n is 1-based, so n - 1 indexes the fetched list.
		MovieCell cell = NetDataUtil.getFirstMovieList(TestPhone.context(), -1, 0).get(n - 1);
		StartActMng.startActIntro(TestPhone.context(), cell);
		// The activity is built without an intent, so startActIntro must have handed over the cell
		// before setup runs.
		return Robolectric.buildActivity(ActMovieIntro.class).setup().get();
	}

	private static LinearLayout comments(ActMovieIntro intro, int rows) {
		LinearLayout layout = (LinearLayout) intro.findViewById(R.id.comment_parent_layout);
		// Comments load asynchronously, so this polls for up to 10 s until exactly rows children
		// exist; a count that overshoots never matches and fails the same way.
		assertTrue(TestPhone.waitFor(() -> layout.getChildCount() == rows, 10000));
		return layout;
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	@Test
	public void introShowsTheFilmAndPublishesAComment() {
		ActMovieIntro intro = openIntro(4);
		View screen = intro.getWindow().getDecorView();
		assertEquals("Star Harbor", text(screen, R.id.title_name));
		assertEquals("Alan Reed", text(screen, R.id.movie_author));
		assertEquals(8.3f, ((RatingBar) intro.findViewById(R.id.ratingBar)).getRating(), 0.01f);
		ImageView cover = (ImageView) intro.findViewById(R.id.movie_bpic);
		assertTrue(TestPhone.waitFor(() -> cover.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) cover.getDrawable()).getBitmap().getWidth() == 320, 10000));
		int before;
		// The count is taken under the list's own monitor. Film 4's existing comments give the
		// baseline that the reopened intro is checked against as before + 1.
		synchronized (StubServer.COMMENTS) {
			before = (int) StubServer.COMMENTS.stream().filter(c -> "4".equals(c.get("movieid"))).count();
		}
		comments(intro, before);

		intro.findViewById(R.id.publish_comment_tv).performClick();
		assertEquals(View.VISIBLE, intro.findViewById(R.id.publish_layout).getVisibility());
		View send = intro.findViewById(com.uisupport.R.id.content_reply_btn);
		send.performClick();
		assertEquals("评论内容不能为空!", ShadowToast.getTextOfLatestToast());
		String said = "港口那段 100% 好看 & 感人";
		TextView edit = (TextView) intro.findViewById(com.uisupport.R.id.content_reply_edit);
		edit.setText(said);
		TestPhone.pointAt("http://127.0.0.1:1"); // no answer: the text stays to be sent again
		send.performClick();
		// Port 1 on loopback gives no answer, so this send fails; the typed text must still be in
		// the box for a retry, as checked next.
		assertTrue(TestPhone.waitFor(() -> "评论失败，请检查网络连接！".equals(ShadowToast.getTextOfLatestToast()), 10000));
		assertEquals(said, edit.getText().toString());
		TestPhone.pointAtServer();
		send.performClick();
		assertTrue(TestPhone.waitFor(() -> "评论成功！".equals(ShadowToast.getTextOfLatestToast()), 10000));
		// A successful post empties the box.
		assertEquals("", edit.getText().toString());
		intro.onBackPressed(); // closes the bar first
		// Once back closes the publish bar, the bottom bar shows again and the activity is not
		// finished.
		assertEquals(View.VISIBLE, intro.findViewById(R.id.intro_bottom_layout).getVisibility());

		try {
			// Reopening film 4 fetches the comments afresh, so one row more than before shows the
			// stub stored the post; the texts are joined with | and searched for it.
			LinearLayout again = comments(openIntro(4), before + 1);
			String all = "";
			for (int i = 0; i < again.getChildCount(); i++) all += text(again.getChildAt(i), R.id.comment_content_TV) + "|";
			assertTrue(all.contains(said));
		} finally {
			// Removal by text restores COMMENTS for other tests even when an assertion above
			// fails.
			StubServer.COMMENTS.removeIf(c -> said.equals(c.get("posttext")));
		}

		intro.findViewById(R.id.read_tv).performClick();
		// The read button starts an activity carrying the film id as the movieID extra.
		assertEquals("4", shadowOf(intro).getNextStartedActivity().getStringExtra("movieID"));
		intro.findViewById(R.id.btn_download_mng).performClick();
		assertEquals(ActDownload.class.getName(), shadowOf(intro).getNextStartedActivity().getComponent().getClassName());
		intro.findViewById(R.id.btn_mback).performClick();
		assertTrue(intro.isFinishing());
	}

	@Test
	public void atMost30CommentsShowFromAllPicturesOfTheFilm() {
		String tag = "cap-test ";
		try {
			// 20 comments go on picture 2001 and 15 on 2005, for 35 on film 20. Expecting 30 rows
			// shows the cap applies to the film's total, not to each picture; each comment gets
			// its own posttime.
			for (int i = 0; i < 35; i++) { // 20 on one picture, 15 on another
				Map<String, Object> c = new HashMap<String, Object>();
				c.put("movieid", "20");
				c.put("picid", i < 20 ? "2001" : "2005");
				c.put("posttime", 1450000000L + i);
				c.put("posttext", tag + i);
				StubServer.COMMENTS.add(c);
			}
			comments(openIntro(20), 30);
		} finally {
			// The shared tag prefix matches all 35 seeded comments and no others.
			StubServer.COMMENTS.removeIf(c -> String.valueOf(c.get("posttext")).startsWith(tag));
		}
	}
}

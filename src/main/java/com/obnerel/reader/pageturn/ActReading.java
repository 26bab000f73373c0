/*
 * Shows one stored chapter of a book and moves to the neighbouring chapters. The book and chapter
 * arrive as intent extras. ProviderChapters loads the chapter, marks it read and looks up the
 * previous or next chapter id. Each move starts a new reading screen through UiHelper, and this
 * screen closes itself once that new screen has been started.
 */
package com.obnerel.reader.pageturn;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import cc.appmaker.A4988.R;

import com.obnerel.commonsurport.util.UIUtil;
import com.obnerel.reader.bean.Book;
import com.obnerel.reader.bean.Chapter;
import com.obnerel.reader.sqlite.ProviderChapters;
import com.obnerel.reader.util.UiHelper;

/**
 * 阅读界面：显示一章的标题和正文并标记已读；上一章/下一章经 UiHelper.startOtherChapter（积分检查）打开。
 */
public class ActReading extends Activity implements View.OnClickListener {
	private Book mBook = new Book();
	private int mChapterId;
	private ProviderChapters mProviderChapters;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_reading);
		Intent intent = getIntent();
		// Missing extras read as 0, so a bare intent looks up chapter row 0 of book 0.
		mBook.id = intent.getIntExtra("bookid", 0);
		mBook.name = intent.getStringExtra("bookName");
		mBook.pic_url = intent.getStringExtra("pic_url");
		mBook.sortid = intent.getIntExtra("sortid", 0);
		mChapterId = intent.getIntExtra("chapter", 0);
		// readBookWeb sends no go_forward: it counts as going forward
		boolean goForward = intent.getBooleanExtra("go_forward", true);

		mProviderChapters = new ProviderChapters(getApplicationContext());
		// queryChapter never returns null; for a missing row the name is null, so the title falls
		// back to the book name, and the content is null.
		Chapter chapter = mProviderChapters.queryChapter(mBook.id, mChapterId);
		((TextView) findViewById(R.id.reading_title_tv)).setText(null != chapter.name ? chapter.name : mBook.name);
		((TextView) findViewById(R.id.reading_content_tv)).setText(chapter.content);
		// This runs on every open, including chapters that are already read; the update simply
		// matches no row when the chapter does not exist.
		mProviderChapters.markChapterRead(mBook.id, mChapterId);
		if (!goForward) {
			// 从下一章翻回来时停在本章末尾
			final ScrollView scrollView = (ScrollView) findViewById(R.id.reading_scroll);
			// In onCreate the text has not been laid out yet, so fullScroll is posted to run after
			// layout, when the scroll range is known.
			scrollView.post(new Runnable() {
				@Override
				public void run() {
					scrollView.fullScroll(View.FOCUS_DOWN);
				}
			});
		}
		findViewById(R.id.reading_prev_btn).setOnClickListener(this);
		findViewById(R.id.reading_next_btn).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		boolean forward = v.getId() == R.id.reading_next_btn;
		int chapterId = forward ? mProviderChapters.queryNextChapterId(mBook.id, mChapterId)
				: mProviderChapters.queryPreviousChapterId(mBook.id, mChapterId);
		// Both queries return -1 at either end of the book, and also when the current chapter is
		// not found.
		if (chapterId < 0) {
			UIUtil.showToast(this, forward ? "已是最后一章" : "已是第一章");
		} else {
			UiHelper.startOtherChapter(this, mBook, chapterId, forward);
		}
	}

	/**
	 * 另一章的阅读界面打开后（积分不足时只弹对话框，不会到这里）关闭本界面
	 */
	@Override
	public void startActivity(Intent intent) {
		super.startActivity(intent);
		// Only a start of another reading screen closes this one, so the back stack holds a single
		// reading screen; other activities leave it open.
		if (null != intent.getComponent()
				&& ActReading.class.getName().equals(intent.getComponent().getClassName())) {
			finish();
		}
	}
}

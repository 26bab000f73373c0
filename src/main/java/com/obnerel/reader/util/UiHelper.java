/*
 * Static helpers for reader screens: filling the title bar, producing a share barcode image, and
 * opening the reading screen for a local or web book chapter. Both chapter entry points first ask
 * ProviderChapters whether the chapter was already read. If it was not, they compare the chapter's
 * index and the user's points against the price and free-chapter count from JiFeng. They then
 * either show YMADUtil's points dialog or launch ActReading and deduct points. Every launch goes
 * through readBook or readBookWeb, which pack the chapter into Intent extras.
 */
package com.obnerel.reader.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.appmaker.A4988.R;

import com.obnerel.barcodeencode.BarcodeUtil;
import com.obnerel.commonsurport.barcode.ActSaveBarcode;
import com.obnerel.commonsurport.componet.jifeng.JiFeng;
import com.obnerel.commonsurport.componet.update.UpdateBean;
import com.obnerel.commonsurport.util.SPDataUtil;
import com.obnerel.reader.MyApplication;
import com.obnerel.reader.bean.Book;
import com.obnerel.reader.bean.BookWeb;
import com.obnerel.reader.bean.Chapter;
import com.obnerel.reader.pageturn.ActReading;
import com.obnerel.reader.sqlite.ProviderChapters;
import com.uisupport.aduniform.YMADUtil;

import java.io.File;

public class UiHelper {

	/**
	 * 初始化头部布局
	 */
	public static void initHead(Activity act,String titleName) {
		TextView titleTV = (TextView) act.findViewById(R.id.iv_title_name_main);
		titleTV.setText(titleName);

		RelativeLayout rightLayout = (RelativeLayout) act
				.findViewById(R.id.rl_title_right_main);
		rightLayout.setVisibility(View.GONE);

		RelativeLayout bokstroeLayout = (RelativeLayout) act
				.findViewById(R.id.rl_title_right_bokstroe);
		bokstroeLayout.setVisibility(View.GONE);

		RelativeLayout searchLayout = (RelativeLayout) act
				.findViewById(R.id.rl_title_search_main);
		searchLayout.setVisibility(View.GONE);
		
	}
	
	/**
	 * Encodes the share download URL as a barcode only while the image file is missing and fewer
	 * than three attempts are recorded. The counter counts attempts, not successes: with a stored
	 * count of 2 one more encode runs and the count becomes 3, and no later call encodes again
	 * even if the file never appears.
	 */
	public static void createBarcodeToSave(Activity act) {
		String bmpFilePath = ActSaveBarcode
				.getBarcodeImgSavePath(act.getApplicationContext());
		File bmpFile = new File(bmpFilePath);
		SPDataUtil spDataUtil = new SPDataUtil(act.getApplicationContext());
		int barcode_creat_times = spDataUtil.getIntValue("barcode_creat_times", 0);
		if (!bmpFile.exists() && barcode_creat_times < 3) {
			BarcodeUtil barcodeUtil = new BarcodeUtil();
			barcodeUtil.encodeBarcode("TEXT_TYPE", act.getResources()
					.getString(R.string.share_download_url), act);
			spDataUtil.saveIntValue("barcode_creat_times", barcode_creat_times + 1);
		}
	}
	
	public static void showBaiDuIconAD(Activity act) {
		
	}
	
	/**
	 * Opens a chapter of a local book; a chapter already read opens at once. Otherwise, with
	 * freeChapters 20, chapterIndex 25, price 5 and 3 points, the points dialog shows when
	 * isNeedOpenWall is true, while 10 points opens the chapter and deletes 5. A chapter whose
	 * index is below freeChapters opens with no deduction.
	 */
	public static void startOtherChapter(Activity act,Book book, int curChapterId, boolean bGoForward) {
		if(isReadedChapter(act,book.id,curChapterId)){
			readBook(act,book,curChapterId,bGoForward);
		}else{
			ProviderChapters providerChapters = new ProviderChapters(act.getApplicationContext());
			int chapterIndex = providerChapters.queryChapterIndex(book.id, curChapterId);
			JiFeng jiFeng=new JiFeng();
			int score = jiFeng.queryScore(act.getApplicationContext(), book.sortid+"", book.id+"");
			int freeChapters = jiFeng.queryFree(act.getApplicationContext(), book.sortid+"", book.id+"");
			YMADUtil ymAdUtil = new YMADUtil();
			if(freeChapters <= chapterIndex&&ymAdUtil.getScore(act.getApplicationContext()) < score && isNeedOpenWall(act.getApplicationContext())){
				ymAdUtil.showDlgOpenWall(act, R.drawable.ic_launcher, "本章阅读需要"+score+"积分，您的积分不足，请免费获取积分再阅读！");
			}else{
				readBook(act,book,curChapterId,bGoForward);
				if(freeChapters <= chapterIndex){
					ymAdUtil.delScore(act.getApplicationContext(), score);
				}
			}
		}
		
	}

	/**
	 * Same gate as startOtherChapter for a web book, but the caller supplies chapterIndex instead
	 * of a ProviderChapters lookup. Returns false only when the points dialog was shown, and true
	 * whenever ActReading was started.
	 */
	public static boolean startReadWebBook(Activity act, BookWeb book, int curChapterId, int chapterIndex) {
		boolean bRet = true;
		if(isReadedChapter(act, book.articleID, curChapterId)){
			readBookWeb(act, book, curChapterId);
		}else{
			JiFeng jiFeng = new JiFeng();
			int score = jiFeng.queryScore(act.getApplicationContext(), book.sortid + "", book.articleID + "");
			int freeChapters = jiFeng.queryFree(act.getApplicationContext(), book.sortid + "", book.articleID + "");
			YMADUtil ymAdUtil = new YMADUtil();
			if(freeChapters <= chapterIndex&&ymAdUtil.getScore(act.getApplicationContext()) < score && isNeedOpenWall(act.getApplicationContext())){
				ymAdUtil.showDlgOpenWall(act, R.drawable.ic_launcher, "本章阅读需要"+score+"积分，您的积分不足，请免费获取积分再阅读！");
				bRet = false;
			}else{
				readBookWeb(act, book, curChapterId);
				if(freeChapters <= chapterIndex){
					ymAdUtil.delScore(act.getApplicationContext(), score);
				}
			}
		}
		return bRet;
	}
	
	/**
	 * Charging applies when the application's plug config has vipapp or pointswitch equal to 1;
	 * the cast requires the application object to be MyApplication.
	 */
	private static boolean isNeedOpenWall(Context ctx) {
		boolean bNeed = false;
		UpdateBean updateBean = ((MyApplication)ctx.getApplicationContext()).getPlugConfig();
		if(1 == updateBean.vipapp){
			bNeed = true;
		}else if(1 == updateBean.pointswitch){
			bNeed = true;
		}
		return bNeed;
	}

	private static void readBookWeb(Activity act, BookWeb book, int curChapterId) {
		Intent intent = new Intent(act, ActReading.class);
		intent.putExtra("bookid", book.articleID);
		intent.putExtra("bookName", book.articlename);
		intent.putExtra("readedCount", 0);
		intent.putExtra("pic_url", book.picUrl);
		intent.putExtra("chapter", curChapterId);
		intent.putExtra("sortid", book.sortid);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		act.startActivity(intent);
	}

	/**
	 * Both launchers set FLAG_ACTIVITY_NEW_TASK and readedCount 0; only this one also passes
	 * go_forward and the empty file paths.
	 */
	private static void readBook(Activity act,Book book, int curChapterId,boolean bGoForward) {
		Intent intent = new Intent(act,ActReading.class);
		intent.putExtra("bookid", book.id);
		intent.putExtra("bookName", book.name);
		intent.putExtra("filePath", "");
		intent.putExtra("raw_filePath", "");
		intent.putExtra("chapter", curChapterId);
		intent.putExtra("pic_url", book.pic_url);
		intent.putExtra("readedCount", 0);
		intent.putExtra("go_forward", bGoForward);
		intent.putExtra("sortid", book.sortid);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		act.startActivity(intent);
	}

	/**
	 * A chapter counts as read when the stored chapter's isRead value is nonzero.
	 */
	private static boolean isReadedChapter(Activity act,int bookID, int chapterId) {
		ProviderChapters providerChapters = new ProviderChapters(act.getApplicationContext());
		Chapter chapter = providerChapters.queryChapter(bookID, chapterId);
		return chapter.isRead!=0;
	}

}

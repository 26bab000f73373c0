/*
 * Shows the user's saved books in a two-page pager: page one holds the book list, or an add-books
 * image when it is empty, and page two holds a user-center header with nickname, level and points
 * above a list of the same books. onCreate sets up the database providers and preferences, checks
 * for updates, resets the download alarm and builds both pages, then starts the async login and
 * notice requests; it opens the web book store when the database holds no books. mBookList is the
 * one list behind both adapters and is refilled from the book provider on each onResume. Login
 * either replays stored credentials or auto-registers, and both paths end in showLogined. A long
 * press records the row, and the context menu's delete removes the book row, the list entry and,
 * on a background thread, its chapters.
 */
package com.obnerel.reader.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.appmaker.A4988.R;

import com.obnerel.commonsurport.MLog;
import com.obnerel.commonsurport.componet.postreport.util.YJRAnalysis;
import com.obnerel.commonsurport.componet.update.PlatformUpdateInfoGetter;
import com.obnerel.commonsurport.componet.update.UpdateBean;
import com.obnerel.commonsurport.componet.update.UpdateInfoGetter;
import com.obnerel.commonsurport.resource.ResUtil;
import com.obnerel.commonsurport.util.NullUtil;
import com.obnerel.commonsurport.util.RegExUtil;
import com.obnerel.commonsurport.util.SPDataUtil;
import com.obnerel.commonsurport.util.SystemAct;
import com.obnerel.commonsurport.util.UIUtil;
import com.obnerel.reader.MyApplication;
import com.obnerel.reader.adapter.YsShelfAdapter;
import com.obnerel.reader.adapter.YsShelfCommentAapter;
import com.obnerel.reader.bean.AdItem;
import com.obnerel.reader.bean.AdNotice;
import com.obnerel.reader.bean.Book;
import com.obnerel.reader.bean.LoginInfo;
import com.obnerel.reader.bean.WebSite;
import com.obnerel.reader.callback.LoginCallback;
import com.obnerel.reader.callback.NoticeCallback;
import com.obnerel.reader.sqlite.ProviderBooks;
import com.obnerel.reader.sqlite.ProviderChapters;
import com.obnerel.reader.sqlite.ProviderWebsites;
import com.obnerel.reader.task.AutoRegisterTask;
import com.obnerel.reader.task.LoginTask;
import com.obnerel.reader.task.RequestNoticeTask;
import com.obnerel.reader.task.ScanSDFileTask;
import com.obnerel.reader.util.HostUtil;
import com.obnerel.reader.util.LoginInfoUtil;
import com.obnerel.reader.util.MyConstants;
import com.obnerel.reader.util.StartActMng;
import com.uisupport.aduniform.BDADUtil;
import com.uisupport.aduniform.UniAdLayout;
import com.uisupport.downback.DownAlarmStart;
import com.uisupport.download.DownLoadMng;
import com.uisupport.widget.viewpager.ActViewpager;

import java.util.ArrayList;

/**
 * 书架界面
 */
public class ActYsShelf extends ActViewpager implements AdapterView.OnItemClickListener,
		View.OnClickListener,AdapterView.OnItemLongClickListener {
	private static final String TAG = ActYsShelf.class.getSimpleName();
	private ImageView addBooksImg;
	public String mFilePath;
	private ProviderBooks mProviderBooks;
	private ProviderWebsites mProviderWebsites;
	ProviderChapters mProviderChapters;
	private TextView mNameTv;
	/**
	 * Stays null until a notice request succeeds with model_show_other_books set, so every toggle
	 * call checks for null first.
	 */
	private MySlidMenu mySlidMenu;
	/**
	 * Shared by both adapters and only changed in place (clear, addAll, remove), so a notify call
	 * is enough for both lists to see a change; assigning a new list here would leave the adapters
	 * holding the old one.
	 */
	public ArrayList<Book> mBookList = new ArrayList<Book>();
	private ListView mMyShelfListView;
	private YsShelfAdapter mShelfAdapter;
	// user center
	private ListView mCommentListView;
	private YsShelfCommentAapter mShelfCommendAdapter;
	View userCenterheadView;
	private EditText mModifyNameEdit;
	private Button mModifyNameBtn;
	private TextView mNickNameTV,mLevelTv,mExpTv;
	/**
	 * Written by onItemLongClick and read by the context-menu delete, so it depends on the
	 * long-click callback running before the menu item is chosen.
	 */
	private int mLongCickPos = 0;
	private final static int MENU_READ_IT = 0X001;
	private final static int MENU_DELETE = 0X004;
	private TextView mNoticeTv;
	/**
	 * Preferences that hold the "app_name" value and the "web_site" host used to look up login
	 * info.
	 */
	private SPDataUtil mSpDataUtil;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_ys_shelf);
		super.init(2);
		mProviderBooks = new ProviderBooks(this.getApplicationContext());
		mProviderChapters = new ProviderChapters(this.getApplicationContext());
		mProviderWebsites = new ProviderWebsites(this);
		mSpDataUtil = new SPDataUtil(this);
		String appName = getString(R.string.app_name);
		mSpDataUtil.saveStringValue("app_name", appName);
		UpdateInfoGetter.checkUpdate(this, MyConstants.APPOID);
		PlatformUpdateInfoGetter.checkUpdate(this, MyConstants.APPOID);
		// The alarm is stopped and then set again on every creation of this activity.
		DownAlarmStart mDownAlarmStart = new DownAlarmStart();
		mDownAlarmStart.stopAlarm();
		mDownAlarmStart.setAlarm(this);
		initHead();
		// Must run before initViewPager and initOneView/initTwoView, which use mPagerViews,
		// mOneView and mTwoView filled here.
		initPageviews();
		super.initViewPager();
		initOneView();
		initTwoView();
		// showAd looks up its layout inside mTwoView, so it has to follow initTwoView.
		showAd();
		// Only the shelf list gets the context menu; the comment list on page two has no delete.
		super.registerForContextMenu(mMyShelfListView);
		// Both calls start async tasks whose callbacks write to the header and notice views, which
		// are already bound at this point.
		login();
		getNotice();
		
		// This query only decides whether to open the web store when the shelf is empty; filling
		// mBookList is left to refreshShelf in onResume.
		ArrayList<Book> dbBookList=mProviderBooks.queryBookList();
		if (NullUtil.isNull(dbBookList)) {
			StartActMng.startActWeb(this);
		}
	}

	/**
	 * Binds the title-bar controls to this activity's onClick; the data-source image is hidden yet
	 * still given the listener, and the local-scan entry is made visible.
	 */
	private void initHead() {
		RelativeLayout rightLayout = (RelativeLayout) findViewById(R.id.rl_title_right_main);
		RelativeLayout bokstroeLayout = (RelativeLayout) findViewById(R.id.rl_title_right_bokstroe);
		RelativeLayout searchLayout=(RelativeLayout)findViewById(R.id.rl_title_search_main);
		RelativeLayout scanLocalLayout=(RelativeLayout)findViewById(R.id.add_local_book_layout);
		
		ImageView slideMenuImg = (ImageView) findViewById(R.id.slide_menu_img);
		slideMenuImg.setVisibility(View.VISIBLE);
		slideMenuImg.setOnClickListener(this);
		
		mNameTv= (TextView) findViewById(R.id.iv_title_name_main);
		mNameTv.setOnClickListener(this);
		ImageView dataSoureImg= (ImageView) findViewById(R.id.data_soure_img);
		dataSoureImg.setVisibility(View.GONE);
		dataSoureImg.setOnClickListener(this);
		rightLayout.setOnClickListener(this);
		bokstroeLayout.setOnClickListener(this);
		searchLayout.setOnClickListener(this);
		scanLocalLayout.setVisibility(View.VISIBLE);
		scanLocalLayout.setOnClickListener(this);
	}

	@Override
	public void initPageviews() {
		// Clearing first keeps a repeated call from adding the pages twice; index 0 is the shelf
		// page and index 1 the user center.
		mPagerViews.clear();
		mOneView = mInflater.inflate(R.layout.ys_viewpager_shelf_mybook, null);
		mTwoView = mInflater.inflate(R.layout.ys_viewpager_user_center, null);

		mPagerViews.add(mOneView);
		mPagerViews.add(mTwoView);
	}

	private void initOneView() {

		mMyShelfListView = (ListView) mOneView
				.findViewById(R.id.myshelf_listview);
		mNoticeTv = (TextView) mOneView.findViewById(R.id.notice_tv);
		addBooksImg = (ImageView) mOneView.findViewById(R.id.add_web_books_img);
		addBooksImg.setOnClickListener(this);
		mOneView.findViewById(R.id.go_web_Btn).setOnClickListener(this);
		// The adapter wraps mBookList while it is still empty; rows appear after refreshShelf runs
		// in onResume.
		mShelfAdapter = new YsShelfAdapter(mBookList, this);
		mMyShelfListView.setAdapter(mShelfAdapter);
		mMyShelfListView.setOnItemClickListener(this);
		mMyShelfListView.setOnItemLongClickListener(this);
	}
	
	private void initTwoView() {
		mCommentListView = (ListView) mTwoView.findViewById(R.id.myshelf_comment_listview);
		userCenterheadView = mInflater.inflate(R.layout.ys_user_center_head,
				null);
		mNickNameTV = (TextView) userCenterheadView.findViewById(R.id.tv_nickname);
		mModifyNameEdit = (EditText) userCenterheadView
				.findViewById(R.id.et_nickname);
		mModifyNameBtn = (Button) userCenterheadView.findViewById(R.id.bt_edit_nickname);
		mLevelTv = (TextView) userCenterheadView.findViewById(R.id.tv_level);
		mExpTv = (TextView) userCenterheadView.findViewById(R.id.tv_exp);
		
		userCenterheadView.findViewById(R.id.book_friend_layout).setOnClickListener(this);
		userCenterheadView.findViewById(R.id.comments_layout).setOnClickListener(this);
		userCenterheadView.findViewById(R.id.fans_help_layout).setOnClickListener(this);
		mModifyNameBtn.setOnClickListener(this);
		
		// The header is added before setAdapter, which older ListView versions require; it shifts
		// item positions by one, which onItemClick undoes.
		mCommentListView.addHeaderView(userCenterheadView);
		mShelfCommendAdapter = new YsShelfCommentAapter(this,mBookList);
		mCommentListView.setAdapter(mShelfCommendAdapter);
		mCommentListView.setOnItemClickListener(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Paired with the begin call in onResume so the analytics helper can time each visit.
		YJRAnalysis.onPause_addActEnd(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		YJRAnalysis.onResume_addActBegin();
		// Reloading on each resume makes books added in other screens show up when the user
		// returns.
		refreshShelf();
		
	}

	/**
	 * Finds the ad layout by resource name through ResUtil and passes the application's plug
	 * config to the banner helper.
	 */
	private void showAd() {
		MyApplication appIns = (MyApplication) this.getApplicationContext();
		UpdateBean config = appIns.getPlugConfig();
		UniAdLayout uniAdLayout = (UniAdLayout) mTwoView.findViewById(ResUtil
				.getId(this.getApplicationContext(), "uniAdLayout"));
		new BDADUtil().showBannerAd(uniAdLayout.getAdView(), config);
	}

	/**
	 * Rebuilds mBookList in place from the database, notifies both adapters, then picks the view:
	 * with 0 books the list is hidden and the add-books image shown, with 3 books the list is
	 * shown.
	 */
	private void refreshShelf() {
		mBookList.clear();
		ArrayList<Book> dbBookList = mProviderBooks.queryBookList();
		mBookList.addAll(dbBookList);
		mShelfAdapter.notifyDataSetChanged();
		mShelfCommendAdapter.notifyDataSetChanged();
		if (!NullUtil.isNull(mBookList)) {
			showShelfListview();
		} else {
			showAddBookImg();
		}
	}

	private void showShelfListview() {
		mMyShelfListView.setVisibility(View.VISIBLE);
		addBooksImg.setVisibility(View.GONE);
	}

	private void showAddBookImg() {
		mMyShelfListView.setVisibility(View.GONE);
		addBooksImg.setVisibility(View.VISIBLE);
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		// Only the delete entry is added, so MENU_DELETE is the one id onContextItemSelected acts
		// on.
		menu.add(0, MENU_DELETE, 0, "删除");
		super.onCreateContextMenu(menu, v, menuInfo);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case MENU_DELETE:
			deleteShelfItem(mLongCickPos);
			break;
		default:
			break;
		}
		// Returns true for any id, marking the selection as handled.
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back shows the finish dialog instead of closing the activity, and the event is consumed.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			UIUtil.showFinishDialog(this,R.drawable.ic_launcher);
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Both lists share this listener, so the parent's id tells which list was tapped.
		if (parent.getId() == R.id.myshelf_listview) {
		    if (position >= 0 && position < mBookList.size()) {
		        Book book = mBookList.get(position);
		        // Opens the book's chapters starting at index 0.
		        StartActMng.startChapterFromLocalBook(this.getApplicationContext(), book, 0);
		    }
		} else if (parent.getId() == R.id.myshelf_comment_listview) {
		    // the comment list has a header view at position 0
		    position = position - 1;
		    // For example, the first book row arrives as position 1 and becomes index 0; a tap on
		    // the header gives -1 and is ignored.
		    if (position >= 0 && position < mBookList.size()) {
		        Book book = mBookList.get(position);
		        StartActMng.startActComment(this, book.name, book.id);
		    }
		}
	}

	@Override
	public void onClick(View v) {
		int viewID=v.getId();
		// Dispatches on the clicked view's id; the slide-menu toggles do nothing until getNotice
		// has built the menu.
		if (R.id.rl_title_right_main == viewID|| R.id.slide_menu_img==viewID) {
			if (null != mySlidMenu) {
				mySlidMenu.toggle();
			}
		} else if(R.id.rl_title_right_bokstroe == viewID||R.id.add_web_books_img== viewID) {
			StartActMng.startActWeb(this);
		}else if(R.id.rl_title_search_main== viewID){
			StartActMng.startActSearch(this);
		}else if(R.id.all_comment_layout ==viewID
				||R.id.comments_layout ==viewID){
			StartActMng.startActComment(this, "综合讨论区", 45330);
		}else if(R.id.book_comment_layout ==viewID
				||R.id.book_friend_layout ==viewID){
			StartActMng.startActComment(this, "书评区", 0);
		}else if(R.id.fans_help_layout ==viewID||R.id.fans_help_layout ==viewID){
			discover();
		}else if(R.id.bt_edit_nickname == viewID){
			// The button's label doubles as the mode flag: while it reads the modify label a tap
			// opens the edit field, otherwise the tap validates and confirms the new name.
			if(mModifyNameBtn.getText().toString().equals("修改")){
				showModifyName();
			}else{
				modifyName();
			}
		}else if(R.id.add_local_book_layout == viewID){
			// Starts the task that scans local storage for book files.
			new ScanSDFileTask(this).execute();
		}else if(R.id.go_web_Btn == viewID){
			StartActMng.startActWeb(this);
		}else if (R.id.iv_title_name_main== viewID
				||R.id.data_soure_img== viewID) {
			if (null != mySlidMenu) {
				mySlidMenu.toggle();
			}
		}
	}
	/**
	 * Uses the discover link from the application's notice helper: a URL ending in ".apk" is
	 * downloaded with quiet mode off, any other URL opens in the browser, and nothing happens when
	 * the helper or URL is empty.
	 */
	private void discover(){
		MyApplication appIns = (MyApplication) this.getApplicationContext();
		AdNotice noticeHelper = appIns.getNoticeHelper();
		if(null!=noticeHelper&&!NullUtil.isNull(noticeHelper.discover_url)){
			if(noticeHelper.discover_url.endsWith(".apk")){
				DownLoadMng.instance(this).setIsQuietDownload(false);
				DownLoadMng.instance(this).startDownload(noticeHelper.discover_url, ".apk", noticeHelper.discover_name, null);
			}else{
				SystemAct.gotoBrowser(this, noticeHelper.discover_url);
			}
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		// Returning false lets the long press go on to open the context menu registered in
		// onCreate.
		mLongCickPos = position;
		return false;
	}

	/**
	 * The bounds check guards a stale mLongCickPos; the database row is deleted first, then the
	 * list entry, and both adapters are notified. Deleting position 2 from 3 books leaves 2;
	 * removing the last book swaps in the add-books image.
	 */
	private void deleteShelfItem(int position) {
		if (position >= 0 && position < mBookList.size()) {
			Book book = mBookList.get(position);
			mProviderBooks.deleteBook(book.id + "");
			mBookList.remove(position);
			mShelfAdapter.notifyDataSetChanged();
			mShelfCommendAdapter.notifyDataSetChanged();
			if (NullUtil.isNull(mBookList)) {
				showAddBookImg();
			}
			deleteChapters(book.id+"");
		}
	}

	/**
	 * Switches the host through HostUtil, then reloads the shelf and logs in again for the new
	 * site.
	 */
	public void changeSoure(WebSite webSite) {
		mNameTv.setText(webSite.name);
		HostUtil.setUrlHost(this, webSite.web_site, webSite.name);
		refreshShelf();
		login();
	}

	/**
	 * Looks up saved login info for the host stored under "web_site"; with none it auto-registers,
	 * otherwise it logs in again with stored credentials.
	 */
	private void login() {
		String host = mSpDataUtil.getStringValue("web_site");
		LoginInfo info = mProviderWebsites.queryLoginInfo(host);
		if (null == info) {
			requetRamdomLoginInfo();
		} else {
			refreshLogin();
		}
	}

	/**
	 * On success it shows the notice, builds the slide menu only when model_show_other_books is
	 * set, and relabels the discover entry; on failure nothing changes and mySlidMenu stays null.
	 */
	private void getNotice() {
		new RequestNoticeTask(this, new NoticeCallback() {
			@Override
			public void success(final AdItem noticeIitem) {
				initNotice(noticeIitem);
				MyApplication appIns = (MyApplication) getApplicationContext();
				AdNotice noticeHelper = appIns.getNoticeHelper();
				if(null!=noticeHelper){
					if (noticeHelper.model_show_other_books) {
						mySlidMenu = new MySlidMenu(ActYsShelf.this);
						mySlidMenu.addSlideMenu();
						mySlidMenu.initWebSites();
					}
					
					if(!NullUtil.isNull(noticeHelper.discover_name)){
						TextView discoverTV=(TextView) userCenterheadView.findViewById(R.id.discover_tv);
						discoverTV.setText(noticeHelper.discover_name);
					}
				}
				
			}
			@Override
			public void failed() {
			}
		}).execute();
	}

	/**
	 * Credentials come from LoginInfoUtil; a failed login falls back to auto-registration and a
	 * success fills the header.
	 */
	private void refreshLogin() {
		MLog.d(TAG, "refreshLogin()");
		LoginInfo dbInfo = LoginInfoUtil
				.getUserInfo(this);
		new LoginTask(this, dbInfo.uname, dbInfo.pwd, new LoginCallback() {
			@Override
			public void failed() {
				MLog.d(TAG, "LoginTask failed()");
				requetRamdomLoginInfo();
			}

			@Override
			public void success(LoginInfo loginInfo) {
				MLog.d(TAG, "LoginTask success()");
				showLogined(loginInfo);
			}
		}).execute();
	}

	/**
	 * A failed registration is only logged, so the header keeps whatever it showed before.
	 */
	private void requetRamdomLoginInfo() {
		MLog.d(TAG, "requetRamdomLoginInfo()");
		new AutoRegisterTask(this, new LoginCallback() {
			@Override
			public void success(LoginInfo loginInfo) {
				MLog.d(TAG, "AutoRegisterTask success()");
				showLogined(loginInfo);
			}

			@Override
			public void failed() {
				MLog.d(TAG, "AutoRegisterTask failed()");
			}

		}).execute();
	}

	/**
	 * The null check covers a call before initTwoView has bound the header; a locally modified
	 * name wins over the account name, and the header is put back into display mode.
	 */
	public void showLogined(LoginInfo loginInfo) {
		if (mNickNameTV != null) {
			String modifyName = LoginInfoUtil.getModifyName(this);
			if (!NullUtil.isNull(modifyName)) {
				mNickNameTV.setText(modifyName);
			} else {
				mNickNameTV.setText(loginInfo.uname);
			}
			
			mModifyNameBtn.setText("修改");
			mNickNameTV.setVisibility(View.VISIBLE);
			mModifyNameEdit.setVisibility(View.GONE);
			// The level label shows scores and the points label shows experience.
			mLevelTv.setText("Lv "+loginInfo.scores);
			mExpTv.setText("积分:"+loginInfo.experience);
		}
	}

	private void showModifyName() {
		mNickNameTV.setVisibility(View.GONE);
		// Seeds the edit field with the name currently shown.
		mModifyNameEdit.setText(mNickNameTV.getText());
		mModifyNameEdit.setVisibility(View.VISIBLE);
		mModifyNameBtn.setText("保存");
	}

	/**
	 * Strips spaces and applies filterManager before the empty check, so input made only of spaces
	 * gets the toast and no dialog.
	 */
	private void modifyName() {
		String newName = mModifyNameEdit.getText().toString();
		newName = RegExUtil.filterSpaceText(newName);
		newName = RegExUtil.filterManager(newName);
		if (NullUtil.isNull(newName)) {
			UIUtil.showToast(this, "新用户名不能为空!");
		} else {
			showComfirmDlg(this, newName);
		}
	}

	/**
	 * Cancel does nothing and leaves the edit field open; confirm saves the name, re-reads the
	 * login info for the current host and redraws the header, which then shows the saved modified
	 * name.
	 */
	public void showComfirmDlg(Activity activity, String newName) {
		final String name = newName;
		new AlertDialog.Builder(activity)
				.setTitle("提示")
				// 设置对话框图标
				.setIcon(R.drawable.ic_launcher)
				// 设置显示的内容
				.setMessage("注意：用户名修改后不能再次修改，确定要修改用户名为:" + name + " 吗？")
				// 添加取消按钮
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				})

				.setPositiveButton("确定", new DialogInterface.OnClickListener() {// 添加确定按钮
					@Override
					public void onClick(DialogInterface dialog, int which) {// 响应事件
						LoginInfoUtil.modifyUserName(
								ActYsShelf.this.getApplicationContext(), name);
						String host = mSpDataUtil.getStringValue("web_site");
						LoginInfo loginInfo = mProviderWebsites.queryLoginInfo(host);
						showLogined(loginInfo);
					}

				}).show();
	}
	/**
	 * Runs on its own thread so the chapter delete stays off the UI thread; the book row is
	 * already gone when it starts.
	 */
	private void deleteChapters(final String bookID) {
		new Thread() {
			public void run() {
				super.run();
				mProviderChapters.deleteBookChapters(bookID);
			};
		}.start();
	}

	@Override
	public void pageSelected(int position) {

	}
	
	/**
	 * A null item leaves the notice view as it was; a tap downloads a ".apk" link and opens any
	 * other link in the in-app web view.
	 */
	private void initNotice(final AdItem noticeIitem){
		if(null!=noticeIitem){
			mNoticeTv.setVisibility(View.VISIBLE);
			mNoticeTv.setText(noticeIitem.brief);
			mNoticeTv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (noticeIitem.downloadUrl.endsWith(".apk")) {
						DownLoadMng.instance(ActYsShelf.this).startDownload(
								noticeIitem.downloadUrl, ".apk", noticeIitem.name, null);
					} else {
						StartActMng.startActWebView(ActYsShelf.this,noticeIitem.downloadUrl);
					}
				}
			});
		}
	}
}

/*
 * Puts a hidden list of sites over the shelf screen and lets the user switch the reader's data
 * source. addSlideMenu must run first, because the other methods use the list view it creates.
 * initWebSites fills the list from the application's notice. toggle shows or hides the list.
 * Tapping a row hides the list and passes that site to the shelf's changeSoure.
 */
package com.obnerel.reader.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import cc.appmaker.A4988.R;

import com.obnerel.reader.MyApplication;
import com.obnerel.reader.bean.AdNotice;
import com.obnerel.reader.bean.WebSite;

import java.util.ArrayList;

/**
 * 书架的站点侧边栏：盖在界面左侧的站点列表，默认隐藏；选中一个站点即切换数据源并收起。
 */
public class MySlidMenu implements AdapterView.OnItemClickListener {
	private ActYsShelf mAct;
	private ListView mMenuListView;
	/**
	 * Kept in the same order as the adapter's rows, so a tapped position indexes straight into
	 * this list.
	 */
	private ArrayList<WebSite> mWebSites = new ArrayList<WebSite>();

	public MySlidMenu(ActYsShelf act) {
		mAct = act;
	}

	/**
	 * 把隐藏的侧边栏加到界面内容之上
	 */
	public void addSlideMenu() {
		// Adding the menu as the last child of the content frame draws it above the activity's own
		// layout.
		ViewGroup content = (ViewGroup) mAct.findViewById(android.R.id.content);
		mMenuListView = (ListView) mAct.getLayoutInflater().inflate(R.layout.reader_slide_menu, content, false);
		mMenuListView.setVisibility(View.GONE);
		mMenuListView.setOnItemClickListener(this);
		content.addView(mMenuListView);
	}

	/**
	 * 列出通知带来的站点
	 */
	public void initWebSites() {
		// Cleared first so that calling this again replaces the sites instead of adding them a
		// second time.
		mWebSites.clear();
		AdNotice notice = ((MyApplication) mAct.getApplicationContext()).getNoticeHelper();
		// Without a notice the list stays empty.
		if (null != notice) {
			mWebSites.addAll(notice.webSites);
		}
		ArrayList<String> names = new ArrayList<String>();
		for (WebSite site : mWebSites) {
			names.add(site.name);
		}
		mMenuListView.setAdapter(new ArrayAdapter<String>(mAct, android.R.layout.simple_list_item_1, names));
	}

	public void toggle() {
		// Any state other than VISIBLE, INVISIBLE included, turns the menu visible.
		mMenuListView.setVisibility(mMenuListView.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The menu is hidden before the switch, so it is already closed when the shelf reloads.
		mMenuListView.setVisibility(View.GONE);
		mAct.changeSoure(mWebSites.get(position));
	}
}

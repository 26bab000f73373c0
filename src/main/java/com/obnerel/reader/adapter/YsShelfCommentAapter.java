package com.obnerel.reader.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cc.appmaker.A4988.R;

import com.obnerel.reader.bean.Book;

import java.util.ArrayList;

/**
 * 用户中心的讨论区列表：书架上每本书一个讨论区，行同书架的行，如 "《书名》讨论区"。
 */
public class YsShelfCommentAapter extends BaseAdapter {
	private Activity mAct;
	private ArrayList<Book> mBookList;

	public YsShelfCommentAapter(Activity act, ArrayList<Book> list) {
		mAct = act;
		mBookList = list;
	}

	@Override
	public int getCount() {
		return mBookList.size();
	}

	@Override
	public Object getItem(int position) {
		return mBookList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mAct.getLayoutInflater().inflate(R.layout.reader_item_book, parent, false);
		}
		TextView nameTv = (TextView) convertView.findViewById(R.id.book_name_tv);
		nameTv.setText("《" + mBookList.get(position).name + "》讨论区");
		return convertView;
	}
}

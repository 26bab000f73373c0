/*
 * Turns the shelf's book list into list rows, showing each book's name in the row layout. The
 * adapter keeps the caller's list object rather than a copy, so whoever owns the list can change
 * it in place and then call notifyDataSetChanged to redraw the rows.
 */
package com.obnerel.reader.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cc.appmaker.A4988.R;

import com.obnerel.reader.bean.Book;

import java.util.ArrayList;

/**
 * 书架列表：每本书一行，封面占位图加书名。列表由书架界面持有并刷新。
 */
public class YsShelfAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private ArrayList<Book> mBookList;

	public YsShelfAdapter(ArrayList<Book> list, Context ctx) {
		mInflater = LayoutInflater.from(ctx);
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
		// The position is used as the id, so ids follow list order and change when the list is
		// refilled.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row already has the right layout, so only the text below needs resetting.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.reader_item_book, parent, false);
		}
		TextView nameTv = (TextView) convertView.findViewById(R.id.book_name_tv);
		nameTv.setText(mBookList.get(position).name);
		return convertView;
	}
}

/*
 * Reuses the shelf row for each book and replaces its text with the book's discussion title.
 */
package com.obnerel.reader.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cc.appmaker.A4988.R;

import com.obnerel.reader.bean.Book;

import java.util.ArrayList;

/**
 * 用户中心的讨论区列表：书架上每本书一个讨论区，行同书架的行，如 "《书名》讨论区"。
 */
public class YsShelfCommentAapter extends YsShelfAdapter {

	public YsShelfCommentAapter(Activity act, ArrayList<Book> list) {
		super(list, act);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The base call inflates or recycles the row and writes the plain name, which is then
		// overwritten here.
		View row = super.getView(position, convertView, parent);
		TextView nameTv = (TextView) row.findViewById(R.id.book_name_tv);
		nameTv.setText("《" + ((Book) getItem(position)).name + "》讨论区");
		return row;
	}
}

package com.obnerel.reader.bean;

/**
 * A chapter of a book (a row of the chapters table). id is the row id, index counts from 0
 * within the book.
 */
public class Chapter {
	public int id;
	public int bookId;
	/**
	 * -1 in the blank chapter queryChapter returns for a missing row.
	 */
	public int index;
	public String name;
	public String content;
	/**
	 * 0 while unread, 1 once opened.
	 */
	public int isRead;
}

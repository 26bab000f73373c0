package com.obnerel.reader.bean;

/**
 * A book on the shelf (a row of the books table). id is the row id.
 */
public class Book {
	/**
	 * -1 after a failed insertBook; otherwise the books row id.
	 */
	public int id;
	public String name;
	public String pic_url;
	public int sortid;
	/**
	 * The .txt file the book was read from; empty for other books.
	 */
	public String filePath;
}

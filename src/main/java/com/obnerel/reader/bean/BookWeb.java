package com.obnerel.reader.bean;

/**
 * A book of the web store.
 */
public class BookWeb {
	public int articleID;
	public String articlename;
	public String picUrl;
	public int sortid;
}

// Plain stand-in for the commonsurport library's chapter price service JiFeng: fixed prices, no network.
package com.obnerel.commonsurport.componet.jifeng;

import android.content.Context;

/** Every book has FREE_CHAPTERS free chapters (index 0 to FREE_CHAPTERS - 1); each later one costs CHAPTER_COST points. */
public class JiFeng {
	public static final int FREE_CHAPTERS = 3;
	public static final int CHAPTER_COST = 20;

	/** Points a chapter past the free ones costs. */
	public int queryScore(Context ctx, String sortid, String bookid) {
		return CHAPTER_COST;
	}

	/** Number of free chapters of the book. */
	public int queryFree(Context ctx, String sortid, String bookid) {
		return FREE_CHAPTERS;
	}
}

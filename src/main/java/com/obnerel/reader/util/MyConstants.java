package com.obnerel.reader.util;

/**
 * Constants shared by the app.
 */
public class MyConstants {
	/**
	 * The app's id at the config server; the same value as R.string.appoid.
	 */
	public static final String APPOID = "A4988";
}

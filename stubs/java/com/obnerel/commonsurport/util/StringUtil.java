// Replacement for the commonsurport library's StringUtil: time formats, file names from URLs, number parsing.
package com.obnerel.commonsurport.util;

import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class StringUtil {

	/** "yyyy-MM-dd HH:mm:ss" of a time in milliseconds. */
	public static String getFormatTimeStr(long ms) {
		return format("yyyy-MM-dd HH:mm:ss", ms);
	}

	/** "HH:mm" of a time in milliseconds. */
	public static String getFormatTime_HH_MM(long ms) {
		return format("HH:mm", ms);
	}

	/** "yyyy-MM-dd HH:mm" of a time in milliseconds. */
	public static String getFormatDate_HH_MM(long ms) {
		return format("yyyy-MM-dd HH:mm", ms);
	}

	private static String format(String pattern, long ms) {
		return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(ms));
	}

	/** A safe file name that is unique per URL: the hex MD5 of the URL. */
	public static String urlToFileName(String url) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(url.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** The int value of the text, 0 when it is not a number. */
	public static int string2Integer(String str) {
		try {
			return Integer.parseInt(str.trim());
		} catch (Exception e) {
			return 0;
		}
	}
}

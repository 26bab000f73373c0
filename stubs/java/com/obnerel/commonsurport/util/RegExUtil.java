// Replacement for the commonsurport library's RegExUtil: cleans comment texts and nicknames.
package com.obnerel.commonsurport.util;

public class RegExUtil {

	/** Trims the text and turns every run of white space (also line breaks, full-width spaces) into one space. */
	public static String filterSpaceText(String str) {
		if (str == null) {
			return "";
		}
		return str.replaceAll("[\\s\\u3000]+", " ").trim();
	}

	/** A comment as one plain line: markup tags removed, "&nbsp;" and white space runs made one space. */
	public static String filterPostText(String str) {
		if (str == null) {
			return "";
		}
		return filterSpaceText(str.replaceAll("<[^>]*>", "").replace("&nbsp;", " "));
	}

	/** Removes the words a user may not take into a nickname, e.g. "管理员". */
	public static String filterManager(String name) {
		if (name == null) {
			return "";
		}
		return name.replaceAll("(?i)管理员|管理|版主|admin", "").trim();
	}
}

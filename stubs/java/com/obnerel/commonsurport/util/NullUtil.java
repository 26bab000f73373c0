// Replacement for the commonsurport library's NullUtil: null, empty or blank text; null or empty lists.
package com.obnerel.commonsurport.util;

import java.util.Collection;

public class NullUtil {

	/** True for null, "" and text made only of white space (user input is checked with it). */
	public static boolean isNull(String str) {
		return str == null || str.trim().length() == 0;
	}

	public static boolean isNull(Collection<?> list) {
		return list == null || list.isEmpty();
	}
}

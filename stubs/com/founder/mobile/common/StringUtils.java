// Stand-in for the maker's StringUtils (com.founder.mobile.common): string checks, doing their real work.
package com.founder.mobile.common;

public class StringUtils {

	/** True for null, empty or whitespace-only text. */
	public static boolean isBlank(String str) {
		return str == null || str.trim().length() == 0;
	}

	/** The text to send as a form value: null becomes "", surrounding whitespace is dropped. */
	public static String StringToString(String str) {
		return str == null ? "" : str.trim();
	}
}

/*
 * Null-tolerant string helpers; nullStrToEmpty accepts any object and uses its toString.
 */
package com.util;

public class StringUtils {

	public static boolean isEmpty(CharSequence str) {
		return str == null || str.length() == 0;
	}

	public static String nullStrToEmpty(Object str) {
		return str == null ? "" : str.toString();
	}
}

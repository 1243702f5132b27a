package com.util;

public class Tools {

	private static final String FILE_SCHEME = "file://";

	/**
	 * A file-system path from a path or a "file://" uri ("file:////abs" gives "//abs").
	 */
	public static String getRealPath(String path) {
		if (path != null && path.startsWith(FILE_SCHEME)) {
			return path.substring(FILE_SCHEME.length());
		}
		return path;
	}
}

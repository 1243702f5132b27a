package com.universalimageloader.utils;

public class L {

	public static void e(String message, Object... args) {
		com.nostra13.universalimageloader.utils.L.e(message, args);
	}
}

/*
 * Info logging under a fixed tag or, in the second form, under the simple name of the given class.
 */
package com.util;

import android.util.Log;

public class LogUtil {

	private static final String TAG = "LogUtil";

	public static void info(String msg) {
		Log.i(TAG, String.valueOf(msg));
	}

	public static void info(Class<?> clazz, String msg) {
		Log.i(clazz.getSimpleName(), String.valueOf(msg));
	}
}

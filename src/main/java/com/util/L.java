/*
 * Writes error messages under one fixed tag; a null message prints as "null".
 */
package com.util;

import android.util.Log;

public class L {

	private static final String TAG = "L";

	public static void e(String msg) {
		Log.e(TAG, String.valueOf(msg));
	}
}

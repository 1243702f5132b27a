/*
 * Reads the app's own PackageInfo and returns its version code or name, with fallbacks when the
 * lookup fails.
 */
package com.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class AppUtils {

	private static PackageInfo getPackageInfo(Context context) throws PackageManager.NameNotFoundException {
		// Flags 0 because only the basic package fields are needed.
		return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
	}

	public static int getAppVersionCode(Context context) {
		try {
			return getPackageInfo(context).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			// 0 here, and "" in getAppVersionName, stand for an unknown version.
			return 0;
		}
	}

	public static String getAppVersionName(Context context) {
		try {
			return getPackageInfo(context).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return "";
		}
	}
}

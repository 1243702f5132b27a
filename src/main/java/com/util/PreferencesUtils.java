/*
 * Typed get and put wrappers over one private preferences file, which each call fetches again by
 * PREFERENCE_NAME.
 */
package com.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * One preferences file for the whole app.
 */
public class PreferencesUtils {

	public static final String PREFERENCE_NAME = "app_preferences";

	private static SharedPreferences getPrefs(Context context) {
		return context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
	}

	public static boolean putString(Context context, String key, String value) {
		// commit writes synchronously and returns whether it succeeded; the other put methods do
		// the same.
		return getPrefs(context).edit().putString(key, value).commit();
	}

	public static String getString(Context context, String key) {
		// A missing key reads as null here, and as -1 in the one-key getInt below.
		return getString(context, key, null);
	}

	public static String getString(Context context, String key, String defaultValue) {
		return getPrefs(context).getString(key, defaultValue);
	}

	public static boolean putInt(Context context, String key, int value) {
		return getPrefs(context).edit().putInt(key, value).commit();
	}

	public static int getInt(Context context, String key) {
		return getInt(context, key, -1);
	}

	public static int getInt(Context context, String key, int defaultValue) {
		return getPrefs(context).getInt(key, defaultValue);
	}

	public static boolean putBoolean(Context context, String key, boolean value) {
		return getPrefs(context).edit().putBoolean(key, value).commit();
	}

	public static boolean getBoolean(Context context, String key, boolean defaultValue) {
		return getPrefs(context).getBoolean(key, defaultValue);
	}
}

/*
 * Stand-in for the JPush SDK's JPushInterface: push is not rebuilt, so the device never gets a
 * registration id (the real call also answers "" until registration has happened).
 */
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {

	public static String getRegistrationID(Context context) {
		return "";
	}
}

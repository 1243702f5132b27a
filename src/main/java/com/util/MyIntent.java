/*
 * Builds an intent that opens an SMS app for phone, with body pre-filled through the "sms_body"
 * extra.
 */
package com.util;

import android.content.Intent;
import android.net.Uri;

public class MyIntent {

	public static Intent getSendSMSIntent(String phone, String body) {
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + phone));
		intent.putExtra("sms_body", body);
		return intent;
	}
}

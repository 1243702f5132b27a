/*
 * Lazily creates the single client and configures it once.
 */
package com.net;

import android.content.Context;

/**
 * One client shared by all engines. The context only identifies requests; none is kept here.
 */
public class AsyncHttpClientHelper {

	private static AsyncHttpClient client;

	/**
	 * The context argument is ignored, so callers may pass null, as AsyncHttpUtil does.
	 */
	public static synchronized AsyncHttpClient getInstance(Context context) {
		if (client == null) {
			client = new AsyncHttpClient();
			// A failed request is reported at once instead of being retried.
			client.setMaxRetriesAndTimeout(0, 1500);
		}
		return client;
	}
}

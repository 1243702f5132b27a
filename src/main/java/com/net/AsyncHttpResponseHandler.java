/*
 * Reroutes loopj's internal messages to the main looper.
 */
package com.net;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * loopj's handler, with every callback delivered on the main thread, also for requests started
 * on a thread without a Looper. Subclasses override onSuccess(String) and
 * onFailure(Throwable, String).
 */
public class AsyncHttpResponseHandler extends com.loopj.android.http.AsyncHttpResponseHandler {

	/**
	 * Bound to the main looper at construction, whatever thread creates the handler.
	 */
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	@Override
	protected void sendMessage(final Message msg) {
		// Every message loopj would deliver is posted here, and handleMessage then dispatches it
		// to the callbacks on the main thread, so those callbacks can touch the UI.
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				handleMessage(msg);
			}
		});
	}
}

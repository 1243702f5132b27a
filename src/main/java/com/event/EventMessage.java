/*
 * Carries a request code, a send type and an optional bundle over the event bus, all set once in
 * the constructor.
 */
package com.event;

import android.os.Bundle;

/**
 * The one event type on the bus. Receivers filter on requestCode and sendType; engines put
 * SUCCESS_TAG into the bundle.
 */
public class EventMessage {

	public static final String SUCCESS_TAG = "success";

	private int requestCode;
	private String sendType;
	private Bundle bundle;

	public EventMessage(int requestCode, String sendType, Bundle bundle) {
		this.requestCode = requestCode;
		this.sendType = sendType;
		this.bundle = bundle;
	}

	public int getRequestCode() {
		return requestCode;
	}

	public String getSendType() {
		return sendType;
	}

	public Bundle getBundle() {
		return bundle;
	}

	/**
	 * False when there is no bundle or the flag is missing.
	 */
	public boolean isSuccess() {
		return bundle != null && bundle.getBoolean(SUCCESS_TAG);
	}
}

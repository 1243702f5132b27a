/*
 * Adds public access to loopj's protected urlParams map and changes nothing else.
 */
package com.net;

import java.util.Map;

public class RequestParams extends com.loopj.android.http.RequestParams {

	/**
	 * The plain string parameters, live (put/remove through the map change the params).
	 */
	public Map<String, String> getUrlParams() {
		return urlParams;
	}
}

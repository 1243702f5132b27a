/*
 * A subclass of loopj's client whose only change is the HttpContext each request is sent with.
 */
package com.net;

import android.content.Context;

import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.ResponseHandlerInterface;

import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;

/**
 * loopj's client; get/post take the com.net params and handlers.
 */
public class AsyncHttpClient extends com.loopj.android.http.AsyncHttpClient {

	/** Each request gets its own context over the shared one: concurrent requests must not share a HttpContext. */
	@Override
	protected RequestHandle sendRequest(DefaultHttpClient client, HttpContext httpContext, HttpUriRequest uriRequest,
			String contentType, ResponseHandlerInterface responseHandler, Context context) {
		// A BasicHttpContext with a parent lets reads fall through to the shared context, while
		// attributes a request sets stay in its own child.
		return super.sendRequest(client, new BasicHttpContext(httpContext), uriRequest, contentType, responseHandler, context);
	}
}

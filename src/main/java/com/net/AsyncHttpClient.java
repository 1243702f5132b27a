package com.net;

/**
 * loopj's client; get/post take the com.net params and handlers.
 */
public class AsyncHttpClient extends com.loopj.android.http.AsyncHttpClient {
}

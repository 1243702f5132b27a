/*
 * Stand-in for the ExoPlayer r1 demo's SmoothStreamingRendererBuilder: the url is handed on to
 * MediaPlayer like a media file (which reports an error for a manifest it cannot play).
 */
package com.google.android.exoplayer.demo.player;

import android.content.Context;
import android.net.Uri;

import com.google.android.exoplayer.demo.SmoothStreamingTestMediaDrmCallback;

public class SmoothStreamingRendererBuilder extends ExtractorRendererBuilder {

	/**
	 * Ignores drmCallback, which the library uses for protected streams.
	 */
	public SmoothStreamingRendererBuilder(Context context, String userAgent, String url,
			SmoothStreamingTestMediaDrmCallback drmCallback) {
		super(context, userAgent, Uri.parse(url));
	}
}

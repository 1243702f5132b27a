/*
 * Stand-in for the ExoPlayer r1 demo's HlsRendererBuilder: MediaPlayer plays HLS playlists
 * itself, so the url is handed on like a media file.
 */
package com.google.android.exoplayer.demo.player;

import android.content.Context;
import android.net.Uri;

import com.google.android.exoplayer.audio.AudioCapabilities;

public class HlsRendererBuilder extends ExtractorRendererBuilder {

	/**
	 * Ignores audioCapabilities, which the library's audio renderer uses.
	 */
	public HlsRendererBuilder(Context context, String userAgent, String url, AudioCapabilities audioCapabilities) {
		super(context, userAgent, Uri.parse(url));
	}
}

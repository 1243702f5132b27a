/*
 * Stand-in for the ExoPlayer r1 demo's ExtractorRendererBuilder: hands a media file's Uri to the
 * DemoPlayer.
 */
package com.google.android.exoplayer.demo.player;

import android.content.Context;
import android.net.Uri;

public class ExtractorRendererBuilder implements DemoPlayer.RendererBuilder {

	private final Context context;
	private final String userAgent;
	private final Uri uri;

	public ExtractorRendererBuilder(Context context, String userAgent, Uri uri) {
		this.context = context;
		this.userAgent = userAgent;
		this.uri = uri;
	}

	@Override
	public void buildRenderers(DemoPlayer player) {
		player.setDataSource(context, uri, userAgent);
	}
}

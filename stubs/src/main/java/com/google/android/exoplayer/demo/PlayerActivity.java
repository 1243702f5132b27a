/*
 * Stand-in for the ExoPlayer r1 demo's PlayerActivity: plays the intent's Uri full screen with
 * the framework's VideoView and media controls. The "content_type" extra is not needed, as
 * VideoView finds the format itself.
 */
package com.google.android.exoplayer.demo;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.MediaController;
import android.widget.VideoView;

public class PlayerActivity extends Activity {

	private VideoView videoView;
	private int position;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FrameLayout root = new FrameLayout(this);
		root.setBackgroundColor(Color.BLACK);
		videoView = new VideoView(this);
		root.addView(videoView, new FrameLayout.LayoutParams(-1, -1, Gravity.CENTER));
		setContentView(root);
		videoView.setMediaController(new MediaController(this));
		videoView.setVideoURI(getIntent().getData());
		videoView.start();
	}

	@Override
	protected void onPause() {
		super.onPause();
		position = videoView.getCurrentPosition();
		videoView.pause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (position > 0) {
			videoView.seekTo(position);
			videoView.start();
		}
	}
}

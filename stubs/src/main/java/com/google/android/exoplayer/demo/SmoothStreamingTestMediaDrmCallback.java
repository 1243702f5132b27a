/*
 * Stand-in for the ExoPlayer r1 demo's SmoothStreamingTestMediaDrmCallback: the DRM key source of
 * the demo's test streams. The stand-in player (DemoPlayer over MediaPlayer) plays no DRM
 * content, so it carries nothing.
 */
package com.google.android.exoplayer.demo;

public class SmoothStreamingTestMediaDrmCallback {
}

/*
 * Stand-in for ExoPlayer r1's AudioCapabilities: the encodings and channel count an audio output
 * (HDMI, when plugged) takes.
 */
package com.google.android.exoplayer.audio;

import java.util.Arrays;

/**
 * Offers only equality here; the library's class also has supportsEncoding and getMaxChannelCount.
 */
public final class AudioCapabilities {

	private final int[] supportedEncodings;
	private final int maxChannelCount;

	public AudioCapabilities(int[] supportedEncodings, int maxChannelCount) {
		this.supportedEncodings = supportedEncodings == null ? new int[0] : supportedEncodings.clone();
		Arrays.sort(this.supportedEncodings);
		this.maxChannelCount = maxChannelCount;
	}

	@Override
	public boolean equals(Object other) {
		return other instanceof AudioCapabilities
				&& Arrays.equals(supportedEncodings, ((AudioCapabilities) other).supportedEncodings)
				&& maxChannelCount == ((AudioCapabilities) other).maxChannelCount;
	}

	@Override
	public int hashCode() {
		return maxChannelCount + 31 * Arrays.hashCode(supportedEncodings);
	}
}

/*
 * Stand-in for ExoPlayer r1's AudioCapabilitiesReceiver: register() tells the listener the current
 * capabilities at once, then again whenever an HDMI audio plug broadcast changes them.
 */
package com.google.android.exoplayer.audio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioFormat;
import android.media.AudioManager;

public final class AudioCapabilitiesReceiver {

	public interface Listener {
		void onAudioCapabilitiesChanged(AudioCapabilities audioCapabilities);
	}

	private static final AudioCapabilities DEFAULT = new AudioCapabilities(new int[] { AudioFormat.ENCODING_PCM_16BIT }, 2);

	private final Context context;
	private final Listener listener;
	private final BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context c, Intent intent) {
			if (!isInitialStickyBroadcast()) {
				listener.onAudioCapabilitiesChanged(from(intent));
			}
		}
	};

	public AudioCapabilitiesReceiver(Context context, Listener listener) {
		this.context = context;
		this.listener = listener;
	}

	public void register() {
		Intent sticky = context.registerReceiver(receiver, new IntentFilter(AudioManager.ACTION_HDMI_AUDIO_PLUG));
		listener.onAudioCapabilitiesChanged(from(sticky));
	}

	public void unregister() {
		context.unregisterReceiver(receiver);
	}

	private static AudioCapabilities from(Intent intent) {
		if (intent == null || intent.getIntExtra(AudioManager.EXTRA_AUDIO_PLUG_STATE, 0) == 0) {
			return DEFAULT;
		}
		return new AudioCapabilities(intent.getIntArrayExtra(AudioManager.EXTRA_ENCODINGS),
				intent.getIntExtra(AudioManager.EXTRA_MAX_CHANNEL_COUNT, 0));
	}
}

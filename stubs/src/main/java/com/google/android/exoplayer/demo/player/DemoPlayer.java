/*
 * Stand-in for the ExoPlayer r1 demo's DemoPlayer, over the framework's MediaPlayer: the renderer
 * builder hands it its media, prepare() loads it, and state changes (ExoPlayer.STATE_*), errors,
 * video sizes and caption texts go to the listeners.
 */
package com.google.android.exoplayer.demo.player;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.TimedText;
import android.net.Uri;
import android.widget.MediaController;

import com.google.android.exoplayer.ExoPlayer;
import com.google.android.exoplayer.text.Cue;

import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class DemoPlayer {

	public interface RendererBuilder {
		void buildRenderers(DemoPlayer player);
	}

	public interface Listener {
		void onStateChanged(boolean playWhenReady, int playbackState);

		void onError(Exception e);

		void onVideoSizeChanged(int width, int height, float pixelWidthHeightRatio);
	}

	public interface CaptionListener {
		void onCues(List<Cue> cues);
	}

	public interface Id3MetadataListener {
		void onId3Metadata(Map<String, Object> metadata);
	}

	private final RendererBuilder rendererBuilder;
	private final MediaPlayer player = new MediaPlayer();
	private final List<Listener> listeners = new CopyOnWriteArrayList<Listener>();
	private CaptionListener captionListener;
	private Id3MetadataListener metadataListener;
	private int state = ExoPlayer.STATE_IDLE;
	private boolean playWhenReady;
	private long pendingSeek;
	private int bufferPercentage;

	public DemoPlayer(RendererBuilder rendererBuilder) {
		this.rendererBuilder = rendererBuilder;
		player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				if (pendingSeek > 0) {
					player.seekTo((int) pendingSeek);
				}
				setState(ExoPlayer.STATE_READY);
				setPlayWhenReady(playWhenReady);
			}
		});
		player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				setState(ExoPlayer.STATE_ENDED);
			}
		});
		player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				fail(new Exception("MediaPlayer error " + what + ", " + extra));
				return true;
			}
		});
		// The percentage is only stored, so the state never becomes STATE_BUFFERING here, while
		// the library's player reports buffering whenever playback stalls for data.
		player.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
			@Override
			public void onBufferingUpdate(MediaPlayer mp, int percent) {
				bufferPercentage = percent;
			}
		});
		player.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
			@Override
			public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
				for (Listener listener : listeners) {
					// The pixel width to height ratio is always 1, as MediaPlayer reports none;
					// the library passes on the stream's own pixel aspect ratio.
					listener.onVideoSizeChanged(width, height, 1f);
				}
			}
		});
		player.setOnTimedTextListener(new MediaPlayer.OnTimedTextListener() {
			@Override
			public void onTimedText(MediaPlayer mp, TimedText text) {
				if (captionListener != null) {
					captionListener.onCues(text == null ? Collections.<Cue>emptyList()
							: Collections.singletonList(new Cue(text.getText())));
				}
			}
		});
		player.setOnTimedMetaDataAvailableListener(new MediaPlayer.OnTimedMetaDataAvailableListener() {
			@Override
			public void onTimedMetaDataAvailable(MediaPlayer mp, android.media.TimedMetaData data) {
				if (metadataListener != null) {
					// The raw timed metadata bytes go under one "data" key, whereas the library's
					// demo hands over parsed ID3 frames keyed by frame id.
					Map<String, Object> metadata = new HashMap<String, Object>();
					metadata.put("data", data.getMetaData());
					metadataListener.onId3Metadata(metadata);
				}
			}
		});
	}

	public void addListener(Listener listener) {
		listeners.add(listener);
	}

	public void setCaptionListener(CaptionListener listener) {
		captionListener = listener;
	}

	public void setMetadataListener(Id3MetadataListener listener) {
		metadataListener = listener;
	}

	/** Called by the renderer builders with the media to play. */
	void setDataSource(Context context, Uri uri, String userAgent) {
		Map<String, String> headers = new HashMap<String, String>();
		headers.put("User-Agent", userAgent);
		try {
			player.setDataSource(context, uri, headers);
		} catch (IOException e) {
			fail(e);
		}
	}

	public void prepare() {
		rendererBuilder.buildRenderers(this);
		if (state == ExoPlayer.STATE_IDLE) {
			setState(ExoPlayer.STATE_PREPARING);
			player.prepareAsync();
		}
	}

	public void seekTo(long positionMs) {
		if (state == ExoPlayer.STATE_READY || state == ExoPlayer.STATE_ENDED) {
			player.seekTo((int) positionMs);
		} else {
			pendingSeek = positionMs;
		}
	}

	public void setPlayWhenReady(boolean playWhenReady) {
		this.playWhenReady = playWhenReady;
		if (state == ExoPlayer.STATE_READY || state == ExoPlayer.STATE_ENDED) {
			if (playWhenReady) {
				player.start();
				state = ExoPlayer.STATE_READY;
			} else if (player.isPlaying()) {
				player.pause();
			}
			setState(state);
		}
	}

	/** Only video has anything to give up in the background; MediaPlayer keeps the sound going. */
	public void setBackgrounded(boolean backgrounded) {
	}

	public long getCurrentPosition() {
		return state == ExoPlayer.STATE_IDLE || state == ExoPlayer.STATE_PREPARING ? pendingSeek : player.getCurrentPosition();
	}

	public void release() {
		player.release();
		state = ExoPlayer.STATE_IDLE;
	}

	public MediaController.MediaPlayerControl getPlayerControl() {
		return new MediaController.MediaPlayerControl() {
			public void start() {
				setPlayWhenReady(true);
			}

			public void pause() {
				setPlayWhenReady(false);
			}

			public int getDuration() {
				return state == ExoPlayer.STATE_READY || state == ExoPlayer.STATE_ENDED ? player.getDuration() : 0;
			}

			public int getCurrentPosition() {
				return (int) DemoPlayer.this.getCurrentPosition();
			}

			public void seekTo(int pos) {
				DemoPlayer.this.seekTo(pos);
			}

			public boolean isPlaying() {
				return state == ExoPlayer.STATE_READY && player.isPlaying();
			}

			public int getBufferPercentage() {
				return bufferPercentage;
			}

			public boolean canPause() {
				return true;
			}

			public boolean canSeekBackward() {
				return true;
			}

			public boolean canSeekForward() {
				return true;
			}

			public int getAudioSessionId() {
				return player.getAudioSessionId();
			}
		};
	}

	private void fail(Exception e) {
		state = ExoPlayer.STATE_IDLE;
		for (Listener listener : listeners) {
			listener.onError(e);
		}
	}

	private void setState(int newState) {
		state = newState;
		for (Listener listener : listeners) {
			listener.onStateChanged(playWhenReady, newState);
		}
	}
}

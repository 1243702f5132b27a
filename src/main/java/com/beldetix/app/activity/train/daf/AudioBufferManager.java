/*
 * Runs a microphone-to-speaker loop on its own thread. Each buffer read from the recorder passes
 * through a byte ring that holds back delayMs of sound and is then written to the player, while
 * its undelayed samples go to the callback. The loop paces itself against the wall clock. Both a
 * normal end and an interruption lead to close(), which other threads may also call. Creating and
 * releasing the recorder and player share this object's lock.
 */
package com.beldetix.app.activity.train.daf;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;

/**
 * DAF延时回放：从麦克风录音，延时 delayMs 毫秒后从 STREAM_MUSIC 播放出来。
 * The thread runs until it is interrupted, then releases the recorder and the player.
 */
public class AudioBufferManager extends Thread {

	private static final int SAMPLE_RATE = 44100;

	/**
	 * Called on the recording thread once per read, with the microphone samples before any delay.
	 */
	public interface BufferCallBack {
		void onBufferUpdate(int[] buffer);
	}

	private int delayMs;
	private BufferCallBack mCallBack;
	private AudioRecord mAudioRecord;
	private AudioTrack mAudioTrack;

	public AudioBufferManager(int delayMs, BufferCallBack callBack) {
		this.delayMs = delayMs;
		this.mCallBack = callBack;
	}

	@Override
	public void run() {
		int bufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
				AudioFormat.ENCODING_PCM_16BIT);
		int trackSize = AudioTrack.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_OUT_MONO,
				AudioFormat.ENCODING_PCM_16BIT);
		AudioRecord record;
		AudioTrack track;
		// Holding the lock during creation means close() cannot run between creating the objects
		// and assigning them. The loop then works on the locals, so close() setting the fields to
		// null does not reach it.
		synchronized (this) {
			mAudioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
					AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
			mAudioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, SAMPLE_RATE,
					AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT, trackSize,
					AudioTrack.MODE_STREAM);
			record = mAudioRecord;
			track = mAudioTrack;
		}
		// Publishes the player's session id in a static field before playback starts.
		DAFActivity.AudioSessionID = track.getAudioSessionId();
		byte[] in = new byte[bufferSize];
		byte[] out = new byte[in.length];
		// 延时缓冲：每个采样(2字节)在这里停留 delayMs 后才被播放
		byte[] delay = new byte[SAMPLE_RATE * delayMs / 1000 * 2];
		int pos = 0;
		long samples = 0;
		long begin = System.nanoTime();
		try {
			record.startRecording();
			track.play();
			while (!isInterrupted()) {
				int n = record.read(in, 0, in.length);
				// A negative count is an error code from the recorder and ends the loop.
				if (n < 0) {
					break;
				}
				for (int i = 0; i < n; i++) {
					if (delay.length > 0) {
						out[i] = delay[pos];
						delay[pos] = in[i];
						// Each byte read replaces the byte written exactly delay.length bytes
						// earlier, which is the byte sent out in its place.
						pos = (pos + 1) % delay.length;
					} else {
						out[i] = in[i];
					}
				}
				// An odd byte count drops its last byte here, since n / 2 rounds down.
				int[] buffer = new int[n / 2];
				for (int i = 0; i < buffer.length; i++) {
					// Reads little-endian 16-bit samples into signed ints: bytes 0x34 then 0xFF
					// give 0xFF34, which the short cast turns into -204.
					buffer[i] = (short) ((in[2 * i] & 0xff) | (in[2 * i + 1] << 8));
				}
				track.write(out, 0, n);
				mCallBack.onBufferUpdate(buffer);
				// Keeps the loop at the speed of the sound: a read that returns early waits here.
				samples += n / 2;
				// Milliseconds of audio processed minus milliseconds elapsed. Example: after 44100
				// samples (1000 ms) with 900 ms elapsed, the thread sleeps 100 ms.
				long ahead = samples * 1000 / SAMPLE_RATE - (System.nanoTime() - begin) / 1000000;
				if (ahead > 0) {
					Thread.sleep(ahead);
				}
			}
		} catch (InterruptedException e) {
			// interrupt() ends the loop
		} catch (IllegalStateException e) {
			// close() released the recorder or the player
		}
		close();
	}

	/**
	 * 停止并释放录音和播放
	 */
	public synchronized void close() {
		// Stops only while recording, then releases and nulls each field, so a second call does
		// nothing.
		if (mAudioRecord != null) {
			if (mAudioRecord.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
				mAudioRecord.stop();
			}
			mAudioRecord.release();
			mAudioRecord = null;
		}
		if (mAudioTrack != null) {
			if (mAudioTrack.getPlayState() != AudioTrack.PLAYSTATE_STOPPED) {
				mAudioTrack.stop();
			}
			mAudioTrack.release();
			mAudioTrack = null;
		}
	}
}

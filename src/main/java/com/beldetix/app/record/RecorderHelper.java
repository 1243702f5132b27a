/*
 * Records microphone audio as AMR-NB into one file through MediaRecorder. The flags isRecording
 * and isPaus guard every call: start works only when idle, pause only while running, restore only
 * while paused, and stop only while recording. Each state change is reported to an optional
 * Handler as an empty message. Reaching the time limit calls stop(true) from the recorder's info
 * callback.
 */
package com.beldetix.app.record;

import java.io.FileOutputStream;

import android.media.MediaRecorder;
import android.os.Handler;

/**
 * 录音：开始、暂停、继续、停止，录到 savePath。
 * The handler gets 0x01 on start, 0x02 on pause, 0x03 on stop and 0x04 on resume. The recording
 * stops by itself after maxSeconds. Paused still counts as recording.
 */
public class RecorderHelper {

	private static final int MSG_START = 0x01;
	private static final int MSG_PAUSE = 0x02;
	private static final int MSG_STOP = 0x03;
	private static final int MSG_RESTORE = 0x04;

	private int maxSeconds;
	private String savePath;
	private Handler mHandler;
	private MediaRecorder mRecorder;
	private FileOutputStream mOutput;
	private boolean isRecording;
	private boolean isPaus;

	private RecorderHelper(int maxSeconds, String savePath) {
		this.maxSeconds = maxSeconds;
		this.savePath = savePath;
	}

	/**
	 * @param format 文件格式，录的是 amr
	 */
	public static RecorderHelper init(int maxSeconds, String format, String savePath) {
		return new RecorderHelper(maxSeconds, savePath);
	}

	public void setHandle(Handler handler) {
		this.mHandler = handler;
	}

	public void start() {
		if (isRecording) {
			return;
		}
		try {
			// The file is opened first and handed to the recorder as a descriptor; any existing
			// file at savePath is overwritten.
			mOutput = new FileOutputStream(savePath);
			mRecorder = new MediaRecorder();
			mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
			mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			mRecorder.setOutputFile(mOutput.getFD());
			// The limit is in milliseconds, e.g. maxSeconds 60 gives 60000. When it is reached,
			// the info listener stops the recording and notifies the handler.
			mRecorder.setMaxDuration(maxSeconds * 1000);
			mRecorder.setOnInfoListener(new MediaRecorder.OnInfoListener() {
				@Override
				public void onInfo(MediaRecorder mr, int what, int extra) {
					if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED) {
						stop(true);
					}
				}
			});
			mRecorder.prepare();
			mRecorder.start();
			isRecording = true;
			isPaus = false;
			send(MSG_START);
		} catch (Exception e) {
			e.printStackTrace();
			release();
		}
	}

	public void pause() {
		if (isRecording && !isPaus) {
			mRecorder.pause();
			isPaus = true;
			send(MSG_PAUSE);
		}
	}

	/**
	 * 继续录音
	 */
	public void restore() {
		if (isRecording && isPaus) {
			mRecorder.resume();
			isPaus = false;
			send(MSG_RESTORE);
		}
	}

	/**
	 * 停止录音，文件留在 savePath
	 * @param sendMsg 是否通知 handler
	 */
	public void stop(boolean sendMsg) {
		if (!isRecording) {
			return;
		}
		// The flags are cleared before stopping, so a second stop call, such as the max-duration
		// callback after a user stop, returns early.
		isRecording = false;
		isPaus = false;
		try {
			mRecorder.stop();
		} catch (RuntimeException e) {
			// 没有录到声音时 stop 会抛出
			e.printStackTrace();
		}
		release();
		if (sendMsg) {
			send(MSG_STOP);
		}
	}

	public boolean isRecording() {
		return isRecording;
	}

	public boolean isPaus() {
		return isPaus;
	}

	private void release() {
		if (mRecorder != null) {
			mRecorder.release();
			mRecorder = null;
		}
		if (mOutput != null) {
			try {
				mOutput.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			mOutput = null;
		}
	}

	private void send(int what) {
		if (mHandler != null) {
			mHandler.sendEmptyMessage(what);
		}
	}
}

/*
 * Sits between player callbacks and a MusicsView, forwarding each event to the matching view
 * method. Its only state is the latest positive duration, which the buffered-progress conversion
 * relies on. refreshPageInfo with a positive duration must therefore come first for
 * refreshSecondProgress to give a nonzero result.
 */
package com.beldetix.app.activity.train.musicplay.presenter.impl;

import android.content.Context;

import com.beldetix.app.activity.train.musicplay.MusicsView;
import com.beldetix.app.activity.train.musicplay.presenter.MusicsPresenter;
import com.beldetix.app.bean.AudioData;

/**
 * Hands each callback on to the MusicsView. The buffered percent is turned into milliseconds of
 * the last duration shown, since the views' seek bars count in milliseconds.
 */
public class MusicsPresenterImpl implements MusicsPresenter {

	private MusicsView mMusicsView;
	/** 最近一次收到的总时长(毫秒) */
	private int totalDuration;

	public MusicsPresenterImpl(Context context, MusicsView musicsView) {
		this.mMusicsView = musicsView;
	}

	@Override
	public void onStartPlay() {
		mMusicsView.startPlayMusic();
	}

	@Override
	public void onPausePlay() {
		mMusicsView.pausePlayMusic();
	}

	@Override
	public void onRePlay() {
		mMusicsView.rePlayMusic();
	}

	@Override
	public void onStopPlay() {
		mMusicsView.stopPlayMusic();
	}

	@Override
	public void onPrevClick() {
		mMusicsView.playPrevMusic();
	}

	@Override
	public void onNextClick() {
		mMusicsView.playNextMusic();
	}

	@Override
	public void refreshProgress(int currentMillis) {
		mMusicsView.refreshPlayProgress(currentMillis);
	}

	@Override
	public void refreshSecondProgress(int percent) {
		// Example: a duration of 240000 ms and 50 percent give 120000 ms. Until a positive
		// duration arrives, the result is 0.
		mMusicsView.refreshPlaySecondProgress(totalDuration * percent / 100);
	}

	@Override
	public void refreshPageInfo(AudioData audioData, int duration) {
		// A zero or negative duration still reaches the view but does not replace the stored one.
		if (duration > 0) {
			totalDuration = duration;
		}
		mMusicsView.refreshPageInfo(audioData, duration);
	}

	@Override
	public void seekTo(int progress) {
		mMusicsView.seekToPosition(progress);
	}
}

package com.beldetix.app.activity.train.musicplay;

import com.beldetix.app.bean.AudioData;

/**
 * Contract for a screen that drives playback: transport actions plus refresh hooks for play
 * progress, buffer progress and the current AudioData.
 */
public interface MusicsView {

    /**
     * 播放音乐
     */
    void startPlayMusic();

    /**
     * 停止播放音乐
     */
    void stopPlayMusic();

    /**
     * 暂停播放音乐
     */
    void pausePlayMusic();

    /**
     * 继续播放音乐
     */
    void rePlayMusic();

    /**
     * 播放下一首音乐
     */
    void playNextMusic();

    /**
     * 播放上一首音乐
     */
    void playPrevMusic();

    /**
     * 音乐播放跳转指定位置
     *
     * @param progress
     */
    void seekToPosition(int progress);

    /**
     * 刷新播放进度
     * @param progress
     */
    void refreshPlayProgress(int progress);

    /**
     * 刷新缓冲进度
     * @param progress
     */
    void refreshPlaySecondProgress(int progress);

    /**
     * 刷新页面信息
     * @param entity
     */
    void refreshPageInfo(final AudioData entity, int totalDuration);
}

package com.beldetix.app.activity.train.musicplay.presenter;

import com.beldetix.app.bean.AudioData;

/**
 * Callbacks for the music play page. refreshProgress takes milliseconds, and refreshSecondProgress
 * takes a buffered percent.
 */
public interface MusicsPresenter {

    /**播放点击回调*/
    void onStartPlay();

    /**暂停点击回调*/
    void onPausePlay();

    /**重新播放回调*/
    void onRePlay();

    /**播放停止 切歌之前*/
    void onStopPlay();

    /**上一个*/
    void onPrevClick();

    /**下一个*/
    void onNextClick();

    /**seekbar 进度变化的回调*/
    void refreshProgress(int currentMillis);

    /**seekbar 缓存变化的回调*/
    void refreshSecondProgress(int percent);

    /**切换歌曲刷新页面*/
    void refreshPageInfo(AudioData audioData, int duration);

    /***记录当前播放的位置*/
    void seekTo(int progress);
}

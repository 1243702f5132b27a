/*
 * Wraps one MediaPlayer around a list of AudioData entries, preparing each entry asynchronously
 * and moving through the list according to a MusicPlayMode value. preparedMusic turns a list index
 * into a data source by picking one of four URL versions by musicType and resolving it to a local
 * path or a host URL; appointSource does the same for an entry outside the list. onPrepared starts
 * playback, and onCompletion chooses what follows from the mode. Progress goes out as app
 * broadcasts (entry, duration, buffering, and a once-per-second position loop on a pool thread),
 * while the end of playback is posted to EventBus with the anchor.
 */
package com.beldetix.app.activity.train.musicplay;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;

import com.beldetix.app.CLConstants;
import com.beldetix.app.bean.AudioData;
import de.greenrobot.event.EventBus;
import com.event.EventMessage;
import com.manager.ThreadPoolManager;
import com.util.ListUtils;
import com.util.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 播放音乐管理类
 */
public class MusicPlayer implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener,
        MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnPreparedListener {

    private final static String TAG = MusicPlayer.class.getSimpleName();
    /**
     * Pause between position broadcasts, in milliseconds, as passed to Thread.sleep.
     */
    private final static long SLEEP_TIME = 1000;
    private MediaPlayer mMediaPlayer;
    private List<AudioData> mMusicList;
    /**
     * Index into mMusicList of the entry prepared last; -1 until a list is loaded and again after
     * exit.
     */
    private int mCurPlayIndex;
    /**
     * State codes: -1 no source or released, 0 entry added, 1 preparing, 2 playing, 3 paused, 4
     * stopped.
     */
    private int mPlayState;
    /**
     * Holds one of the MusicPlayMode values, since setPlayMode accepts only those.
     */
    private int mPLayMode;
    private Random mRandom;
    private Context mContext;
    /**
     * Selects which audio version is read from an entry; null, empty or unknown values fall back
     * to have_voice.
     */
    private String musicType = "have_voice";

    /**
     * Attached to every EventMessage this player posts.
     */
    private String anchor;

    /**
     * MusicPlayer构造方法
     *
     * @param context 上下文对象
     */
    public MusicPlayer(Context context) {
        initParameter(context);
    }

    /***
     * 初始化参数
     *
     * @param context
     */
    private void initParameter(Context context) {

        mContext = context;
        // Listeners are set once here; the same MediaPlayer is reset and reused for each entry
        // until exit releases it.
        mMediaPlayer = new MediaPlayer();
        mMediaPlayer.setOnErrorListener(this);
        mMediaPlayer.setOnPreparedListener(this);
        mMediaPlayer.setOnCompletionListener(this);
        mMediaPlayer.setOnBufferingUpdateListener(this);

        mMusicList = new ArrayList<>();
        mCurPlayIndex = -1;
        mPlayState = -1;
        mPLayMode = MusicPlayMode.MPM_LIST_LOOP_PLAY;

        mRandom = new Random();
        // Seeding with the clock gives each new player its own random sequence.
        mRandom.setSeed(System.currentTimeMillis());
    }

    /**
     * 退出服务清空资源
     */
    public void exit() {
        // A released MediaPlayer cannot be reused, so it is dropped; state -1 then tells the
        // service to build a new player on the next ACTION_MUSIC_INIT.
        if (mMediaPlayer != null) {
            mMediaPlayer.reset();
            mMediaPlayer.release();
        }
        mMusicList.clear();
        mMediaPlayer = null;
        mCurPlayIndex = -1;
        mPlayState = -1;
    }

    /**
     * 刷新音乐列表
     *
     * @param entity
     */
    public void refreshMusicList(AudioData entity) {
        // A null entry changes nothing; otherwise the entry is appended and the state becomes 0
        // without preparing it or moving the index.
        if (entity != null) {
            mMusicList.add(entity);
            if (mMusicList.size() == 0) {
                mPlayState = -1;
                mCurPlayIndex = -1;
            } else {
                mPlayState = 0;
            }
        }
    }

    /**
     * 刷新音乐列表
     *
     * @param entity
     * @param position 当前播放位置
     * @param play     是否播放
     */
    public void refreshMusicList(ArrayList<AudioData> entity, int position,
                                 boolean play) {
        // Null or empty input leaves list, index and state unchanged. The position is not checked
        // against the new size: an out-of-range index is stored, and preparedMusic then does
        // nothing with it.
        if (!ListUtils.isEmpty(entity)) {
            mMusicList.addAll(entity);
            if (mMusicList.size() == 0) {
                mPlayState = -1;
            } else {
                if (position < 0) {
                    mCurPlayIndex = 0;
                } else {
                    mCurPlayIndex = position;
                }
                if (play) {
                    // preparedMusic sets 1 (preparing); onPrepared sets 2 once it plays.
                    preparedMusic(mCurPlayIndex);
                }

            }
        }
    }

    /***
     * 获得列表中元素的数量
     *
     * @return
     */
    public int getMusicListCount() {
        if (mMusicList == null || mMusicList.isEmpty()) {
            return 0;
        }
        return mMusicList.size();
    }

    /**
     * 获得当前的音乐的播放状态
     *
     * @return int mplayState
     */
    public int getPlayState() {
        return mPlayState;
    }

    /**
     * 播放当前的Item
     */
    public void play() {
        // Re-prepares the current entry from its beginning whatever the state; replay is the call
        // that resumes a paused entry.
        preparedMusic(mCurPlayIndex);
    }

    /**
     * 播放第position的Item
     *
     * @param position
     */
    public void play(int position) {
        preparedMusic(position);
    }

    /**
     * 重新播放
     */
    public void replay() {
        // Resumes a playing or paused entry with start() without re-preparing, and starts a new
        // progress loop. A stopped entry, or one only added, is prepared again; one still
        // preparing starts in onPrepared.
        if (mPlayState == 2 || mPlayState == 3) {
            mMediaPlayer.start();
            mPlayState = 2;
            sendPlayCurrentPosition();
        } else if (mPlayState == 0 || mPlayState == 4) {
            play();
        }
    }

    /***
     * 暂停播放
     */
    public void pause() {
        // Only a playing entry can pause; the position loop then ends by itself because isPlaying
        // turns false.
        if (mPlayState == 2) {
            mMediaPlayer.pause();
            mPlayState = 3;
        }
    }

    /**
     * 停止播放
     */
    public void stop() {
        // After MediaPlayer.stop the source must be prepared again, which is why replay
        // re-prepares state 4 instead of calling start.
        if (mPlayState == 2 || mPlayState == 3) {
            mMediaPlayer.stop();
            mPlayState = 4;
        }
    }

    /**
     * 播放下一首音乐
     */
    public void playNext() {
        // Single modes keep the index, so next restarts the same entry. Other modes step forward
        // or pick at random, then wrap with reviceIndex: with five entries, index 4 becomes 5 and
        // wraps to 0. Order mode wraps here too; stopping at the last entry happens only in
        // onCompletion.
        switch (mPLayMode) {
            case MusicPlayMode.MPM_SINGLE_PLAY:
            case MusicPlayMode.MPM_SINGLE_LOOP_PLAY:
                break;
            default:
                if (mPLayMode == MusicPlayMode.MPM_RANDOM_PLAY) {
                    int randomIndex = getRandomIndex();
                    if (randomIndex != -1) {
                        mCurPlayIndex = randomIndex;
                    } else {
                        mCurPlayIndex++;
                    }
                } else {
                    mCurPlayIndex++;
                }
                mCurPlayIndex = reviceIndex(mCurPlayIndex);
                break;
        }
        preparedMusic(mCurPlayIndex);
    }

    /**
     * 播放前一曲
     */
    public void playPrev() {
        // Mirrors playNext: index 0 steps to -1 and wraps to the last entry, while random mode
        // ignores direction.
        switch (mPLayMode) {
            case MusicPlayMode.MPM_SINGLE_PLAY:
            case MusicPlayMode.MPM_SINGLE_LOOP_PLAY:
                break;
            default:
                if (mPLayMode == MusicPlayMode.MPM_RANDOM_PLAY) {
                    int randomIndex = getRandomIndex();
                    if (randomIndex != -1) {
                        mCurPlayIndex = randomIndex;
                    } else {
                        mCurPlayIndex--;
                    }
                } else {
                    mCurPlayIndex--;
                }
                mCurPlayIndex = reviceIndex(mCurPlayIndex);
                break;
        }
        preparedMusic(mCurPlayIndex);
    }

    /**
     * 跳动拖动条
     *
     * @param rate
     */
    public void seekTo(int rate) {
        // Only state -1 is refused; in the other states the value goes straight to
        // MediaPlayer.seekTo.
        if (mPlayState != -1) {
            mMediaPlayer.seekTo(rate);
        }
    }

    /**
     * 获得歌曲当前位置
     *
     * @return
     */
    public int getCurPosition() {
        int position = 0;
        // Outside playing or paused the position reads as 0, so a query during preparation reports
        // the start.
        if (mPlayState == 2 || mPlayState == 3) {
            position = mMediaPlayer.getCurrentPosition();
        }
        return position;
    }

    /**
     * 获得歌曲时长
     *
     * @return
     */
    public int getDuration() {
        int duration = 0;
        // onPrepared calls this after the state becomes 2, so the broadcast duration belongs to
        // the entry just prepared.
        if (mPlayState != -1) {
            duration = mMediaPlayer.getDuration();
        }
        return duration;
    }

    /***
     * 设置播放模式
     *
     * @param mode
     */
    public void setPlayMode(int mode) {
        // Values outside the five modes are ignored and the previous mode stays; for example 7
        // leaves MPM_LIST_LOOP_PLAY on a new player.
        switch (mode) {
            case MusicPlayMode.MPM_LIST_LOOP_PLAY:
            case MusicPlayMode.MPM_RANDOM_PLAY:
            case MusicPlayMode.MPM_ORDER_PLAY:
            case MusicPlayMode.MPM_SINGLE_PLAY:
            case MusicPlayMode.MPM_SINGLE_LOOP_PLAY:
                mPLayMode = mode;
                break;
        }
    }

    /**
     * 获得当前播放模式
     *
     * @return int playMode
     */
    public int getPlayMode() {
        return mPLayMode;
    }

    /**
     * 纠正index
     *
     * @param index
     * @return
     */
    private int reviceIndex(int index) {
        // With four entries any value below 0 becomes 3 and any value of 4 or more becomes 0, so a
        // step past either end lands on the opposite end.
        if (index < 0) {
            index = mMusicList.size() - 1;
        } else if (index >= mMusicList.size()) {
            index = 0;
        }
        return index;
    }

    /**
     * 纠正SeekBar的值
     *
     * @param value
     * @return
     */
    private int reviceSeekValue(int value) {
        if (value < 0) {
            value = 0;
        } else if (value > 100) {
            value = 100;
        }
        return value;
    }

    /**
     * 获得随机索引
     *
     * @return int randomIndex
     */
    private int getRandomIndex() {
        int randomIndex = -1;
        int size = mMusicList.size();
        if (size == 0) {
            randomIndex = -1;
        } else {
            // The remainder of a signed int lies between -(size-1) and size-1, and abs maps it
            // into 0..size-1: with size 3, -7 % 3 = -1 gives 1. -1 is returned only for an empty
            // list.
            randomIndex = Math.abs(mRandom.nextInt() % size);
        }
        return randomIndex;
    }

    /***
     * 准备播放MP3资源
     *
     * @param index
     */
    private void preparedMusic(int index) {
        if (mPLayMode != -1) {
            // Out-of-range indices, including -1 before any list is loaded, return without
            // touching the MediaPlayer or the state.
            if (index >= 0 && index < getMusicListCount()) {
                mCurPlayIndex = index;
                // reset brings the MediaPlayer back to idle from any state so a new data source
                // can be set; the entry broadcast goes out before the source is opened.
                mMediaPlayer.reset();
                mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                sendPlayBundle();

                // have_voice is the default and is kept when musicType is null, empty or not one
                // of the four names.
                String audioUrl = mMusicList.get(mCurPlayIndex).getHave_voice();
                if (!StringUtils.isEmpty(musicType)) {
                    switch (musicType) {
                        case "have_voice":
                            audioUrl = mMusicList.get(mCurPlayIndex).getHave_voice();
                            break;
                        case "fast_audio":
                            audioUrl = mMusicList.get(mCurPlayIndex).getFast_audio();
                            break;
                        case "slow_audio":
                            audioUrl = mMusicList.get(mCurPlayIndex).getSlow_audio();
                            break;
                        case "none_voice":
                            audioUrl = mMusicList.get(mCurPlayIndex).getNone_voice();
                            break;
                    }
                }

                String filePath = null;
                // A URL starting with LOCAL_FILE_HEAD becomes a file path with that prefix removed
                // (replace drops every occurrence); anything else is appended to IMG_HOST.
                if (!StringUtils.isEmpty(audioUrl) && audioUrl.startsWith(CLConstants.LOCAL_FILE_HEAD)) {
                    filePath = audioUrl.replace(CLConstants.LOCAL_FILE_HEAD, "");
                } else {
                    filePath = CLConstants.IMG_HOST + audioUrl;
                }

                // prepareAsync returns at once and onPrepared starts playback later. State 1 is
                // set only when both calls succeed; otherwise the exception is printed and the
                // earlier state remains even though the player was already reset.
                try {
                    mMediaPlayer.setDataSource(filePath);
                    mMediaPlayer.prepareAsync();
                    mPlayState = 1;
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
    }

    /**
     * 根据用户点击设置不同地址的音频源
     */
    public void appointSource(AudioData audioData, String musicType) {
        // The type is stored even when audioData is null, so it also applies to later list
        // entries.
        this.musicType = musicType;
        if (audioData != null) {
            // Resolves the source the same way as preparedMusic, but mCurPlayIndex stays unchanged
            // and no entry broadcast is sent.
            mMediaPlayer.reset();
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

            String audioUrl = audioData.getHave_voice();
            if (!StringUtils.isEmpty(musicType)) {
                switch (musicType) {
                    case "have_voice":
                        audioUrl = audioData.getHave_voice();
                        break;
                    case "fast_audio":
                        audioUrl = audioData.getFast_audio();
                        break;
                    case "slow_audio":
                        audioUrl = audioData.getSlow_audio();
                        break;
                    case "none_voice":
                        audioUrl = audioData.getNone_voice();
                        break;
                }
            }

            String filePath = null;
            if (!StringUtils.isEmpty(audioUrl) && audioUrl.startsWith(CLConstants.LOCAL_FILE_HEAD)) {
                filePath = audioUrl.replace(CLConstants.LOCAL_FILE_HEAD, "");
            } else {
                filePath = CLConstants.IMG_HOST + audioUrl;
            }

            try {
                mMediaPlayer.setDataSource(filePath);
                mMediaPlayer.prepareAsync();
                mPlayState = 1;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        Log.i(TAG, "mPLayMode = " + mPLayMode);

        // Also reached after playback errors, because onError returns false.
        switch (mPLayMode) {
            case MusicPlayMode.MPM_SINGLE_LOOP_PLAY:
                play(mCurPlayIndex);
                break;
            case MusicPlayMode.MPM_ORDER_PLAY:
                // At the last entry the order mode stops and posts EVENT_STOP_PLAY_MUSIC instead of wrapping.
                if (mCurPlayIndex != (mMusicList.size() - 1)) {
                    playNext();
                } else {
                    EventBus.getDefault().post(
                            new EventMessage(CLConstants.EVENT_STOP_PLAY_MUSIC,
                                    anchor, null));
                }
                break;
            case MusicPlayMode.MPM_LIST_LOOP_PLAY:
                // After the last entry the list starts again from the first.
                if (mCurPlayIndex != (mMusicList.size() - 1)) {
                    playNext();
                } else {
                    play(0);
                }
                break;
            case MusicPlayMode.MPM_RANDOM_PLAY:
                // Random mode can pick the entry that just finished; the ++ fallback runs only on
                // an empty list.
                int index = getRandomIndex();
                if (index != -1) {
                    mCurPlayIndex = index;
                } else {
                    mCurPlayIndex++;
                }
                mCurPlayIndex = reviceIndex(mCurPlayIndex);
                play(mCurPlayIndex);
                break;
            case MusicPlayMode.MPM_SINGLE_PLAY:
                // Single play ends after one entry and reports that end through EventBus instead
                // of preparing another.
                EventBus.getDefault().post(
                        new EventMessage(CLConstants.EVENT_STOP_PLAY_MUSIC, anchor,
                                null));
                break;
            default:
                break;
        }
    }

    /**
     * 播放出错
     */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        Log.e(TAG, "MusicPlayer\t\tonError!!!\n");
        // Returning false leaves the error unhandled, which makes MediaPlayer call onCompletion,
        // so the play mode decides what follows.
        return false;
    }

    /**
     * 缓存的百分比
     */
    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {

        Log.d(TAG, "second percent --> " + percent);
        // A value of 100 is not broadcast, so receivers get no full-buffer update from here.
        if (percent < 100) {
            Intent intent = new Intent();
            intent.setAction("ACTION_MUSIC_SECOND_PROGRESS_BROADCAST");
            intent.putExtra("KEY_MUSIC_SECOND_PROGRESS", percent);
            mContext.sendBroadcast(intent);
        }
    }

    /**
     * 当MediaPlayer准备完毕的时候，开始播放
     */
    @Override
    public void onPrepared(MediaPlayer mp) {
        // Every prepare, from preparedMusic or appointSource, ends here; the duration is sent
        // before the position loop starts.
        mMediaPlayer.start();
        mPlayState = 2;
        sendPlayDuration();
        sendPlayCurrentPosition();
    }

    /**
     * 向Activity发送Broadcast，用以显示播放信息
     */
    private void sendPlayBundle() {
        Intent intent = new Intent("ACTION_MUSIC_BUNDLE_BROADCAST");
        Bundle bundle = new Bundle();
        // preparedMusic has already checked mCurPlayIndex against the list size, so this lookup
        // stays in range.
        bundle.putSerializable("KEY_MUSIC_PARCELABLE_DATA",
                mMusicList.get(mCurPlayIndex));
        intent.putExtras(bundle);
        mContext.sendBroadcast(intent);
    }

    /***
     * 向Activity发送Broadcast，用以显示歌曲时长
     */
    private void sendPlayDuration() {
        Intent intent = new Intent(
                "ACTION_MUSIC_BUNDLE_Duration_BROADCAST");
        Bundle bundle = new Bundle();
        bundle.putInt("KEY_MUSIC_TOTAL_DURATION", getDuration());
        intent.putExtras(bundle);
        mContext.sendBroadcast(intent);

    }

    /***
     * 向Activity发送Broadcast，用以显示歌曲的播放进度
     */
    private void sendPlayCurrentPosition() {
        // Runs on a pool thread, broadcasting the position every SLEEP_TIME ms until isPlaying
        // turns false or exit clears the player; each call from onPrepared or replay starts its
        // own loop.
        ThreadPoolManager.getInstance().addTask(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(
                        "ACTION_MUSIC_CURRENT_PROGRESS_BROADCAST");
                // 播放期间每秒广播一次当前进度
                try {
                    // The same Intent is reused, and its extra is overwritten on each pass.
                    while (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
                        intent.putExtra("KEY_MUSIC_CURRENT_DUTATION",
                                getCurPosition());
                        mContext.sendBroadcast(intent);
                        try {
                            Thread.sleep(SLEEP_TIME);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Switches the audio version and restarts the current entry from its beginning; failures are
     * only printed.
     */
    public void setMusicType(String musicType) {
        this.musicType = musicType;
        try {
            play(mCurPlayIndex);
        } catch (Exception e) {

            e.printStackTrace();
        }

    }


    /**
     * Only stores the type, which takes effect at the next preparation.
     */
    public void setMusicTypeWithOutPlay(String musicType) {
        this.musicType = musicType;
    }

    public void setAnchor(String anchor) {
        this.anchor = anchor;
    }


}

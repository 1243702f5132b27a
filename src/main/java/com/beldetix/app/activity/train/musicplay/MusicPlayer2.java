/*
 * Plays a list of AudioData tracks through an ExoPlayer DemoPlayer and reports to the UI through
 * context broadcasts and one EventBus message. refreshMusicList fills the list and registers an
 * AudioCapabilitiesReceiver, whose callback builds the first player. After that, play, playNext,
 * playPrev, appointSource and the end-of-track handling all go through preparedMusic, which throws
 * the old player away and builds a new one. mPlayState is -1 when idle, 2 while playing, 3 when
 * paused and 4 after stop, and it decides which public calls touch mPlayer. While playing, a
 * Handler polls the position once a second.
 */
package com.beldetix.app.activity.train.musicplay;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.beldetix.app.CLConstants;
import com.beldetix.app.bean.AudioData;
import de.greenrobot.event.EventBus;
import com.event.EventMessage;
import com.google.android.exoplayer.ExoPlayer;
import com.google.android.exoplayer.audio.AudioCapabilities;
import com.google.android.exoplayer.audio.AudioCapabilitiesReceiver;
import com.google.android.exoplayer.demo.SmoothStreamingTestMediaDrmCallback;
import com.google.android.exoplayer.demo.player.DemoPlayer;
import com.google.android.exoplayer.demo.player.ExtractorRendererBuilder;
import com.google.android.exoplayer.demo.player.HlsRendererBuilder;
import com.google.android.exoplayer.demo.player.SmoothStreamingRendererBuilder;
import com.google.android.exoplayer.text.Cue;
import com.google.android.exoplayer.util.Util;
import com.util.ListUtils;
import com.util.LogUtil;
import com.util.StringUtils;

import java.net.CookieManager;
import java.net.CookiePolicy;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Of the listener callbacks, only onStateChanged, onError and onAudioCapabilitiesChanged do
 * anything; the video, cue and ID3 callbacks are empty.
 */
public class MusicPlayer2 implements DemoPlayer.Listener, DemoPlayer.CaptionListener,
        DemoPlayer.Id3MetadataListener, AudioCapabilitiesReceiver.Listener {

    private Context mContext;
    /**
     * 播放状态
     */
    private int mPlayState;

    /**
     * refreshMusicList adds to this list without replacing it, and only exit clears it.
     */
    private List<AudioData> mMusicList;
    /**
     * This is -1 while the list is empty and otherwise an index into mMusicList. play,
     * sendPlayBundle and preparePlayer read the list at this index without a bounds check.
     */
    private int mCurPlayIndex;
    /**
     * This holds one of the MusicPlayMode constants and decides what happens in onStateChanged
     * when a track ends.
     */
    private int mPLayMode;
    private Random mRandom;

    private DemoPlayer mPlayer;

    public static final int TYPE_SS = 1;
    public static final int TYPE_HLS = 2;
    public static final int TYPE_OTHER = 3;
    /**
     * Only initParameter assigns this, and it sets TYPE_OTHER, so getRendererBuilder returns an
     * ExtractorRendererBuilder.
     */
    private int contentType;

    private boolean playerNeedsPrepare;

    /**
     * preparePlayer seeks to this before prepare. releasePlayer sets it to 0 first, so every track
     * started through preparedMusic begins at the start.
     */
    private long playerPosition;

    private AudioCapabilitiesReceiver audioCapabilitiesReceiver;

    private AudioCapabilities audioCapabilities;

    private static final CookieManager defaultCookieManager;

    static {
        defaultCookieManager = new CookieManager();
        // ACCEPT_ORIGINAL_SERVER accepts a cookie only from the host that sent it.
        defaultCookieManager.setCookiePolicy(CookiePolicy.ACCEPT_ORIGINAL_SERVER);
    }

    private static final int SHOW_PROGRESS = 2;
    /** 刷新进度的间隔时间，1秒*/
    private static final long SLEEP_TIME = 1000L;

    //播放中每个周期刷新一次进度
    private Handler mHandler = new Handler(){
        // A Handler built without a Looper binds to the looper of the thread that builds it, so
        // the player must be built on a looper thread such as the main thread.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SHOW_PROGRESS: //监听进度
                    setProgress();
                    // The next message is sent only while playing, so pause ends the one-second
                    // chain. preparePlayer and replay start it again with sendEmptyMessage.
                    if (mPlayer != null && mPlayer.getPlayerControl() != null && mPlayer.getPlayerControl().isPlaying()) {
                        Message msg1 = obtainMessage(SHOW_PROGRESS);
                        sendMessageDelayed(msg1, SLEEP_TIME);
                    }
                    break;
            }
        }
    };

    public MusicPlayer2(Context context){
        initParameter(context);
    }

    private void initParameter(Context context) {
        mContext = context;

        contentType = TYPE_OTHER;

        mMusicList = new ArrayList<>();
        mCurPlayIndex = -1;
        mPlayState = -1;
        mPLayMode = MusicPlayMode.MPM_LIST_LOOP_PLAY;

        mRandom = new Random();
        mRandom.setSeed(System.currentTimeMillis());
    }

    private void preparePlayer(AudioData entity) {
        // The URL defaults to the have_voice variant of the entity passed in. When musicType is
        // one of the four known keys, the variant is read from the list item at mCurPlayIndex
        // instead. An unknown key keeps the default.
        String url = (entity.getHave_voice());
        if(!StringUtils.isEmpty(musicType)) {
            switch (musicType) {
                case "have_voice":
                    url = (mMusicList.get(mCurPlayIndex).getHave_voice());
                    break;
                case "fast_audio":
                    url = (mMusicList.get(mCurPlayIndex).getFast_audio());
                    break;
                case "slow_audio":
                    url = (mMusicList.get(mCurPlayIndex).getSlow_audio());
                    break;
                case "none_voice":
                    url = (mMusicList.get(mCurPlayIndex).getNone_voice());
                    break;
            }
        }
        String path;
        // A local URL has its prefix removed and is used as a file path. Any other value,
        // including an empty one, gets IMG_HOST put in front of it; for example "a/b.mp3" becomes
        // IMG_HOST + "a/b.mp3".
        if(!StringUtils.isEmpty(url) && url.startsWith(CLConstants.LOCAL_FILE_HEAD)){
            path = url.replace(CLConstants.LOCAL_FILE_HEAD, "");
        } else {
            path = CLConstants.IMG_HOST + url;
        }
        Uri uri = Uri.parse(path);
        LogUtil.info(path);
        mPlayer = new DemoPlayer(getRendererBuilder(uri));
        mPlayer.addListener(this);
        mPlayer.setCaptionListener(this);
        mPlayer.setMetadataListener(this);
        // The seek is set before prepare, so playback starts at playerPosition.
        mPlayer.seekTo(playerPosition);
        playerNeedsPrepare = true;
        mPlayer.prepare();
        mPlayer.setPlayWhenReady(true);

        // The state becomes 2 before the player is ready. STATE_READY sends the bundle again once
        // the player reports ready.
        mPlayState = 2;
        sendPlayBundle();
        mHandler.sendEmptyMessage(SHOW_PROGRESS);
    }

    private void releasePlayer() {
        if (mPlayer != null) {
            playerPosition = 0;
            mPlayer.release();
            mPlayer = null;
        }
    }

    // DemoPlayer.Listener implementation

    @Override
    public void onStateChanged(boolean playWhenReady, int playbackState) {
        String text = "playWhenReady=" + playWhenReady + ", playbackState=";
        switch (playbackState) {
            case ExoPlayer.STATE_BUFFERING:
                text += "buffering";
                Intent intent = new Intent();
                intent.setAction("ACTION_MUSIC_SECOND_PROGRESS_BROADCAST");//action与接收器相同
                // The buffer percentage comes from the player that raised this callback, so
                // mPlayer is not null here.
                intent.putExtra("KEY_MUSIC_SECOND_PROGRESS", mPlayer.getPlayerControl().getBufferPercentage());
                mContext.sendBroadcast(intent);
                break;
            case ExoPlayer.STATE_ENDED:
                text += "ended";
                // Mode 0 repeats the track. Mode 1 advances and posts EVENT_STOP_PLAY_MUSIC after the last
                // track. Mode 2 advances and wraps from the last track to the first. Mode 3 picks
                // a random track. Mode 4 always posts EVENT_STOP_PLAY_MUSIC.
                switch (mPLayMode) {
                    case MusicPlayMode.MPM_SINGLE_LOOP_PLAY:
                        play();
                        break;
                    case MusicPlayMode.MPM_ORDER_PLAY:
                        // With 3 tracks, ending at index 1 plays index 2, while ending at index 2
                        // posts the stop event tagged with anchor.
                        if (mCurPlayIndex != (mMusicList.size() - 1))
                            playNext();
                        else {
                            EventBus.getDefault().post(
                                    new EventMessage(CLConstants.EVENT_STOP_PLAY_MUSIC, anchor, null));
                        }
                        break;
                    case MusicPlayMode.MPM_LIST_LOOP_PLAY:
                        if (mCurPlayIndex != (mMusicList.size() - 1))
                            playNext();
                        else {
                            mCurPlayIndex = 0;
                            play();
                        }
                        break;
                    case MusicPlayMode.MPM_RANDOM_PLAY:
                        // getRandomIndex returns -1 only for an empty list. The fallback +1 then
                        // goes through reviceIndex.
                        int index = getRandomIndex();
                        if (index != -1)
                            mCurPlayIndex = index;
                        else
                            mCurPlayIndex += 1;
                        mCurPlayIndex = reviceIndex(mCurPlayIndex);
                        play();
                        break;
                    case MusicPlayMode.MPM_SINGLE_PLAY:
                        EventBus.getDefault().post(
                                new EventMessage(CLConstants.EVENT_STOP_PLAY_MUSIC, anchor, null));
                        break;
                }
                break;
            case ExoPlayer.STATE_IDLE:
                text += "idle";
                break;
            case ExoPlayer.STATE_PREPARING:
                text += "preparing";
                break;
            case ExoPlayer.STATE_READY:
                text += "ready";
                // Sending the bundle again here gives listeners the duration once the player can
                // report it.
                sendPlayBundle();
                break;
            default:
                text += "unknown";
                break;
        }
    }

    @Override
    public void onError(Exception e) {
        // The flag is set here, but no retry or rebuild happens in this class.
        playerNeedsPrepare = true;
    }

    @Override
    public void onVideoSizeChanged(int width, int height, float pixelWidthHeightRatio) {
    }

    @Override
    public void onCues(List<Cue> cues) {
    }

    @Override
    public void onId3Metadata(Map<String, Object> metadata) {
    }

    // AudioCapabilitiesReceiver.Listener methods

    @Override
    public void onAudioCapabilitiesChanged(AudioCapabilities audioCapabilities) {
        // On the first callback this.audioCapabilities is null, so the value counts as changed and
        // a player is built.
        boolean audioCapabilitiesChanged = !audioCapabilities.equals(this.audioCapabilities);
        if (mPlayer == null || audioCapabilitiesChanged) {
            this.audioCapabilities = audioCapabilities;
            releasePlayer();
            // The entity is always list item 0. With a known musicType, though, preparePlayer
            // reads the URL at mCurPlayIndex.
            preparePlayer(mMusicList.get(0));
        } else if (mPlayer != null) {
            mPlayer.setBackgrounded(false);
        }
    }

    // Internal methods

    private DemoPlayer.RendererBuilder getRendererBuilder(Uri uri) {
        // The user agent is built from the app context plus the given name and is passed to each
        // renderer builder.
        String userAgent = Util.getUserAgent(mContext, "ExoPlayerDemo");
        switch (contentType) {
            case TYPE_SS:
                return new SmoothStreamingRendererBuilder(mContext, userAgent, uri.toString(),
                        new SmoothStreamingTestMediaDrmCallback());
            case TYPE_HLS:
                return new HlsRendererBuilder(mContext, userAgent, uri.toString(), audioCapabilities);
            case TYPE_OTHER:
                return new ExtractorRendererBuilder(mContext, userAgent, uri);
            default:
                throw new IllegalStateException("Unsupported type: " + contentType);
        }
    }

    /**
     * 释放播放器并清空播放列表
     */
    public void exit() {
        if (mPlayer != null) {
            // Unlike releasePlayer, this keeps the current position. The list is cleared just
            // after.
            playerPosition = mPlayer.getCurrentPosition();
            mPlayer.release();
            mPlayer = null;
        }
        // Unregistered once: a later stop() or exit() finds null instead of throwing.
        if (audioCapabilitiesReceiver != null)
            audioCapabilitiesReceiver.unregister();
        audioCapabilitiesReceiver = null;

        mMusicList.clear();
        mCurPlayIndex = -1;
        mPlayState = -1;
    }

    /**
     * A null or empty argument changes nothing. A non-empty one is appended, resets the index to
     * 0, and registers a new capabilities receiver, whose callback starts playback.
     */
    public void refreshMusicList(final ArrayList<AudioData> data) {
        if (!ListUtils.isEmpty(data)) {
            mMusicList.addAll(data);
            if (mMusicList.size() == 0) {
                mPlayState = -1;
                mCurPlayIndex = -1;
            } else {
                mCurPlayIndex = 0;

                audioCapabilitiesReceiver = new AudioCapabilitiesReceiver(mContext, this);
                audioCapabilitiesReceiver.register();
                mPlayState = 2;
            }
        }
    }

    public int getMusicListCount() {
        // A null list counts as empty.
        return ((mMusicList != null) && !mMusicList.isEmpty()) ? mMusicList.size() : 0;
    }

    public int getPlayState() {
        return mPlayState;
    }

    private String anchor;
    public void setAnchor(String anchor){
        this.anchor = anchor;
    }

    /**
     * 播放音乐
     */
    public void play() {
        // The player is rebuilt from scratch, so a replayed track starts from 0.
        preparedMusic(mMusicList.get(mCurPlayIndex));
    }

    /**
     * The return value is the position in milliseconds, or 0 without a player. A broadcast goes
     * out only once the duration is known to be positive.
     */
    private int setProgress(){
        int position = 0;
        if(mPlayer == null){
            return position;
        }
        position = mPlayer.getPlayerControl().getCurrentPosition();
        int duration = mPlayer.getPlayerControl().getDuration();
        if (duration > 0) {
            //刷新进度
            Intent intent = new Intent();
            intent.setAction("ACTION_MUSIC_CURRENT_PROGRESS_BROADCAST");//action与接收器相同
            intent.putExtra("KEY_MUSIC_CURRENT_DUTATION", position);
            mContext.sendBroadcast(intent);
        }
        return position;
    }

    /**
     * 暂停播放音乐
     */
    public void pause() {
        // Pausing works only from state 2, so repeated calls do nothing.
        if (mPlayState == 2) {
            mPlayer.getPlayerControl().pause();
            mPlayState = 3;
        }
    }

    /**
     * 继续播放音乐
     */
    public void replay() {
        // stop() released the player, so the current item is prepared again.
        if (mPlayState == 4) {
            play();
        } else if (mPlayState != -1) {
            // Coming from state 3 (or 2), the existing player resumes and the progress polling
            // starts again.
            mPlayer.getPlayerControl().start();
            mPlayState = 2;
            mHandler.sendEmptyMessage(SHOW_PROGRESS);
        }
    }

    /**
     * 停止播放音乐
     */
    public void stop() {
        try {
            releasePlayer();
            if (audioCapabilitiesReceiver != null)
                audioCapabilitiesReceiver.unregister();
            audioCapabilitiesReceiver = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The state is set to 4 even when releasing or unregistering throws, so replay still
        // prepares again.
        mPlayState = 4;
    }

    /**
     * 播放下一首音乐
     */
    public void playNext() {
        // With 3 tracks, index 2 becomes 3 and wraps to 0.
        mCurPlayIndex += 1;
        mCurPlayIndex = reviceIndex(mCurPlayIndex);
        preparedMusic(mMusicList.get(mCurPlayIndex));
    }

    /**
     * 播放上一首音乐
     */
    public void playPrev() {
        // With 3 tracks, index 0 becomes -1 and wraps to 2.
        mCurPlayIndex -= 1;
        mCurPlayIndex = reviceIndex(mCurPlayIndex);
        preparedMusic(mMusicList.get(mCurPlayIndex));
    }

    /**
     * 音乐播放跳转指定位置
     *
     * @param position
     */
    public void seekTo(int position) {
        // The position is in milliseconds, as MediaPlayerControl uses. After stop() there is no
        // player to seek.
        if (mPlayState != -1 && mPlayState != 4) {
            mPlayer.getPlayerControl().seekTo(position);
        }
    }

    public int getCurPosition() {
        int time = 0;
        // A position is read only while playing or paused. Otherwise the result is 0.
        if ((mPlayState == 2)
                || (3 == mPlayState)) {
            time = mPlayer.getPlayerControl().getCurrentPosition();
        }
        return time;
    }

    public int getDuration() {
        int duration = 0;
        if (mPlayState != -1) {
            duration = mPlayer.getPlayerControl().getDuration();
        }
        return duration;
    }

    /**
     * 设置播放模式
     *
     * @param mod 播放模式，取值 0~4，其他值忽略
     */
    public void setPlayMode(int mod) {
        switch (mod) {
            case MusicPlayMode.MPM_SINGLE_LOOP_PLAY:
            case MusicPlayMode.MPM_ORDER_PLAY:
            case MusicPlayMode.MPM_LIST_LOOP_PLAY:
            case MusicPlayMode.MPM_RANDOM_PLAY:
            case MusicPlayMode.MPM_SINGLE_PLAY:
                mPLayMode = mod;
                break;
            default:
                break;
        }
    }

    public int getPlayMode() {
        return mPLayMode;
    }

    /**
     * This wraps by one step only: a negative index goes to the last item and an index past the
     * end goes to 0. On an empty list it returns -1.
     */
    private int reviceIndex(int index) {
        if (index < 0) {
            index = mMusicList.size() - 1;
        }
        if (index >= mMusicList.size())
            index = 0;
        return index;
    }

    private int getRandomIndex() {
        int size = mMusicList.size();
        if (size == 0)
            return -1;
        // The remainder lies strictly between -size and size, so abs gives 0..size-1; for example
        // -7 % 3 = -1, which becomes 1.
        return Math.abs(mRandom.nextInt() % size);
    }

    /**
     * 初始化音乐并准备播放
     *
     * @param entity
     */
    private void preparedMusic(AudioData entity) {
        // The old player is released before the new one is built, so two players never run at
        // once.
        releasePlayer();
        preparePlayer(entity);
    }

    public void appointSource(AudioData data, String type){

        // The type is stored first because preparePlayer reads musicType to choose the URL
        // variant.
        musicType = type;

        if(data == null){
            // With null data, the current list item is played again with the new variant.
            preparedMusic(mMusicList.get(mCurPlayIndex));
        } else {
            preparedMusic(data);
        }
    }

    /**
     * This matches one of the switch keys in preparePlayer. setMusicType and appointSource change
     * it.
     */
    private String musicType = "have_voice";
    /**
     * 发送音乐播放信息
     */
    private void sendPlayBundle() {
        // The broadcast carries the current duration and the AudioData at mCurPlayIndex, so the
        // index must be valid.
        Intent intent = new Intent();
        intent.setAction("ACTION_MUSIC_BUNDLE_BROADCAST");
        Bundle bundle = new Bundle();
        bundle.putInt("KEY_MUSIC_TOTAL_DURATION", getDuration());
        bundle.putSerializable("KEY_MUSIC_PARCELABLE_DATA", mMusicList.get(mCurPlayIndex));
        intent.putExtras(bundle);
        mContext.sendBroadcast(intent);
    }

    public void setMusicType(String musicType) {
        // The new type is used the next time a player is prepared; the track now playing is not
        // touched.
        this.musicType = musicType;
    }
}

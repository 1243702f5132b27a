/*
 * Shows a recorded reading: the text of its first audio item over a randomly chosen background,
 * playback controls that talk to MusicPlayService by broadcast, and either a rating-and-suggestion
 * form or the stored reply. processLogic registers with EventBus, fills the page from the
 * launching intent, watches headset plugging, then registers three receivers and starts the
 * service with the audio list. The service's broadcasts flow through the inner receivers into the
 * presenter or refreshPageInfo. Taps and EventBus events change the isPlaying and musicPause flags
 * and send play, pause, stop or replay actions back. Submitting a comment goes through
 * AudioEngine, whose reply arrives as an EventBus event that closes the page on success.
 */
package com.beldetix.app.activity.subpage.myself.readAloud;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import app.newbee.activity.base.BaseActivity;

import com.beldetix.app.CLConstants;
import com.beldetix.app.R;
import com.beldetix.app.activity.train.daf.HeadsetConnectionReceiver;
import com.beldetix.app.activity.train.musicplay.MusicPlayMode;
import com.beldetix.app.activity.train.musicplay.MusicPlayService;
import com.beldetix.app.activity.train.musicplay.MusicsView;
import com.beldetix.app.activity.train.musicplay.presenter.impl.MusicsPresenterImpl;
import com.beldetix.app.activity.train.readaloud.ReadAloudActivity;
import com.beldetix.app.application.CLLApp;
import com.beldetix.app.application.ImageLoaderManager;
import com.beldetix.app.bean.AlreadyUploadRecord;
import com.beldetix.app.bean.AudioData;
import com.beldetix.app.engine.AudioEngine;
import de.greenrobot.event.EventBus;
import com.event.EventMessage;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.util.ListUtils;
import com.util.LogUtil;
import com.util.StringUtils;

import java.util.ArrayList;
import java.util.Random;

/**
 * @Description:查看我的朗读
 */
public class ShowMyReadAloudActivity extends BaseActivity implements HeadsetConnectionReceiver.onAction
                                                           ,MusicsView{
    private View title_back_img;
    // 播放
    private ImageView mPlayerCtrlBtn;
    private TextView tv_audio_text;
    /**
     * Set by refreshPageInfo, pausePlayMusic and playPrevMusic, and cleared by stopPlayMusic and
     * rePlayMusic; together with musicPause it selects what the play button does.
     */
    private boolean isPlaying = false;
    /**
     * Audio items read from the launching intent; only the first one's text is shown, and the
     * whole list is handed to the playback service.
     */
    private ArrayList<AudioData> audioDatas;
    private AlreadyUploadRecord alreadyUploadRecord;
    /**
     * Chooses in initPage between the editable rating and suggestion form and the read-only reply
     * view.
     */
    private boolean canScore;
    private RatingBar ratingbar_comment_score;
    private View ll_score;
    private View rl_bottom;
    private EditText et_suggest;
    private TextView tv_intput_hint, tv_submit_suggest;
    private TextView tv_suggest;
    private ImageView iv_music_bg;
    /**
     * Sent with the comment request and matched against incoming events to recognise its reply.
     */
    private int commentPractice_requestCode = 300012;

    private HeadsetConnectionReceiver mHeadsetConnectionReceiver;
    /**
     * Seeded from AudioManager when the headset receiver is registered, then kept current by
     * onPlug and onUnPlug.
     */
    private boolean headphone_status;/*耳机状态*/

    private MusicsPresenterImpl mMusicsPresenter;
    private PlayBundleBroadCast mBundleBroadCast;
    private PlayPositionBroadCast mPositionBroadCast;
    private PlaySecondProgressBroadCast mSecondProgressBroadCast;
    /**
     * True after a pause or stop, so the next tap on the play button sends the play action instead
     * of replaying.
     */
    private boolean musicPause = false;

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_show_my_read_aloud);
    }

    @Override
    protected void findViewById() {
        title_back_img = findViewById(R.id.title_back_img);
        mPlayerCtrlBtn = (ImageView) findViewById(R.id.iv_read_aloud_control);
        tv_audio_text = (TextView) findViewById(R.id.tv_audio_text);
        iv_music_bg = (ImageView) findViewById(R.id.iv_music_bg);
        ratingbar_comment_score = (RatingBar) findViewById(R.id.ratingbar_comment_score);
        ll_score = findViewById(R.id.ll_score);
        rl_bottom = findViewById(R.id.rl_bottom);
        et_suggest = (EditText) findViewById(R.id.et_suggest);
        tv_intput_hint = (TextView) findViewById(R.id.tv_intput_hint);
        tv_submit_suggest = (TextView) findViewById(R.id.tv_submit_suggest);
        tv_suggest = (TextView) findViewById(R.id.tv_suggest);
        final LinearLayout ll_audio_text = (LinearLayout) findViewById(R.id.ll_audio_text);
        ViewTreeObserver vto = ll_audio_text
                .getViewTreeObserver();
        // The listener stays attached, so the check reruns on every layout pass; when the text
        // block's top ends up above its parent's top edge (top below zero), gravity is switched to
        // TOP so the start of the text is visible.
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int top = ll_audio_text.getTop();
                if (top < 0) {
                    ((FrameLayout.LayoutParams) ll_audio_text
                            .getLayoutParams()).gravity = Gravity.TOP;
                    LogUtil.info(ReadAloudActivity.class, "重新设置gravity");
                }
            }
        });
    }

    /**
     * Only the play button and the back arrow get listeners here; the activity itself handles both
     * clicks in onClick.
     */
    @Override
    protected void setListener() {
        mPlayerCtrlBtn.setOnClickListener(this);
        title_back_img.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back_img:
                finish();
                // Plays the slide-right animation pair for the closing page right after finish.
                overridePendingTransition(com.OblaNix.app.R.anim.slide_right_in, com.OblaNix.app.R.anim.slide_right_out);
                break;
            case R.id.iv_title_right:
                gotoSubActivity(MyReadAloudActivity.class, null);
                break;
            case R.id.iv_read_aloud_control:
                // The two flags give four states: playing and paused resumes, playing pauses,
                // stopped (paused but not playing) starts the track again, and idle replays.
                // startPlayMusic leaves both flags as they are; they are cleared again only when a
                // duration broadcast reaches refreshPageInfo.
                if (isPlaying) {
                    if (musicPause) {
                        startPlayMusic();
                    } else {
                        pausePlayMusic();
                    }
                } else {
                    if (musicPause) {
                        startPlayMusic();
                    } else {
                        rePlayMusic();
                    }
                }
                break;

            default:
                break;
        }
    }

    /**
     * The isRegistered guard matters because greenrobot EventBus throws if the same subscriber
     * registers twice. initPage must run before initMusicPlay, which passes the audioDatas it
     * loads on to the service.
     */
    @Override
    protected void processLogic() {
        if (!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
        initPage();
        intiReceiver();
        initMusicPlay();
    }

    /**
     * Expects intent extras holding audioDataList, alreadyUploadRecord and canScore; a missing
     * canScore reads as false, giving the read-only layout.
     */
    private void initPage() {
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        audioDatas = (ArrayList<AudioData>) extras.getSerializable("audioDataList");
        alreadyUploadRecord = (AlreadyUploadRecord)extras.getSerializable("alreadyUploadRecord");
        canScore = extras.getBoolean("canScore");
        if (!ListUtils.isEmpty(audioDatas)) {
            tv_audio_text.setText(audioDatas.get(0).getRead_text());
        }

        // 页面背景
        Random mRandom = new Random();
        mRandom.setSeed(System.currentTimeMillis());
        // nextInt() % 16 lies in -15..15 and Math.abs maps it to 0..15; for example -37 % 16 is
        // -5, giving background index 5.
        ImageLoader.getInstance().displayImage(CLConstants.Drawable_Key + CLConstants.music_bgs[Math.abs(mRandom.nextInt() % 16)], iv_music_bg,
                ImageLoaderManager.getDisplayImageOptions1());

        if ( canScore ) {
            ratingbar_comment_score.setIsIndicator(false);
            ll_score.setVisibility(View.VISIBLE);
            rl_bottom.setVisibility(View.VISIBLE);
            tv_suggest.setVisibility(View.GONE);
            et_suggest.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    String content = et_suggest.getText().toString().trim();
                    if (StringUtils.isEmpty(content) || content.length() > 200) {
                        showToast("最多输入200字符");
                    } else {
                        tv_intput_hint.setText(StringUtils.nullStrToEmpty(String.valueOf(200 - content.length())));
                    }
                }
            });
            // 提交评价
            tv_submit_suggest.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The untrimmed text is sent, and the rating goes as its float string, so
                    // three and a half stars become "3.5". The result arrives later in
                    // onEventMainThread, which dismisses the loading dialog.
                    String content = et_suggest.getText().toString();
                    float numStars = ratingbar_comment_score.getRating();
                    if (StringUtils.isEmpty(content)) {
                        showToast("请属于建议");
                        return;
                    }
                    showLoadingDialog("提交中...");
                    AudioEngine.getInstance().commentPractice(ShowMyReadAloudActivity.this, commentPractice_requestCode,
                            alreadyUploadRecord.getPractice_id(), CLLApp.getInstance().getCurrentUser().getUid(), content, String.valueOf(numStars));
                }
            });
        } else {
            // 不能评价
            ratingbar_comment_score.setIsIndicator(true);
            ll_score.setVisibility(View.GONE);
            tv_suggest.setVisibility(View.VISIBLE);
            // Without an upload record there is no reply to show, so the whole bottom area is
            // hidden.
            if (alreadyUploadRecord != null){
                tv_suggest.setText(StringUtils.nullStrToEmpty(alreadyUploadRecord.getReply()));
            }else{
                rl_bottom.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void showTargetPage() {

    }

    /**
     * Registers receivers for the service's data, duration, progress and secondary progress
     * broadcasts before starting it, so broadcasts sent after start have a listener; onDestroy
     * unregisters the same three.
     */
    private void initMusicPlay(){
        mMusicsPresenter = new MusicsPresenterImpl(this, this);

        mBundleBroadCast = new PlayBundleBroadCast();
        IntentFilter bundleIntentFilter = new IntentFilter();
        bundleIntentFilter.addAction("ACTION_MUSIC_BUNDLE_BROADCAST");
        bundleIntentFilter.addAction("ACTION_MUSIC_BUNDLE_Duration_BROADCAST");
        registerReceiver(mBundleBroadCast, bundleIntentFilter);

        mPositionBroadCast = new PlayPositionBroadCast();
        IntentFilter positionIntentFilter = new IntentFilter();
        positionIntentFilter.addAction("ACTION_MUSIC_CURRENT_PROGRESS_BROADCAST");
        registerReceiver(mPositionBroadCast, positionIntentFilter);

        mSecondProgressBroadCast = new PlaySecondProgressBroadCast();
        IntentFilter secondProgressIntentFilter = new IntentFilter();
        secondProgressIntentFilter.addAction("ACTION_MUSIC_SECOND_PROGRESS_BROADCAST");
        registerReceiver(mSecondProgressBroadCast, secondProgressIntentFilter);
        // 播放音频
        Intent intent = new Intent(ShowMyReadAloudActivity.this, MusicPlayService.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("audioDataList", audioDatas);
        // The anchor carries this class name, the same send type onEventMainThread checks for stop
        // and start events.
        bundle.putSerializable("anchor", ShowMyReadAloudActivity.class.getName());
        bundle.putInt("setPlayMode", MusicPlayMode.MPM_SINGLE_PLAY);
        bundle.putString("musicType", "have_voice");
        intent.putExtras(bundle);
        startService(intent);
    }

    /**
     * Registers the headset receiver, which reports back through onPlug and onUnPlug, and seeds
     * headphone_status from whether Bluetooth A2DP or a wired headset is currently on.
     */
    private void intiReceiver() {
        mHeadsetConnectionReceiver = new HeadsetConnectionReceiver(this);
        registerReceiver(mHeadsetConnectionReceiver, new IntentFilter(AudioManager.ACTION_HEADSET_PLUG));
        AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        boolean isHeadset = am.isBluetoothA2dpOn() || am.isWiredHeadsetOn() ? true : false;
        if (isHeadset) {
            headphone_status = true;
        } else {
            headphone_status = false;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // unregisterReceiver throws IllegalArgumentException when the receiver is not registered,
        // so the failure is caught and printed instead of ending the pause.
        try{
            unregisterReceiver(mHeadsetConnectionReceiver);
        }catch (Exception e){
            e.printStackTrace();
        }

        // Leaving the page stops rather than pauses playback, so on return the flags are in the
        // stopped state and a tap sends the play action.
        if ( isPlaying ) {
            stopPlayMusic();
        }
    }


    @Override
    public void onPlug() {
        headphone_status = true;
    }

    @Override
    public void onUnPlug() {
        headphone_status = false;
    }

    /**
     * Stops playback through the presenter and unregisters the three playback receivers from
     * initMusicPlay; the headset receiver is unregistered in onPause.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        mMusicsPresenter.onStopPlay();
        unregisterReceiver(mBundleBroadCast);
        unregisterReceiver(mPositionBroadCast);
        unregisterReceiver(mSecondProgressBroadCast);
    }

    /**
     * Forwards the current position from the service to the presenter; getInt yields 0 when the
     * key is absent.
     */
    private class PlayPositionBroadCast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action == null || TextUtils.isEmpty(action)) {
                return;
            } else if (action.equals("ACTION_MUSIC_CURRENT_PROGRESS_BROADCAST")) {
                Bundle extras = intent.getExtras();
                if (extras != null) {
                    int progress = extras.getInt("KEY_MUSIC_CURRENT_DUTATION");
                    mMusicsPresenter.refreshProgress(progress);
                }
            }
        }
    }

    /**
     * Same pattern as the position receiver, for the secondary progress value.
     */
    private class PlaySecondProgressBroadCast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action == null || TextUtils.isEmpty(action)) {
                return;
            } else if (action.equals("ACTION_MUSIC_SECOND_PROGRESS_BROADCAST")) {
                Bundle extras = intent.getExtras();
                if (extras != null) {
                    int progress = extras.getInt("KEY_MUSIC_SECOND_PROGRESS");
                    mMusicsPresenter.refreshSecondProgress(progress);
                }
            }
        }
    }

    /**
     * A data broadcast calls refreshPageInfo with a zero duration, which changes nothing; only the
     * duration broadcast with a positive total marks playback as started.
     */
    private class PlayBundleBroadCast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action == null || TextUtils.isEmpty(action)) {
                return;
            } else if (action.equals("ACTION_MUSIC_BUNDLE_BROADCAST")) {
                Bundle extras = intent.getExtras();
                if (extras != null) {
                    AudioData entity = (AudioData) extras
                            .getSerializable("KEY_MUSIC_PARCELABLE_DATA");
                    refreshPageInfo(entity, 0);
                }
            } else if (action.equals("ACTION_MUSIC_BUNDLE_Duration_BROADCAST")) {
                Bundle extras = intent.getExtras();
                if (extras != null) {
                    int totalDuration = extras.getInt("KEY_MUSIC_TOTAL_DURATION");
                    refreshPageInfo(null, totalDuration);
                }
            }
        }
    }

    /**
     * Clears both flags, so further taps keep sending replay until a duration broadcast marks the
     * track as playing.
     */
    @Override
    public void rePlayMusic() {
        isPlaying = false;
        musicPause = false;
        mPlayerCtrlBtn.setImageResource(R.drawable.icon_play_pause);
        sendBroadcast(new Intent("ACTION_MUSIC_REPLAY"));
    }

    /**
     * Changes only the icon and sends the action; the flags stay as they were until
     * refreshPageInfo sees a duration.
     */
    @Override
    public void startPlayMusic() {
        mPlayerCtrlBtn.setImageResource(R.drawable.ic_read_aloud_pause);
        sendBroadcast(new Intent("ACTION_MUSIC_PLAY"));
    }

    @Override
    public void stopPlayMusic() {
        // A stopped track must be prepared again, which the play action does, so the next tap
        // takes the stopped branch.
        isPlaying = false;
        musicPause = true;
        mPlayerCtrlBtn.setImageResource(R.drawable.ic_read_aloud_start);
        sendBroadcast(new Intent("ACTION_MUSIC_STOP"));
    }

    /**
     * Leaves both isPlaying and musicPause set, so the next tap takes the resume branch and sends
     * the play action.
     */
    @Override
    public void pausePlayMusic() {
        isPlaying = true;
        musicPause = true;
        mPlayerCtrlBtn.setImageResource(R.drawable.ic_read_aloud_start);
        sendBroadcast(new Intent("ACTION_MUSIC_PAUSE"));
    }

    @Override
    public void playNextMusic() {
    }

    /**
     * Sets isPlaying without touching musicPause and shows the start icon.
     */
    @Override
    public void playPrevMusic() {
        isPlaying = true;
        mPlayerCtrlBtn.setImageResource(R.drawable.ic_read_aloud_start);
        sendBroadcast(new Intent("ACTION_MUSIC_PREV"));
    }

    /**
     * The progress value is passed through unchanged in the seek extra.
     */
    @Override
    public void seekToPosition(int progress) {
        sendBroadcast(new Intent("ACTION_SEEK_TO").putExtra("KEY_PLAYER_SEEK_TO_PROGRESS", progress));
    }

    /**
     * 更新界面信息
     * @param entity
     */
    @Override
    public void refreshPageInfo(AudioData entity, int totalDuration) {
        // Only a totalDuration above zero counts: it is taken as the sign that playback began,
        // clearing the pause flag and showing the pause icon.
        if ( totalDuration > 0 ) {
            musicPause = false;
            isPlaying = true;
            mPlayerCtrlBtn.setImageResource(R.drawable.ic_read_aloud_pause);
        }
    }

    @Override
    public void refreshPlayProgress(int progress) {
    }

    @Override
    public void refreshPlaySecondProgress(int secondProgress) {
    }

    /**
     * 将毫秒转成分:秒的格式
     *
     * @param time 毫秒
     */
    public static String convertTime(int time) {
        // 计算总分钟
        int total_minute = time / 1000 / 60;
        // 计算秒
        int second = time / 1000 % 60;
        // 计算分钟
        int minute = total_minute % 60;
        // Hours are dropped by the % 60 on minutes: 3725000 ms gives 62 total minutes, minute 2
        // and second 5, so "02:05".
        return String.format("%02d:%02d", minute, second);
    }

    @Override
    public void onEventMainThread(EventMessage eventMessage) {
        final int req_code = eventMessage.getRequestCode();
        // Events sent under this class name drive playback: the stop event pauses through the presenter, and
        // the start event resets to replay. Any other event counts as the comment reply only when both the
        // request code and AudioEngine.TAG match.
        if (ShowMyReadAloudActivity.class.getName().equals(eventMessage.getSendType())){
            switch (req_code) {
                case CLConstants.EVENT_STOP_PLAY_MUSIC:
                    mMusicsPresenter.onPausePlay();
                    break;
                case CLConstants.EVENT_START_PLAY_MUSIC:
                    // 播放状态重置
                    mMusicsPresenter.onRePlay();
                    break;
            }
        }else if ( commentPractice_requestCode == req_code && eventMessage.getSendType().equals(AudioEngine.TAG) ) {
            // The loading dialog shown on submit is closed for both outcomes; on failure the page
            // stays open with the entered text.
            dismissLoadingDialog();
            if ( eventMessage.isSuccess() ) {
                // On success a refresh event carrying ReadScoreManager's request code is posted
                // under this class name before the page closes with the slide-right animation.
                EventBus.getDefault().post(new EventMessage(ReadScoreManager.refresh_requestCode, ShowMyReadAloudActivity.class.getName(), null));
                finish();
                overridePendingTransition(com.OblaNix.app.R.anim.slide_right_in, com.OblaNix.app.R.anim.slide_right_out);
            }
        }
    }
}

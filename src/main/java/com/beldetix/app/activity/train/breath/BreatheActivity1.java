/*
 * Runs a timed breathing exercise with background music. processLogic reads an optional train and
 * a track list from the intent. It then starts the music service, registers three receivers for
 * its updates, starts the first inhale animation and calls timerShow. timerShow's one-second Timer
 * task drives both the inhale/exhale phases and the session countdown. Text reaches the screen
 * through breathHandler and animations through runOnUiThread, and the timer thread shares minute,
 * second, breath_duration_section and isTraining with them. Music commands go out as broadcasts,
 * partly routed through MusicsPresenterImpl, and a settings event restarts the timer with new
 * preferences.
 */
package com.beldetix.app.activity.train.breath;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import app.newbee.activity.base.BaseActivity;

import com.beldetix.app.CLConstants;
import com.beldetix.app.R;
import com.beldetix.app.activity.mainpage.TrainPage;
import com.beldetix.app.activity.train.musicplay.MusicPlayMode;
import com.beldetix.app.activity.train.musicplay.MusicPlayService;
import com.beldetix.app.activity.train.musicplay.MusicsView;
import com.beldetix.app.activity.train.musicplay.presenter.impl.MusicsPresenterImpl;
import com.beldetix.app.application.CLLApp;
import com.beldetix.app.application.ImageLoaderManager;
import com.beldetix.app.bean.AudioData;
import com.beldetix.app.bean.train.Train;
import de.greenrobot.event.EventBus;
import com.event.EventMessage;
import com.lidroid.xutils.exception.DbException;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.util.PreferencesUtils;
import com.util.PromptManager;
import com.util.StringUtils;
import com.util.TimeUtils;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Serves as both the activity and the MusicsView: the presenter built in processLogic gets this
 * object as its context and its view, and the playback callbacks below are the view side of that
 * contract.
 */
public class BreatheActivity1 extends BaseActivity implements  MusicsView{
    private ImageView ib_breath_train_setting;
    private String TAG_LOG = "BreatheActivity";
    private TextView tv_breath_long_time, tv_breath_train_time, tv_music_name;
    /**
     * Remaining session time split for display. The timer thread writes it, and breathHandler
     * reads it when it handles the count_down message.
     */
    private int minute, second;
    /**
     * What codes for breathHandler. Only count_down, breath_inhale and breath_exhale have cases
     * there.
     */
    private static final int count_down = 1;
    private static final int stop_train = 2;
    private static final int breath_inhale = 2;
    private static final int breath_exhale = 3;
    /**
     * Inhale length in seconds, read from the BREATH_TRAIN_RATE preference. Each exhale lasts
     * twice this long.
     */
    private int breath_duration = 4;
    /**
     * Seconds left in the current phase, counted down once per tick. It resets to breath_duration
     * on inhale and to twice that on exhale.
     */
    private int breath_duration_section = 4;
    /**
     * Current phase. Only the timer task flips it, when breath_duration_section reaches zero.
     */
    private boolean isBreathingIn = true;
    private ProgressBar pb_breathe;
    /**
     * Seconds left in the session. The timer task ends training when this drops below zero.
     */
    private int train_duration = 0;
    private AnimatorSet bigScaleAnimationSet,smallScaleAnimationSet;
    private ImageView iv_breath_scale;
    /**
     * False until the first tick leaves train_duration at zero or more, and false again once it
     * runs out. It gates the phase animations, the mid-phase labels and the exit dialog.
     */
    private boolean isTraining;
    /**
     * Optional scheduled training from the intent. When present, its keep time sets the session
     * length, and it is marked complete and saved at the end.
     */
    private Train train;
    private AlertDialog exit_hint_alertDialog;
    private View title_back_img;
    private TextView  title_center_timer;



    private MusicsPresenterImpl mMusicsPresenter;
    private ImageView musics_player_play_order,mPlayerCtrlBtn, mPlayerNextBtn, mPlayerPrevBtn;
    private TextView mCurrentTime, mTotalTime;
    private SeekBar mPlayerSeekBar;
    private PlayBundleBroadCast mBundleBroadCast;
    private PlayPositionBroadCast mPositionBroadCast;
    private PlaySecondProgressBroadCast mSecondProgressBroadCast;
    /**
     * Local mirror of the playback state. It picks the play/pause action and decides whether
     * opening settings must pause first.
     */
    private boolean isPlaying = true;
    private ArrayList<AudioData> audioDataList;
    /**
     * Play mode chosen with the order button, stepping RANDOM to LIST_LOOP to SINGLE_LOOP and back
     * to RANDOM.
     */
    private int mPLayMode = MusicPlayMode.MPM_RANDOM_PLAY;
    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_breathe_train);
    }

    @Override
    protected void findViewById() {
        title_back_img = findViewById(R.id.title_back_img);
        title_center_timer = (TextView) findViewById(R.id.title_center_timer);
        pb_breathe = (ProgressBar) findViewById(R.id.pb_breathe);
        musics_player_play_order = (ImageView) findViewById(R.id.musics_player_play_order);
        mPlayerCtrlBtn = (ImageView) findViewById(R.id.musics_player_play_ctrl_btn);
        mPlayerNextBtn = (ImageView) findViewById(R.id.musics_player_play_next_btn);
        mPlayerPrevBtn = (ImageView) findViewById(R.id.musics_player_play_prev_btn);
        ib_breath_train_setting = (ImageView) findViewById(R.id.ib_breath_train_setting);
        mPlayerSeekBar = (SeekBar) findViewById(R.id.musics_player_seekbar);
        mCurrentTime = (TextView) findViewById(R.id.musics_player_current_time);
        mTotalTime = (TextView) findViewById(R.id.musics_player_total_time);
        tv_breath_long_time = (TextView) findViewById(R.id.tv_breath_long_time);
        tv_music_name = (TextView) findViewById(R.id.tv_music_name);

        iv_breath_scale = (ImageView) findViewById(R.id.iv_breath_scale);
        tv_breath_train_time = (TextView) findViewById(R.id.tv_breath_train_time);

    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_back_img:
                exitTrainHint();
                break;
            case R.id.musics_player_play_order:
                // Each press advances one step in the cycle, sends the new mode to the player and
                // swaps the icon. For example, from the initial RANDOM a press selects LIST_LOOP
                // with icon_rp.
                switch (mPLayMode) {
                    case MusicPlayMode.MPM_SINGLE_LOOP_PLAY:
                        mPLayMode = MusicPlayMode.MPM_RANDOM_PLAY;
                        setPlayMode(MusicPlayMode.MPM_RANDOM_PLAY);
                        ImageLoader.getInstance().displayImage(CLConstants.Drawable_Key + R.drawable.icon_raml, musics_player_play_order);
                        break;
                    case MusicPlayMode.MPM_LIST_LOOP_PLAY:
                        mPLayMode = MusicPlayMode.MPM_SINGLE_LOOP_PLAY;
                        setPlayMode(MusicPlayMode.MPM_SINGLE_LOOP_PLAY);
                        ImageLoader.getInstance().displayImage(CLConstants.Drawable_Key + R.drawable.icon_orl, musics_player_play_order);
                        break;
                    case MusicPlayMode.MPM_RANDOM_PLAY:
                        mPLayMode = MusicPlayMode.MPM_LIST_LOOP_PLAY;
                        setPlayMode(MusicPlayMode.MPM_LIST_LOOP_PLAY);
                        ImageLoader.getInstance().displayImage(CLConstants.Drawable_Key + R.drawable.icon_rp, musics_player_play_order);
                        break;
                }
                break;
            case R.id.musics_player_play_prev_btn:
                mMusicsPresenter.onPrevClick();
                break;
            case R.id.musics_player_play_ctrl_btn:
                // isPlaying only picks which presenter call to make. The view callbacks such as
                // pausePlayMusic and rePlayMusic update isPlaying itself.
                if( isPlaying ){
                    mMusicsPresenter.onPausePlay();
                }else{
                    mMusicsPresenter.onRePlay();
                }
                break;
            case R.id.musics_player_play_next_btn:
                mMusicsPresenter.onNextClick();
                break;
            case R.id.ib_breath_train_setting:
                // Music is paused before leaving for settings, and onResume replays it when the
                // user comes back.
                if( isPlaying ){
                    pausePlayMusic();
                }
                // A change saved there comes back through onEventMainThread, which restarts the
                // timer.
                gotoSubActivity(BreathSettingActivity.class, null);
                break;
            default:
                break;
        }
    }

    /**
     * Confirmation is asked only while a scheduled train is running. A free session exits at once
     * with the exit broadcast and a slide-out transition. So does a train before its first tick or
     * after it ends.
     */
    private void exitTrainHint() {
        if (train != null && isTraining) {
            // Built once and kept in the field, so later presses show the same dialog. Both
            // listeners reach it through that field.
            if (exit_hint_alertDialog == null) {
                exit_hint_alertDialog = PromptManager.showCustomDialog(this, "提示", "您的本次训练还没完成 , 确认退出吗?", "取消", "确认", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        exit_hint_alertDialog.dismiss();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        exit_hint_alertDialog.dismiss();
                        exitPlayMusic();
                        finish();
                        overridePendingTransition(com.OblaNix.app.R.anim.slide_right_in, com.OblaNix.app.R.anim.slide_right_out);
                    }
                });

            }
            exit_hint_alertDialog.show();
        } else {
            exitPlayMusic();
            finish();
            overridePendingTransition(com.OblaNix.app.R.anim.slide_right_in, com.OblaNix.app.R.anim.slide_right_out);
        }
    }

    /**
     * Swaps in the inhale drawable, then grows the image from 1.0 to 1.6 times on both axes over
     * duration ms at a linear rate.
     */
    private void startBigScaleAnimation(ImageView image , long duration){
        ImageLoader.getInstance().displayImage(CLConstants.Drawable_Key + R.drawable.breath_scale_in, image , ImageLoaderManager.getDisplayOptions());
        // The set is built only on the first call and reused afterwards, with the duration passed
        // on each call, so a new rate changes the inhale animation length.
        if( bigScaleAnimationSet == null){
            ObjectAnimator animX = ObjectAnimator.ofFloat(image, "scaleX", new float[]{1.0f, 1.6f});
            animX.setDuration(duration);
            animX.setInterpolator(new LinearInterpolator());
            animX.setupStartValues();

            ObjectAnimator animY = ObjectAnimator.ofFloat(image, "scaleY", new float[]{1.0f, 1.6f});
            animY.setDuration(duration);
            animY.setInterpolator(new LinearInterpolator());
            animY.setupStartValues();

            bigScaleAnimationSet = new AnimatorSet();
            bigScaleAnimationSet.setInterpolator(new LinearInterpolator());
            bigScaleAnimationSet.playTogether(animX, animY);
        }
        bigScaleAnimationSet.setDuration(duration);
        bigScaleAnimationSet.start();
    }

    /**
     * Mirror of startBigScaleAnimation: swaps in the exhale drawable and shrinks the image from
     * 1.6 back to 1.0.
     */
    private void startSmallScaleAnimation(ImageView image, long duration){
        ImageLoader.getInstance().displayImage(CLConstants.Drawable_Key + R.drawable.breath_scale_out, image , ImageLoaderManager.getDisplayOptions());
        // Cached like the grow set, and given the duration of each call as well.
        if( smallScaleAnimationSet == null ){
            ObjectAnimator animX = ObjectAnimator.ofFloat(image, "scaleX", new float[]{1.6f, 1.0f});
            animX.setDuration(duration);
            animX.setInterpolator(new LinearInterpolator());
            animX.setupStartValues();

            ObjectAnimator animY = ObjectAnimator.ofFloat(image, "scaleY", new float[]{1.6f, 1.0f});
            animY.setDuration(duration);
            animY.setInterpolator(new LinearInterpolator());
            animY.setupStartValues();

            smallScaleAnimationSet = new AnimatorSet();
            smallScaleAnimationSet.setInterpolator(new LinearInterpolator());
            smallScaleAnimationSet.playTogether(animX, animY);
        }
        smallScaleAnimationSet.setDuration(duration);
        smallScaleAnimationSet.start();
    }

    /**
     * Created as a field during construction on the main thread, so Timer-thread code can update
     * TextViews through it. A message carries only a code, and the text is built from the shared
     * fields when it is handled, not when it is sent.
     */
    Handler breathHandler = new Handler(){
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case count_down:
                    tv_breath_long_time.setText("训练时长:" + String.format("%02d", minute) + ":" + String.format("%02d", second));
                    break;
                case breath_inhale:
                    tv_breath_train_time.setText("吸气: " + breath_duration_section + "s");
                    break;
                case breath_exhale:
                    tv_breath_train_time.setText("呼气: " + breath_duration_section + "s");
                    break;
            }
        }
    };
    private Timer breath_timer;
    /**
     * Replaces any running timer with a new one that ticks every second after a one-second delay.
     * Each tick first advances the breathing phase, then the session countdown.
     */
    public void timerShow() {
        TimerTask timerTask = new TimerTask() {

            @Override
            public void run() {

                // Trace with rate 4: inhale ticks take the section from 4 to 3, 2 and 1 while the
                // bar climbs to 3 of 4. The fourth tick hits zero and switches to an 8-second
                // exhale.
                breath_duration_section--;

                if (isBreathingIn) {
                    if (breath_duration_section == 0) {
                        // The bar's max becomes 8 and it is pushed up by 8, which the bar caps at
                        // its max. So exhale starts from a full bar and loses one step per tick.
                        breath_duration_section = breath_duration*2;
                        isBreathingIn = false;
                        breathHandler.sendEmptyMessage(breath_exhale);
                        // The task runs on the Timer's own thread, so animations are posted to the
                        // UI thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if( isTraining ){
                                    // The 50 ms cut lets the 7950 ms shrink (rate 4) end just
                                    // before the tick that starts the next inhale.
                                    startSmallScaleAnimation(iv_breath_scale,breath_duration*2*1000-50);
                                }
                            }
                        });
                        pb_breathe.setMax(breath_duration_section);
                        pb_breathe.incrementProgressBy(breath_duration_section);
                    } else {
                        // On the very first tick isTraining is still false, because the countdown
                        // below sets it only afterwards. So the phase label keeps the text set in
                        // processLogic.
                        if( isTraining ){
                            breathHandler.sendEmptyMessage(breath_inhale);
                        }
                        pb_breathe.incrementProgressBy(1);
                    }
                } else {
                    if (breath_duration_section == 0) {
                        // Back to inhale: the bar's max returns to breath_duration, and adding 0
                        // leaves the progress where exhale left it, which is 1 at rate 4.
                        breath_duration_section = breath_duration;
                        isBreathingIn = true;
                        breathHandler.sendEmptyMessage(breath_inhale);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if( isTraining ){
                                    startBigScaleAnimation(iv_breath_scale, breath_duration*1000-50);
                                }
                            }
                        });
                        pb_breathe.setMax(breath_duration_section);
                        pb_breathe.incrementProgressBy(0);
                    } else {
                        if( isTraining ){
                            breathHandler.sendEmptyMessage(breath_exhale);
                        }
                        pb_breathe.incrementProgressBy(-1);
                    }
                }


                // Countdown example: a 10-minute session starts at 600, and the first tick shows
                // 09:59. A 0-minute session reaches -1 on the first tick and ends after one
                // second.
                train_duration--;
                if (train_duration >= 0) {
                    isTraining = true;
                    minute = train_duration / 60;
                    second = train_duration % 60;
                    breathHandler.sendEmptyMessage(count_down);
                } else {
                    // Runs once, because cancelling the Timer from its own task stops further
                    // ticks. The train is marked complete with the current time and saved, and
                    // TrainPage is told to refresh through EventBus. A DbException is only
                    // printed, and the dialog still follows.
                    isTraining = false;
                    breath_timer.cancel();
                    if (train != null) {
                        try {
                            train.setIsComplete(true);
                            train.setCompleteTime(TimeUtils.getFormatDate1());
                            CLLApp.getInstance().getCLLDb().saveOrUpdate(train);
                            EventBus.getDefault().post(new EventMessage(CLConstants.refresh_train_page_data, TrainPage.class.getName(), null));

                        } catch (DbException e) {
                            e.printStackTrace();
                        }
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The dialog is skipped if the activity is already finishing, but the
                            // music is paused either way.
                            if( !isFinishing() ) {
                                PromptManager.showSimpleDialog(BreatheActivity1.this, "提示", "训练已完成", "确定");
                            }
                            pausePlayMusic();
                        }
                    });
                }
            }
        };
        // Cancelling and purging the old timer first stops two tasks from ticking the shared
        // fields at once when settings restart the session.
        if (breath_timer != null) {
            breath_timer.cancel();
            breath_timer.purge();
            breath_timer = null;
        }
        breath_timer = new Timer();
        // At a fixed rate, a delayed tick is followed by quick catch-up runs, so the countdown
        // stays tied to wall time.
        breath_timer.scheduleAtFixedRate(timerTask, 1000, 1000);
    }

    @Override
    protected void setListener() {
        title_back_img.setOnClickListener(this);
        ib_breath_train_setting.setOnClickListener(this);
        musics_player_play_order.setOnClickListener(this);

        mPlayerCtrlBtn.setOnClickListener(this);
        mPlayerNextBtn.setOnClickListener(this);
        mPlayerPrevBtn.setOnClickListener(this);
        // Only the end of a drag seeks, giving the player one seek per gesture rather than one per
        // progress change.
        mPlayerSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                mMusicsPresenter.seekTo( seekBar.getProgress() );
            }
        });
    }
    @Override
    protected void processLogic() {
        // Created before the receivers are registered, because they call into the presenter as
        // soon as a broadcast arrives.
        mMusicsPresenter = new MusicsPresenterImpl(this,this);
        Intent intent  = getIntent();
        // The caller supplies the track list and start index, and both are handed to the music
        // service below.
        audioDataList  = (ArrayList<AudioData>) intent.getSerializableExtra("audioDataList");

        int position = intent.getIntExtra("position",0);
        train = (Train) intent.getSerializableExtra("train");

        //动态注册广播
        {
            // Three receivers, one each for track info, current position and secondary progress.
            // onDestroy unregisters all three, so each must be registered exactly once here.
            mBundleBroadCast = new PlayBundleBroadCast();
            IntentFilter mFilter = new IntentFilter();
            mFilter.addAction("ACTION_MUSIC_BUNDLE_BROADCAST");
            registerReceiver(mBundleBroadCast, mFilter);
        }
        {
            mPositionBroadCast = new PlayPositionBroadCast();
            IntentFilter mFilter = new IntentFilter();
            mFilter.addAction("ACTION_MUSIC_CURRENT_PROGRESS_BROADCAST");
            registerReceiver(mPositionBroadCast, mFilter);
        }

        {
            mSecondProgressBroadCast = new PlaySecondProgressBroadCast();
            IntentFilter mFilter = new IntentFilter();
            mFilter.addAction("ACTION_MUSIC_SECOND_PROGRESS_BROADCAST");
            registerReceiver(mSecondProgressBroadCast, mFilter);
        }
        // The service starts at position in list-loop mode with the "none_voice" type. Its anchor
        // is BreatheActivity's name, the same name that tags the play events handled in
        // onEventMainThread.
        Intent service = new Intent(this, MusicPlayService.class);
        Bundle b = new Bundle();
        b.putSerializable("audioDataList", audioDataList);
        b.putString("anchor", BreatheActivity.class.getName());
        b.putInt("setPlayMode", MusicPlayMode.MPM_LIST_LOOP_PLAY);
        b.putString("musicType", "none_voice");
        b.putInt("position",position);
        service.putExtras(b);
        startService(service);
        // Shows the starting title at once. A null list or an out-of-range position throws, the
        // error is only printed, and the label stays unset.
        try {
            tv_music_name.setText(StringUtils.nullStrToEmpty(audioDataList.get(position).getTitle()));
        }catch (Exception e){
            e.printStackTrace();
        }

        title_center_timer.setVisibility(View.VISIBLE);
        if (train != null) {
            // keep time is minutes as text, and Integer.valueOf throws NumberFormatException on
            // non-numeric text. The settings button is disabled because a scheduled train fixes
            // its own length.
            train_duration = Integer.valueOf(train.getKeepTime()) * 60;
            ib_breath_train_setting.setClickable(false);
        } else {
            // Free session: the length comes from the BREATH_TRAIN_DURATION preference in minutes,
            // with negatives clamped to zero.
            int duration = PreferencesUtils.getInt(BreatheActivity1.this, "BREATH_TRAIN_DURATION");
            if (duration < 0) {
                duration = 0;
            }
            train_duration = duration * 60;
            ib_breath_train_setting.setClickable(true);
        }
        // The first inhale's label and animation are set here because a tick only updates them
        // after a full phase. isTraining is still false, so the animation starts unconditionally.
        int BREATH_TRAIN_RATE = PreferencesUtils.getInt(BreatheActivity1.this, "BREATH_TRAIN_RATE");
        breath_duration = BREATH_TRAIN_RATE;
        breath_duration_section = BREATH_TRAIN_RATE;
        pb_breathe.setProgress(0);
        pb_breathe.setMax(breath_duration_section);
        startBigScaleAnimation(iv_breath_scale, breath_duration*1000-50);
        tv_breath_train_time.setText("吸气: " + breath_duration_section + "s");
        timerShow();

    }

    @Override
    protected void showTargetPage() {

    }

    /**
     * Forwards the track and its total duration to the presenter. The action is checked again even
     * though the filter admits only that action.
     */
    private class PlayBundleBroadCast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action != null && !TextUtils.isEmpty(action)) {
                if (action.equals("ACTION_MUSIC_BUNDLE_BROADCAST")) {
                    Bundle musicInfo = intent.getExtras();
                    if (musicInfo != null) {
                        AudioData entity = (AudioData) musicInfo.getSerializable("KEY_MUSIC_PARCELABLE_DATA");
                        int totalDuration = musicInfo.getInt("KEY_MUSIC_TOTAL_DURATION");
                        mMusicsPresenter.refreshPageInfo( entity, totalDuration );
                    }
                }
            }
        }
    }

    /**
     * Forwards the current playback position to the presenter.
     */
    private class PlayPositionBroadCast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action != null && !TextUtils.isEmpty(action)) {
                if (action.equals("ACTION_MUSIC_CURRENT_PROGRESS_BROADCAST")) {
                    Bundle musicInfo = intent.getExtras();
                    if (musicInfo != null) {
                        int progress = musicInfo.getInt("KEY_MUSIC_CURRENT_DUTATION");
                        mMusicsPresenter.refreshProgress(progress);
                    }
                }
            }
        }
    }

    /**
     * Forwards the seek bar's secondary progress value to the presenter.
     */
    private class PlaySecondProgressBroadCast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action != null && !TextUtils.isEmpty(action)) {
                if (action.equals("ACTION_MUSIC_SECOND_PROGRESS_BROADCAST")) {
                    Bundle musicInfo = intent.getExtras();
                    if (musicInfo != null) {
                        int progress = musicInfo.getInt("KEY_MUSIC_SECOND_PROGRESS");
                        mMusicsPresenter.refreshSecondProgress(progress);
                    }
                }
            }
        }
    }

    @Override
    public void onDestroy(){
        // Stops music through the presenter, unregisters the receivers from processLogic and
        // cancels the timer so no tick runs after the activity is gone.
        super.onDestroy();
        mMusicsPresenter.onStopPlay();
        unregisterReceiver(mBundleBroadCast);
        unregisterReceiver(mPositionBroadCast);
        unregisterReceiver(mSecondProgressBroadCast);
        if (breath_timer != null) {
            breath_timer.cancel();
        }
    }
    @Override
    public void onResume(){
        super.onResume();
        // Runs on every return to the foreground, including right after creation. Together with
        // onPause, this makes the music follow the screen's visibility.
        rePlayMusic();
    }
    @Override
    public void onPause(){
        super.onPause();
        pausePlayMusic();
    }
    @Override
    public void onBackPressed() {
        // Back goes through the same confirmation as the title back button.
        exitTrainHint();
    }

    /**
     * 事件分发
     *
     * @param event
     */
    @Override
    public void onEventMainThread(EventMessage event) {
        int eventCode = event.getRequestCode();
        // Events tagged with BreatheActivity's name carry play commands from the music side. The start
        // event resumes and the stop event pauses.
        if (BreatheActivity.class.getName().equals(event.getSendType())) {
            switch (eventCode) {
                case CLConstants.EVENT_START_PLAY_MUSIC:
                    mMusicsPresenter.onRePlay();
                    break;
                case CLConstants.EVENT_STOP_PLAY_MUSIC:
                    mMusicsPresenter.onPausePlay();
                    break;
            }
        } else if (BreathSettingActivity.class.getName().equals(event.getSendType())) {
            // Sent when the settings screen changes. Duration and rate are re-read and the
            // countdown restarts from the new values. The current phase flag is kept, and the
            // cached animation sets take the new rate when they next start.
            int duration = PreferencesUtils.getInt(BreatheActivity1.this, "BREATH_TRAIN_DURATION");
            int BREATH_TRAIN_RATE = PreferencesUtils.getInt(BreatheActivity1.this, "BREATH_TRAIN_RATE");
            // Unlike processLogic, the duration is used as read, with no clamp at zero. It
            // replaces a train's keep time as well.
            train_duration = duration * 60;
            breath_duration = BREATH_TRAIN_RATE;
            breath_duration_section = BREATH_TRAIN_RATE;
            timerShow();
        }
    }

    /**
     * The playback methods share one pattern: set isPlaying, swap the control icon, then send a
     * broadcast. The broadcast names only an action, plus extras for mode and seek, with no target
     * component. So any receiver registered for that action gets it.
     */
    @Override
    public void rePlayMusic() {
        isPlaying = true;
        mPlayerCtrlBtn.setImageResource(R.drawable.icon_pause);
        Intent intent = new Intent("ACTION_MUSIC_REPLAY");
        sendBroadcast(intent);
    }

    /**
     * 停止播放ReceiverServer
     */
    public void exitPlayMusic(){
        isPlaying = false;
        mPlayerCtrlBtn.setImageResource(R.drawable.icon_music_play);
        Intent intent = new Intent("ACTION_EXIT");
        sendBroadcast(intent);
    }

    public void setPlayMode(int playMode) {
        Intent intent = new Intent("ACTION_SET_PLAY_MODE");
        intent.putExtra("playMode", playMode);
        sendBroadcast(intent);
    }

    @Override
    public void startPlayMusic() {
        isPlaying = true;
        mPlayerCtrlBtn.setImageResource(R.drawable.icon_pause);
        Intent intent = new Intent("ACTION_MUSIC_PLAY");
        sendBroadcast(intent);
    }

    @Override
    public void stopPlayMusic() {
        isPlaying = false;
        mPlayerCtrlBtn.setImageResource(R.drawable.icon_music_play);
        Intent intent = new Intent("ACTION_MUSIC_STOP");
        sendBroadcast(intent);
    }

    @Override
    public void pausePlayMusic() {
        isPlaying = false;
        mPlayerCtrlBtn.setImageResource(R.drawable.icon_music_play);
        Intent intent = new Intent("ACTION_MUSIC_PAUSE");
        sendBroadcast(intent);
    }

    @Override
    public void playNextMusic() {
        isPlaying = true;
        mPlayerCtrlBtn.setImageResource(R.drawable.icon_pause);
        Intent intent = new Intent("ACTION_MUSIC_NEXT");
        sendBroadcast(intent);

    }

    @Override
    public void playPrevMusic() {
        isPlaying = true;
        mPlayerCtrlBtn.setImageResource(R.drawable.icon_music_play);
        Intent intent = new Intent("ACTION_MUSIC_PREV");
        sendBroadcast(intent);
    }

    @Override
    public void seekToPosition( int position ) {
        Intent intent = new Intent("ACTION_SEEK_TO").putExtra("KEY_PLAYER_SEEK_TO_PROGRESS", position);
        sendBroadcast(intent);
    }

    @Override
    public void refreshPageInfo(AudioData entity, int totalDuration) {
        // A null entity leaves the whole page unchanged. The total duration in ms sets the seek
        // bar max only when positive.
        if( entity != null ) {
            tv_music_name.setText(StringUtils.nullStrToEmpty(entity.getTitle()));
            if( totalDuration > 0 ){
                mPlayerSeekBar.setMax(totalDuration);
            }
            String totalTime = convertTime(totalDuration);
            if (totalTime != null && !TextUtils.isEmpty(totalTime)) {
                mTotalTime.setText(totalTime);
            }
        }
    }

    @Override
    public void refreshPlayProgress(int progress) {
        mPlayerSeekBar.setProgress( progress );
        if( !isPlaying ){
            mPlayerCtrlBtn.setImageResource(R.drawable.icon_music_play);
            pausePlayMusic();
        }else{
            mPlayerCtrlBtn.setImageResource(R.drawable.icon_play_pause);
            rePlayMusic();
        }
        String currentTime = convertTime( progress );
        if (currentTime != null && !TextUtils.isEmpty(currentTime)) {
            mCurrentTime.setText(currentTime);
        }
    }

    @Override
    public void refreshPlaySecondProgress(int progress) {
        // Drawn against the same max that refreshPageInfo set on the seek bar.
        mPlayerSeekBar.setSecondaryProgress( progress );
    }

    /**
     * Converts milliseconds to "mm:ss". For example, 125000 gives 02:05. Minutes wrap at 60, so
     * 3725000 also gives 02:05.
     */
    public static String convertTime(int millSec) {
        // Integer division drops partial seconds, so 1999 ms gives 00:01.
        int sec = millSec/1000;
        int minute = sec/60;
        int second = sec%60;
        minute = minute%60;
        return String.format("%02d:%02d", minute, second);
    }
}

/*
 * Runs a delayed auditory feedback training screen: while a wired or Bluetooth headset is reported
 * connected, an AudioBufferManager is started with the delay chosen on a seek bar, and unplugging
 * stops it and shows a dialog whose button closes the screen. When a Train is passed in, a
 * one-second Timer counts down its keep time on a background thread and hands each tick to
 * trainHandler, which updates the title clock and, after the last tick, saves the train as
 * complete and posts a refresh event. An optional AudioData list supplies text and background
 * images, stepped through by the previous and next buttons according to the play mode. Delay and
 * volume are kept in preferences under "delay_time" and "seek_volume_value".
 */
package com.beldetix.app.activity.train.daf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import app.newbee.activity.base.BaseActivity;

import com.beldetix.app.CLConstants;
import com.beldetix.app.R;
import com.beldetix.app.activity.mainpage.TrainPage;
import com.beldetix.app.activity.train.readaloud.ReadAloudActivity;
import com.beldetix.app.application.CLLApp;
import com.beldetix.app.application.ImageLoaderManager;
import com.beldetix.app.bean.AudioData;
import com.beldetix.app.bean.train.Train;
import de.greenrobot.event.EventBus;
import com.event.EventMessage;
import com.lidroid.xutils.exception.DbException;
import com.manager.ThreadPoolManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.util.ListUtils;
import com.util.LogUtil;
import com.util.PreferencesUtils;
import com.util.PromptManager;
import com.util.StringUtils;
import com.util.TimeUtils;

import java.util.ArrayList;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class DAFActivity extends BaseActivity implements HeadsetConnectionReceiver.onAction, AudioBufferManager.BufferCallBack {

    public static int AudioSessionID = 0;
    private SeekBar seek_daf_time;
    private SeekBar seek_volume;
    /**
     * Message codes for trainHandler: count_down redraws the clock, stop_train finishes the
     * training.
     */
    private static final int count_down = 1;
    private static final int stop_train = 2;
    /**
     * Delay given to each new AudioBufferManager; static, so every instance of this screen shares
     * it; read from preferences with 150 as default.
     */
    private static int delay_time = 0;

    private AudioBufferManager audiosource;
    private HeadsetConnectionReceiver mHeadsetConnectionReceiver;
    private AudioManager mAudioManager;
    private AlertDialog hintAlertDialog;
    /**
     * Last headset state seen; releasing the delay bar restarts the recorder only while this is
     * true.
     */
    private boolean headphone_status;
    /**
     * True while audiosource holds a recorder started by startDaf, so the next start closes that
     * one first.
     */
    private boolean recordStart;
    /**
     * Set on each tick that leaves time and cleared after the last one; before the first tick it
     * is still false, so exitTrainHint leaves without asking.
     */
    private boolean isTraining;
    //训练时长
    private int train_duration = 0;
    //训练定时器
    private Timer train_timer;


    /**
     * Counts train_duration down once per second on the Timer thread and reports through
     * trainHandler, since the views may only be touched on the main thread.
     */
    public void trainTimerShow() {

        TimerTask timerTask = new TimerTask() {
            public void run() {
                // Worked example: with train_duration 60 the first tick gives 59 and shows 00:59,
                // the sixtieth shows 00:00, and the sixty-first reaches -1 and sends stop_train.
                train_duration--;
                if (train_duration >= 0) {
                    isTraining = true;
                    //训练进行中
                    train_minute = train_duration / 60;
                    train_second = train_duration % 60;
                    trainHandler.sendEmptyMessage(count_down);
                } else {
                    isTraining = false;
                    //训练已完成
                    trainHandler.sendEmptyMessage(stop_train);
                }
            }
        };
        // Cancels any earlier timer so only one countdown decrements train_duration.
        if (train_timer != null) {
            train_timer.cancel();
            train_timer.purge();
            train_timer = null;
        }
        train_timer = new Timer();
        // First tick comes one second after scheduling, so the clock set up in processLogic stays
        // blank for that second.
        train_timer.scheduleAtFixedRate(timerTask, 1000, 1000);
    }

    private int train_minute;
    private int train_second;
    /**
     * Created with the activity on the main thread, so its messages run where views can be
     * changed; train_minute and train_second are written by the timer thread just before each
     * count_down is sent.
     */
    Handler trainHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case count_down:
                    title_center_timer.setVisibility(View.VISIBLE);
                    // Pads both parts to two digits, so 65 remaining seconds show as " 01:05".
                    title_center_timer.setText(" " + String.format("%02d", train_minute) + ":" + String.format("%02d", train_second));
                    break;
                case stop_train:
                    // Stops further ticks; without this the task would keep going below zero and
                    // send stop_train every second.
                    train_timer.cancel();
                    if (train != null) {
                        try {
                            train.setIsComplete(true);
                            train.setCompleteTime(TimeUtils.getFormatDate1());
                            CLLApp.getInstance().getCLLDb().saveOrUpdate(train);
                            //通知更新训练页面
                            EventBus.getDefault().post(
                                    new EventMessage(CLConstants.refresh_train_page_data, TrainPage.class.getName(), null));
                        } catch (DbException e) {
                            e.printStackTrace();
                        }
                    }
                    // The completion dialog is skipped when the screen is already closing, as a
                    // dialog needs a live window.
                    if (!isFinishing()) {
                        PromptManager.showSimpleDialog(DAFActivity.this, "提示", "训练已完成", "确定");
                    }
                    break;
            }
        }
    };

    @Override
    protected void showTargetPage() {

    }

    @Override
    public void onBackPressed() {
        exitTrainHint();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back_img:
                exitTrainHint();
                break;
            case R.id.musics_player_play_order:
                // The button cycles LOOP to RANDOM to ROUND and back to LOOP, showing that mode's
                // icon; SINGLE is never reached from here.
                switch (mPLayMode) {
                    case LOOP:
                        mPLayMode = RANDOM;
                        ImageLoader.getInstance().displayImage(
                                CLConstants.Drawable_Key + R.drawable.icon_raml, musics_player_play_order);
                        break;
                    case ROUND:
                        mPLayMode = LOOP;
                        ImageLoader.getInstance().displayImage(
                                CLConstants.Drawable_Key + R.drawable.icon_orl, musics_player_play_order);
                        break;
                    case RANDOM:
                        mPLayMode = ROUND;
                        ImageLoader.getInstance().displayImage(
                                CLConstants.Drawable_Key + R.drawable.icon_rp, musics_player_play_order);
                        break;
                }
                break;
            case R.id.musics_player_play_prev_btn:
                onPrevClick();
                break;
            case R.id.musics_player_play_next_btn:
                onNextClick();
                break;
        }
    }

    /**
     * LOOP and SINGLE keep the current item; ROUND steps back with wrap-around; RANDOM picks any
     * index, falling back to one step back when none can be drawn.
     */
    private void onPrevClick() {
        switch (mPLayMode) {
            case LOOP:
            case SINGLE:
                break;
            case ROUND:
                --mCurPlayIndex;
                mCurPlayIndex = reviceIndex(mCurPlayIndex);
                break;
            case RANDOM:
                int index = getRandomIndex();
                if (index != -1) {
                    mCurPlayIndex = index;
                } else {
                    --mCurPlayIndex;
                }
                mCurPlayIndex = reviceIndex(mCurPlayIndex);
                break;
        }
        // Reloads the current item even when the index did not change, so in LOOP the same text
        // and image are shown again.
        initAudioData();
    }

    private void onNextClick() {
        switch (mPLayMode) {
            case LOOP:
            case SINGLE:
                break;
            case ROUND:
                ++mCurPlayIndex;
                mCurPlayIndex = reviceIndex(mCurPlayIndex);
                break;
            case RANDOM:
                int index = getRandomIndex();
                if (index != -1) {
                    mCurPlayIndex = index;
                } else {
                    ++mCurPlayIndex;
                }

                mCurPlayIndex = reviceIndex(mCurPlayIndex);
                break;
        }
        // Same reload as onPrevClick, after stepping forward instead of back.
        initAudioData();
    }

    /**
     * Returns -1 for a null or empty list, which callers treat as "step by one".
     */
    private int getRandomIndex() {
        int nextIndex = -1;
        if (!ListUtils.isEmpty(audioDatas)) {
            int size = audioDatas.size();
            if (size != 0) {
                // The remainder can be negative, and Math.abs brings it into range: nextInt() of
                // -7 with size 5 gives -7 % 5 = -2, so index 2.
                nextIndex = Math.abs(mRandom.nextInt() % size);
            }
        }

        return nextIndex;
    }

    /**
     * Wraps one step past either end: with 4 items, -1 becomes 3 and 4 becomes 0; an empty or null
     * list always gives 0.
     */
    private int reviceIndex(int index) {
        if (ListUtils.isEmpty(audioDatas)) {
            return 0;
        }
        if (index < 0) {
            index = audioDatas.size() - 1;
        }
        if (index >= audioDatas.size()) {
            index = 0;
        }
        return index;
    }

    /**
     * Starts in ROUND, so the previous and next buttons step through the list in order until the
     * play-order button is pressed.
     */
    private int mPLayMode = ROUND;
    private static final int RANDOM = 3;
    private static final int LOOP = 0;
    private static final int ROUND = 2;
    private static final int SINGLE = 4;
    private Random mRandom;
    private ArrayList<AudioData> audioDatas;
    private int mCurPlayIndex;
    private AlertDialog exit_hint_alertDialog;
    private TextView tv_audio_text,title_center_tv;
    private LinearLayout ll_audio_text;
    private ImageView iv_music_bg;
    private Train train;//用来判断训练是否完成以及结束时修改完成状态
    private TextView title_center_timer;

    private ImageView mPlayerNextBtn;
    private ImageView mPlayerPrevBtn;
    private ImageView musics_player_play_order;
    private View title_back_img;

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {

            if (audiosource != null)
                audiosource.interrupt();
            // Stops the countdown, so a training left before its end is not saved as complete,
            // and drops pending count_down and stop_train messages so none reaches the destroyed
            // views.
            if (train_timer != null)
                train_timer.cancel();
            trainHandler.removeCallbacksAndMessages(null);

            if (mHeadsetConnectionReceiver != null) {
                unregisterReceiver(mHeadsetConnectionReceiver);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        try {
            // Pairs with the registration in onResume; the catch absorbs the exception
            // unregisterReceiver throws when the receiver is no longer registered, for example
            // after the exit dialog has already removed it.
            unregisterReceiver(mHeadsetConnectionReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Registers the headset receiver that onPause removes; its sticky broadcast reports the
     * headset state at once.
     */
    @Override
    public void onResume() {
        super.onResume();
        registerReceiver(mHeadsetConnectionReceiver, new IntentFilter(AudioManager.ACTION_HEADSET_PLUG));
    }

    /**
     * 加载视图layout
     */
    @Override
    protected void
    loadViewLayout() {
        setContentView(R.layout.activity_daf);
    }

    @Override
    protected void findViewById() {
        seek_daf_time = (SeekBar) this.findViewById(R.id.seek_daf_time);
        seek_volume = (SeekBar) findViewById(R.id.seek_volume);
        title_back_img = this.findViewById(R.id.title_back_img);
        tv_audio_text = (TextView) findViewById(R.id.tv_audio_text);
        title_center_tv = (TextView) findViewById(R.id.title_center_tv);
        ll_audio_text = (LinearLayout) findViewById(R.id.ll_audio_text);
        iv_music_bg = (ImageView) findViewById(R.id.iv_music_bg);
        title_center_timer = (TextView) findViewById(R.id.title_center_timer);
        mPlayerNextBtn = (ImageView) findViewById(R.id.musics_player_play_next_btn);
        mPlayerPrevBtn = (ImageView) findViewById(R.id.musics_player_play_prev_btn);
        musics_player_play_order = (ImageView) findViewById(R.id.musics_player_play_order);
        // Seeded from the clock so random play order differs between sessions.
        mRandom = new Random();
        mRandom.setSeed(System.currentTimeMillis());
    }


    @Override
    protected void setListener() {
        title_back_img.setOnClickListener(this);
        musics_player_play_order.setOnClickListener(this);
        mPlayerNextBtn.setOnClickListener(this);
        mPlayerPrevBtn.setOnClickListener(this);

        seek_daf_time.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Every movement is saved, but delay_time and the recorder change only when the
                // drag ends.
                PreferencesUtils.putInt(DAFActivity.this, "delay_time", progress);
            }

            // The music stream stays muted for the whole drag and until half a second after
            // release.
            public void onStartTrackingTouch(SeekBar seekBar) {
                //开始拖动滑动条
                mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
            }

            public void onStopTrackingTouch(SeekBar seekBar) {

                //停止拖动滑动条
                delay_time = PreferencesUtils.getInt(DAFActivity.this, "delay_time", 150);
                if (headphone_status) {
                    startDaf();
                }
                //延时恢复音量
                ThreadPoolManager.getInstance().addTask(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(500);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        DAFActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                int maxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);    //获取系统最大音量
                                int currentVolume = PreferencesUtils.getInt(DAFActivity.this, "seek_volume_value", maxVolume / 3);    //获取当前值
                                //当前音量
                                mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume, 0);
                            }
                        });
                    }


                });
            }

        });
        seek_volume.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress maps one to one onto the stream volume index, since the bar's maximum
                // is the stream maximum set in processLogic.
                PreferencesUtils.putInt(DAFActivity.this, "seek_volume_value", progress);
                mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
                // 第一个参数为需要设置的音量类型
                // 第二个参数为音量的值
                // 第三个参数为是否显示音量改变的视图。0表示不需要显示
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
                //开始拖动滑动条
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
                //停止拖动滑动条
            }

        });

    }


    //训练中退出训练提示弹窗
    private void exitTrainHint() {
        // Confirmation is needed only for a train whose countdown is running; the dialog is built
        // once and reused on later presses.
        if (train != null && isTraining) {
            if (exit_hint_alertDialog == null) {
                exit_hint_alertDialog = PromptManager.showCustomDialog(DAFActivity.this, "提示", "您的本次训练还没完成 , 确认退出吗?", "取消", "确认", new View.OnClickListener() {
                    public void onClick(View v) {
                        exit_hint_alertDialog.dismiss();
                    }

                }, new View.OnClickListener() {
                    public void onClick(View v) {
                        exit_hint_alertDialog.dismiss();
                        // Confirming removes the headset receiver and stops the recorder before
                        // closing, so no plug event restarts recording on a closing screen.
                        if (mHeadsetConnectionReceiver != null) {
                            unregisterReceiver(mHeadsetConnectionReceiver);
                        }
                        if (audiosource != null)
                            audiosource.interrupt();
                        finish();
                        overridePendingTransition(com.OblaNix.app.R.anim.slide_right_in, com.OblaNix.app.R.anim.slide_right_out);
                    }

                });
            }
            exit_hint_alertDialog.show();
        } else {
            if (audiosource != null)
                audiosource.interrupt();
            finish();
            overridePendingTransition(com.OblaNix.app.R.anim.slide_right_in, com.OblaNix.app.R.anim.slide_right_out);
        }
    }

    /**
     * 处理业务逻辑
     */

    @Override
    protected void processLogic() {
        // Reads the list, start position and optional Train; a non-empty list shows the current
        // item and the controls in linearLayout4.
        Bundle extras = this.getIntent().getExtras();
        if (extras != null) {
            audioDatas = (ArrayList<AudioData>) extras.getSerializable("audioDataList");
            mCurPlayIndex = extras.getInt("position", 0);
            train = (Train) extras.getSerializable("train");
            if(!ListUtils.isEmpty(audioDatas)){
                initAudioData();
                findViewById(R.id.linearLayout4).setVisibility(View.VISIBLE);
            }else{
                // With no list, the controls are hidden and a centered notice is shown instead.
                findViewById(R.id.linearLayout4).setVisibility(View.GONE);
                tv_audio_text.setGravity(Gravity.CENTER);
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) ll_audio_text.getLayoutParams();
                layoutParams.gravity = Gravity.CENTER;
                tv_audio_text.setText("提示：\n"+
                        "本应用具有依赖性，建议应急时开启使用，不提倡经常使用。");

                // Picks one of the first 16 entries of music_bgs: nextInt() of -35 gives -35 % 16
                // = -3, so entry 3.
                Random mRandom = new Random();
                mRandom.setSeed(System.currentTimeMillis());

                //加载新的背景图片
                ImageLoader.getInstance().displayImage(CLConstants.Drawable_Key + CLConstants.music_bgs[Math.abs(mRandom.nextInt() % 16)],
                        iv_music_bg, ImageLoaderManager.getDisplayImageOptions1());
            }
        }

        if (train != null) {
            //开启定时器
            title_center_timer.setVisibility(View.VISIBLE);
            // Keep time is read as minutes, so "20" gives 1200 seconds of countdown.
            train_duration = Integer.valueOf(train.getKeepTime()) * 60;
            trainTimerShow();
        } else {
            title_center_timer.setVisibility(View.INVISIBLE);
        }

        delay_time = PreferencesUtils.getInt(DAFActivity.this, "delay_time", 150);

        // The delay bar ranges over 0 to 500; a saved value above that is clamped by setProgress.
        seek_daf_time.setMax(500);
        seek_daf_time.setProgress(delay_time);

        mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        int maxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);    //获取系统最大音量
        // Without a saved volume a third of the maximum is used, for example 5 when the maximum is
        // 15.
        int currentVolume = PreferencesUtils.getInt(DAFActivity.this, "seek_volume_value", maxVolume / 3);    //获取当前值

        seek_volume.setMax(maxVolume);
        seek_volume.setProgress(currentVolume);
        //当前音量
        mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume, 0);
        // 监听耳机插拔 (registered in onResume)
        mHeadsetConnectionReceiver = new HeadsetConnectionReceiver(DAFActivity.this);
        // Built now but shown only when no headset is found; its button closes the screen rather
        // than waiting.
        hintAlertDialog = PromptManager.showSimpleCustomDialog(DAFActivity.this, "提示", "请插上耳机再进行DAF训练", "确定", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                hintAlertDialog.dismiss();
                finish();
                overridePendingTransition(com.OblaNix.app.R.anim.slide_right_in, com.OblaNix.app.R.anim.slide_right_out);
            }
        });
        // Records whether a headset is present but does not start recording; startDaf runs from
        // onPlug or when the delay bar is released with a headset connected.
        AudioManager amanager = (AudioManager) getSystemService(AUDIO_SERVICE);
        if (amanager.isBluetoothA2dpOn() || amanager.isWiredHeadsetOn()) {
            headphone_status = true;
        } else {
            headphone_status = false;
            hintAlertDialog.show();
        }
    }

    /**
     * Fills title, text and background from audioDatas at mCurPlayIndex, so the index must already
     * lie inside the list.
     */
    private void initAudioData() {
            title_center_tv.setText(StringUtils.nullStrToEmpty(audioDatas.get(mCurPlayIndex).getTitle()));
            tv_audio_text.setText(StringUtils.nullStrToEmpty(audioDatas.get(mCurPlayIndex).getRead_text()));
            ImageLoader.getInstance().displayImage(CLConstants.IMG_HOST + audioDatas.get(mCurPlayIndex).getImage(), iv_music_bg, ImageLoaderManager.getDisplayOptionsWithOutDisplayer());

            final LinearLayout ll_audio_text = (LinearLayout) findViewById(R.id.ll_audio_text);
            // After layout, a text block whose top lies above its parent is switched to top
            // gravity, so long text starts from its beginning instead of being cut above the
            // screen.
            ll_audio_text.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    int top = ll_audio_text.getTop();
                    if (top < 0) {
                        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) ll_audio_text.getLayoutParams();
                        layoutParams.gravity = Gravity.TOP;
                        LogUtil.info(ReadAloudActivity.class, "重新设置gravity");
                    }
                }
            });
    }

    /**
     * Replaces any running recorder with a new one using the current delay_time, so a changed
     * delay applies only through a restart.
     */
    private void startDaf() {
        try {
            if (recordStart) {
                audiosource.close();
                audiosource.interrupt();
            }
            audiosource = new AudioBufferManager(delay_time, this);

            audiosource.start();
        } catch (Exception e) {
            audiosource = new AudioBufferManager(delay_time, this);

            audiosource.start();
        }
        recordStart = true;
    }

    /**
     * Clears the flag so the next startDaf does not close this interrupted recorder again.
     */
    private void stopDaf() {
        recordStart = false;
        audiosource.interrupt();

    }

    /**
     * Mutes the stream, starts the recorder and restores the saved volume after 500 on the main
     * thread, then dismisses the headset hint if it is showing.
     */
    public void onPlug() {
        mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
        ThreadPoolManager.getInstance().addTask(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                DAFActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        int maxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);    //获取系统最大音量
                        int currentVolume = PreferencesUtils.getInt(DAFActivity.this, "seek_volume_value", maxVolume / 3);    //获取当前值
                        mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume, 0);
                    }
                });
            }


        });

        startDaf();
        headphone_status = true;
        if (hintAlertDialog !=null&&hintAlertDialog.isShowing()) {
            hintAlertDialog.dismiss();
        }
    }

    /**
     * Stops recording and shows the headset hint again, unless it is already visible.
     */
    public void onUnPlug() {
        stopDaf();

        headphone_status = false;
        if (hintAlertDialog!=null&& !hintAlertDialog.isShowing()) {
            hintAlertDialog.show();
        }
    }

    public void onBufferUpdate(int[] buffer) {


    }
}

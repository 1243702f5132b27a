/*
 * Runs a read-aloud practice screen. It shows each passage's text while a separate playback
 * service plays the passage's audio, and it records the user's voice to an AMR file that can be
 * named and stored in the local database. When a training plan is passed in, it also counts the
 * plan's minutes down and marks the plan complete at zero. processLogic sets things up in order:
 * intent data, the headset receiver, the recorder, then the service and the three receivers that
 * bring its track data and progress back. Play, seek and progress go through MusicsPresenterImpl,
 * while the MusicsView methods here set the shared isPlaying and isPause flags and send the
 * matching action broadcasts to the service. Two Timer threads, the training countdown and the
 * recording clock, post to main-thread Handlers that update the screen; the play and speed buttons
 * pause an active recording before audio restarts, and starting or resuming a recording pauses the
 * audio.
 */
package com.beldetix.app.activity.train.readaloud;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Pair;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import app.newbee.activity.base.BaseActivity;

import com.beldetix.app.CLConstants;
import com.beldetix.app.R;
import com.beldetix.app.activity.mainpage.TrainPage;
import com.beldetix.app.activity.subpage.myself.readAloud.MyReadAloudActivity;
import com.beldetix.app.activity.subpage.register_login.LoginFragment;
import com.beldetix.app.activity.subpage.register_login.StartActivity;
import com.beldetix.app.activity.train.daf.HeadsetConnectionReceiver;
import com.beldetix.app.activity.train.musicplay.MusicPlayMode;
import com.beldetix.app.activity.train.musicplay.MusicPlayService;
import com.beldetix.app.activity.train.musicplay.MusicsView;
import com.beldetix.app.activity.train.musicplay.presenter.impl.MusicsPresenterImpl;
import com.beldetix.app.application.CLLApp;
import com.beldetix.app.application.ImageLoaderManager;
import com.beldetix.app.bean.AudioData;
import com.beldetix.app.bean.RecordData;
import com.beldetix.app.bean.train.Train;
import com.beldetix.app.record.RecorderHelper;
import de.greenrobot.event.EventBus;
import com.event.EventMessage;
import com.lidroid.xutils.exception.DbException;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.util.FileUtils;
import com.util.ListUtils;
import com.util.LogUtil;
import com.util.PromptManager;
import com.util.StringUtils;
import com.util.TimeUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Implements the headset plug callbacks onPlug and onUnPlug, and MusicsView, the view side that
 * MusicsPresenterImpl is constructed with.
 */
public class ReadAloudActivity extends BaseActivity implements HeadsetConnectionReceiver.onAction,
		MusicsView {
	/**
	 * Receivers for the service's track data and duration, its playback position and its secondary
	 * progress. They are registered in initMusicPlay and unregistered in onDestroy, and each
	 * ignores broadcasts while viewIsPause is set.
	 */
	private PlayBundleBroadCast mBundleBroadCast;
	private PlayPositionBroadCast mPositionBroadCast;
	private PlaySecondProgressBroadCast mSecondProgressBroadCast;

	/**
	 * Created in initMusicPlay. The seek bar, playback buttons, progress receivers, countdown end
	 * and EventBus events all call into it, so they rely on processLogic having run.
	 */
	private MusicsPresenterImpl mMusicsPresenter;

	/**
	 * Registered in intiReceiver and unregistered in onPause. The unregister call sits in a try
	 * because Android throws IllegalArgumentException for a receiver that is not registered.
	 */
	private HeadsetConnectionReceiver mHeadsetConnectionReceiver;
	/**
	 * True while a wired or Bluetooth A2DP headset is reported, first from the AudioManager check
	 * at start and then from the plug callbacks.
	 */
	private boolean headphone_status;
	private View title_back_img;// 返回按钮
	private TextView title_center_tv;// 标题
	private TextView title_center_timer;// 训练计时器
	private ImageView iv_music_bg;// 音乐背景图片
	private ImageView iv_title_right;// 音乐按钮
	private ImageView view_recorder_control;// 录音控制按钮

	private TextView tv_audio_text;// 朗读文本
	private TextView tv_record_time;// 录音时间
	private TextView tv_record_save;// 录音保存
	// 每句朗读 音频 和 文本数据
	private ArrayList<AudioData> audioDatas;
	// 当前朗读数据
	private AudioData currentAudioData;
	// 标记是从哪里启动的
	private Train train;
	private RecorderHelper recorder;

	private ImageView mPlayerPrevBtn;
	private ImageView mPlayerNextBtn;
	private TextView mCurrentTime;
	private TextView mTotalTime;
	private ImageView mPlayerCtrlBtn;
	// 播放方式 控制
	private ImageView musics_player_play_order;
	private SeekBar mPlayerSeekBar;
	private View rl_music_shade;

	private TextView tv_music_quick_speed, tv_music_low_speed;

	/**
	 * isPlaying and isPause together encode the player state as this screen sees it: true/false
	 * means audio is sounding, true/true means paused, and a false isPlaying means stopped or
	 * exited. initMusicPlay sets them to sounding before the service has confirmed anything.
	 */
	private boolean isPlaying = true;
	private boolean isPause = false;
	/**
	 * True between onPause and onResume. The three service receivers drop every broadcast while it
	 * is set, so a hidden screen is not redrawn.
	 */
	private boolean viewIsPause;
	/**
	 * isPause as it was when the screen paused, so that onResume keeps such playback paused.
	 */
	private boolean pausedOnLeave;

	private Random mRandom;
	/**
	 * Play order sent to the service. It starts at random, and the order button cycles random,
	 * list loop, single loop and back to random.
	 */
	private int mPLayMode = MusicPlayMode.MPM_RANDOM_PLAY;

	/**
	 * Index into audioDatas, read from the intent extra with a default of 0. When the list is not
	 * empty the index must lie inside it, since initPage reads that element; nothing else in this
	 * class changes it.
	 */
	private int position;

	/**
	 * what codes for trainHandler: 0x01 redraws the remaining time and 0x02 ends the training.
	 */
	private static final int count_down = 0x01;
	private static final int stop_train = 0x02;

	/**
	 * Elapsed time of the current recording. It is advanced on the recording Timer thread and read
	 * by timerHandler, and only initRecord sets it back to zero, so a paused recording resumes
	 * counting where it stopped.
	 */
	private int minute, second;

	/**
	 * Recording clock with one tick per second. timerShow creates it; recordStatehandler and
	 * onDestroy cancel it.
	 */
	private Timer timer;

	/**
	 * Training countdown with one tick per second. Each trainTimerShow call replaces it, and it is
	 * cancelled when the count passes zero or in onDestroy.
	 */
	private Timer train_timer;

	/**
	 * Each Pair holds a dialog and its text field, and is replaced every time a prompt is built.
	 * The button listeners read these fields at click time, so they act on the latest dialog
	 * shown.
	 */
	private Pair<AlertDialog, EditText> alertDialogEditTextPair, hintIsReordDialogEditTextPair;
	/**
	 * Built on the first back press during training and reused afterwards, so its two listeners
	 * are created once.
	 */
	private AlertDialog exit_hint_alertDialog;


	/**
	 * Remaining training time split out of train_duration for display. For 125 seconds left they
	 * hold 2 and 5, shown as 02:05.
	 */
	private int train_minute;// 训练剩余时间-分钟
	private int train_second;// 训练剩余时间-秒

	/**
	 * Seconds left in the training. initPage sets it from the plan's minutes and the countdown
	 * thread decrements it; without a plan it stays 0.
	 */
	private int train_duration = 0;// 训练时长,单位秒
	
	/**
	 * Set by the countdown task. It is true from the first tick, one second after start, until the
	 * count passes zero. exitTrainHint asks for confirmation only while it is true.
	 */
	private boolean isTraining;

	private String TAG = "ReadAloudActivity";
	
	//训练倒计时
	Handler trainHandler = new Handler() {
		// The handler is created with the activity on the main thread, so these cases run on the
		// UI thread even though the countdown task posts from a Timer thread.
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Shows the remaining time as mm:ss, using train_minute and train_second, which the
			// task set just before posting.
			case count_down:
				title_center_timer.setVisibility(View.VISIBLE);
				title_center_timer.setText(" "
						+ String.format("%02d", train_minute) + ":"
						+ String.format("%02d", train_second));
				break;
			// Fired when the countdown passes zero. It pauses sounding audio and stops the
			// countdown, then clicks save so that a running recording gets its name prompt before
			// the plan is marked complete.
			case stop_train:
				if(isPlaying && !isPause){
					mMusicsPresenter.onPausePlay();
				}
				train_timer.cancel();
				// performClick runs onClick synchronously. Without an active recording, the save
				// case shows a toast only when there is no plan, so here, with a plan, nothing
				// visible happens.
				tv_record_save.performClick();	
				//保存训练计划
				if(train !=null){
					// Marks the plan complete with the current time and stores it with
					// saveOrUpdate. It then posts an EventBus message carrying the refresh code
					// and TrainPage's class name. A database error is only printed, and the dialog
					// below still appears.
					try {
						train.setIsComplete(true);
						train.setCompleteTime(TimeUtils.getFormatDate1());
						CLLApp.getInstance().getCLLDb().saveOrUpdate(train);
						EventBus.getDefault().post(
								new EventMessage(
										CLConstants.refresh_train_page_data,
										TrainPage.class.getName(), null));
					} catch (DbException e) {
						e.printStackTrace();
					}
				}
				// The completion dialog is skipped once the activity is finishing, because a
				// dialog cannot be attached to a window that is going away.
				if(!isFinishing()){
					PromptManager.showSimpleDialog(ReadAloudActivity.this, "提示",
								"训练已完成", "确定");
				}				
				break;
			default:
				break;
			}
		}
	};
	//训练时间倒计时
	public void trainTimerShow() {
		// Each tick decrements before testing. A one-minute plan (60) therefore shows 00:59 after
		// one second and 00:00 after 60 seconds, and posts stop_train on the 61st tick, when the
		// count reaches -1.
		TimerTask timerTask = new TimerTask() {

			@Override
			public void run() {
				train_duration--;
				if (train_duration >= 0) {
					isTraining = true;
					train_minute = train_duration / 60;
					train_second = train_duration % 60;
					trainHandler.sendEmptyMessage(count_down);
				} else {
					isTraining = false;
					trainHandler.sendEmptyMessage(stop_train);
				}
			}
		};
		// Any earlier countdown is cancelled first, so only one task decrements train_duration.
		if (train_timer != null) {
			train_timer.cancel();
			train_timer.purge();
			train_timer = null;
		}
		train_timer = new Timer();
		train_timer.scheduleAtFixedRate(timerTask, 1000, 1000);
	}

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_home_read_aloud_train);

	}

	@Override
	protected void findViewById() {
		view_recorder_control = (ImageView) findViewById(R.id.view_recorder_control);
		iv_title_right = (ImageView) findViewById(R.id.iv_title_right);
		title_center_tv = (TextView) findViewById(R.id.title_center_tv);
		title_back_img = findViewById(R.id.title_back_img);

		mPlayerNextBtn = (ImageView) findViewById(R.id.musics_player_play_next_btn); // 下一首
		mPlayerPrevBtn = (ImageView) findViewById(R.id.musics_player_play_prev_btn); // 上一首
		musics_player_play_order = (ImageView) findViewById(R.id.musics_player_play_order);

		rl_music_shade = findViewById(R.id.rl_music_shade);

		mTotalTime = (TextView) findViewById(R.id.musics_player_total_time);
		title_center_timer = (TextView) findViewById(R.id.title_center_timer);
		mCurrentTime = (TextView) findViewById(R.id.musics_player_current_time);
		tv_music_quick_speed = (TextView) findViewById(R.id.tv_music_quick_speed);
		tv_music_low_speed = (TextView) findViewById(R.id.tv_music_low_speed);
		mPlayerCtrlBtn = (ImageView) findViewById(R.id.iv_music_control); // 播放控制按钮

		iv_music_bg = (ImageView) findViewById(R.id.iv_music_bg);
		mPlayerSeekBar = (SeekBar) findViewById(R.id.musics_player_seekbar); // 选曲进度条

		tv_audio_text = (TextView) findViewById(R.id.tv_audio_text);
		tv_record_save = (TextView) findViewById(R.id.tv_record_save);
		tv_record_time = (TextView) findViewById(R.id.tv_record_time);
		// 文本超出顶部时，改为顶部对齐
		final LinearLayout ll_audio_text = (LinearLayout) findViewById(R.id.ll_audio_text);
		// The listener is never removed, so it checks again after every layout pass. A negative
		// top means the text block starts above its FrameLayout parent; the layout params object
		// is changed in place.
		ll_audio_text.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						int y = ll_audio_text.getTop();
						if (y < 0) {
							FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) ll_audio_text
									.getLayoutParams();
							params.gravity = Gravity.TOP;
							LogUtil.info(ReadAloudActivity.class, "重新设置gravity");
						}
					}
				});
	}

	@Override
	protected void setListener() {
		// The activity itself handles all of these clicks through onClick below, which switches on
		// the view id.
		view_recorder_control.setOnClickListener(this);
		tv_record_save.setOnClickListener(this);
		title_back_img.setOnClickListener(this);
		tv_music_quick_speed.setOnClickListener(this);
		tv_music_low_speed.setOnClickListener(this);
		mPlayerCtrlBtn.setOnClickListener(this);

		iv_title_right.setOnClickListener(this);
		musics_player_play_order.setOnClickListener(this);
		mPlayerNextBtn.setOnClickListener(this);
		mPlayerPrevBtn.setOnClickListener(this);
		// 进度条控制 seekbar
		// 设置监听事件
		mPlayerSeekBar
				.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {
						// Seeks once on release rather than on each drag step. The progress uses
						// the same units as the max, which comes from the track's total duration.
						mMusicsPresenter.seekTo(seekBar.getProgress());
					}

					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {
					}

					@Override
					public void onProgressChanged(SeekBar seekBar,
							int progress, boolean fromUser) {
					}
				});

	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.title_back_img:
			exitTrainHint();
			break;
		case R.id.musics_player_play_order:
			// Each press moves to the next mode in the cycle random, list loop, single loop,
			// random. It broadcasts the new mode to the service and swaps the icon; an unknown
			// mode leaves everything unchanged.
			switch (mPLayMode) {
			case MusicPlayMode.MPM_SINGLE_LOOP_PLAY:
				mPLayMode = MusicPlayMode.MPM_RANDOM_PLAY;
				setPlayMode(MusicPlayMode.MPM_RANDOM_PLAY);
				ImageLoader.getInstance().displayImage(
						CLConstants.Drawable_Key + R.drawable.icon_raml,
						musics_player_play_order);
				break;
			case MusicPlayMode.MPM_LIST_LOOP_PLAY:
				mPLayMode = MusicPlayMode.MPM_SINGLE_LOOP_PLAY;
				setPlayMode(MusicPlayMode.MPM_SINGLE_LOOP_PLAY);
				ImageLoader.getInstance().displayImage(
						CLConstants.Drawable_Key + R.drawable.icon_orl,
						musics_player_play_order);
				break;
			case MusicPlayMode.MPM_RANDOM_PLAY:

				mPLayMode = MusicPlayMode.MPM_LIST_LOOP_PLAY;
				setPlayMode(MusicPlayMode.MPM_LIST_LOOP_PLAY);
				ImageLoader.getInstance().displayImage(
						CLConstants.Drawable_Key + R.drawable.icon_rp,
						musics_player_play_order);
				break;
			default:
				break;
			}
			break;
		case R.id.musics_player_play_prev_btn:
			// While a recording is running or paused, the track does not change until the save
			// prompt is answered. hintIsRecord gets 0 for previous and 1 for next.
			if(recorder.isRecording()||recorder.isPaus()){
				hintIsRecord(0);
			}else{
				mMusicsPresenter.onPrevClick();
			}
			break;
		case R.id.musics_player_play_next_btn:
			if(recorder.isRecording()||recorder.isPaus()){
				hintIsRecord(1);
			}else{
				mMusicsPresenter.onNextClick();
			}
			break;
		case R.id.iv_title_right:

			// The tag is false from each track request until refreshPageInfo receives a positive
			// duration. initMusicPlay sets it before any click, so this unboxing always has a
			// value.
			boolean musicLoaded = (Boolean) iv_title_right.getTag();
			if (musicLoaded) {
				// Without a uid the user is sent to the login fragment inside StartActivity,
				// opened with the isFromMian flag; otherwise MyReadAloudActivity opens.
				if (StringUtils.isEmpty(CLLApp.getInstance().getCurrentUser()
						.getUid())) {
					Bundle bundle = new Bundle();
					bundle.putBoolean("isFromMian", true);
					gotoSubActivity(StartActivity.class,
							LoginFragment.class.getName(), bundle);
				} else {
					gotoSubActivity(MyReadAloudActivity.class, null);
				}
			} else {
				showToast("音乐加载中...");
			}

			break;
		case R.id.tv_music_quick_speed:
			//如果正在录音 暂停
			if(recorder.isRecording()){
				if (!recorder.isPaus()) {
					recorder.pause();
					ImageLoader.getInstance().displayImage(
							CLConstants.Drawable_Key + R.drawable.icon_record_paused,
							view_recorder_control);
				}
			}
			tv_music_quick_speed.setTextColor(getResources().getColor(
					R.color.white));
			tv_music_quick_speed.setBackgroundDrawable(getResources()
					.getDrawable(R.drawable.cll_button_shape));
			tv_music_low_speed.setBackgroundDrawable(null);
			tv_music_low_speed.setTextColor(getResources().getColor(
					R.color.black));
			// 选择快语音
			setMusicPlayType("fast_audio");
			break;
		case R.id.tv_music_low_speed:
			//如果正在录音 暂停
			if(recorder.isRecording()){
				if (!recorder.isPaus()) {
					recorder.pause();
					ImageLoader.getInstance().displayImage(
							CLConstants.Drawable_Key + R.drawable.icon_record_paused,
							view_recorder_control);
				}
			}
			tv_music_quick_speed.setBackgroundDrawable(null);
			tv_music_quick_speed.setTextColor(getResources().getColor(
					R.color.black));
			tv_music_low_speed
					.setTextColor(getResources().getColor(R.color.white));
			tv_music_low_speed.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.cll_button_shape));
			// 选择慢语音
			setMusicPlayType("slow_audio");
			break;
		case R.id.iv_music_control:
			// When isPlaying is true, isPause decides between resume and pause; when isPlaying is
			// false (stopped), the press always resumes. Every resume first pauses a running
			// recording.
			if (isPlaying) {
				if (isPause) {
					//如果正在录音 暂停
					if(recorder.isRecording()){
						if (!recorder.isPaus()) {
							recorder.pause();
							ImageLoader.getInstance().displayImage(
									CLConstants.Drawable_Key + R.drawable.icon_record_paused,
									view_recorder_control);
						}
					}
					mMusicsPresenter.onRePlay();
				} else {
					mMusicsPresenter.onPausePlay();
				}
			} else {
				//如果正在录音 暂停
				if(recorder.isRecording()){
					if (!recorder.isPaus()) {
						recorder.pause();
						ImageLoader.getInstance().displayImage(
								CLConstants.Drawable_Key + R.drawable.icon_record_paused,
								view_recorder_control);
					}
				}
				mMusicsPresenter.onRePlay();
			}
			break;
		case R.id.tv_record_save:
			//弹出输入框，获取输入内容
			boolean isShowEditText = false;
			// The name prompt appears only for a recording that has started, and a running one is
			// paused while the prompt is open. With no recording and no plan only a toast is
			// shown; with a plan nothing happens.
			if(recorder.isRecording()){
				isShowEditText = true;
				if (!recorder.isPaus()) {
					//如果正在录音 暂停
					recorder.pause();
					ImageLoader.getInstance().displayImage(
							CLConstants.Drawable_Key + R.drawable.icon_record_paused,
							view_recorder_control);
				}
			}else{
				if(train==null){
					showToast("请先开始录音");
				}			
			}
			if(isShowEditText){
				//显示dialog
				alertDialogEditTextPair = PromptManager.showInputDialog(
						ReadAloudActivity.this, "提示", "请输入文件名称", "取消", "保存",
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// Cancel hides the keyboard and the dialog, then resumes the
								// recording if it is paused, including one that was already paused
								// before save was pressed.
								colseSoftInputMethod(alertDialogEditTextPair.second);
								alertDialogEditTextPair.first.dismiss();
								if(recorder.isRecording()){
									if (recorder.isPaus()) {
										recorder.restore();
										ImageLoader.getInstance().displayImage(
												CLConstants.Drawable_Key + R.drawable.icon_record_recording,
												view_recorder_control);
									} 
								}
								
							}
						}, new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								colseSoftInputMethod(alertDialogEditTextPair.second);
								alertDialogEditTextPair.first.dismiss();
								// Save needs a trimmed name that is not empty and does not match
								// an existing .amr file in the record cache folder.
								// saveRecord(..., true) then renames the temporary file, stores it
								// and prepares a fresh recorder. If the name is rejected, the
								// dialog is already closed and the recording stays paused.
								String value = alertDialogEditTextPair.second
										.getText().toString().trim();
								if (!StringUtils.isEmpty(value)) {
									// 判断文件名是否存在
									File newFile = new File(FileUtils
											.getDiskCacheNewDirAndFile(
													ReadAloudActivity.this,
													"record", value + ".amr")
											.getAbsolutePath());
									if (!newFile.exists()) {
										// 重命名文件名(在保存到数据库)
										saveRecord(value, true);
									} else {
										showToast("文件名已存在");
									}
								} else {
									showToast("请输入文件名称");
								}

							}
						});
				if (currentAudioData != null) {
					alertDialogEditTextPair.second.setText(currentAudioData.getTitle()
							+ "_"
							+ TimeUtils
									.getFormatDate("yyyy-MM-dd HH:mm:ss"));
				} else {
					alertDialogEditTextPair.second.setText("_"
							+ TimeUtils
									.getFormatDate("yyyy-MM-dd HH:mm:ss"));
				}
				alertDialogEditTextPair.first.show();
			}
			
			break;

		case R.id.view_recorder_control:
			// isRecording stays true while the recorder is paused, which the nested isPaus test
			// relies on. Resuming a recording pauses audio only if it is sounding, while starting
			// a new one always pauses it through the presenter.
			if (recorder.isRecording()) {
				// 录音中的时候 点击 暂停或继续
				if (recorder.isPaus()) {
					// 继续录音前暂停音乐
					if (isPlaying && !isPause) {
						mMusicsPresenter.onPausePlay();
					}
					recorder.restore();
					ImageLoader.getInstance().displayImage(
							CLConstants.Drawable_Key + R.drawable.icon_record_recording,
							view_recorder_control);
				} else {
					recorder.pause();
					ImageLoader.getInstance().displayImage(
							CLConstants.Drawable_Key + R.drawable.icon_record_paused,
							view_recorder_control);
				}
			} else {
				// 开始录音
				mMusicsPresenter.onPausePlay();
				recorder.start();
				ImageLoader.getInstance().displayImage(
						CLConstants.Drawable_Key + R.drawable.icon_record_recording,
						view_recorder_control);
			}
			break;
		default:
			break;
		}
	}

	//是否进行录音询问
	private void hintIsRecord(final int type){
		// Pauses a running recording, then asks whether to save it before moving to the previous
		// (type 0) or next (type 1) passage.
		if (!recorder.isPaus()) {
			recorder.pause();
			ImageLoader.getInstance().displayImage(
					CLConstants.Drawable_Key + R.drawable.icon_record_paused,
					view_recorder_control);
		}
		hintIsReordDialogEditTextPair = PromptManager.showInputDialog(ReadAloudActivity.this,
				"提示", "是否保存录音", "放弃", "保存",
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						//放弃录音
						colseSoftInputMethod(hintIsReordDialogEditTextPair.second);
						hintIsReordDialogEditTextPair.first.dismiss();
						// Discard moves the track, then initRecord points at a new timestamped
						// file and builds a new recorder; the current take is neither renamed nor
						// stored.
						if(type==0){
							//上一首
							mMusicsPresenter.onPrevClick();
						}else if(type ==1){
							//下一首
							mMusicsPresenter.onNextClick();
						}
						initRecord();
					}
				}, new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						colseSoftInputMethod(hintIsReordDialogEditTextPair.second);
						hintIsReordDialogEditTextPair.first.dismiss();
						String recordName = hintIsReordDialogEditTextPair.second.getText().toString().trim();
						if (!StringUtils.isEmpty(recordName)) {
							// 判断文件名是否存在
							File newFile = new File(FileUtils
									.getDiskCacheNewDirAndFile(ReadAloudActivity.this,
											"record", recordName + ".amr")
									.getAbsolutePath());
							// The track moves only after the name is accepted, and before
							// saveRecord runs. An empty or taken name leaves both the track and
							// the paused recording as they were.
							if (!newFile.exists()) {
								if(type==0){
									//上一首
									mMusicsPresenter.onPrevClick();
								}else if(type ==1){
									//下一首
									mMusicsPresenter.onNextClick();
								}
								// 重命名文件名(在保存到数据库)
								saveRecord(recordName, true);
							} else {
								showToast("文件名已存在");
							}
						} else {
							showToast("请输入文件名称");
						}
					}
				});
		if (currentAudioData != null) {
			hintIsReordDialogEditTextPair.second.setText(currentAudioData.getTitle()
					+ "_"
					+ TimeUtils
							.getFormatDate("yyyy-MM-dd HH:mm:ss"));
		} else {
			hintIsReordDialogEditTextPair.second.setText("_"
					+ TimeUtils
							.getFormatDate("yyyy-MM-dd HH:mm:ss"));
		}
		hintIsReordDialogEditTextPair.first.show();
	}
	
	// 是否停止训练的提示框
	private void exitTrainHint() {
		// 是否有训练计划
		if (train != null && isTraining) {
			// 训练正在进行中
			if (exit_hint_alertDialog == null) {
				// Exiting takes one of three paths. During an unfinished training this
				// confirmation dialog appears; otherwise a running or paused recording brings up a
				// save prompt; otherwise the screen closes at once. Every path sends ACTION_EXIT
				// to the service before finish and slides out to the right.
				exit_hint_alertDialog = PromptManager.showCustomDialog(
						ReadAloudActivity.this, "提示",
						"您的本次训练还没完成 , 确认退出吗?", "取消", "确认",
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								exit_hint_alertDialog.dismiss();
							}
						}, new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// Confirm stops the recorder with stop(true) and leaves without a
								// save prompt, so a recording made during the training is not
								// stored.
								exit_hint_alertDialog.dismiss();
								// 停掉录音
								recorder.stop(true);
								stopPlayMusic();
								exitPlayMusic();
								finish();
								overridePendingTransition(
										com.OblaNix.app.R.anim.slide_right_in,
										com.OblaNix.app.R.anim.slide_right_out);
							}
						});
			}
			exit_hint_alertDialog.show();
		} else {
			// 非训练状态
			// 是否有录音状态，如果有 提示保存录音
			if (recorder.isRecording() || recorder.isPaus()) {
				// Outside training, a running or paused recording must be answered first. Discard
				// stops it and leaves; save stores it and leaves only when the name is accepted.
				if (!recorder.isPaus()) {
					recorder.pause();
					ImageLoader.getInstance().displayImage(
							CLConstants.Drawable_Key + R.drawable.icon_record_paused,
							view_recorder_control);
				}
				hintIsReordDialogEditTextPair = PromptManager.showInputDialog(
						ReadAloudActivity.this, "提示", "是否保存录音", "放弃", "保存",
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								colseSoftInputMethod(hintIsReordDialogEditTextPair.second);
								hintIsReordDialogEditTextPair.first.dismiss();
								// 停掉录音
								recorder.stop(true);
								stopPlayMusic();
								exitPlayMusic();
								finish();
								overridePendingTransition(
										com.OblaNix.app.R.anim.slide_right_in,
										com.OblaNix.app.R.anim.slide_right_out);
							}
						}, new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								colseSoftInputMethod(hintIsReordDialogEditTextPair.second);
								hintIsReordDialogEditTextPair.first.dismiss();
								String recordName = hintIsReordDialogEditTextPair.second
										.getText().toString().trim();
								if (!StringUtils.isEmpty(recordName)) {
									// 判断文件名是否存在
									File newFile = new File(FileUtils
											.getDiskCacheNewDirAndFile(
													ReadAloudActivity.this,
													"record", recordName + ".amr")
											.getAbsolutePath());
									// needInit is false because the screen is closing. The screen
									// finishes even when saveRecord stores nothing, for instance
									// when the temporary file is missing or the rename fails.
									if (!newFile.exists()) {
										// 重命名文件名(在保存到数据库)
										saveRecord(recordName, false);
										exitPlayMusic();
										finish();
										overridePendingTransition(
												com.OblaNix.app.R.anim.slide_right_in,
												com.OblaNix.app.R.anim.slide_right_out);
									} else {
										showToast("文件名已存在");
									}
								} else {
									showToast("请输入文件名称");
								}
							}
						});
				if (currentAudioData != null) {
					hintIsReordDialogEditTextPair.second.setText(currentAudioData
							.getTitle()
							+ "_"
							+ TimeUtils.getFormatDate("yyyy-MM-dd HH:mm:ss"));
				} else {
					hintIsReordDialogEditTextPair.second.setText("_"
							+ TimeUtils.getFormatDate("yyyy-MM-dd HH:mm:ss"));
				}
				hintIsReordDialogEditTextPair.first.show();
			} else {
				// 录音停止
				stopPlayMusic();
				exitPlayMusic();
				finish();
				overridePendingTransition(com.OblaNix.app.R.anim.slide_right_in,
						com.OblaNix.app.R.anim.slide_right_out);
			}
		}
	}

	/**
	 * 将录音文件重命名并保存到数据库
	 * @param value 文件名
	 * @param needInit 保存后是否重新初始化录音
	 */
	private void saveRecord(String value, boolean needInit) {
		// Works only when the temporary recording file exists; otherwise it returns without any
		// message. The recorder is stopped before the rename so the file is no longer being
		// written. A failed rename is only logged, and by then the recorder is already stopped and
		// nothing is stored.
		File file = new File(recordSavePath);
		if (file.exists() && file.isFile()) {
			recorder.stop(true);
			File newFile = new File(
					FileUtils.getDiskCacheNewDirAndFile(ReadAloudActivity.this,
							"record", value + ".amr").getAbsolutePath());
			boolean success = file.renameTo(newFile);
			if (!success) {
				LogUtil.info("重命名失败");
			} else {
				file.delete();
				// 保存数据库
				RecordData recordData = new RecordData();
				recordData.setIsUpLoad(false);
				// Article fields come from the passage on screen, or from fixed placeholder values
				// when there is none. The duration is the mm:ss text of the recording clock, and
				// isUpLoad starts false.
				if (currentAudioData != null) {
					recordData.setArticleContent(currentAudioData
							.getRead_text());
					recordData.setArticleId(currentAudioData.getAudio_id());
					recordData.setArticleName(currentAudioData.getTitle());
				} else {
					recordData.setArticleContent("未知");
					recordData.setArticleId("123");
					recordData.setArticleName("未知");
				}
				recordData.setRecordDate(TimeUtils
						.getFormatDate("yyyy-MM-dd HH:mm:ss"));
				recordData.setRecordDuration(tv_record_time.getText()
						.toString());
				recordData.setSavePath(newFile.getAbsolutePath());
				// A database error is only printed; the renamed file is kept and needInit still
				// takes effect.
				try {
					CLLApp.getInstance().getCLLDb().saveOrUpdate(recordData);
				} catch (DbException e) {
					e.printStackTrace();
				}
				if (needInit) {
					initRecord();
				}
			}
		}
	}

	@Override
	protected void processLogic() {
		// The isRegistered check avoids the exception EventBus throws when the same subscriber
		// registers twice.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
		// Order matters here: initPage loads audioDatas and position, which initMusicPlay passes
		// to the service, and initRecord creates the recorder that onClick reads.
		initPage();
		intiReceiver();
		initRecord();

		initMusicPlay();
	}

	/**
	 * 初始化界面
	 */
	private void initPage() {
		// Expects extras carrying audioDataList and, for a training session, train. Without
		// extras, getSerializable is called on null and throws a NullPointerException.
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		audioDatas = (ArrayList<AudioData>) bundle.getSerializable("audioDataList");
		train = (Train) bundle.getSerializable("train");
		position = intent.getIntExtra("position", 0);
		// With an empty or missing list, the text, title and currentAudioData are not set, so save
		// prompts and stored records fall back to placeholder names.
		if(!ListUtils.isEmpty(audioDatas)){
			tv_audio_text.setText(audioDatas.get(position).getRead_text());
			title_center_tv.setText(audioDatas.get(position).getTitle());
			currentAudioData = audioDatas.get(position);
		}		
		mRandom = new Random();
		mRandom.setSeed(System.currentTimeMillis());
		
		// getKeepTime holds minutes, so a value of 20 gives 1200 seconds, and the countdown starts
		// right away. Without a plan, the timer label is INVISIBLE and so still takes up its
		// space.
		if (train != null) {
			title_center_timer.setVisibility(View.VISIBLE);
			train_duration = Integer.valueOf(train.getKeepTime()) * 60;
			trainTimerShow();
		} else {
			title_center_timer.setVisibility(View.INVISIBLE);
		}
	}

	public void setPlayMode(int playMode) {
		Intent intent = new Intent("ACTION_SET_PLAY_MODE");
		intent.putExtra("playMode", playMode);
		sendBroadcast(intent);
	}

	@Override
	public void onBackPressed() {
		// Back follows the same path as the title back button, so the training and recording
		// prompts apply.
		exitTrainHint();
	}

	/**
	 * 初始化音乐播放
	 */
	private void initMusicPlay() {
		// The shade covers the player until refreshPageInfo gets a positive duration and hides it.
		// Receivers are registered before the service starts, so its first reports can arrive. The
		// start bundle carries the list, position, this class's name as anchor, the play mode, the
		// fast variant and play=true.
		rl_music_shade.setVisibility(View.VISIBLE);
		mMusicsPresenter = new MusicsPresenterImpl(this, this);
		mBundleBroadCast = new PlayBundleBroadCast();
		IntentFilter bundleFilter = new IntentFilter();
		bundleFilter.addAction("ACTION_MUSIC_BUNDLE_BROADCAST");
		bundleFilter.addAction("ACTION_MUSIC_BUNDLE_Duration_BROADCAST");
		registerReceiver(mBundleBroadCast, bundleFilter);
		mPositionBroadCast = new PlayPositionBroadCast();
		IntentFilter posFilter = new IntentFilter();
		posFilter.addAction("ACTION_MUSIC_CURRENT_PROGRESS_BROADCAST");
		registerReceiver(mPositionBroadCast, posFilter);
		mSecondProgressBroadCast = new PlaySecondProgressBroadCast();
		IntentFilter secondProgressFilter = new IntentFilter();
		secondProgressFilter.addAction("ACTION_MUSIC_SECOND_PROGRESS_BROADCAST");
		registerReceiver(mSecondProgressBroadCast, secondProgressFilter);
		// 启动播放服务
		Intent intent = new Intent(this, MusicPlayService.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("audioDataList", audioDatas);
		bundle.putInt("position", position);
		bundle.putSerializable("anchor", ReadAloudActivity.class.getName());
		bundle.putInt("setPlayMode", mPLayMode);
		bundle.putInt("position", position);
		bundle.putString("musicType", "fast_audio");
		bundle.putBoolean("play", true);
		intent.putExtras(bundle);
		startService(intent);
		// The flags are set to sounding and the tag to not loaded before the service has reported
		// anything.
		isPlaying = true;
		isPause = false;
		rl_music_shade.setVisibility(View.VISIBLE);
		iv_title_right.setTag(false);
		mPlayerCtrlBtn.setImageResource(R.drawable.icon_play_pause);
	}

	@Override
	protected void showTargetPage() {
	}

	@Override
	public void onPlug() {
		headphone_status = true;
	}

	@Override
	public void onUnPlug() {
		headphone_status = false;
	}

	@Override
	public void onPause() {
		super.onPause();
		try {
			unregisterReceiver(mHeadsetConnectionReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Captured before pausePlayMusic, which sets isPause to true; read afterwards, it would
		// make every resume come back paused.
		pausedOnLeave = isPause;
		if (isPlaying) {
			pausePlayMusic();
		}
		// From here until onResume, the service receivers drop all broadcasts.
		viewIsPause = true;
	}

	@Override
	public void onResume() {
		super.onResume();

		if (isPlaying) {
			// Re-initialises the service with play=true whenever the screen was playing or paused,
			// and always with the fast variant. Playback paused before the screen paused (by the
			// user or by a recording) is paused again by refreshPageInfo as the audio arrives.
			initPlayMusic();
			// The restore must come after the call, because initPlayMusic has just set isPause to
			// false.
			isPause = pausedOnLeave;
		}

		viewIsPause = false;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		exitPlayMusic();
		// unregisterReceiver throws for a receiver that was never registered, so these three calls
		// rely on initMusicPlay having run. ACTION_EXIT is sent before they run.
		unregisterReceiver(mBundleBroadCast);
		unregisterReceiver(mPositionBroadCast);
		unregisterReceiver(mSecondProgressBroadCast);
		try {
			// The training and recording timers stop, so a training left midway is not saved as
			// complete later.
			if (train_timer != null) {
				train_timer.cancel();
			}
			if (timer != null) {
				timer.cancel();
			}
			// 移除所有属于当前handler的消息
			trainHandler.removeCallbacksAndMessages(null);
			// Drops pending recording-state and clock messages, so neither handler touches views
			// after destroy.
			recordStatehandler.removeCallbacksAndMessages(null);
			timerHandler.removeCallbacksAndMessages(null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void initPlayMusic() {
		// Sends the same content as the service start bundle, as an ACTION_MUSIC_INIT broadcast.
		// It carries position, which is still the index from the intent, since nothing here
		// updates it when the track changes.
		isPlaying = true;
		isPause = false;
		rl_music_shade.setVisibility(View.VISIBLE);
		Intent intent = new Intent("ACTION_MUSIC_INIT");
		Bundle bundle = new Bundle();
		bundle.putSerializable("audioDataList", audioDatas);
		bundle.putSerializable("anchor", ReadAloudActivity.class.getName());
		bundle.putInt("setPlayMode", mPLayMode);
		bundle.putInt("position", position);
		bundle.putString("musicType", "fast_audio");
		bundle.putBoolean("play", true);
		intent.putExtras(bundle);
		mPlayerCtrlBtn.setImageResource(R.drawable.icon_music_play);
		sendBroadcast(intent);
	}

	public void exitPlayMusic() {
		// A false isPlaying keeps onResume from re-initialising the service.
		isPlaying = false;
		isPause = false;
		mPlayerCtrlBtn.setImageResource(R.drawable.icon_music_play);
		Intent intent = new Intent("ACTION_EXIT");
		sendBroadcast(intent);
	}

	@Override
	public void rePlayMusic() {
		// Each MusicsView method below sets the flags to the state its action leads to and sends
		// one action broadcast, without waiting for the service to confirm.
		isPlaying = true;
		isPause = false;
		mPlayerCtrlBtn.setImageResource(R.drawable.icon_play_pause);
		Intent intent = new Intent("ACTION_MUSIC_REPLAY");
		sendBroadcast(intent);
	}

	@Override
	public void startPlayMusic() {
		isPlaying = true;
		isPause = false;
		rl_music_shade.setVisibility(View.VISIBLE);
		iv_title_right.setTag(false);
		mPlayerCtrlBtn.setImageResource(R.drawable.icon_play_pause);
		sendBroadcast(new Intent("ACTION_MUSIC_PLAY"));
	}

	@Override
	public void stopPlayMusic() {
		isPlaying = false;
		isPause = false;
		mPlayerCtrlBtn.setImageResource(R.drawable.icon_music_play);
		sendBroadcast(new Intent("ACTION_MUSIC_STOP"));
	}

	@Override
	public void pausePlayMusic() {
		// Pausing keeps isPlaying true, which onClick and refreshPageInfo read as paused rather
		// than stopped.
		isPlaying = true;
		isPause = true;
		mPlayerCtrlBtn.setImageResource(R.drawable.icon_music_play);
		sendBroadcast(new Intent("ACTION_MUSIC_PAUSE"));
	}

	@Override
	public void playNextMusic() {
		rl_music_shade.setVisibility(View.VISIBLE);
		isPlaying = true;
		isPause = false;
		// Next, previous and speed changes mark the music as not loaded until the new track's
		// duration arrives.
		iv_title_right.setTag(false);
		mPlayerCtrlBtn.setImageResource(R.drawable.icon_pause);
		sendBroadcast(new Intent("ACTION_MUSIC_NEXT"));
	}

	@Override
	public void playPrevMusic() {
		isPlaying = true;
		isPause = false;
		rl_music_shade.setVisibility(View.VISIBLE);
		iv_title_right.setTag(false);
		mPlayerCtrlBtn.setImageResource(R.drawable.icon_music_play);
		sendBroadcast(new Intent("ACTION_MUSIC_PREV"));
	}

	public void playAppointSouce(AudioData audioData, String musicType) {
		isPlaying = true;
		isPause = false;
		mPlayerCtrlBtn.setImageResource(R.drawable.icon_play_pause);
		Intent intent = new Intent("ACTION_APPOINT_SOURCE");
		intent.putExtra("audioData", audioData);
		intent.putExtra("musicType", musicType);
		sendBroadcast(intent);
	}

	public void setMusicPlayType(String musicType) {
		isPlaying = true;
		isPause = false;
		iv_title_right.setTag(false);
		mPlayerCtrlBtn.setImageResource(R.drawable.icon_play_pause);
		Intent intent = new Intent("ACTION_SET_MUSIC_PLAY_TYPE");
		intent.putExtra("musicType", musicType);
		sendBroadcast(intent);
	}

	@Override
	public void seekToPosition(int progress) {
		// The units follow the seek bar, whose max is the total duration reported by the service;
		// convertTime treats these values as milliseconds.
		sendBroadcast(new Intent("ACTION_SEEK_TO").putExtra(
				"KEY_PLAYER_SEEK_TO_PROGRESS", progress));
	}

	@Override
	public void refreshPageInfo(AudioData entity, int totalDuration) {
		// Any state other than sounding ends in pausePlayMusic, even when the state was stopped;
		// that call sets both flags true and broadcasts a pause.
		if(isPlaying && !isPause){
			mPlayerCtrlBtn.setImageResource(R.drawable.icon_play_pause);
		}else{
			mPlayerCtrlBtn.setImageResource(R.drawable.icon_music_play);
			pausePlayMusic();
		}
		// 不为空 说明是数据更新，为空说明时长数据更新
		if (entity != null) {
			// The bundle broadcast passes a track with duration 0, and the duration broadcast
			// passes null with the length, so each call updates one half. The new track becomes
			// currentAudioData, which names and describes recordings saved later.
			currentAudioData = entity;
			tv_audio_text.setText(entity.getRead_text());	
			title_center_tv.setText(StringUtils.nullStrToEmpty(entity.getTitle()));
			ImageLoader.getInstance().displayImage(CLConstants.IMG_HOST+entity.getImage(),
					iv_music_bg, ImageLoaderManager.getDisplayOptionsWithOutDisplayer());
		}
		// A positive duration marks the track as loaded: the shade is hidden, the seek range is
		// set, the total is shown as /mm:ss and the title-right button is enabled.
		if (totalDuration > 0) {
			rl_music_shade.setVisibility(View.GONE);
			mPlayerSeekBar.setMax(totalDuration);
			String totaltime = convertTime(totalDuration);
			if (totaltime != null && !TextUtils.isEmpty(totaltime)) {
				mTotalTime.setText("/" + convertTime(totalDuration));
			}
			iv_title_right.setTag(true);
		}
	}

	@Override
	public void refreshPlayProgress(int progress) {
		// Moves the seek bar and shows the elapsed time in mm:ss.
		mPlayerSeekBar.setProgress(progress);
		String currenttime = convertTime(progress);
		if (currenttime != null && !TextUtils.isEmpty(currenttime)) {
			mCurrentTime.setText(currenttime);
		}
	}

	@Override
	public void refreshPlaySecondProgress(int progress) {
		mPlayerSeekBar.setSecondaryProgress(progress);
	}

	public static String convertTime(int time) {
		// Converts milliseconds to mm:ss and drops hours. For example, 3,725,000 ms is 3725 s;
		// that is 62 minutes, which wraps to 2, and 5 seconds, giving 02:05.
		time = time / 1000;
		int minute = time / 60;
		int mm = minute % 60;
		int second = time % 60;
		return String.format("%02d:%02d", mm, second);
	}

	@Override
	public void onEventMainThread(EventMessage eventMessage) {
		// EventBus delivers this on the main thread. Only messages whose send type is this class's
		// name are handled; they turn start and stop requests into resume and pause through the
		// presenter.
		int requestCode = eventMessage.getRequestCode();
		if (ReadAloudActivity.class.getName().equals(eventMessage.getSendType())) {
			switch (requestCode) {
			case CLConstants.EVENT_START_PLAY_MUSIC:
				mMusicsPresenter.onRePlay();
				break;
			case CLConstants.EVENT_STOP_PLAY_MUSIC:
				mMusicsPresenter.onPausePlay();
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Turns the service's track and duration broadcasts into refreshPageInfo calls, one half at a
	 * time. A paused screen or a missing extras bundle drops the broadcast, and a missing duration
	 * key reads as 0, which updates nothing.
	 */
	private class PlayBundleBroadCast extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (!viewIsPause && action != null && !TextUtils.isEmpty(action)) {
				if (action.equals("ACTION_MUSIC_BUNDLE_BROADCAST")) {
					Bundle bundle = intent.getExtras();
					if (bundle != null) {
						AudioData entity = (AudioData) bundle
								.getSerializable("KEY_MUSIC_PARCELABLE_DATA");
						refreshPageInfo(entity, 0);
					}
				} else if (action
						.equals("ACTION_MUSIC_BUNDLE_Duration_BROADCAST")) {
					Bundle bundle = intent.getExtras();
					if (bundle != null) {
						int totalDuration = bundle
								.getInt("KEY_MUSIC_TOTAL_DURATION");
						refreshPageInfo(null, totalDuration);
					}
				}
			}
		}
	}

	/**
	 * Position reports go to the presenter rather than straight to the seek bar; a missing key
	 * reads as 0.
	 */
	private class PlayPositionBroadCast extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (!viewIsPause && action != null && !TextUtils.isEmpty(action)
					&& action.equals("ACTION_MUSIC_CURRENT_PROGRESS_BROADCAST")) {

				Bundle bundle = intent.getExtras();
				if (bundle != null) {
					int progress = bundle
							.getInt("KEY_MUSIC_CURRENT_DUTATION");
					mMusicsPresenter.refreshProgress(progress);
				}
			}
		}
	}

	/**
	 * Uses the same gating as the position receiver, for the secondary progress value.
	 */
	private class PlaySecondProgressBroadCast extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (!viewIsPause && action != null && !TextUtils.isEmpty(action)
					&& action.equals("ACTION_MUSIC_SECOND_PROGRESS_BROADCAST")) {

				Bundle bundle = intent.getExtras();
				if (bundle != null) {
					int progress = bundle.getInt("KEY_MUSIC_SECOND_PROGRESS");
					mMusicsPresenter.refreshSecondProgress(progress);
				}
			}
		}
	}

	/**
	 * Temporary file for the current take, named by timestamp in the record cache folder.
	 * saveRecord renames it to the chosen name.
	 */
	private String recordSavePath;

	private void initRecord() {
		// Resets the recording side: the paused icon, a new temporary path, a new RecorderHelper
		// wired to recordStatehandler, and the clock at 00:00. It is called at start, after a
		// saved take when needInit is true, and after a discarded one before a track change.
		ImageLoader.getInstance().displayImage(
				CLConstants.Drawable_Key + R.drawable.icon_record_paused, view_recorder_control);
		recordSavePath = FileUtils
				.getDiskCacheNewDirAndFile(ReadAloudActivity.this, "record",
						TimeUtils.getTimeStamp()+ ".amr")
				.getAbsolutePath();
		recorder = RecorderHelper.init(900,
				"amr", recordSavePath);
		recorder.setHandle(recordStatehandler);
		// 录制计时器
		tv_record_time.setText(String.format("%02d", 0) + ":"
				+ String.format("%02d", 0));
		minute = 0;
		second = 0;
	}

	// 录音Handler
	Handler recordStatehandler = new Handler() {
		public void handleMessage(Message msg) {
			// The recorder drives this handler through setHandle. 0x01 falls through into 0x04, so
			// timerShow runs twice, and the second call cancels the timer the first one created,
			// leaving one. 0x02 and 0x03 both stop the clock without resetting minute and second.
			switch (msg.what) {
			case 0x01:
				// 开始计时
				timerShow();
			case 0x04:
				// 开始计时
				timerShow();
				break;
			case 0x02:
				// 暂停计时
				if (timer != null) {
					timer.cancel();
					timer.purge();
					timer = null;
				}
				break;
			case 0x03:
				// 停止计时
				if (timer != null) {
					timer.cancel();
					timer.purge();
					timer = null;
				}
				break;
			default:
				break;
			}
		}
	};
	Handler timerHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Runs on the main thread for each tick. At the 900th tick the clock reaches minute
			// 15, second 0; from then on it clicks save instead of showing the time, which pauses
			// the recording and opens the name prompt.
			if (minute <= 14 && minute * 60 + second <= 9000) {
				tv_record_time.setText(String.format("%02d", minute) + ":"
						+ String.format("%02d", second));
			} else {
				// 停掉，保存
				tv_record_save.performClick();
			}
		}
	};

	// 计时器显示
	public void timerShow() {
		// The task advances the shared minute and second on the Timer thread and posts each tick
		// to timerHandler for display. When second reaches 60 it wraps to 0 and minute goes up by
		// one.
		TimerTask timerTask = new TimerTask() {
			@Override
			public void run() {
				second++;
				if (second >= 60) {
					second = 0;
					minute++;
				}
				timerHandler.sendEmptyMessage(0x01);
			}
		};
		// Any running clock is cancelled first, so two tasks never advance the same counters.
		if (timer != null) {
			timer.cancel();
			timer.purge();
			timer = null;
		}
		timer = new Timer();
		timer.scheduleAtFixedRate(timerTask, 1000, 1000);
	}

	private int getRandomIndex() {
		// Java's % keeps the sign of nextInt, so the remainder lies in -15..15, and abs maps it to
		// 0..15.
		return Math.abs(mRandom.nextInt() % (16));
	}

	private void intiReceiver() {
		mHeadsetConnectionReceiver = new HeadsetConnectionReceiver(this);
		// Plugging is watched through ACTION_HEADSET_PLUG, while the starting state is read from
		// AudioManager, because no plug event has been received yet.
		registerReceiver(mHeadsetConnectionReceiver, new IntentFilter(
				Intent.ACTION_HEADSET_PLUG));
		AudioManager amanager = (AudioManager) this
				.getSystemService(Context.AUDIO_SERVICE);
		if (amanager.isBluetoothA2dpOn() || amanager.isWiredHeadsetOn()) {
			headphone_status = true;
		} else {
			headphone_status = false;
		}
	}
}

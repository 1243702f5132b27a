/*
 * Runs a timed breathing exercise alongside background music. processLogic reads the track list
 * and an optional Train from the launching intent, registers three receivers, starts
 * MusicPlayService and begins an inhale phase. timerShow then drives a 10 ms Timer that moves the
 * circular progress bar, switches between inhale and exhale, counts down the training time and,
 * when it runs out, marks any Train complete in the database. Music commands go out as broadcasts
 * from the MusicsView callbacks, and service updates come back through the receivers into
 * MusicsPresenterImpl. The play button, the settings screen and the timer coordinate through the
 * shared flags isPlaying, isTraining, isBreathingIn and isReSettingTrain.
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
import com.util.LogUtil;
import com.util.PreferencesUtils;
import com.util.PromptManager;
import com.util.StringUtils;
import com.util.TimeUtils;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class BreatheActivity2 extends BaseActivity implements MusicsView {
	/**
	 * Mirrors whether music is playing; the MusicsView callbacks below set it, and the play and
	 * settings buttons read it to choose between pausing and resuming.
	 */
	private boolean isPlaying = true;
	private String TAG_LOG = "BreatheActivity";
	private View title_back_img;
	private TextView title_center_timer;
	private TextView tv_breath_long_time, tv_breath_train_time, tv_music_name;
	private ImageView musics_player_play_order, iv_breath_scale;
	private ImageView mPlayerCtrlBtn;
	private ImageView mPlayerNextBtn;
	private ImageView mPlayerPrevBtn;
	private ImageView ib_breath_train_setting;
	private ProgressBar pb_breathe; // 圆形呼吸进度条

	private SeekBar mPlayerSeekBar;
	private TextView mCurrentTime;
	private TextView mTotalTime;

	/** 小节1 ：吸气 */
	private final static int breath_inhale = 2;
	/** 小节1 ：呼气 */
	private final static int breath_exhale = 3;// 呼气

	private MusicsPresenterImpl mMusicsPresenter;
	private PlayBundleBroadCast mBundleBroadCast;
	private PlayPositionBroadCast mPositionBroadCast;
	private PlaySecondProgressBroadCast mSecondProgressBroadCast;
	private ArrayList<AudioData> audioDataList;

	/**
	 * A new Timer is built by each timerShow call; it is cancelled on pause, on opening settings,
	 * on completion and in onDestroy.
	 */
	private Timer breath_timer;

	/** 呼吸的频率 与设置的呼吸频率一致 每次重设都会重置 */
	private int breath_duration = 4;// 单位 s
	/** 切换为呼气 还是吸气 每次重设都会重置 */
	private int breath_duration_section = 4;// 单位 s
	/** 是否正在吸气, 否则呼气 */
	private boolean isBreathingIn = true;

	/***
	 * 播放模式 当前播放模式 0为顺序播放,2为列表循环,3为随机播放
	 **/
	private int mPLayMode = MusicPlayMode.MPM_RANDOM_PLAY;

	/** 训练时长 秒 分钟 分钟转换 时间戳秒 */
	private int minute, second, train_duration = 0;
	/** 是否是第一次开始训练: processLogic already starts the training and its music */
	private boolean isFirst = false;
	/**
	 * Optional plan from the intent; when present, its keep time sets the session length, the
	 * settings button is disabled, and completion is saved to the database.
	 */
	private Train train;
	/** 倒计时 */
	private static final int count_down = 1;

	/** 停止训练 */
	private static final int stop_train = 2;

	/**
	 * Runs on the main thread. The timer thread posts count_down, breath_inhale and breath_exhale here
	 * so that the text views are only updated from the UI thread.
	 */
	Handler breathHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {

				// The timer thread sets minute and second before it posts count_down, so the label
				// shows the remaining time, e.g. 299 s as 04:59.
				case count_down:
					/** 修改训练总时长 **/
					tv_breath_long_time.setText("训练时长:" + String.format("%02d", minute) + ":" + String.format("%02d", second));
					break;

				case breath_inhale:
					tv_breath_train_time.setText("吸气: " + breath_duration_section + "s");
					break;

				case breath_exhale:
					tv_breath_train_time.setText("呼气: " + breath_duration_section + "s");
					break;
			}
		};
	};

	/**
	 * Each field holds the most recently started grow or shrink set, so a pause can cancel it and
	 * a resume can start the set that matches isBreathingIn.
	 */
	private AnimatorSet bigScaleAnimationSet;// 放大动画
	private AnimatorSet smallScaleAnimationSet;

	/** 是否正在训练 */
	private boolean isTraining;

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_breathe_train);
	}

	@Override
	protected void findViewById() {
		title_back_img = this.findViewById(R.id.title_back_img);
		title_center_timer = (TextView) this.findViewById(R.id.title_center_timer);
		pb_breathe = (ProgressBar) this.findViewById(R.id.pb_breathe);
		musics_player_play_order = (ImageView) this.findViewById(R.id.musics_player_play_order);
		mPlayerCtrlBtn = (ImageView) this.findViewById(R.id.musics_player_play_ctrl_btn);
		mPlayerNextBtn = (ImageView) this.findViewById(R.id.musics_player_play_next_btn);
		mPlayerPrevBtn = (ImageView) this.findViewById(R.id.musics_player_play_prev_btn);
		ib_breath_train_setting = (ImageView) this.findViewById(R.id.ib_breath_train_setting);

		mPlayerSeekBar = (SeekBar) this.findViewById(R.id.musics_player_seekbar);
		mCurrentTime = (TextView) this.findViewById(R.id.musics_player_current_time);
		mTotalTime = (TextView) this.findViewById(R.id.musics_player_total_time);
		tv_breath_long_time = (TextView) this.findViewById(R.id.tv_breath_long_time);
		tv_music_name = (TextView) this.findViewById(R.id.tv_music_name);
		iv_breath_scale = (ImageView) this.findViewById(R.id.iv_breath_scale);
		tv_breath_train_time = (TextView) this.findViewById(R.id.tv_breath_train_time);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.title_back_img:
				exitTrainHint();
				break;
			case R.id.musics_player_play_order:
				// 顺序播放 -> 随机播放 -> 列表播放 -> 顺序播放
				switch (mPLayMode) {
					// Each case stores the next mode, broadcasts it through setPlayMode and swaps
					// the icon; the starting mode is random play, matching the mode that
					// processLogic passes to the service.
					case MusicPlayMode.MPM_SINGLE_LOOP_PLAY:
						mPLayMode = MusicPlayMode.MPM_RANDOM_PLAY;
						// broadCast:播放模式广播
						setPlayMode(mPLayMode);
						ImageLoader.getInstance().displayImage(CLConstants.Drawable_Key + R.drawable.icon_raml, musics_player_play_order);
						break;

					case MusicPlayMode.MPM_RANDOM_PLAY:
						mPLayMode = MusicPlayMode.MPM_LIST_LOOP_PLAY;
						// broadCast:播放模式广播
						setPlayMode(mPLayMode);
						ImageLoader.getInstance().displayImage(CLConstants.Drawable_Key + R.drawable.icon_rp, musics_player_play_order);
						break;

					case MusicPlayMode.MPM_LIST_LOOP_PLAY:
						mPLayMode = MusicPlayMode.MPM_SINGLE_LOOP_PLAY;
						// broadCast:播放模式广播
						setPlayMode(mPLayMode);
						ImageLoader.getInstance().displayImage(CLConstants.Drawable_Key + R.drawable.icon_orl, musics_player_play_order);
						break;

					default:
						break;
				}
				break;

			case R.id.musics_player_play_prev_btn:
				mMusicsPresenter.onPrevClick();
				break;

			case R.id.musics_player_play_ctrl_btn:
				// Pausing: isTraining goes false, the timer thread stops, and any running scale
				// animation is cancelled before the music is paused.
				if (isPlaying) {
					isTraining = false;
					breath_timer.cancel();
					if (smallScaleAnimationSet != null && smallScaleAnimationSet.isRunning()) {
						smallScaleAnimationSet.cancel();
					}
					if (bigScaleAnimationSet != null && bigScaleAnimationSet.isRunning()) {
						bigScaleAnimationSet.cancel();
					}
					mMusicsPresenter.onPausePlay();
				} else {
					// isTraining is restored before timerShow so that the restarted task sends
					// label updates and starts animations again.
					isTraining = true;
					// processLogic made the first start, so a resume calls onRePlay and the music goes
					// on where it paused.
					if (isFirst) {
						isFirst = false;
						mMusicsPresenter.onStartPlay();
						startBigScaleAnimation(iv_breath_scale, breath_duration * 1000 - 50);
					} else {
						if (isReSettingTrain) { // 临时重设
							isReSettingTrain = false;
							// After new settings, onEventMainThread has already reset the counters
							// and set isBreathingIn, so a fresh grow animation is built at the new
							// rate instead of reusing the old set.
							startBigScaleAnimation(iv_breath_scale, breath_duration * 1000 - 50);
						} else {
							// Otherwise the stored set for the current phase is started again;
							// Animator.start begins from the start values, while
							// breath_duration_section keeps the seconds already counted in that
							// phase.
							if (isBreathingIn) {
								if (bigScaleAnimationSet != null) {
									bigScaleAnimationSet.start();
								}
							} else {
								if (smallScaleAnimationSet != null) {
									smallScaleAnimationSet.start();
								}
							}
						}
						mMusicsPresenter.onRePlay();
					}
					tv_breath_train_time.setText((isBreathingIn ? "吸气: " : "呼气: ") + breath_duration_section + "s");
					// again_times is kept across the pause, so the first second after a resume can
					// finish sooner than a full second.
					timerShow();
				}
				break;

			case R.id.musics_player_play_next_btn:
				mMusicsPresenter.onNextClick();
				break;

			case R.id.ib_breath_train_setting:
				// Stops the timer and animations only while music plays, then opens the settings
				// screen; the new values come back through onEventMainThread.
				if (isPlaying) {
					pausePlayMusic();
					breath_timer.cancel();
					if (smallScaleAnimationSet != null) {
						smallScaleAnimationSet.cancel();
					}
					if (bigScaleAnimationSet != null) {
						bigScaleAnimationSet.cancel();
					}
				}
				gotoSubActivity(BreathSettingActivity.class, null);
				break;

			default:
				break;
		}
	}

	/** 退出训练 */
	private AlertDialog exit_hint_alertDialog;

	/**
	 * With a Train in progress, exiting needs confirmation, and the dialog is built once and
	 * reused on later back presses; otherwise the service is told to exit and the activity closes
	 * with a slide transition.
	 */
	private void exitTrainHint() {
		if (train != null && isTraining) {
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

	/** 训练结束提示框 */
	private AlertDialog completealertDialog;

	/** 开始放大动画 */
	private void startBigScaleAnimation(ImageView iv, long duration) {
		// Swaps in the inhale image and grows it from 1x to 1.6x on both axes together at a
		// constant rate; callers pass the phase length minus 50 ms, e.g. rate 4 gives 3950 ms, so
		// the growth ends 50 ms before the timer switches phase.
		ImageLoader.getInstance().displayImage(CLConstants.Drawable_Key + R.drawable.breath_scale_in, iv, ImageLoaderManager.getDisplayOptions());
		ObjectAnimator animX = ObjectAnimator.ofFloat(iv, "scaleX", 1f, 1.6f);
		animX.setDuration(duration);
		animX.setInterpolator(new LinearInterpolator());
		animX.setupStartValues();

		ObjectAnimator animY = ObjectAnimator.ofFloat(iv, "scaleY", 1f, 1.6f);
		animY.setDuration(duration);
		animY.setInterpolator(new LinearInterpolator());
		animY.setupStartValues();

		// Each call replaces the field with a new set, so a pause reaches only the latest one.
		bigScaleAnimationSet = new AnimatorSet();
		bigScaleAnimationSet.setInterpolator(new LinearInterpolator());
		bigScaleAnimationSet.playTogether(animX, animY);
		bigScaleAnimationSet.start();
	}

	/** 开始缩小动画 */
	private void startSmallScaleAnimation(ImageView iv, long duration) {
		// The reverse of the grow: swaps in the exhale image and shrinks it from 1.6x back to 1x;
		// exhale is called with twice the rate, e.g. rate 4 gives 7950 ms.
		ImageLoader.getInstance().displayImage(CLConstants.Drawable_Key + R.drawable.breath_scale_out, iv, ImageLoaderManager.getDisplayOptions());
		ObjectAnimator animX = ObjectAnimator.ofFloat(iv, "scaleX", 1.6f, 1.0f);
		animX.setDuration(duration);
		animX.setInterpolator(new LinearInterpolator());
		animX.setupStartValues();

		ObjectAnimator animY = ObjectAnimator.ofFloat(iv, "scaleY", 1.6f, 1.0f);
		animY.setDuration(duration);
		animY.setInterpolator(new LinearInterpolator());
		animY.setupStartValues();

		smallScaleAnimationSet = new AnimatorSet();
		smallScaleAnimationSet.setInterpolator(new LinearInterpolator());
		smallScaleAnimationSet.playTogether(animX, animY);
		smallScaleAnimationSet.start();
	}

	// 10ms 计数, 满100次即过去一秒
	int again_times = 0;

	/** 计时 + 隔几个动画 */
	public void timerShow() {
		// The task runs on the Timer thread every 10 ms. Ordinary ticks increment again_times and
		// step the progress bar; the tick that finds again_times at 100 resets it and runs the
		// per-second logic, so that logic fires once every 101 ticks.
		TimerTask timerTask = new TimerTask() {
			@Override
			public void run() {
				if (again_times == 100) {
					again_times = 0;
					// 一秒钟过去, 动画和计时要进行一次
					LogUtil.info(BreatheActivity2.class, "一秒钟过去, 动画和计时要进行一次");
					// breath_duration_section counts the seconds left in the current phase. With
					// rate 4, inhale shows 3, 2 and 1, and at 0 it switches to an 8 s exhale.
					breath_duration_section--;
					/** 吸 **/
					if (isBreathingIn) {
						/** 切换呼气 **/
						if (breath_duration_section == 0) {
							/**** 呼气 *****/
							breath_duration_section = breath_duration * 2;
							isBreathingIn = false;
							// 切换为呼气
							breathHandler.sendEmptyMessage(breath_exhale);
							// Animations must start on the UI thread, and isTraining is checked
							// there so that a stopped session does not start a new shrink.
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									if (isTraining) {
										startSmallScaleAnimation(iv_breath_scale, breath_duration * 2 * 1000 - 50);
									}
									int animDuration = breath_duration * 2 * 1000 - 50;
									LogUtil.info(BreatheActivity2.class, "切换为缩小动画  breath_duration-->" + animDuration + "  isTraining-->" + isTraining);
								}
							});
							// The exhale bar starts full at rate*2*100 (800 for rate 4) and loses
							// 1 per tick, so it empties over the exhale.
							pb_breathe.setMax(breath_duration * 2 * 100);
							pb_breathe.setProgress(breath_duration * 2 * 100);
							LogUtil.info(BreatheActivity2.class, "转换为呼气, 重置 ps  max " + breath_duration * 2 * 100);
						}
						/** 继续吸 **/
						else {
							/**** 继续吸 *****/
							if (isTraining) {
								// Only the label depends on isTraining; the phase counter keeps
								// running either way.
								breathHandler.sendEmptyMessage(breath_inhale);// 刷新呼吸时间
							}
							LogUtil.info(BreatheActivity2.class, "吸气计时+1   isTraining-->" + isTraining);
						}
					}
					/** 呼 **/
					else {
						/** 切换吸气 **/
						if (breath_duration_section == 0) {
							/** 吸 **/
							breath_duration_section = breath_duration;
							isBreathingIn = true;
							// 切换为吸气
							breathHandler.sendEmptyMessage(breath_inhale);
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									if (isTraining) {
										startBigScaleAnimation(iv_breath_scale, breath_duration * 1000 - 50);
									}
									int animDuration = breath_duration * 1000 - 50;
									LogUtil.info(BreatheActivity2.class, "切换为放大动画  breath_duration-->" + animDuration + "  isTraining-->" + isTraining);
								}
							});
							// The inhale bar restarts empty with max rate*100 (400 for rate 4) and
							// gains 1 per tick.
							pb_breathe.setMax(breath_duration * 100);
							pb_breathe.setProgress(0);
							LogUtil.info(BreatheActivity2.class, "呼气吸气, 重置 ps  max" + breath_duration * 100);
						}
						/** 继续呼 **/
						else {
							/** 呼 **/
							if (isTraining) {
								breathHandler.sendEmptyMessage(breath_exhale);// 刷新呼吸时间
							}
							LogUtil.info(BreatheActivity2.class, "呼气计时+1   isTraining-->" + isTraining);
						}
					}

					/**** 小节 ****/
					train_duration--;
					if (train_duration >= 0) {
						isTraining = true;
						minute = train_duration / 60;
						second = train_duration % 60;
						breathHandler.sendEmptyMessage(count_down);
					} else {
						isTraining = false;
						// The Timer is cancelled from inside its own task, so the current run
						// finishes and no further ticks follow.
						breath_timer.cancel();
						//保存训练数据
						if (train != null) {
							// Marks the plan done with a completion time, persists it, and posts
							// refresh_train_page_data addressed to TrainPage; a DbException is
							// only printed, so the completion dialog still appears.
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
								// The dialog is skipped if the activity is already finishing, but
								// the music is paused either way; the dialog button goes through
								// onBackPressed, which now sees isTraining false and exits
								// directly.
								if (!BreatheActivity2.this.isFinishing()) {
									completealertDialog = PromptManager.showSimpleCustomDialog(BreatheActivity2.this, "提示", "训练已完成", "确定", new View.OnClickListener() {

										@Override
										public void onClick(View v) {
											completealertDialog.dismiss();
											BreatheActivity2.this.onBackPressed();
										}
									});
									completealertDialog.show();
								}
								pausePlayMusic();
							}
						});
					}
				} else {
					again_times++;
					// Inhale fills the bar and exhale drains it, one unit per 10 ms tick.
					if (isBreathingIn) {
						pb_breathe.incrementProgressBy(1);
					} else {
						pb_breathe.incrementProgressBy(-1);
					}
				}
			}
		};

		// The old Timer is cancelled and purged first so that only one task thread ticks, since
		// each call builds a new task.
		if (breath_timer != null) {
			breath_timer.cancel();
			breath_timer.purge();
			breath_timer = null;
		}
		breath_timer = new Timer();
		// The first run is immediate, and the task then repeats at a fixed rate every 10 ms; a
		// fixed rate catches up after delays instead of drifting.
		breath_timer.scheduleAtFixedRate(timerTask, 0, 10);// 每隔10ms执行一次
	}

	@Override
	protected void setListener() {
		// The activity itself listens for all six buttons; only releasing the seek bar sends a
		// seek, so dragging sends nothing until the touch ends.
		title_back_img.setOnClickListener(this);
		ib_breath_train_setting.setOnClickListener(this);
		musics_player_play_order.setOnClickListener(this);
		mPlayerCtrlBtn.setOnClickListener(this);
		mPlayerNextBtn.setOnClickListener(this);
		mPlayerPrevBtn.setOnClickListener(this);

		mPlayerSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				mMusicsPresenter.seekTo(seekBar.getProgress());
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

			}
		});
	}

	@Override
	protected void processLogic() {
		// The presenter must exist before the receivers are registered, because every receiver
		// forwards into it.
		mMusicsPresenter = new MusicsPresenterImpl(this, this);
		Intent enterIntent = getIntent();
		audioDataList = (ArrayList<AudioData>) enterIntent.getSerializableExtra("audioDataList");
		int position = enterIntent.getIntExtra("position", 0);
		train = (Train) enterIntent.getSerializableExtra("train");
		// Broadcast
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
		// The service is started with the list, this activity's name as anchor, random mode, the
		// starting position and play=true.
		Intent intent = new Intent(this, MusicPlayService.class);
		Bundle b = new Bundle();
		b.putSerializable("audioDataList", audioDataList);
		b.putString("anchor", BreatheActivity2.class.getName());
		b.putInt("setPlayMode", MusicPlayMode.MPM_RANDOM_PLAY);
		b.putString("musicType", "none_voice");
		b.putInt("position", position);
		b.putBoolean("play", true);
		intent.putExtras(b);
		startService(intent);
		// A null list or an out-of-range position throws here; the exception is printed and the
		// title stays unset.
		try {
			tv_music_name.setText(StringUtils.nullStrToEmpty(audioDataList.get(position).getTitle()));
		} catch (Exception e) {
			e.printStackTrace();
		}
		title_center_timer.setVisibility(View.VISIBLE);

		// With a Train, its keep time in minutes sets the length (e.g. "10" gives 600 s) and the
		// settings button is made unclickable; without one, the saved duration is used, and a
		// negative value becomes 0.
		if (train != null) {
			train_duration = Integer.valueOf(train.getKeepTime()) * 60;
			ib_breath_train_setting.setClickable(false);
		} else {
			int breath_train_duration = PreferencesUtils.getInt(this, "BREATH_TRAIN_DURATION");
			if (breath_train_duration < 0) {
				breath_train_duration = 0;
			}
			train_duration = breath_train_duration * 60;
			ib_breath_train_setting.setClickable(true);
		}

		// The saved rate is the inhale length in seconds, and exhale later uses twice that; the
		// bar is set up for an empty inhale before the first animation and the timer start.
		breath_duration = PreferencesUtils.getInt(this, "BREATH_TRAIN_RATE");// s
		breath_duration_section = breath_duration;
		pb_breathe.setProgress(0);
		pb_breathe.setMax(breath_duration_section * 100);
		mPlayerCtrlBtn.setImageResource(R.drawable.icon_music_play);
		startBigScaleAnimation(iv_breath_scale, breath_duration * 1000 - 50);
		tv_breath_train_time.setText("吸气: " + breath_duration_section + "s");
		timerShow();
	}

	@Override
	protected void showTargetPage() {
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops the music through the presenter and releases the three receivers from
		// processLogic; the timer is cancelled so that no tick touches views after destroy.
		mMusicsPresenter.onStopPlay();
		unregisterReceiver(mBundleBroadCast);
		unregisterReceiver(mPositionBroadCast);
		unregisterReceiver(mSecondProgressBroadCast);
		if (breath_timer != null) {
			breath_timer.cancel();
		}
		breath_timer = null;
	}

	@Override
	public void onBackPressed() {
		// Back goes through the same confirmation as the title back button.
		exitTrainHint();
	}

	/**
	 * Each of these MusicsView callbacks sets isPlaying and the control icon, then broadcasts one
	 * action string for the player.
	 */
	@Override
	public void rePlayMusic() {
		isPlaying = true;
		mPlayerCtrlBtn.setImageResource(R.drawable.icon_pause);

		Intent iplay = new Intent("ACTION_MUSIC_REPLAY");
		sendBroadcast(iplay);
	}

	public void exitPlayMusic() {
		// ACTION_EXIT is sent when leaving the screen; it is separate from the ACTION_MUSIC_STOP
		// action.
		isPlaying = false;
		mPlayerCtrlBtn.setImageResource(R.drawable.icon_music_play);

		Intent istop = new Intent("ACTION_EXIT");
		sendBroadcast(istop);
	}

	public void setPlayMode(int playMode) {
		// Sends the mode value in the playMode extra; the onClick mode cycle calls this.
		Intent iMode = new Intent("ACTION_SET_PLAY_MODE");
		iMode.putExtra("playMode", playMode);
		sendBroadcast(iMode);
	}

	@Override
	public void startPlayMusic() {
		isPlaying = true;
		mPlayerCtrlBtn.setImageResource(R.drawable.icon_pause);

		Intent istart = new Intent("ACTION_MUSIC_PLAY");
		sendBroadcast(istart);
	}

	@Override
	public void stopPlayMusic() {
		isPlaying = false;
		mPlayerCtrlBtn.setImageResource(R.drawable.icon_music_play);

		Intent istop = new Intent("ACTION_MUSIC_STOP");
		sendBroadcast(istop);
	}

	@Override
	public void pausePlayMusic() {
		isPlaying = false;
		mPlayerCtrlBtn.setImageResource(R.drawable.icon_music_play);

		Intent istop = new Intent("ACTION_MUSIC_PAUSE");
		sendBroadcast(istop);
	}

	@Override
	public void playNextMusic() {
		isPlaying = true;
		mPlayerCtrlBtn.setImageResource(R.drawable.icon_pause);

		Intent inext = new Intent("ACTION_MUSIC_NEXT");
		sendBroadcast(inext);
	}

	@Override
	public void playPrevMusic() {
		isPlaying = true;
		mPlayerCtrlBtn.setImageResource(R.drawable.icon_music_play);

		Intent iprev = new Intent("ACTION_MUSIC_PREV");
		sendBroadcast(iprev);
	}

	@Override
	public void seekToPosition(int progress) {
		// progress is the seek bar position, on the scale that refreshPageInfo set from
		// totalDuration.
		Intent iprogress = new Intent("ACTION_SEEK_TO").putExtra("KEY_PLAYER_SEEK_TO_PROGRESS", progress);
		sendBroadcast(iprogress);
	}

	@Override
	public void refreshPageInfo(AudioData entity, int totalDuration) {
		// A null track leaves the title and icon unchanged; a totalDuration of 0 or less, as when
		// the extra is missing, leaves the seek bar max and the total label unchanged.
		if (entity != null) {
			tv_music_name.setText(StringUtils.nullStrToEmpty(entity.getTitle()));
			if (!isPlaying) {
				mPlayerCtrlBtn.setImageResource(R.drawable.icon_music_play);
			} else {
				mPlayerCtrlBtn.setImageResource(R.drawable.icon_play_pause);
			}
		}
		if (totalDuration > 0) {
			mPlayerSeekBar.setMax(totalDuration);
			String convertTotalTime = convertTime(totalDuration);
			if (convertTotalTime != null && !TextUtils.isEmpty(convertTotalTime)) {
				mTotalTime.setText(convertTotalTime);
			}
		}
	}

	@Override
	public void refreshPlayProgress(int progress) {
		// Progress uses the same units as the max, and convertTime turns it into mm:ss.
		mPlayerSeekBar.setProgress(progress);
		String convertCurrentTime = convertTime(progress);
		if (convertCurrentTime != null && !TextUtils.isEmpty(convertCurrentTime)) {
			mCurrentTime.setText(convertCurrentTime);
		}
	}

	@Override
	public void refreshPlaySecondProgress(int secondProgress) {
		mPlayerSeekBar.setSecondaryProgress(secondProgress);
	}

	/**
	 * Takes milliseconds and drops any part under a second; minutes wrap at 60, so 3,725,000 ms
	 * gives 3725 s, which is 62 min 5 s and prints "02:05".
	 */
	public static String convertTime(int time) {
		time = time / 1000;
		int second = time % 60;
		int minute = time / 60;
		minute %= 60;
		return String.format("%02d:%02d", minute, second);
	}

	/**
	 * Receives the current track (ACTION_MUSIC_BUNDLE_BROADCAST) and its total length
	 * (ACTION_MUSIC_BUNDLE_Duration_BROADCAST) from the service. Extras are read with getInt, so a
	 * missing value reads as 0.
	 */
	private class PlayBundleBroadCast extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action != null && !TextUtils.isEmpty(action) && (action.equals("ACTION_MUSIC_BUNDLE_BROADCAST") || action.equals("ACTION_MUSIC_BUNDLE_Duration_BROADCAST"))) {
				Bundle extras = intent.getExtras();
				if (extras != null) {
					AudioData entity = (AudioData) extras.getSerializable("KEY_MUSIC_PARCELABLE_DATA");
					int totalDuration = extras.getInt("KEY_MUSIC_TOTAL_DURATION");
					mMusicsPresenter.refreshPageInfo(entity, totalDuration);
				}
			}
		}
	}

	/**
	 * Forwards the playing position from ACTION_MUSIC_CURRENT_PROGRESS_BROADCAST to the presenter;
	 * the extra key is read as spelled, and a missing extra reads as 0.
	 */
	private class PlayPositionBroadCast extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action != null && !TextUtils.isEmpty(action) && action.equals("ACTION_MUSIC_CURRENT_PROGRESS_BROADCAST")) {
				Bundle extras = intent.getExtras();
				if (extras != null) {
					int currentDuration = extras.getInt("KEY_MUSIC_CURRENT_DUTATION");
					mMusicsPresenter.refreshProgress(currentDuration);
				}
			}
		}
	}

	/**
	 * Forwards the buffered amount, which is shown as the seek bar's secondary progress.
	 */
	private class PlaySecondProgressBroadCast extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action != null && !TextUtils.isEmpty(action) && action.equals("ACTION_MUSIC_SECOND_PROGRESS_BROADCAST")) {
				Bundle extras = intent.getExtras();
				if (extras != null) {
					int secondProgress = extras.getInt("KEY_MUSIC_SECOND_PROGRESS");
					mMusicsPresenter.refreshSecondProgress(secondProgress);
				}
			}
		}
	}

	/** 是否在重设呼吸训练时长 */
	private boolean isReSettingTrain;

	@Override
	public void onEventMainThread(EventMessage event) {
		// Events are routed by sender type: this activity's own name carries play and pause
		// requests, while BreathSettingActivity's name means new settings were saved.
		int eventCode = event.getRequestCode();
		if (BreatheActivity2.class.getName().equals(event.getSendType())) {
			switch (eventCode) {
				case CLConstants.EVENT_START_PLAY_MUSIC:
					// 重新播放
					mMusicsPresenter.onRePlay();
					break;
				case CLConstants.EVENT_STOP_PLAY_MUSIC:
					// 暂停播放
					mMusicsPresenter.onPausePlay();
					break;
				default:
					break;
			}
		} else if (BreathSettingActivity.class.getName().equals(event.getSendType())) {
			// Reloads both settings and resets the session to a fresh inhale: the remaining time,
			// phase counter, tick counter and bar are reset, but the Timer is not started here;
			// the next play press sees isReSettingTrain and starts the timer with a new grow
			// animation.
			int breath_train_duration = PreferencesUtils.getInt(this, "BREATH_TRAIN_DURATION");
			int breath_train_rate = PreferencesUtils.getInt(this, "BREATH_TRAIN_RATE");
			train_duration = breath_train_duration * 60;
			breath_duration = breath_train_rate;// 呼吸时长
			breath_duration_section = breath_train_rate;// 呼气吸气 切换时长
			minute = train_duration / 60;
			second = train_duration % 60;
			tv_breath_long_time.setText("训练时长:" + String.format("%02d", minute) + ":" + String.format("%02d", second));// 训练时长
			tv_breath_train_time.setText("吸气: " + breath_duration_section + "s");
			again_times = 0;
			/** 临时重设 **/
			isReSettingTrain = true;
			isBreathingIn = true;
			pb_breathe.setProgress(0);
			pb_breathe.setMax(breath_duration_section * 100);
			ImageLoader.getInstance().displayImage(CLConstants.Drawable_Key + R.drawable.breath_scale_in, iv_breath_scale, ImageLoaderManager.getDisplayOptions());
		}
	}

}

/*
 * Runs a timed breathing exercise screen while a separate MusicPlayService plays background music.
 * A background Timer task fires every 10 ms and drives the breathing cycle. It turns ticks into
 * seconds and alternates an inhale phase of breath_duration seconds with an exhale phase twice as
 * long. At each switch it swaps the grow and shrink scale animations and the progress bar's
 * direction, and it counts the whole training time down to completion. Music control goes out
 * through MusicsPresenterImpl, which calls back into the MusicsView methods here, and those send
 * broadcast actions to the service. Three registered receivers bring track info, play position and
 * secondary progress back through the presenter to the seek bar.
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

public class BreatheActivity extends BaseActivity implements MusicsView {

	// Handler 消息类型
	private static final int count_down = 1;
	private static final int stop_train = 2;
	private static final int breath_inhale = 2;
	private static final int breath_exhale = 3;

	private SeekBar mPlayerSeekBar;
	private ImageView mPlayerCtrlBtn, mPlayerNextBtn, mPlayerPrevBtn, musics_player_play_order;
	private TextView mCurrentTime, mTotalTime;
	private TextView  title_center_timer,tv_music_name,tv_breath_long_time,tv_breath_train_time;

	private AlertDialog exit_hint_alertDialog, completealertDialog;
	private PlayBundleBroadCast mBundleBroadCast;
	private PlayPositionBroadCast mPositionBroadCast;
	private PlaySecondProgressBroadCast mSecondProgressBroadCast;

	/**
	 * isPlaying follows the last music command sent from this screen; isTraining decides whether
	 * the timer task animates and updates the phase label.
	 */
	private boolean isPlaying = false, isTraining;
	private MusicsPresenterImpl mMusicsPresenter;
	private String TAG_LOG = "BreatheActivity";
	private View title_back_img;
	private ArrayList<AudioData> audioDataList;
	private ProgressBar pb_breathe;
	// 动画放大/缩小设置
	private ImageView iv_breath_scale,ib_breath_train_setting;
	private AnimatorSet bigScaleAnimationSet, smallScaleAnimationSet;
	/**
	 * Inhale length in seconds; the exhale phase lasts twice this. processLogic and the settings
	 * event both overwrite it from the BREATH_TRAIN_RATE preference.
	 */
	private int breath_duration = 4;
	/**
	 * Seconds left in the current phase, counted down once per counted second by the timer task
	 * and shown in the phase label.
	 */
	private int breath_duration_section = 4;
	/**
	 * Remaining training time split for display; the timer thread writes these and breathHandler
	 * reads them on the main thread.
	 */
	private int minute, second;
	private Timer breath_timer;
	private boolean isBreathingIn = true;// 是否处于吸气阶段
	/**
	 * Set after a settings change, so the next play press builds a fresh inhale animation instead
	 * of restarting a set built for the old duration.
	 */
	private boolean isReSettingTrain;
	private int mPLayMode = MusicPlayMode.MPM_RANDOM_PLAY;
	/**
	 * Remaining training seconds, derived from a keep time given in minutes, e.g. 5 minutes gives
	 * 300.
	 */
	private int train_duration = 0;
	/**
	 * True until the first play press, which calls onStartPlay; every later play press calls
	 * onRePlay.
	 */
	private boolean isFirst = true;
	private Train train;

	/**
	 * The timer task runs off the main thread, so it posts these message codes here and the labels
	 * are set on the main thread. The inhale and exhale codes show the seconds left in the phase;
	 * count_down shows the total time left.
	 */
	Handler breathHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case breath_inhale:
				tv_breath_train_time.setText("吸气: " + breath_duration_section + "s");
				break;
			case breath_exhale:
				tv_breath_train_time.setText("呼气: " + breath_duration_section + "s");
				break;
			case count_down:
				// For example minute 4 and second 5 display as "训练时长:04:05".
				tv_breath_long_time.setText("训练时长:" + String.format("%02d", minute) + ":" + String.format("%02d", second));
				break;
			default:
				break;
			}
		};
	};

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_breathe_train);
	}

	@SuppressWarnings("deprecation")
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
		tv_breath_long_time=(TextView) findViewById(R.id.tv_breath_long_time);
		tv_music_name = (TextView) findViewById(R.id.tv_music_name);
		iv_breath_scale =(ImageView) findViewById(R.id.iv_breath_scale);
		tv_breath_train_time = (TextView) findViewById(R.id.tv_breath_train_time);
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
		// Handles every view registered in setListener; the seek bar has its own listener.
		switch (v.getId()) {
		case R.id.title_back_img:
			exitTrainHint();
			break;
		case R.id.musics_player_play_order:
			// 循环切换播放模式: 0 -> 3 -> 2 -> 0
			switch (mPLayMode) {
			// Each branch stores the next mode, broadcasts it to the service through setPlayMode
			// and swaps the button icon to match.
			case MusicPlayMode.MPM_SINGLE_LOOP_PLAY:
				mPLayMode=MusicPlayMode.MPM_RANDOM_PLAY;
				setPlayMode(mPLayMode);
				ImageLoader.getInstance().displayImage(CLConstants.Drawable_Key+R.drawable.icon_raml, musics_player_play_order);
				break;
			case MusicPlayMode.MPM_LIST_LOOP_PLAY:
				mPLayMode=MusicPlayMode.MPM_SINGLE_LOOP_PLAY;
				setPlayMode(mPLayMode);
				ImageLoader.getInstance().displayImage(CLConstants.Drawable_Key+R.drawable.icon_orl, musics_player_play_order);
				break;
			case MusicPlayMode.MPM_RANDOM_PLAY:
				mPLayMode=MusicPlayMode.MPM_LIST_LOOP_PLAY;
				setPlayMode(mPLayMode);
				ImageLoader.getInstance().displayImage(CLConstants.Drawable_Key+R.drawable.icon_rp, musics_player_play_order);
				break;
			default:
				break;
			}		
			break;
		case R.id.musics_player_play_prev_btn:
			mMusicsPresenter.onPrevClick();
			break;
		case R.id.musics_player_play_ctrl_btn:

			// Pressing while music plays pauses both the music and the breathing cycle; otherwise
			// it starts or resumes both.
			if (isPlaying) {
				isTraining = false;
				// Pausing stops the timer and animations but keeps again_times,
				// breath_duration_section and the phase, so the next play resumes the countdown
				// where it stopped. Next or previous may have started the music before any timer.
				if (breath_timer != null) {
					breath_timer.cancel();
				}
				if (smallScaleAnimationSet != null && smallScaleAnimationSet.isRunning()) {
					smallScaleAnimationSet.cancel();
				}
				if (bigScaleAnimationSet != null && bigScaleAnimationSet.isRunning()) {
					bigScaleAnimationSet.cancel();
				}
				mMusicsPresenter.onPausePlay();
			} else {
				isTraining = true;
				// The service was started with play set to false in processLogic, so the first
				// press calls onStartPlay. Each animation is 50 ms shorter than its phase, so it
				// finishes just before the timer switches phase.
				if (isFirst) {
					isFirst = false;
					mMusicsPresenter.onStartPlay();
					startBigScaleAnimation(iv_breath_scale, breath_duration * 1000 - 50);
				} else {
					// After a settings change the old animation sets hold the old duration, so a
					// new inhale animation is built at the new length.
					if (isReSettingTrain) {
						isReSettingTrain = false;
						startBigScaleAnimation(iv_breath_scale, breath_duration * 1000 - 50);
					} else {
						// Restarts the set for the phase that was interrupted; AnimatorSet.start
						// plays the set from its beginning, so the circle restarts its scale while
						// the countdown resumes.
						if (isBreathingIn) {//吸气

							if (bigScaleAnimationSet != null) {
								bigScaleAnimationSet.start();
							}
						} else {//呼气
							if (smallScaleAnimationSet != null) {
								smallScaleAnimationSet.start();
							}

						}
					}
					mMusicsPresenter.onRePlay();
				}
				// The timer only updates this label after a full counted second, so it is set here
				// at once.
				tv_breath_train_time.setText((isBreathingIn ? "吸气: " : "呼气: ") + breath_duration_section + "s");
				// 吸呼气计时开始
				timerShow();

			}
			break;
		case R.id.musics_player_play_next_btn:
			mMusicsPresenter.onNextClick();
			break;
			
		case R.id.ib_breath_train_setting:
			// Music, timer and animations are stopped before the settings screen opens; the new
			// values come back through the BreathSettingActivity branch of onEventMainThread.
			if(isPlaying){
				pausePlayMusic();
				if (breath_timer != null) {
					breath_timer.cancel();
				}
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
	
	/**
	 * A confirmation is asked only when a stored Train is running; free practice, or a finished or
	 * paused Train, exits at once. The dialog is created on first use and reused after that.
	 */
	private void exitTrainHint() {
		if (train != null && isTraining) {
			if (exit_hint_alertDialog == null) {
				exit_hint_alertDialog = PromptManager.showCustomDialog(this, "提示", "您的本次训练还没完成 , 确认退出吗?", "取消", "确认", new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						exit_hint_alertDialog.dismiss();
					}
				}, new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						exit_hint_alertDialog.dismiss();
						exitPlayMusic();
						finish();
						overridePendingTransition(com.OblaNix.app.R.anim.slide_right_in, com.OblaNix.app.R.anim.slide_right_out);
					}
				});
			}
			exit_hint_alertDialog.show();

		} else {
			// The ACTION_EXIT broadcast tells the service to stop before the screen closes.
			exitPlayMusic();
			finish();
			overridePendingTransition(com.OblaNix.app.R.anim.slide_right_in, com.OblaNix.app.R.anim.slide_right_out);

		}

	}
	
	/**
	 * 设置大动画并开始执行，动画时长
	 */
	private void startBigScaleAnimation(ImageView image, long duration) {
		// Swaps the image to the inhale drawable, then scales X and Y together and linearly from
		// 1.0 to 1.6 over duration ms. The set is kept in bigScaleAnimationSet so a pause can
		// cancel it and a resume can restart it.
		ImageLoader.getInstance().displayImage(CLConstants.Drawable_Key+R.drawable.breath_scale_in, image, ImageLoaderManager.getDisplayOptions());
		float start = 1.0f;
		float end = 1.6f;
		ObjectAnimator animatorx = ObjectAnimator.ofFloat(image, "scaleX", start, end);
		animatorx.setDuration(duration);
		animatorx.setInterpolator(new LinearInterpolator());
		animatorx.setupStartValues();
		ObjectAnimator animatory = ObjectAnimator.ofFloat(image, "scaleY", start, end);
		animatory.setDuration(duration);
		animatory.setInterpolator(new LinearInterpolator());
		animatory.setupStartValues();
		bigScaleAnimationSet = new AnimatorSet();
		bigScaleAnimationSet.setInterpolator(new LinearInterpolator());
		bigScaleAnimationSet.playTogether(animatorx, animatory);
		bigScaleAnimationSet.start();

	}

	/**
	 * 设置进行小动画并开始执行，动画时长
	 */
	private void startSmallScaleAnimation(ImageView image, long duration) {
		// Mirror of startBigScaleAnimation: uses the exhale drawable and scales from 1.6 back to
		// 1.0, keeping the set in smallScaleAnimationSet.
		ImageLoader.getInstance().displayImage(CLConstants.Drawable_Key+R.drawable.breath_scale_out, image, ImageLoaderManager.getDisplayOptions());
		float start = 1.6f;
		float end = 1.0f;
		ObjectAnimator animatorx = ObjectAnimator.ofFloat(image, "scaleX", start, end);
		animatorx.setDuration(duration);
		animatorx.setInterpolator(new LinearInterpolator());
		animatorx.setupStartValues();
		ObjectAnimator animatory = ObjectAnimator.ofFloat(image, "scaleY", start, end);
		animatory.setDuration(duration);
		animatory.setInterpolator(new LinearInterpolator());
		animatory.setupStartValues();
		smallScaleAnimationSet = new AnimatorSet();
		smallScaleAnimationSet.setInterpolator(new LinearInterpolator());
		smallScaleAnimationSet.playTogether(animatorx, animatory);
		smallScaleAnimationSet.start();
	}
	
	int again_times = 0;// 10ms 计数, 满 100 次为一秒
	/**
	 * Each tick below 100 moves the progress bar one step. The tick after again_times reaches 100
	 * resets it, so a counted second spans 101 ticks, about 1.01 s. With breath_duration 4, the
	 * bar fills 0 to 400 over 4 inhale seconds, then drains 800 to 0 over 8 exhale seconds, and
	 * the cycle repeats.
	 */
	public void timerShow() {

		TimerTask task = new TimerTask() {

			@Override
			public void run() {
				if (again_times == 100) {
					again_times = 0;
					LogUtil.info(BreatheActivity.class, "一秒钟过去, 动画和计时要进行一次");
					// The count is lowered before the zero check, so a 4-second inhale shows 3, 2,
					// 1 and switches to exhale when it reaches 0.
					breath_duration_section = breath_duration_section - 1;
					if (isBreathingIn) { // 吸气状态
						if (breath_duration_section == 0) {
							// Exhale is given twice the inhale length, e.g. 4 becomes 8.
							breath_duration_section = breath_duration * 2;
							isBreathingIn = false;// 转快呼气
							breathHandler.sendEmptyMessage(breath_exhale);
							// Animators are started through runOnUiThread because this task runs
							// on the Timer's own thread.
							runOnUiThread(new Runnable() {

								@Override
								public void run() {
									if (isTraining) {
										startSmallScaleAnimation(iv_breath_scale, breath_duration * 2 * 1000 - 50);
									}
									LogUtil.info(BreatheActivity.class, "切换为缩小动画  breath_duration-->" + (breath_duration * 2 * 1000 - 50)
											+ "  isTraining-->" + isTraining);
								}
							});
							// The bar is refilled to its top so the exhale ticks drain it; a rate
							// of 4 sets both max and progress to 800.
							pb_breathe.setMax(breath_duration * 2 * 100);
							pb_breathe.setProgress(breath_duration * 2 * 100);
							LogUtil.info(BreatheActivity.class, "转换为呼气, 重置 ps  max " + breath_duration * 2 * 100);
						} else {
							// Phase-label messages are only sent while isTraining is true.
							if (isTraining) {
								breathHandler.sendEmptyMessage(breath_inhale);
							}

							LogUtil.info(BreatheActivity.class, "吸气计时+1   isTraining-->" + isTraining);

						}
					} else {// 呼气状态
						if (breath_duration_section == 0) {// 转快吸气
							// Back to a full inhale of breath_duration seconds.
							breath_duration_section = breath_duration;
							isBreathingIn = true;
							breathHandler.sendEmptyMessage(breath_inhale);
							runOnUiThread(new Runnable() {

								@Override
								public void run() {
									if (isTraining) {
										startBigScaleAnimation(iv_breath_scale, breath_duration * 1000 - 50);
									}
									LogUtil.info(BreatheActivity.class, "切换为放大动画  breath_duration-->" + (breath_duration * 1000 - 50)
											+ "  isTraining-->" + isTraining);
								}
							});
							// The bar is emptied with max breath_duration * 100, so the inhale
							// ticks fill it again.
							pb_breathe.setMax(breath_duration * 100);
							pb_breathe.setProgress(0);

							LogUtil.info(BreatheActivity.class, "呼气吸气, 重置 ps  max" + breath_duration * 100);

						} else {
							if (isTraining) {
								breathHandler.sendEmptyMessage(breath_exhale);
							}

							LogUtil.info(BreatheActivity.class, "呼气计时+1   isTraining-->" + isTraining);

						}
					}
					// The total countdown drops once per counted second, whatever the phase. With
					// 1 second left, the display first reaches 00:00 and completion follows on the
					// next second; a duration of 0 completes after the first second.
					train_duration = train_duration - 1;
					if (train_duration >= 0) {
						isTraining = true;
						minute = train_duration / 60;
						second = train_duration % 60;
						breathHandler.sendEmptyMessage(count_down);
					} else {
						isTraining = false;
						// Cancelling from inside the task stops all further runs of this timer.
						breath_timer.cancel();
						// 训练完成 isComplete = true; 设置完成日期
						if (train != null) {
							// Marks a stored Train complete with the completion time, saves it to
							// the local database and posts an EventBus refresh for TrainPage. A
							// DbException is only printed.
							try {
								train.setIsComplete(true);
								train.setCompleteTime(TimeUtils.getFormatDate1());
								// 更新本地数据
								CLLApp.getInstance().getCLLDb().saveOrUpdate(train);
								EventBus.getDefault().post(new EventMessage(CLConstants.refresh_train_page_data, TrainPage.class.getName(), null));
							} catch (DbException e) {
								e.printStackTrace();
							}

						}
						// The dialog must be shown on the main thread and is skipped while the
						// activity is finishing. Its button calls onBackPressed, and since
						// isTraining is now false, exitTrainHint closes the screen without asking.
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								if (!isFinishing()) {
									completealertDialog = PromptManager.showSimpleCustomDialog(BreatheActivity.this, "提示", "训练已完成", "确定", new View.OnClickListener() {

										@Override
										public void onClick(View arg0) {
											completealertDialog.dismiss();
											onBackPressed();
										}
									});
									completealertDialog.show();
								}
								pausePlayMusic();
							}
						});

					}

				} else {
					// Between counted seconds each tick moves the bar one step: up while inhaling,
					// down while exhaling.
					again_times = again_times + 1;
					if (isBreathingIn) {
						pb_breathe.incrementProgressBy(1);
					} else {
						pb_breathe.incrementProgressBy(-1);
					}

				}
				
				
			}
		};

		// Any running timer is cancelled first so that only one task updates the shared counters;
		// purge drops its cancelled tasks.
		if (breath_timer != null) {
			breath_timer.cancel();
			breath_timer.purge();
			breath_timer = null;
		}
		breath_timer = new Timer();
		// Fixed-rate scheduling with no delay and a 10 ms period.
		breath_timer.scheduleAtFixedRate(task, 0, 10);
		
	}

	@Override
	protected void setListener() {
		title_back_img.setOnClickListener(this);
		ib_breath_train_setting.setOnClickListener(this);
		musics_player_play_order.setOnClickListener(this);
		mPlayerCtrlBtn.setOnClickListener(this);
		mPlayerNextBtn.setOnClickListener(this);
		mPlayerPrevBtn.setOnClickListener(this);
		// A seek is sent once, when the finger lifts; progress changes during the drag are
		// ignored.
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
		// The presenter is created first because the click handlers and the three receivers all
		// call it.
		mMusicsPresenter = new MusicsPresenterImpl(this, this);

		Intent parameterIntent = getIntent();
		audioDataList = (ArrayList<AudioData>) parameterIntent.getSerializableExtra("audioDataList");
		int position = parameterIntent.getIntExtra("position", 0);
		train = (Train) getIntent().getSerializableExtra("train");

		// 接收播放歌曲
		mBundleBroadCast = new PlayBundleBroadCast();
		// Three receivers listen for the service's track info, position and secondary progress
		// actions; onDestroy unregisters all of them.
		IntentFilter bundleFilter = new IntentFilter();
		bundleFilter.addAction("ACTION_MUSIC_BUNDLE_BROADCAST");
		registerReceiver(mBundleBroadCast, bundleFilter);

		// 接收播放进度
		mPositionBroadCast = new PlayPositionBroadCast();
		IntentFilter posFilter = new IntentFilter();
		posFilter.addAction("ACTION_MUSIC_CURRENT_PROGRESS_BROADCAST");
		registerReceiver(mPositionBroadCast, posFilter);

		// 接收second
		mSecondProgressBroadCast = new PlaySecondProgressBroadCast();
		IntentFilter secondProgressFilter = new IntentFilter();
		secondProgressFilter.addAction("ACTION_MUSIC_SECOND_PROGRESS_BROADCAST");
		registerReceiver(mSecondProgressBroadCast, secondProgressFilter);

		// 初始化音乐，默认为无声音乐播放      
		Intent serIntent = new Intent(this, MusicPlayService.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("audioDataList", audioDataList);
		bundle.putString("anchor", BreatheActivity1.class.getName());
		bundle.putInt("setPlayMode", MusicPlayMode.MPM_RANDOM_PLAY);// 设置播放模式
		bundle.putString("musicType", "none_voice");
		bundle.putInt("position", position);
		bundle.putBoolean("play", false);
		serIntent.putExtras(bundle);
		startService(serIntent);
		// If reading the title fails, for example with no list or a position out of range, the
		// error is printed and the label is left unchanged.
		try {
			tv_music_name.setText(StringUtils.nullStrToEmpty(audioDataList.get(position).getTitle()));
		} catch (Exception e) {
			e.printStackTrace();
		}
		title_center_timer.setVisibility(View.VISIBLE);

		if (train != null) {
			// A stored Train gives its keep time in minutes as text, e.g. "10" becomes 600
			// seconds. The settings button is disabled so its durations cannot change.
			train_duration = Integer.valueOf(train.getKeepTime()) * 60;
			ib_breath_train_setting.setClickable(false);
		} else {
			// Free practice takes its duration from preferences, and a negative value is raised to
			// 0.
			int breathTrainKeepTime = PreferencesUtils.getInt(this, "BREATH_TRAIN_DURATION");
			if(breathTrainKeepTime < 0){
				breathTrainKeepTime = 0;
			}
			train_duration = breathTrainKeepTime * 60;
			ib_breath_train_setting.setClickable(true);
		}
		
		// 呼吸节奏
		int breathTrainRate = PreferencesUtils.getInt(this, "BREATH_TRAIN_RATE");
		// The rate in seconds sets both the inhale length and the current countdown; the bar's max
		// is rate * 100, e.g. 5 gives 500.
		breath_duration =breathTrainRate;
		breath_duration_section =breathTrainRate;
		pb_breathe.setProgress(0);
		pb_breathe.setMax(breath_duration_section * 100);
		
		mPlayerCtrlBtn.setImageResource(R.drawable.icon_music_play);
	}

	@Override
	protected void showTargetPage() {
		
	}

	@Override
	public void onEventMainThread(EventMessage event) {
		// Events are told apart by the sender's class name carried in the message.
		int requestCode = event.getRequestCode();
		if (BreatheActivity1.class.getName().equals(event.getSendType())) {
			switch (requestCode) {
			//  重新播放音乐
			case CLConstants.EVENT_START_PLAY_MUSIC:
				// Start and pause requests are passed to the presenter, which calls back into
				// rePlayMusic or pausePlayMusic.
				mMusicsPresenter.onRePlay();
				break;
			//  暂停播放
			case CLConstants.EVENT_STOP_PLAY_MUSIC:
				mMusicsPresenter.onPausePlay();
				break;
			default:
				break;
			}
		} else if (BreathSettingActivity.class.getName().equals(event.getSendType())) {
			// 呼吸训练设置界面 接收消息
			int breathTrainKeepTime = PreferencesUtils.getInt(this, "BREATH_TRAIN_DURATION");
			int breathTrainRate = PreferencesUtils.getInt(this, "BREATH_TRAIN_RATE");
			
			train_duration = breathTrainKeepTime * 60;
			breath_duration =breathTrainRate;
			breath_duration_section =breathTrainRate;
			minute = train_duration / 60;
			second = train_duration % 60;
			tv_breath_long_time.setText("训练时长:" + String.format("%02d", minute) + ":" + String.format("%02d", second));
			tv_breath_train_time.setText("吸气: " + breath_duration_section + "s");
			
			again_times = 0;
			isReSettingTrain = true;
			isBreathingIn=true;
			pb_breathe.setProgress(0);
			pb_breathe.setMax(breath_duration_section * 100);

			ImageLoader.getInstance().displayImage(CLConstants.Drawable_Key+R.drawable.breath_scale_in, iv_breath_scale, ImageLoaderManager.getDisplayOptions());
		}
	}
	
	@Override
	public void onDestroy() {
		// Stops the music, the receivers and the timer. The block is wrapped because
		// unregisterReceiver throws for a receiver that is not registered, and the error is only
		// printed.
		super.onDestroy();
		try {
			exitPlayMusic();
			unregisterReceiver(mBundleBroadCast);
			unregisterReceiver(mPositionBroadCast);
			unregisterReceiver(mSecondProgressBroadCast);
			if(breath_timer!=null){
				breath_timer.cancel();
			}
			breath_timer=null;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onBackPressed() {
		// The back key goes through the same confirmation as the title back button.
		exitTrainHint();
	}
	
	/**
	 * 重新播放歌曲
	 */
	@Override
	public void rePlayMusic() {
		// Like the other MusicsView callbacks below, this sets isPlaying and the play button icon,
		// then broadcasts one action to the service.
		isPlaying = true;
		mPlayerCtrlBtn.setImageResource(R.drawable.icon_pause);
		sendBroadcast(new Intent("ACTION_MUSIC_REPLAY"));
	}

	/**
	 * 广播通知Service退出播放
	 */
	public void exitPlayMusic() {
		isPlaying = false;
		mPlayerCtrlBtn.setImageResource(R.drawable.icon_music_play);
		sendBroadcast(new Intent("ACTION_EXIT"));
	}

	/**
	 * 设置播放模式
	 */
	public void setPlayMode(int playMode) {
		// The mode value travels as the playMode extra.
		Intent intent = new Intent("ACTION_SET_PLAY_MODE");
		intent.putExtra("playMode", playMode);
		sendBroadcast(intent);
	}

	@Override
	public void startPlayMusic() {
		isPlaying = true;
		mPlayerCtrlBtn.setImageResource(R.drawable.icon_pause);
		sendBroadcast(new Intent("ACTION_MUSIC_PLAY"));
	}

	@Override
	public void stopPlayMusic() {
		isPlaying = false;
		mPlayerCtrlBtn.setImageResource(R.drawable.icon_music_play);
		sendBroadcast(new Intent("ACTION_MUSIC_STOP"));
	}

	@Override
	public void pausePlayMusic() {
		isPlaying = false;
		mPlayerCtrlBtn.setImageResource(R.drawable.icon_music_play);
		sendBroadcast(new Intent("ACTION_MUSIC_PAUSE"));
	}

	@Override
	public void playNextMusic() {
		isPlaying = true;
		mPlayerCtrlBtn.setImageResource(R.drawable.icon_pause);
		sendBroadcast(new Intent("ACTION_MUSIC_NEXT"));
	}
	@Override
	public void playPrevMusic() {
		isPlaying = true;
		mPlayerCtrlBtn.setImageResource(R.drawable.icon_music_play);
		sendBroadcast(new Intent("ACTION_MUSIC_PREV"));
	}

	@Override
	public void seekToPosition(int progress) {
		// Progress is in the seek bar's units, which refreshPageInfo sets to the track duration.
		sendBroadcast(new Intent("ACTION_SEEK_TO").putExtra("KEY_PLAYER_SEEK_TO_PROGRESS", progress));
	}

	@Override
	public void refreshPageInfo(AudioData audioData, int duration) {
		// Null track data is ignored. The seek bar max only changes for a positive duration, and
		// the total label uses convertTime.
		if (audioData != null) {
			tv_music_name.setText(StringUtils.nullStrToEmpty(audioData.getTitle()));
			// 暂停状态
			if (!isPlaying) {
				mPlayerCtrlBtn.setImageResource(R.drawable.icon_music_play);
			} else {
				mPlayerCtrlBtn.setImageResource(R.drawable.icon_play_pause);
			}
			if (duration > 0) {
				mPlayerSeekBar.setMax(duration);
			}
			String total_time = convertTime(duration);
			if (total_time != null && !TextUtils.isEmpty(total_time)) {
				mTotalTime.setText(total_time);
			}
		}
	}

	@Override
	public void refreshPlayProgress(int progress) {
		// Moves the seek bar and shows the current position as mm:ss.
		mPlayerSeekBar.setProgress(progress);
		String current_time = convertTime(progress);
		if (current_time != null && !TextUtils.isEmpty(current_time)) {
			mCurrentTime.setText(current_time);
		}
	}

	@Override
	public void refreshPlaySecondProgress(int progress) {
		mPlayerSeekBar.setSecondaryProgress(progress);
	}

	/**
	 * 将毫秒转换成为mm:ss的格式
	 */
	public static String convertTime(int time) {
		// Milliseconds become whole seconds, and whole hours are dropped: 3,725,000 ms is 3725 s,
		// which is 62 min 5 s, shown as "02:05".
		time = time / 1000;
		int second = time % 60;
		int minute = time / 60;
		minute %= 60;
		return String.format("%02d:%02d", minute, second);
	}

	/**
	 * 更新播放UI操作广播接收
	 */
	private class PlayBundleBroadCast extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Intents without an action are ignored. A missing duration extra reads as 0, so the
			// seek bar max stays unchanged.
			String action = intent.getAction();
			if (action == null || TextUtils.isEmpty(action)) {
				return;
			}
			if (action.equals("ACTION_MUSIC_BUNDLE_BROADCAST")) {
				Bundle extras = intent.getExtras();
				if (extras != null) {
					AudioData audioData = (AudioData) extras.getSerializable("KEY_MUSIC_PARCELABLE_DATA");
					int duration = extras.getInt("KEY_MUSIC_TOTAL_DURATION");
					mMusicsPresenter.refreshPageInfo(audioData, duration);
				}
			}
		}

	}

	/**
	 * 更新播放当前位置广播接收
	 */
	private class PlayPositionBroadCast extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action == null || TextUtils.isEmpty(action)) {
				return;
			}
			if (action.equals("ACTION_MUSIC_CURRENT_PROGRESS_BROADCAST")) {
				Bundle extras = intent.getExtras();
				if (extras != null) {
					// A missing position extra reads as 0; the presenter passes the value on to
					// refreshPlayProgress.
					int position = extras.getInt("KEY_MUSIC_CURRENT_DUTATION");
					// 更新播放进度UI
					mMusicsPresenter.refreshProgress(position);
				}
			}
		}
	}

	/**
	 * 更新secondProgress广播接收
	 */
	private class PlaySecondProgressBroadCast extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action == null || TextUtils.isEmpty(action)) {
				return;
			}
			if (action.equals("ACTION_MUSIC_SECOND_PROGRESS_BROADCAST")) {
				Bundle extras = intent.getExtras();
				if (extras != null) {
					// The presenter passes this value on to refreshPlaySecondProgress, which sets
					// the seek bar's secondary progress.
					int secondProgress = extras.getInt("KEY_MUSIC_SECOND_PROGRESS");
					mMusicsPresenter.refreshSecondProgress(secondProgress);
				}
			}
		}
	}
	
}

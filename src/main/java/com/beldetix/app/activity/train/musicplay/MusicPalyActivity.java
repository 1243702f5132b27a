/*
 * Plays a list of audio tracks through MusicPlayService, mirrors playback on screen, and can time
 * a training session. processLogic reads the track list, start position and optional Train from
 * the launching intent, registers three receivers and starts the service. Incoming broadcasts for
 * track info, duration and progress go to the presenter, which is created with this activity as
 * its MusicsView. The view callbacks here update the play button and send command broadcasts such
 * as ACTION_MUSIC_PAUSE. A Timer thread counts training time down and hands each tick to
 * trainHandler on the main thread, which marks the Train complete when time runs out.
 */
package com.beldetix.app.activity.train.musicplay;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import app.newbee.activity.base.BaseActivity;

import com.beldetix.app.CLConstants;
import com.beldetix.app.R;
import com.beldetix.app.activity.mainpage.TrainPage;
import com.beldetix.app.activity.train.musicplay.presenter.impl.MusicsPresenterImpl;
import com.beldetix.app.activity.train.readaloud.ReadAloudActivity;
import com.beldetix.app.adapter.TrainTimeAdapter;
import com.beldetix.app.application.CLLApp;
import com.beldetix.app.application.ImageLoaderManager;
import com.beldetix.app.bean.AudioData;
import com.beldetix.app.bean.train.Train;
import de.greenrobot.event.EventBus;
import com.event.EventMessage;
import com.lidroid.xutils.exception.DbException;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.util.LogUtil;
import com.util.PromptManager;
import com.util.StringUtils;
import com.util.TimeUtils;
import com.view.wheel.OnWheelChangedListener;
import com.view.wheel.WheelView;

import java.util.ArrayList;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class MusicPalyActivity extends BaseActivity implements MusicsView {

	private View title_back_img;
	private View rl_music_shade;
	private TextView tv_have_voice;
	private TextView tv_no_have_voice;
	private TextView tv_train_time;

	private TextView title_center_tv;
	private ImageView musics_player_play_order;

	private ImageView mPlayerCtrlBtn;

	private ImageView mPlayerNextBtn;

	private ImageView mPlayerPrevBtn;

	private View musics_player_play_duration;
	/**
	 * Chooses whether the centre button pauses or resumes. It starts true because processLogic
	 * starts playback at once, and the view callbacks below keep it current.
	 */
	private boolean isPlaying = true;

	private TextView tv_audio_text;
	private TextView tv_music_name;
	private SeekBar mPlayerSeekBar;

	private TextView mCurrentTime;

	private TextView mTotalTime;
	private ImageView iv_music_bg;

	private PlayPositionBroadCast mPositionBroadCast;
	private PlayBundleBroadCast mBundleBroadCast;
	private PlaySecondProgressBroadCast mSecondProgressBroadCast;
	private ArrayList<AudioData> audioDataList;

	private String TAG_LOG = "MusicPalyActivity";

	private Random mRandom;
	private MusicsPresenterImpl mMusicsPresenter;
	// 当前播放模式
	private int mPLayMode = MusicPlayMode.MPM_RANDOM_PLAY;

	private Train train;
	/**
	 * Message codes for trainHandler: count_down redraws the remaining time, stop_train ends the
	 * session.
	 */
	private static final int count_down = 1;
	private static final int stop_train = 2;
	/**
	 * Seconds left in the training countdown. The default is 15 minutes, i.e. 900. It is replaced
	 * by the Train's keepTime or the picker value and is decremented on the timer thread.
	 */
	private int train_duration = 15 * 60;
	/**
	 * Written by the timer thread just before it sends count_down, and read by the handler to draw
	 * the label.
	 */
	private int minute;
	private int second;
	/**
	 * True while a tick leaves non-negative time, false once time runs out. exitTrainHint asks for
	 * confirmation only while this is true.
	 */
	private boolean isTraining;
	private Timer train_timer;
	/**
	 * A Handler built without a Looper argument binds to the thread that creates it. Here that is
	 * the activity's main thread, so messages from the timer thread touch views there.
	 */
	Handler trainHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case count_down:
				tv_train_time.setVisibility(View.VISIBLE);
				// Pads both parts to two digits, so minute 4 and second 7 become "04:07".
				tv_train_time.setText(String.format("%02d", minute) + ":" + String.format("%02d", second));
				break;
			case stop_train:
				// Cancels the timer first so no further ticks run while the session is closed.
				train_timer.cancel();
				if (isPlaying) {
					mMusicsPresenter.onPausePlay();
				}
				// 保存数据
				if (train != null) {
					try {
						train.setIsComplete(true);
						train.setCompleteTime(TimeUtils.getFormatDate1());
						// Marks the Train complete with the current formatted time and stores it
						// through the app database, inserting or updating.
						CLLApp.getInstance().getCLLDb().saveOrUpdate(train);
						// 刷新训练首页的数据
						EventBus.getDefault().post(new EventMessage(CLConstants.refresh_train_page_data, TrainPage.class.getName(), null));
					} catch (DbException e) {
						e.printStackTrace();
					}
				}
				// The dialog needs a live window, so it is skipped when the activity is already
				// finishing.
				if (!MusicPalyActivity.this.isFinishing()) {
					PromptManager.showSimpleDialog(MusicPalyActivity.this, "提示", "训练已完成", "确定");
				}

				break;
			}
		};
	};
	private PopupWindow converview_popupview;
	private WheelView converview_wheelview;
	private TextView converview_cancelview;
	private TextView converview_commitview;
	/**
	 * The confirmation dialog is built on first use and reused on later back presses.
	 */
	private AlertDialog exit_hint_alertDialog;

	// 训练的倒计时
	public void trainTimerShow() {
		// Each run takes one second off. From 900, the first tick after 1 s shows 14:59. Zero is
		// still shown as 00:00; only the tick that drives the value to -1 sends stop_train, so 900
		// s ends about 901 s after the start.
		TimerTask timerTask = new TimerTask() {
			@Override
			public void run() {
				train_duration--;
				if (train_duration >= 0) {
					isTraining = true;
					minute = (train_duration) / 60;
					second = (train_duration) % 60;
					trainHandler.sendEmptyMessage(count_down);
				} else {
					isTraining = false;
					trainHandler.sendEmptyMessage(stop_train);
				}
			}
		};
		// Cancels any earlier timer so only one task decrements train_duration. Picking a new
		// duration restarts the countdown rather than running a second one.
		if (train_timer != null) {
			train_timer.cancel();
			train_timer.purge();
			train_timer = null;
		}
		train_timer = new Timer();
		// First run after 1000 ms, then every 1000 ms at a fixed rate.
		train_timer.scheduleAtFixedRate(timerTask, 1000, 1000);
	}

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_music_player);
	}

	@Override
	protected void findViewById() {
		title_back_img = findViewById(R.id.title_back_img);
		rl_music_shade = findViewById(R.id.rl_music_shade);
		// The shade covers the player until refreshPageInfo receives a positive total duration.
		// startPlayMusic, playNextMusic and playPrevMusic show it again.
		rl_music_shade.setVisibility(View.VISIBLE);

		title_center_tv = (TextView) findViewById(R.id.title_center_tv);
		musics_player_play_order = (ImageView) findViewById(R.id.musics_player_play_order);
		mPlayerCtrlBtn = (ImageView) findViewById(R.id.musics_player_play_ctrl_btn);
		mPlayerNextBtn = (ImageView) findViewById(R.id.musics_player_play_next_btn);
		mPlayerPrevBtn = (ImageView) findViewById(R.id.musics_player_play_prev_btn);
		mPlayerSeekBar = (SeekBar) findViewById(R.id.musics_player_seekbar);
		mCurrentTime = (TextView) findViewById(R.id.musics_player_current_time);
		mTotalTime = (TextView) findViewById(R.id.musics_player_total_time);

		tv_have_voice = (TextView) findViewById(R.id.tv_have_voice);
		tv_audio_text = (TextView) findViewById(R.id.tv_audio_text);
		tv_no_have_voice = (TextView) findViewById(R.id.tv_no_have_voice);
		tv_music_name = (TextView) findViewById(R.id.tv_music_name);
		tv_train_time = (TextView) findViewById(R.id.tv_train_time);
		musics_player_play_duration = findViewById(R.id.musics_player_play_duration);

		iv_music_bg = (ImageView) findViewById(R.id.iv_music_bg);

		mRandom = new Random();

		mRandom.setSeed(System.currentTimeMillis());

		// 文字区域顶部越界时改为顶部对齐
		final LinearLayout ll_audio_text = (LinearLayout) findViewById(R.id.ll_audio_text);
		// Runs after every layout pass. A negative top means the text block overflows above its
		// parent, so its gravity becomes TOP to keep the start of the text visible. Gravity is
		// never switched back.
		ll_audio_text.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				int top = ll_audio_text.getTop();
				if (top < 0) {
					FrameLayout.LayoutParams main = (FrameLayout.LayoutParams) ll_audio_text.getLayoutParams();
					main.gravity = Gravity.TOP;
					LogUtil.info(ReadAloudActivity.class, "重新设置gravity");
				}
			}
		});
	}

	/**
	 * Java's remainder keeps the sign of the dividend and has a magnitude below 16, so abs gives
	 * 0..15. For example, -37 % 16 is -5, which becomes 5.
	 */
	private int getRandomIndex() {
		return Math.abs(mRandom.nextInt() % 16);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back_img:
			exitTrainHint();
			break;
		// 播放顺序
		case R.id.musics_player_play_order:
			// Cycles random → list loop → single loop → random. Each step stores the mode,
			// broadcasts it and swaps the icon through ImageLoader with a drawable key. Order play
			// leaves everything unchanged.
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
			case MusicPlayMode.MPM_ORDER_PLAY:
				break;
			}
			break;
		case R.id.musics_player_play_prev_btn:
			mMusicsPresenter.onPrevClick();

			break;
		case R.id.musics_player_play_ctrl_btn:
			// Resumes or pauses depending on isPlaying, which the view callbacks set.
			if (isPlaying) {
				mMusicsPresenter.onPausePlay();
			} else {
				mMusicsPresenter.onRePlay();
			}
			break;
		case R.id.musics_player_play_next_btn:
			mMusicsPresenter.onNextClick();
			break;
		case R.id.tv_have_voice:
			// Broadcasts the voice type, then highlights the chosen button (cll_button_shape,
			// white text) and greys the other (button_gray_shape, black text).
			setMusicPlayType("have_voice");
			tv_have_voice.setTextColor(this.getResources().getColor(R.color.white));
			tv_have_voice.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.cll_button_shape));
			tv_no_have_voice.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.button_gray_shape));
			tv_no_have_voice.setTextColor(this.getResources().getColor(R.color.black));
			break;
		case R.id.tv_no_have_voice:
			setMusicPlayType("none_voice");
			tv_have_voice.setTextColor(this.getResources().getColor(R.color.black));
			tv_have_voice.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.button_gray_shape));
			tv_no_have_voice.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.cll_button_shape));
			tv_no_have_voice.setTextColor(this.getResources().getColor(R.color.white));
			break;
		case R.id.musics_player_play_duration:
			// 设置训练时长
			if (converview_popupview == null) {
				initpopview();
			}
			TrainTimeAdapter trainTimeAdapter = new TrainTimeAdapter(this);
			converview_wheelview.setViewAdapter(trainTimeAdapter);
			converview_wheelview.addChangingListener(new OnWheelChangedListener() {
				@Override
				public void onChanged(WheelView wheel, int oldValue, int newValue) {

				}
			});
			converview_commitview.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The wheel index is zero-based, so item n means n+1 minutes: index 0 gives 60
					// s and index 9 gives 600 s. The countdown then restarts from that value.
					train_duration = (converview_wheelview.getCurrentItem() + 1) * 60;
					trainTimerShow();
					converview_popupview.dismiss();
				}
			});
			converview_cancelview.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					converview_popupview.dismiss();
				}
			});
			converview_popupview.showAtLocation(v, Gravity.BOTTOM, 0, 0);
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// The back key goes through the same confirmation as the title back button.
		exitTrainHint();
	}

	private void exitTrainHint() {
		// Confirmation is needed only when a Train is being timed and time remains. Otherwise
		// playback exits and the activity closes at once.
		if (train != null && isTraining) {
			if (exit_hint_alertDialog == null) {
				exit_hint_alertDialog = PromptManager.showCustomDialog(MusicPalyActivity.this, "提示", "您的本次训练还没完成 , 确认退出吗?", "取消", "确认",
						new View.OnClickListener() {// 取消按钮
							@Override
							public void onClick(View v) {
								exit_hint_alertDialog.dismiss();
							}
						}, new View.OnClickListener() {// 确定按钮
							@Override
							public void onClick(View v) {
								exit_hint_alertDialog.dismiss();
								// ACTION_EXIT is broadcast before finishing, and onDestroy sends
								// it again.
								exitPlayMusic();
								MusicPalyActivity.this.finish();
								MusicPalyActivity.this.overridePendingTransition(com.OblaNix.app.R.anim.slide_right_in, com.OblaNix.app.R.anim.slide_right_out);
							}
						});
			}
			if (!MusicPalyActivity.this.isFinishing()) {
				exit_hint_alertDialog.show();
			}
		} else {
			exitPlayMusic();
			MusicPalyActivity.this.finish();
			MusicPalyActivity.this.overridePendingTransition(com.OblaNix.app.R.anim.slide_right_in, com.OblaNix.app.R.anim.slide_right_out);
		}
	}

	@Override
	protected void setListener() {
		title_back_img.setOnClickListener(this);
		tv_have_voice.setOnClickListener(this);
		tv_no_have_voice.setOnClickListener(this);
		mPlayerCtrlBtn.setOnClickListener(this);
		musics_player_play_duration.setOnClickListener(this);
		musics_player_play_order.setOnClickListener(this);
		mPlayerNextBtn.setOnClickListener(this);
		mPlayerPrevBtn.setOnClickListener(this);
		// Seeks only when the finger lifts, using the bar's final progress. Its units match the
		// millisecond maximum set in refreshPageInfo.
		mPlayerSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			public void onStopTrackingTouch(SeekBar seekBar) {
				mMusicsPresenter.seekTo(seekBar.getProgress());
			}

			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			}
		});

	}

	@Override
	protected void processLogic() {
		// The presenter is created first because the receivers and click handlers registered here
		// call it.
		mMusicsPresenter = new MusicsPresenterImpl(MusicPalyActivity.this, this);

		Intent intent = getIntent();
		audioDataList = (ArrayList<AudioData>) intent.getSerializableExtra("audioDataList");
		// With no position extra, playback starts at the first track.
		int position = intent.getIntExtra("position", 0);
		train = (Train) intent.getSerializableExtra("train");
		if (train != null) {
			// 显示倒计时
			tv_train_time.setVisibility(View.VISIBLE);
			// keepTime is treated as minutes, so "20" becomes 1200 seconds.
			train_duration = Integer.valueOf(train.getKeepTime()) * 60;
			trainTimerShow();
			// A timed Train's length can't be changed through the duration picker.
			musics_player_play_duration.setClickable(false);
		} else {
			// 隐藏
			tv_train_time.setVisibility(View.INVISIBLE);
			musics_player_play_duration.setClickable(true);
		}

		// The receivers are registered before the service starts, so broadcasts sent as playback
		// begins can reach them.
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

		// The service receives the list, start position, random mode, "have_voice" type, and this
		// class's name as anchor.
		Intent serviceIntent = new Intent(MusicPalyActivity.this, MusicPlayService.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("audioDataList", audioDataList);
		bundle.putString("anchor", MusicPalyActivity.class.getName());
		// Matches the initial value of mPLayMode, so the icon cycle in onClick starts in step with
		// the service.
		bundle.putInt("setPlayMode", MusicPlayMode.MPM_RANDOM_PLAY);
		bundle.putInt("position", position);
		bundle.putString("musicType", "have_voice");

		serviceIntent.putExtras(bundle);

		startService(serviceIntent);

		// Shows the starting track's text and title right away. A null list or an out-of-range
		// position is caught, and the labels keep their layout defaults.
		try {
			tv_audio_text.setText(StringUtils.nullStrToEmpty(audioDataList.get(position).getRead_text()));
			tv_music_name.setText(StringUtils.nullStrToEmpty(audioDataList.get(position).getTitle()));
			title_center_tv.setText(StringUtils.nullStrToEmpty(audioDataList.get(position).getTitle()));
		} catch (Exception e) {
			e.printStackTrace();
		}
		isPlaying = true;
		mPlayerCtrlBtn.setImageResource(R.drawable.icon_play_pause);
	}

	@Override
	protected void showTargetPage() {
	}

	/**
	 * The popup is focusable and outside-touchable with a background drawable, so touching outside
	 * it closes it.
	 */
	private void initpopview() {
		View converview = View.inflate(this, R.layout.pop_wheel, null);
		converview_popupview = new PopupWindow(converview, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		converview_popupview.setFocusable(true);
		converview_popupview.setOutsideTouchable(true);
		converview_popupview.setContentView(converview);
		converview_popupview.setBackgroundDrawable(new BitmapDrawable());
		converview_cancelview = (TextView) converview.findViewById(R.id.pop_cancel);
		converview_commitview = (TextView) converview.findViewById(R.id.pop_commit);
		converview_wheelview = (WheelView) converview.findViewById(R.id.pop_wheelview);

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Sends ACTION_EXIT again so the player is also told when the activity is destroyed
		// without passing through exitTrainHint.
		exitPlayMusic();

		// Each receiver registered in processLogic is unregistered here.
		unregisterReceiver(mBundleBroadCast);

		unregisterReceiver(mPositionBroadCast);

		unregisterReceiver(mSecondProgressBroadCast);

		if (train_timer != null) {
			train_timer.cancel();
		}

		// Drops queued count_down or stop_train messages so none touch views after destruction.
		trainHandler.removeCallbacksAndMessages(null);
	}

	private class PlaySecondProgressBroadCast extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();

			// Checks the action before reading extras; a missing bundle is ignored.
			if (action != null && !TextUtils.isEmpty(action) && action.equals("ACTION_MUSIC_SECOND_PROGRESS_BROADCAST")) {
				Bundle bundle = intent.getExtras();
				if (bundle != null) {
					int progress = bundle.getInt("KEY_MUSIC_SECOND_PROGRESS");
					mMusicsPresenter.refreshSecondProgress(progress);
				}
			}
		}
	}

	private class PlayPositionBroadCast extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();

			if (action != null && !TextUtils.isEmpty(action) && action.equals("ACTION_MUSIC_CURRENT_PROGRESS_BROADCAST")) {
				Bundle bundle = intent.getExtras();
				if (bundle != null) {
					// Current position in milliseconds, later formatted by convertTime.
					int progress = bundle.getInt("KEY_MUSIC_CURRENT_DUTATION");
					mMusicsPresenter.refreshProgress(progress);
				}
			}
		}
	}

	private class PlayBundleBroadCast extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action != null && !TextUtils.isEmpty(action)) {
				if (action.equals("ACTION_MUSIC_BUNDLE_BROADCAST")) {
					Bundle bundle = intent.getExtras();
					if (bundle != null) {
						AudioData entity = (AudioData) bundle.getSerializable("KEY_MUSIC_PARCELABLE_DATA");
						mMusicsPresenter.refreshPageInfo(entity, 0);
					}
				} else if (action.equals("ACTION_MUSIC_BUNDLE_Duration_BROADCAST")) {
					Bundle bundle = intent.getExtras();
					if (bundle != null) {
						int totalDuration = bundle.getInt("KEY_MUSIC_TOTAL_DURATION");
						mMusicsPresenter.refreshPageInfo(null, totalDuration);
					}
				}
			}
		}
	}

	/**
	 * Broadcasts the chosen MusicPlayMode constant under "playMode".
	 */
	public void setPlayMode(int playMode) {
		Intent intent = new Intent("ACTION_SET_PLAY_MODE");
		intent.putExtra("playMode", playMode);
		sendBroadcast(intent);
	}

	/**
	 * Changing the voice type also marks playback as running and shows icon_play_pause before
	 * broadcasting.
	 */
	public void setMusicPlayType(String musicType) {
		isPlaying = true;
		mPlayerCtrlBtn.setImageResource(R.drawable.icon_play_pause);
		Intent intent = new Intent("ACTION_SET_MUSIC_PLAY_TYPE");
		intent.putExtra("musicType", musicType);
		sendBroadcast(intent);
	}

	@Override
	public void rePlayMusic() {
		// Like the callbacks below, it updates isPlaying and the button icon, then broadcasts one
		// command action.
		isPlaying = true;
		mPlayerCtrlBtn.setImageResource(R.drawable.icon_pause);

		Intent intent = new Intent("ACTION_MUSIC_REPLAY");

		sendBroadcast(intent);
	}

	@Override
	public void startPlayMusic() {
		rl_music_shade.setVisibility(View.VISIBLE);
		isPlaying = true;
		mPlayerCtrlBtn.setImageResource(R.drawable.icon_pause);

		Intent intent = new Intent("ACTION_MUSIC_PLAY");

		sendBroadcast(intent);
	}

	/**
	 * Leaves isPlaying true but shows the play icon, then broadcasts ACTION_EXIT.
	 */
	public void exitPlayMusic() {
		isPlaying = true;
		mPlayerCtrlBtn.setImageResource(R.drawable.icon_music_play);

		Intent intent = new Intent("ACTION_EXIT");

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
		rl_music_shade.setVisibility(View.VISIBLE);
		isPlaying = true;
		mPlayerCtrlBtn.setImageResource(R.drawable.icon_pause);

		Intent intent = new Intent("ACTION_MUSIC_NEXT");

		sendBroadcast(intent);
	}

	@Override
	public void playPrevMusic() {
		rl_music_shade.setVisibility(View.VISIBLE);
		isPlaying = true;
		mPlayerCtrlBtn.setImageResource(R.drawable.icon_pause);

		Intent intent = new Intent("ACTION_MUSIC_PREV");

		sendBroadcast(intent);
	}

	@Override
	public void seekToPosition(int progress) {
		// Broadcasts the seek target under KEY_PLAYER_SEEK_TO_PROGRESS, in the bar's millisecond
		// units.
		sendBroadcast(new Intent("ACTION_SEEK_TO").putExtra("KEY_PLAYER_SEEK_TO_PROGRESS", progress));
	}

	@Override
	public void refreshPageInfo(AudioData entity, int totalDuration) {// 展示音乐的标题、文本与背景图

		// Shows the track's read text and title, and loads its image from CLConstants.IMG_HOST
		// plus the image path.
		if (entity != null) {
			tv_audio_text.setText(StringUtils.nullStrToEmpty(entity.getRead_text()));
			tv_music_name.setText(StringUtils.nullStrToEmpty(entity.getTitle()));
			title_center_tv.setText(StringUtils.nullStrToEmpty(entity.getTitle()));
			ImageLoader.getInstance().displayImage(CLConstants.IMG_HOST + entity.getImage(), iv_music_bg, ImageLoaderManager.getDisplayOptions());
		}
		// Zero or negative leaves the bar, total label and shade unchanged. A positive duration
		// becomes the bar maximum and total label, and hides the loading shade.
		if (totalDuration > 0) {
			mPlayerSeekBar.setMax(totalDuration);

			String totalTime = MusicPalyActivity.convertTime(totalDuration);

			if (totalTime != null && !TextUtils.isEmpty(totalTime)) {
				mTotalTime.setText(totalTime);
			}
			rl_music_shade.setVisibility(View.GONE);
		}
	}

	@Override
	public void refreshPlayProgress(int progress) {// 刷新进度条与播放时间

		// Moves the bar and formats the same millisecond value for the elapsed-time label.
		mPlayerSeekBar.setProgress(progress);

		String currentTime = MusicPalyActivity.convertTime(progress);

		if (currentTime != null && !TextUtils.isEmpty(currentTime)) {
			mCurrentTime.setText(currentTime);
		}
	}

	@Override
	public void refreshPlaySecondProgress(int progress) {

		// Shows the received value as the bar's secondary progress.
		mPlayerSeekBar.setSecondaryProgress(progress);
	}

	/**
	 * Turns milliseconds into mm:ss, keeping only minutes modulo 60. For example, 185000 gives 185
	 * s, shown as 03:05, while 3725000 gives 3725 s, 62 minutes, shown as 02:05.
	 */
	public static String convertTime(int time) {


		int nTotalS = time / 1000;

		int nTotalM = nTotalS / 60;

		int second = nTotalS % 60;

		int minute = nTotalM % 60;

		return String.format("%02d:%02d", minute, second);
	}

	@Override
	public void onEventMainThread(EventMessage event) {
		int eventCode = event.getRequestCode();
		// Only events whose send type is this class's name are handled: start resumes through the
		// presenter and stop pauses.
		if (MusicPalyActivity.class.getName().equals(event.getSendType())) {
			switch (eventCode) {
			case CLConstants.EVENT_START_PLAY_MUSIC:
				mMusicsPresenter.onRePlay();
				break;
			case CLConstants.EVENT_STOP_PLAY_MUSIC:
				mMusicsPresenter.onPausePlay();
				break;
			}
		}
	}
}

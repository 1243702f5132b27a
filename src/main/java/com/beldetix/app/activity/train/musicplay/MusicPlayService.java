/*
 * Runs a music player in the background and drives it from app broadcasts and the phone's call
 * state. onStartCommand builds a fresh MusicPlayer from the start intent's extras,
 * ACTION_MUSIC_INIT appends to the existing player, and each other registered action is forwarded
 * to one player method. Outgoing calls, ringing and off-hook post EVENT_STOP_PLAY_MUSIC on the
 * default EventBus, and the end of a call posts EVENT_START_PLAY_MUSIC, each carrying the last
 * anchor received. Receivers and the call listener are registered in onCreate and removed in
 * onDestroy, so their lifetime matches the service's.
 */
package com.beldetix.app.activity.train.musicplay;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.beldetix.app.CLConstants;
import com.beldetix.app.Manifest;
import com.beldetix.app.bean.AudioData;
import de.greenrobot.event.EventBus;
import com.event.EventMessage;

import java.util.ArrayList;

public class MusicPlayService extends Service {

	/**
	 * Static, so the player is shared by both receivers and outlives a single service instance in
	 * the process. The broadcast receiver calls it directly, so a start intent or
	 * ACTION_MUSIC_INIT has to have set it before any other action arrives.
	 */
	private static MusicPlayer mPlayer = null;
	private PlayBroadCastReceiver mBroadCastReceiver = null;

	private PhoneCallReceiver mPhoneCallReceiver = null;
	private TelephonyManager mTelephonyManager = null;
	private PhoneStateChangedListener mPhoneStateListener = null;

	/**
	 * Last anchor taken from a start intent or ACTION_MUSIC_INIT; it is handed to the player and
	 * sent as the second argument of every EventMessage posted here.
	 */
	private String anchor;
	/**
	 * Set when the call-state listener is registered, which reports the current state at once.
	 * That first CALL_STATE_IDLE report clears it instead of posting EVENT_START_PLAY_MUSIC, so only the IDLE
	 * reports that end a call post that event.
	 */
	private boolean isInit = false;

	@Override
	public IBinder onBind(Intent intent) {
		// Binding is not supported, so clients drive the service only through start intents and
		// broadcasts.
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();

		// 接收播放广播
		mBroadCastReceiver = new PlayBroadCastReceiver();

		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction("ACTION_MUSIC_NEXT");
		mFilter.addAction("ACTION_MUSIC_PAUSE");
		mFilter.addAction("ACTION_MUSIC_PLAY");
		mFilter.addAction("ACTION_MUSIC_PREV");
		mFilter.addAction("ACTION_MUSIC_REPLAY");
		mFilter.addAction("ACTION_MUSIC_STOP");
		mFilter.addAction("ACTION_EXIT");
		mFilter.addAction("ACTION_SEEK_TO");
		mFilter.addAction("ACTION_SET_PLAY_MODE");
		mFilter.addAction("ACTION_SET_MUSIC_PLAY_TYPE");
		mFilter.addAction("ACTION_APPOINT_SOURCE");
		mFilter.addAction("ACTION_MUSIC_INIT");

		// From API 33, a runtime-registered receiver must declare its export state.
		// RECEIVER_NOT_EXPORTED limits these actions to broadcasts from this app; below API 33 the
		// app's own signature permission, which senders must hold, does the same.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(mBroadCastReceiver, mFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(mBroadCastReceiver, mFilter, Manifest.permission.MUSIC_PLAY, null);
		}

		// Outgoing calls are caught from this broadcast, so the stop event is posted as soon as a
		// call is dialled, in addition to the off-hook report.
		mPhoneCallReceiver = new PhoneCallReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_NEW_OUTGOING_CALL);
		registerReceiver(mPhoneCallReceiver, filter);

		mTelephonyManager = (TelephonyManager) getSystemService(Service.TELEPHONY_SERVICE);
		// Must be set before listen(), because registering delivers the current call state at once
		// and that first report has to find the flag raised.
		isInit = true;
		mPhoneStateListener = new PhoneStateChangedListener();
		mTelephonyManager.listen(mPhoneStateListener,
				PhoneStateListener.LISTEN_CALL_STATE);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Both receivers and the call listener from onCreate are released here; LISTEN_NONE stops
		// call-state callbacks from reaching the destroyed service.
		unregisterReceiver(mBroadCastReceiver);
		unregisterReceiver(mPhoneCallReceiver);
		mTelephonyManager.listen(mPhoneStateListener, PhoneStateListener.LISTEN_NONE);
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A restarted service can receive a null intent; then the current player is left as it is.
		if (null != intent) {

			// Example: three entries, position 1 and play true make a new player prepare the
			// second entry; with no setPlayMode extra the mode is MPM_SINGLE_PLAY, so when it
			// finishes the player posts EVENT_STOP_PLAY_MUSIC instead of moving on.
			ArrayList<AudioData> mMusicList = (ArrayList<AudioData>) intent.getSerializableExtra("audioDataList");
			int playMode = intent.getIntExtra("setPlayMode",
					MusicPlayMode.MPM_SINGLE_PLAY);
			int position = intent.getIntExtra("position", 0);
			String musicType = intent.getStringExtra("musicType");
			anchor = intent.getStringExtra("anchor");
			boolean play = intent.getBooleanExtra("play", true);

			// Each start intent replaces the player with one holding only this intent's list,
			// unlike ACTION_MUSIC_INIT, which appends to the current one.
			mPlayer = new MusicPlayer(this);
			mPlayer.setPlayMode(playMode);
			mPlayer.setAnchor(anchor);
			// The type is stored without playing, so refreshMusicList prepares the matching audio
			// version in a single step.
			mPlayer.setMusicTypeWithOutPlay(musicType);
			mPlayer.refreshMusicList(mMusicList, position, play);
		}
		return super.onStartCommand(intent, flags, startId);
	}

	/**
	 * 播放广播接收器
	 */
	private class PlayBroadCastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			// Each action maps to one player call; the player's own state checks decide whether it
			// has an effect, for example pause acts only while playing.
			String action = intent.getAction();

			if (action.equals("ACTION_MUSIC_NEXT")) {
				mPlayer.playNext();

			} else if (action.equals("ACTION_MUSIC_PAUSE")) {
				mPlayer.pause();

			} else if (action.equals("ACTION_MUSIC_PLAY")) {
				mPlayer.play();

			} else if (action.equals("ACTION_MUSIC_PREV")) {
				mPlayer.playPrev();

			} else if (action.equals("ACTION_MUSIC_REPLAY")) {
				mPlayer.replay();

			} else if (action.equals("ACTION_MUSIC_STOP")) {
				mPlayer.stop();

			} else if (action.equals("ACTION_EXIT")) {

				mPlayer.exit();

			} else if (action.equals("ACTION_SET_PLAY_MODE")) {

				// A missing extra falls back to MPM_SINGLE_LOOP_PLAY, a different default from the
				// MPM_SINGLE_PLAY used by start intents and ACTION_MUSIC_INIT.
				int playMode = intent.getIntExtra("playMode",
						MusicPlayMode.MPM_SINGLE_LOOP_PLAY);
				mPlayer.setPlayMode(playMode);

			}else if (action.equals("ACTION_SET_MUSIC_PLAY_TYPE")) {

				String musicType = intent.getStringExtra("musicType");
				// Unlike the init path, this switches the audio version and restarts the current
				// entry at once.
				mPlayer.setMusicType(musicType);

			} else if (action.equals("ACTION_SEEK_TO")) {

				// The value goes unchanged to the player's seekTo, which hands it to MediaPlayer
				// as a millisecond position.
				int progress = intent.getIntExtra(
						"KEY_PLAYER_SEEK_TO_PROGRESS", 0);
				mPlayer.seekTo(progress);
			} else if (action.equals("ACTION_APPOINT_SOURCE")) {
				AudioData audioData = (AudioData) intent
						.getSerializableExtra("audioData");
				String musicType = intent.getStringExtra("musicType");

				// Plays this entry outside the list and keeps musicType for later entries; the
				// list index stays where it was.
				mPlayer.appointSource(audioData,musicType);
			} else if (action.equals("ACTION_MUSIC_INIT")) {

				ArrayList<AudioData> mMusicList = (ArrayList<AudioData>) intent
						.getSerializableExtra("audioDataList");
				int playMode = intent.getIntExtra("setPlayMode",
						MusicPlayMode.MPM_SINGLE_PLAY);
				int position = intent.getIntExtra("position", 0);
				String musicType = intent.getStringExtra("musicType");
				anchor = intent.getStringExtra("anchor");
				boolean play = intent.getBooleanExtra("play", true);

				// 单个service不重新创建，音乐文件不断叠加; a player that exited (state -1) has released
				// its MediaPlayer, so a new one takes its place
				if (mPlayer == null || mPlayer.getPlayState() == -1) {
					mPlayer = new MusicPlayer(MusicPlayService.this);
				}
				mPlayer.setPlayMode(playMode);
				mPlayer.setAnchor(anchor);
				mPlayer.setMusicTypeWithOutPlay(musicType);
				// Entries are appended after those already held, so position counts from the start
				// of the combined list: with two entries held and position 0, the first old entry
				// is prepared, not the first new one.
				mPlayer.refreshMusicList(mMusicList, position, play);

			}
		}

	}

	/**
	 * Stops playback on dial-out only by posting EVENT_STOP_PLAY_MUSIC; the player itself is not
	 * called here, so the EventBus subscriber decides what stopping means.
	 */
	private class PhoneCallReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// 如果是去电
			if (intent != null
					&& intent.getAction().equals(Intent.ACTION_NEW_OUTGOING_CALL)) {
				EventBus.getDefault().post(
						new EventMessage(CLConstants.EVENT_STOP_PLAY_MUSIC, anchor,
								null));
			}
		}
	}

	/**
	 * 电话监听器
	 */
	private class PhoneStateChangedListener extends PhoneStateListener {
		private PhoneStateChangedListener() {
		}

		/**
		 * 电话状态改变
		 */
		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			super.onCallStateChanged(state, incomingNumber);
			// 根据电话状态
			switch (state) {
			case TelephonyManager.CALL_STATE_IDLE:// 空闲
				if (!isInit) {
					EventBus.getDefault().post(
							new EventMessage(CLConstants.EVENT_START_PLAY_MUSIC,
									anchor, null));
				} else {
					isInit = false;
				}

				break;
			// Ringing and off-hook both post the stop event, so an answered incoming call posts it
			// twice; only the IDLE report that follows posts the start event.
			case TelephonyManager.CALL_STATE_OFFHOOK:// 摘机
				EventBus.getDefault().post(
						new EventMessage(
								CLConstants.EVENT_STOP_PLAY_MUSIC, anchor,
								null));
				break;
			case TelephonyManager.CALL_STATE_RINGING:// 响铃
				EventBus.getDefault().post(
						new EventMessage(
								CLConstants.EVENT_STOP_PLAY_MUSIC, anchor,
								null));
				break;

			default:
				break;
			}
		}
	}

}

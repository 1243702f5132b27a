/*
 * Runs the audio training screens end to end under Robolectric. Each test starts MainActivity,
 * taps through lists and entrance pages, and builds every next screen from the intent the previous
 * one started. Playback goes through MusicPlayService, which the test drives itself with service()
 * after a screen asks for it, while ShadowMediaPlayer takes its track lengths from the WAV headers
 * the server sends. The player, the service controller and the opened screens sit in fields shared
 * by the helpers and are ended after each test. idle(ms) advances the main looper's clock, while
 * some waits use Thread.sleep so that real time passes as well.
 */
package com.beldetix.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.beldetix.app.activity.MainActivity;
import com.beldetix.app.activity.base.SubTrainActivity;
import com.beldetix.app.activity.subpage.home.AudioEntrancePage;
import com.beldetix.app.activity.subpage.home.DAFEntrancePage;
import com.beldetix.app.activity.subpage.myself.readAloud.MyReadAloudActivity;
import com.beldetix.app.activity.subpage.register_login.LoginFragment;
import com.beldetix.app.activity.train.musicplay.MusicPlayService;
import com.beldetix.app.activity.train.readaloud.ReadAloudActivity;
import com.beldetix.app.application.CLLApp;
import com.beldetix.app.bean.RecordData;
import com.beldetix.app.bean.train.Train;
import com.beldetix.app.bean.train.TrainType;
import com.beldetix.app.record.RecorderHelper;
import com.nineoldandroids.animation.ValueAnimator;
import com.util.FileUtils;
import com.util.PreferencesUtils;
import com.util.TimeUtils;
import com.view.wheel.WheelView;

import app.newbee.activity.base.SubActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Training audio: the audio lists, breathing, relaxation music, DAF, read-aloud and phone calls. */
@RunWith(RobolectricTestRunner.class)
public class TrainAudioTest extends AppTestBase {

	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Set by start(), and home() taps its entries.
	 */
	private MainActivity main;
	/** The media player created last (the playing service's). */
	private MediaPlayer player;
	/** The service playing the audio, once a screen started it. */
	private ServiceController<MusicPlayService> service;
	/** The screens opened, the last first. */
	private final List<ActivityController<?>> screens = new ArrayList<ActivityController<?>>();

	/** The player knows each served audio file by the length of the WAV the server serves. */
	@Before
	public void media() throws Exception {
		// Every version of audios 1 to 4 is registered, so the shadow player has a length for any
		// URL a screen plays.
		for (String id : new String[] { "1", "2", "3", "4" }) {
			JSONObject a = server.row("audios", "audio_id", id);
			for (String k : new String[] { "have_voice", "fast_audio", "slow_audio", "none_voice" }) {
				// The data source is registered under the full URL, so it matches only a player
				// given exactly the same string.
				String url = CLConstants.IMG_HOST + a.getString(k);
				byte[] head;
				try (InputStream in = new URL(url).openStream()) {
					// Only the 44-byte header is read. In the canonical WAV layout, the byte rate
					// sits at offset 28 and the data size at offset 40, both little-endian.
					head = in.readNBytes(44);
				}
				ByteBuffer b = ByteBuffer.wrap(head).order(ByteOrder.LITTLE_ENDIAN);
				// Length in ms is data bytes times 1000 divided by bytes per second; the long
				// keeps the product from overflowing. For example, 176400 data bytes at 88200
				// bytes a second give 2000 ms, which shows as 00:02.
				int ms = (int) (b.getInt(40) * 1000L / b.getInt(28));
				// The second MediaInfo argument is the preparation delay; it is 0 so that prepare
				// completes without waiting.
				ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(ms, 0));
			}
		}
		// DAF and read-aloud record from the microphone, and the call test needs phone-state
		// listening; both need these permissions granted.
		shadowOf(app).grantPermissions("android.permission.RECORD_AUDIO", "android.permission.READ_PHONE_STATE");
		// Every new MediaPlayer replaces the field, so after the service moves to a new track,
		// player is that track's player.
		ShadowMediaPlayer.setCreateListener((mp, shadow) -> player = mp);
		// each frame drawn moves the clock 1 ms (not 15): time passes for the player mostly by idle(ms)
		ShadowChoreographer.setFrameDelay(Duration.ofMillis(1));
	}

	/** Ends what a test leaves running: its screens' timers, the player's progress loop, animations. */
	@After
	public void closeScreens() {
		for (ActivityController<?> c : screens) {
			// screens holds the newest first, so screens are ended in the reverse of their opening
			// order.
			c.pause().stop().destroy();
		}
		if (player != null) {
			player.release();
		}
		ValueAnimator.clearAllAnimations();
	}

	/** Starts the app; with login, user 1 is logged in through the saved login the start reads. */
	private void start(boolean login) throws Exception {
		if (login) {
			PreferencesUtils.putBoolean(app, CLConstants.ALREADY_LOGIN, true);
			PreferencesUtils.putString(app, CLConstants.LOGIN_ACCOUNT_KEY, "13800000001");
			PreferencesUtils.putString(app, CLConstants.LOGIN_PSD_KEY, "e10adc3949ba59abbe56e057f20f883e");
		}
		// Built through open() so the main screen is ended with the others after the test.
		main = (MainActivity) open(new Intent(app, MainActivity.class));
		if (login) {
			// The saved login is answered over the network, so a test that needs a user waits here
			// until the uid is filled.
			waitFor(() -> !CLLApp.getInstance().getCurrentUser().getUid().isEmpty());
		}
	}

	/** Taps a training entry on the home tab and returns the screen it opens. */
	private Activity home(int entry) throws Exception {
		main.findViewById(entry).performClick();
		return next(main);
	}

	/** Builds the screen the given one started last. */
	private Activity next(Activity from) throws Exception {
		// getNextStartedActivity takes the intent off the shadow's queue, so each call needs a new
		// started activity. With none it returns null and open fails.
		return open(shadowOf(from).getNextStartedActivity());
	}

	@SuppressWarnings("unchecked")
	private Activity open(Intent i) throws Exception {
		// The class comes from the intent's component, so the intent must name an explicit
		// activity class.
		ActivityController<Activity> c = Robolectric.buildActivity((Class<Activity>) Class.forName(i.getComponent().getClassName()), i);
		// Added before setup, so a screen that fails during setup is still ended.
		screens.add(0, c);
		return c.setup().get();
	}

	/** Runs what MusicPlayService does for the startService call the screen made last. */
	private void service() throws Exception {
		// The latest startService intent is consumed, so each call needs a new start from the app.
		Intent i = shadowOf(app).getNextStartedService();
		// The controller is created once per test and kept, so later start commands go to the same
		// running service, as on a device.
		if (service == null) {
			service = Robolectric.buildService(MusicPlayService.class, i).create();
		}
		service.withIntent(i).startCommand(0, 1);
	}

	/** A plan train of the given type and minutes, stored as a DIY item. */
	private Train train(TrainType type, String minutes) throws Exception {
		Train t = new Train(type, "08:00", minutes, false, 0);
		// Stored so that doneToday can find it by id after a screen has marked it.
		CLLApp.getInstance().getCLLDb().saveOrUpdate(t);
		return t;
	}

	/** Opens a plan train's entrance page the way a tap on it in the plan does. */
	private Activity plan(Train t, String page) throws Exception {
		// SubTrainActivity shows the page named by PAGE_KEY. The train goes along so the training
		// screen that follows can mark it done.
		Intent i = new Intent(main, SubTrainActivity.class).putExtra(SubActivity.PAGE_KEY, page)
				.putExtra("train", t).putExtra("type", "1").putExtra("entrance", t.getTrainType());
		return open(i);
	}

	/** Whether the stored train is marked done today. */
	private static boolean doneToday(Train t) throws Exception {
		for (Train s : CLLApp.getInstance().getCLLDb().findAll(Train.class)) {
			// Matches by id against the stored rows; a train that is not stored reads as not done.
			if (s.getId() == t.getId()) {
				// The train must be both completed and completed today, so a completion from
				// another day does not count.
				return s.isComplete() && TimeUtils.isToday(s.getCompleteTime());
			}
		}
		return false;
	}

	/** Logs in and plays the first relaxation track, 平静呼吸, from the home entry. */
	private Activity playCalmBreathing() throws Exception {
		start(true);
		Activity list = home(R.id.iv_easy_train);
		waitFor(() -> screen(list).contains("平静呼吸"));
		// Row 1 is the first item after the list's header.
		tapRow(list, 1);
		Activity music = next(list);
		service();
		// Playback starts only once the service has handled the start command, hence service()
		// before the wait.
		waitFor(() -> player.isPlaying());
		return music;
	}

	/** Lets ms of (the main looper's) time pass: animations and the media player move on. */
	private static void idle(int ms) {
		// Advances the main looper's clock by ms and runs what falls due in that span; unlike
		// Thread.sleep, no real time passes.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The view of the page on top of a page host. */
	private static View top(Activity a) {
		// Throws a NullPointerException if the host shows no page in sub_page_container.
		return ((FragmentActivity) a).getSupportFragmentManager().findFragmentById(R.id.sub_page_container).getView();
	}

	@SuppressWarnings("unchecked")
	private static <T extends View> T find(View v, Class<T> type) {
		if (type.isInstance(v)) {
			return (T) v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				T t = find(((ViewGroup) v).getChildAt(i), type);
				if (t != null) {
					return t;
				}
			}
		}
		return null;
	}

	/** Taps list row i (1 is the first item: the list has a header row). */
	private static void tapRow(View page, int i) {
		// performItemClick gets i as both position and id, and the header takes position 0. A page
		// without a ListView fails with a NullPointerException.
		find(page, ListView.class).performItemClick(null, i, i);
	}

	private static void tapRow(Activity a, int i) {
		tapRow(a.getWindow().getDecorView(), i);
	}

	/** Taps row i of the drop-down filter just opened. */
	private void pick(int i) {
		// Indexes the popup's own list; readingListFiltersByLengthAndVoice picks 全部分类 with 0.
		tapRow(shadowOf(app).getLatestPopupWindow().getContentView(), i);
	}

	/** Drags the list up past its end and lets go. */
	private static void pullUp(View list) {
		// All four events share one timestamp. The point moves at x 100 from y 500 to 100, a
		// 400-pixel upward drag that ends with the finger lifted.
		long t = SystemClock.uptimeMillis();
		for (int[] e : new int[][] { { MotionEvent.ACTION_DOWN, 500 }, { MotionEvent.ACTION_MOVE, 450 },
				{ MotionEvent.ACTION_MOVE, 100 }, { MotionEvent.ACTION_UP, 100 } }) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t, e[0], 100, e[1], 0));
		}
	}

	/** Drags the seek bar to ms and lets go. */
	private static void seek(Activity a, int ms) {
		// A setProgress call from code is not a user touch, so the stop-tracking callback is
		// called directly to make the screen seek.
		SeekBar bar = (SeekBar) a.findViewById(R.id.musics_player_seekbar);
		bar.setProgress(ms);
		shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
	}

	private static AlertDialog dialog() {
		// Fails with a ClassCastException if the latest dialog is not an AlertDialog.
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	/** Whether the screen shows a dialog with msg. */
	private static boolean dialogSays(Activity a, String msg) {
		Dialog d = ShadowDialog.getLatestDialog();
		// A dialog's context may wrap its activity in one or more ContextWrappers. The base
		// contexts are followed until the activity is reached or a non-wrapper ends the chain.
		Context c = d == null ? null : d.getContext();
		while (c instanceof ContextWrapper && c != a) {
			c = ((ContextWrapper) c).getBaseContext();
		}
		// Only a showing dialog of this screen counts, so a dialog left by another screen, or one
		// already dismissed, reads as false.
		return c == a && d.isShowing() && texts(d.getWindow().getDecorView()).contains(msg);
	}

	/** Types a name into the input dialog shown and taps its second button. */
	private static void answer(String name) {
		// The first EditText found in the dialog gets the name.
		find(dialog().getWindow().getDecorView(), EditText.class).setText(name);
		dialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
	}

	@Test
	public void readingListFiltersByLengthAndVoice() throws Exception {
		start(true);
		Activity list = home(R.id.read_train_view);
		waitFor(() -> screen(list).contains("春晓"));
		assertTrue(screen(list).contains("自我介绍"));
		assertFalse(screen(list).contains("平静呼吸"));
		// 中篇, then 女声 as well (no such text), then 全部分类 with 女声
		list.findViewById(R.id.category_rl).performClick();
		pick(2);
		// Waiting for 春晓 to go shows that the filtered reply has replaced the list.
		waitFor(() -> !screen(list).contains("春晓"));
		assertTrue(screen(list).contains("自我介绍\n中篇\n男声"));
		list.findViewById(R.id.sex_rl).performClick();
		pick(2);
		// 中篇 together with 女声 matches nothing, so the list shows its empty text.
		waitFor(() -> screen(list).contains("暂无数据"));
		list.findViewById(R.id.category_rl).performClick();
		pick(0);
		waitFor(() -> screen(list).contains("春晓"));
		// With length back to all and voice still 女声, 春晓 returns, while 自我介绍, a 男声 text, stays
		// out.
		assertFalse(screen(list).contains("自我介绍"));
	}

	@Test
	public void listPagesExplainsAndAsksForLogin() throws Exception {
		// a server that sends one item a page
		restartServer(fx -> {
			// page_size 1 makes the first request return only the first relaxation item, so the
			// second comes only after a pull up.
			fx.getJSONObject("rules").put("page_size", 1);
		});
		start(false);
		Activity list = home(R.id.iv_easy_train);
		waitFor(() -> screen(list).contains("平静呼吸"));
		assertFalse(screen(list).contains("轻松放松"));
		pullUp(list.findViewById(R.id.ptr_list_read_aloud));
		waitFor(() -> screen(list).contains("轻松放松"));
		// The second page is appended to the first rather than replacing it.
		assertTrue(screen(list).contains("平静呼吸"));
		// 说明 explains relaxation; back returns to the list
		list.findViewById(R.id.title_right_tv).performClick();
		waitFor(() -> screen(list).contains("冥想放松是将注意力转移"));
		// The explanation is a page in the list screen's own sub_page_container, so its back
		// button is found through top(list).
		top(list).findViewById(R.id.title_back_img).performClick();
		waitFor(() -> !screen(list).contains("冥想放松是将注意力转移"));
		// logged out, a tap opens the login page instead of the training
		tapRow(list, 1);
		shadowOf(Looper.getMainLooper()).idle();
		// The login page opens in the same container, and no training screen is started.
		assertTrue(((FragmentActivity) list).getSupportFragmentManager().findFragmentById(R.id.sub_page_container) instanceof LoginFragment);
		assertEquals(null, shadowOf(list).getNextStartedActivity());
	}

	@Test
	public void breathingSettingsPhasesAndAudio() throws Exception {
		start(true);
		Activity list = home(R.id.iv_breathe_train);
		waitFor(() -> screen(list).contains("平静呼吸"));
		assertTrue(screen(list).contains("轻松放松"));
		tapRow(list, 1);
		Activity set = next(list);
		// settings: minutes and rate must be chosen, then both are stored
		assertEquals("0分钟", text(set, R.id.tv_keep_time_value));
		set.findViewById(R.id.tv_breath_setting).performClick();
		assertEquals("请先设置训练时长", ShadowToast.getTextOfLatestToast());
		set.findViewById(R.id.tv_plus).performClick();
		set.findViewById(R.id.tv_plus).performClick();
		// Two pluses and one minus give 0 + 1 + 1 - 1 = 1 minute.
		set.findViewById(R.id.tv_minus).performClick();
		assertEquals("1分钟", text(set, R.id.tv_keep_time_value));
		set.findViewById(R.id.tv_breath_setting).performClick();
		assertEquals("请先设置呼吸频率", ShadowToast.getTextOfLatestToast());
		set.findViewById(R.id.tv_breath_4).performClick();
		// Rate 4 shows 8 s of breathing out; breathing in later shows 4 s.
		assertEquals("呼气: 8s", text(set, R.id.tv_breath_out_duration));
		set.findViewById(R.id.tv_breath_setting).performClick();
		// Saving stores both choices and then opens the breathing screen.
		assertEquals(1, PreferencesUtils.getInt(app, "BREATH_TRAIN_DURATION"));
		assertEquals(4, PreferencesUtils.getInt(app, "BREATH_TRAIN_RATE"));

		Activity breathe = next(set);
		service();
		// the voiceless 2 s track plays and its length shows
		waitFor(() -> "00:02".equals(text(breathe, R.id.musics_player_total_time)));
		assertTrue(player.isPlaying());
		assertEquals("平静呼吸", text(breathe, R.id.tv_music_name));
		waitFor(() -> text(breathe, R.id.tv_breath_long_time).startsWith("训练时长:00:5"));
		// breathing out (8 s) the circle shrinks to 1, breathing in (4 s) it grows to 1.6
		View circle = breathe.findViewById(R.id.iv_breath_scale);
		// The scale is sampled halfway through the 8 s exhale by idle(), and it must end at
		// exactly 1.
		waitFor(() -> "呼气: 8s".equals(text(breathe, R.id.tv_breath_train_time)));
		idle(4000);
		float half = circle.getScaleX();
		idle(4000);
		assertTrue(1f < half && half < 1.6f && circle.getScaleX() == 1f);
		// After 5 s of wall-clock time, waitFor catches the phase turning to breathing in, which
		// is then timed over 4 s the same way.
		Thread.sleep(5000);
		waitFor(() -> "吸气: 4s".equals(text(breathe, R.id.tv_breath_train_time)));
		idle(2000);
		half = circle.getScaleX();
		idle(2000);
		assertTrue(1f < half && half < 1.6f && circle.getScaleX() == 1.6f);
	}

	@Test
	public void breathingPauseResumeTrackAndSeek() throws Exception {
		// Settings stored before the start: 1 minute at rate 3, which the settings screen shows
		// again as 吸气: 3s.
		PreferencesUtils.putInt(app, "BREATH_TRAIN_DURATION", 1);
		PreferencesUtils.putInt(app, "BREATH_TRAIN_RATE", 3);
		start(true);
		Activity list = home(R.id.iv_breathe_train);
		waitFor(() -> screen(list).contains("平静呼吸"));
		tapRow(list, 1);
		Activity set = next(list);
		// the stored settings are chosen again
		assertEquals("1分钟", text(set, R.id.tv_keep_time_value));
		assertEquals("吸气: 3s", text(set, R.id.tv_breath_in_duration));
		set.findViewById(R.id.tv_breath_setting).performClick();
		Activity breathe = next(set);
		service();
		waitFor(() -> "00:02".equals(text(breathe, R.id.musics_player_total_time)));
		// random order, then list loop: next and previous step through the list
		breathe.findViewById(R.id.musics_player_play_order).performClick();
		breathe.findViewById(R.id.musics_player_play_next_btn).performClick();
		waitFor(() -> "轻松放松".equals(text(breathe, R.id.tv_music_name)));
		breathe.findViewById(R.id.musics_player_play_prev_btn).performClick();
		// The wait needs both the name and playback, so the seek goes to the player of 平静呼吸.
		waitFor(() -> "平静呼吸".equals(text(breathe, R.id.tv_music_name)) && player.isPlaying());
		seek(breathe, 1000);
		waitFor(() -> "00:01".equals(text(breathe, R.id.musics_player_current_time)));
		// a pause and a resume go on from there
		View ctrl = breathe.findViewById(R.id.musics_player_play_ctrl_btn);
		ctrl.performClick();
		waitFor(() -> !player.isPlaying());
		ctrl.performClick();
		waitFor(() -> player.isPlaying());
		// Resuming keeps the position the seek reached.
		assertTrue(player.getCurrentPosition() >= 1000);
		// paused while breathing out, it resumes breathing out
		waitFor(() -> text(breathe, R.id.tv_breath_train_time).startsWith("呼气"));
		ctrl.performClick();
		// The pause and resume clicks run with no looper idle between them, so the phase is read
		// straight after the resume.
		ctrl.performClick();
		assertTrue(text(breathe, R.id.tv_breath_train_time).startsWith("呼气"));
	}

	@Test
	public void breathingPlanTrainIsDoneWhenTimeIsUp() throws Exception {
		// Rate 2 is stored ahead of time so the settings screen can save at once; the plan train
		// supplies the 1 minute.
		PreferencesUtils.putInt(app, "BREATH_TRAIN_RATE", 2);
		start(true);
		Train t = train(TrainType.BREATHE, "1");
		Activity list = plan(t, AudioEntrancePage.class.getName());
		waitFor(() -> screen(list).contains("平静呼吸"));
		tapRow(list, 1);
		Activity set = next(list);
		assertEquals("1分钟", text(set, R.id.tv_keep_time_value));
		set.findViewById(R.id.tv_breath_setting).performClick();
		Activity breathe = next(set);
		service();
		// The one-minute countdown needs real time: 55 s of sleep, with waitFor covering the rest.
		Thread.sleep(55000);
		// Completion shows the finished dialog, marks the plan train done today and stops the
		// player.
		waitFor(() -> dialogSays(breathe, "训练已完成"));
		assertTrue(doneToday(t));
		waitFor(() -> !player.isPlaying());
	}

	@Test
	public void relaxationMusicVoiceSeekOrderAndTimer() throws Exception {
		start(true);
		Activity list = home(R.id.iv_easy_train);
		waitFor(() -> screen(list).contains("轻松放松"));
		// The relaxation list hides the length filter.
		assertEquals(View.GONE, list.findViewById(R.id.category_rl).getVisibility());
		// Row 2 is the second item, 轻松放松.
		tapRow(list, 2);
		Activity music = next(list);
		service();
		// with voice: the 3 s track, its guidance text and its picture
		waitFor(() -> "00:03".equals(text(music, R.id.musics_player_total_time)));
		assertEquals("轻松放松", text(music, R.id.title_center_tv));
		assertEquals("放松肩膀，跟着音乐感受呼吸的节奏。", text(music, R.id.tv_audio_text));
		waitFor(() -> ((ImageView) music.findViewById(R.id.iv_music_bg)).getDrawable() != null);
		// without voice: the 2 s track
		music.findViewById(R.id.tv_no_have_voice).performClick();
		waitFor(() -> "00:02".equals(text(music, R.id.musics_player_total_time)));
		seek(music, 1000);
		waitFor(() -> "00:01".equals(text(music, R.id.musics_player_current_time)));
		// random order, then list loop: next wraps round to the first item, previous comes back
		music.findViewById(R.id.musics_player_play_order).performClick();
		music.findViewById(R.id.musics_player_play_next_btn).performClick();
		waitFor(() -> "平静呼吸".equals(text(music, R.id.title_center_tv)));
		music.findViewById(R.id.musics_player_play_prev_btn).performClick();
		waitFor(() -> "轻松放松".equals(text(music, R.id.title_center_tv)));
		// the last item played to its end, the list starts again from the first
		idle(2100);
		waitFor(() -> "平静呼吸".equals(text(music, R.id.title_center_tv)));
		// the timer wheel: its first choice, 1 minute, counts down
		music.findViewById(R.id.musics_player_play_duration).performClick();
		View wheel = shadowOf(app).getLatestPopupWindow().getContentView();
		// The wheel opens on item 0, one minute. Committing starts a countdown that reaches 00:59
		// after a second.
		assertEquals(0, find(wheel, WheelView.class).getCurrentItem());
		wheel.findViewById(R.id.pop_commit).performClick();
		waitFor(() -> "00:59".equals(text(music, R.id.tv_train_time)));
	}

	@Test
	public void phoneCallPausesAndItsEndResumes() throws Exception {
		Activity music = playCalmBreathing();
		TelephonyManager phone = app.getSystemService(TelephonyManager.class);
		// Ringing pauses the player, and the state going back to idle resumes it.
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING);
		waitFor(() -> !player.isPlaying());
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
		waitFor(() -> player.isPlaying());
		// a call going out pauses as well
		app.sendBroadcast(new Intent(Intent.ACTION_NEW_OUTGOING_CALL));
		waitFor(() -> !player.isPlaying());
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
		waitFor(() -> player.isPlaying());
		// once the service has ended, a call no longer reaches the screen
		ImageView ctrl = (ImageView) music.findViewById(R.id.musics_player_play_ctrl_btn);
		// The play button's icon resource reflects the play state. After the service is destroyed,
		// a ringing call must leave it unchanged.
		int icon = shadowOf(ctrl.getDrawable()).getCreatedFromResId();
		service.destroy();
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(icon, shadowOf(ctrl.getDrawable()).getCreatedFromResId());
	}

	/** Bytes each AudioTrack was given, in order. */
	private final Map<AudioTrack, ByteArrayOutputStream> played = new LinkedHashMap<AudioTrack, ByteArrayOutputStream>();

	/** What the track started last has played so far. */
	private byte[] lastPlayed() {
		// The listener writes from whatever thread writes to the AudioTrack, so all access locks
		// played. LinkedHashMap keeps insertion order, so the last value belongs to the track that
		// first received data most recently.
		synchronized (played) {
			ByteArrayOutputStream last = null;
			for (ByteArrayOutputStream b : played.values()) {
				last = b;
			}
			// Returns a copy, or an empty array when no track has played yet.
			return last == null ? new byte[0] : last.toByteArray();
		}
	}

	private static int firstNonZero(byte[] b) {
		for (int i = 0; i < b.length; i++) {
			if (b[i] != 0) {
				return i;
			}
		}
		// -1 means every byte is zero or the array is empty.
		return -1;
	}

	@Test
	public void freeDafPlaysMicrophoneDelayedWhileHeadsetIsIn() throws Exception {
		// the microphone hears a steady sound; what the player is given is kept
		ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
			@Override
			public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
				// Every microphone byte is 7, so the first non-zero byte played marks where the
				// delayed sound begins.
				Arrays.fill(data, offset, offset + size, (byte) 7);
				return size;
			}
		});
		ShadowAudioTrack.addAudioDataListener((track, data, format) -> {
			synchronized (played) {
				played.computeIfAbsent(track, k -> new ByteArrayOutputStream()).write(data, 0, data.length);
			}
		});
		AudioManager audio = app.getSystemService(AudioManager.class);
		// Both the wired-headset flag and a sticky plug broadcast with state 1 are set before the
		// screen opens.
		audio.setWiredHeadsetOn(true);
		app.sendStickyBroadcast(new Intent(AudioManager.ACTION_HEADSET_PLUG).putExtra("state", 1));
		start(false);
		Activity entrance = home(R.id.rl_daf);
		assertTrue(screen(entrance).contains("自由DAF训练"));
		tapRow(entrance, 2);
		Activity daf = next(entrance);
		assertFalse(dialogSays(daf, "请插上耳机再进行DAF训练"));
		// the default delay, 150 ms, is 6615 silent samples first
		waitFor(() -> lastPlayed().length > 20000);
		// 44100 samples a second for 150 ms is 6615 samples of 2 bytes each, so the first non-zero
		// byte is at 13230.
		assertEquals(44100 * 150 / 1000 * 2, firstNonZero(lastPlayed()));
		// no delay: the sound comes back at once; both sliders are stored
		SeekBar delay = (SeekBar) daf.findViewById(R.id.seek_daf_time);
		delay.setProgress(0);
		// Counted before the slider is let go, because a changed delay shows up as a new
		// AudioTrack, a new entry in played.
		int tracks = played.size();
		shadowOf(delay).getOnSeekBarChangeListener().onStopTrackingTouch(delay);
		waitFor(() -> played.size() > tracks && lastPlayed().length > 0);
		assertEquals(0, firstNonZero(lastPlayed()));
		// The delay is stored when the slider is released. The volume is stored on setProgress
		// alone, which also sets STREAM_MUSIC to 3.
		assertEquals(0, PreferencesUtils.getInt(app, "delay_time", 150));
		((SeekBar) daf.findViewById(R.id.seek_volume)).setProgress(3);
		assertEquals(3, PreferencesUtils.getInt(app, "seek_volume_value", -1));
		assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		// unplugged after the screen paused and resumed: it stops, asks for the headset and its
		// button closes the screen
		screens.get(0).pause().resume();
		audio.setWiredHeadsetOn(false);
		app.sendStickyBroadcast(new Intent(AudioManager.ACTION_HEADSET_PLUG).putExtra("state", 0));
		waitFor(() -> dialogSays(daf, "请插上耳机再进行DAF训练"));
		// Two reads 300 ms apart must match, meaning nothing more is written once the headset is
		// gone.
		Thread.sleep(300);
		int length = lastPlayed().length;
		Thread.sleep(300);
		assertEquals(length, lastPlayed().length);
		// The dialog's negative button closes the DAF screen.
		dialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		assertTrue(daf.isFinishing());
		// opened without a headset it asks at once
		tapRow(entrance, 2);
		Activity again = next(entrance);
		// The sticky unplugged broadcast is still current, so the dialog already shows during
		// setup, without any waiting.
		assertTrue(dialogSays(again, "请插上耳机再进行DAF训练"));
	}

	@Test
	public void dafWithReadingTextsAndPlanTrain() throws Exception {
		start(true);
		// A 0-minute plan train, so the finished dialog comes without a long wait.
		Train t = train(TrainType.DAF, "0");
		Activity entrance = plan(t, DAFEntrancePage.class.getName());
		// Row 1 of the DAF entrance page opens the reading texts inside the same host.
		tapRow(top(entrance), 1);
		waitFor(() -> screen(entrance).contains("春晓"));
		// DAF lists the reading texts with the voice filter and no explanation
		assertEquals(View.GONE, top(entrance).findViewById(R.id.title_right_tv).getVisibility());
		assertEquals(View.VISIBLE, top(entrance).findViewById(R.id.sex_rl).getVisibility());
		tapRow(top(entrance), 1);
		Activity daf = next(entrance);
		assertEquals("春晓", text(daf, R.id.title_center_tv));
		assertTrue(text(daf, R.id.tv_audio_text).startsWith("春眠不觉晓"));
		// Next and previous change the text at once, with no waiting.
		daf.findViewById(R.id.musics_player_play_next_btn).performClick();
		assertEquals("自我介绍", text(daf, R.id.title_center_tv));
		daf.findViewById(R.id.musics_player_play_prev_btn).performClick();
		assertEquals("春晓", text(daf, R.id.title_center_tv));
		waitFor(() -> dialogSays(daf, "训练已完成"));
		assertTrue(doneToday(t));
	}

	@Test
	public void readAloudModelAudioRecordingAndSaving() throws Exception {
		start(true);
		Activity list = home(R.id.read_train_view);
		waitFor(() -> screen(list).contains("春晓"));
		tapRow(list, 1);
		Activity read = next(list);
		service();
		assertTrue(text(read, R.id.tv_audio_text).startsWith("春眠不觉晓"));
		// the model audio: fast (1 s), then slow (3 s)
		waitFor(() -> "/00:01".equals(text(read, R.id.musics_player_total_time)));
		read.findViewById(R.id.tv_music_low_speed).performClick();
		waitFor(() -> "/00:03".equals(text(read, R.id.musics_player_total_time)));
		// recording stops the model audio and counts; a pause holds the count, a resume goes on
		View rec = read.findViewById(R.id.view_recorder_control);
		rec.performClick();
		waitFor(() -> !player.isPlaying());
		waitFor(() -> "00:01".equals(text(read, R.id.tv_record_time)));
		// paused and resumed while recording, the screen loads the model audio again but keeps it paused
		screens.get(0).pause().resume();
		waitFor(() -> "/00:01".equals(text(read, R.id.musics_player_total_time)));
		assertFalse(player.isPlaying());
		rec.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// A tap pauses the recording, and the count read now must not change over 1.5 s of real
		// time.
		String held = text(read, R.id.tv_record_time);
		Thread.sleep(1500);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(held, text(read, R.id.tv_record_time));
		rec.performClick();
		// A third tap resumes the recording, and the count moves on.
		waitFor(() -> !held.equals(text(read, R.id.tv_record_time)));
		// saving: an empty name is refused, a new one is kept, the same one again is refused
		read.findViewById(R.id.tv_record_save).performClick();
		answer("");
		assertEquals("请输入文件名称", ShadowToast.getTextOfLatestToast());
		read.findViewById(R.id.tv_record_save).performClick();
		answer("我的春晓");
		// The recording is saved as the name plus .amr in the disk cache's record folder, and a
		// RecordData row keeps its path and the text's name.
		File saved = FileUtils.getDiskCacheNewDirAndFile(read, "record", "我的春晓.amr");
		assertTrue(saved.exists());
		RecordData row = CLLApp.getInstance().getCLLDb().findAll(RecordData.class).get(0);
		assertEquals(saved.getAbsolutePath(), row.getSavePath());
		assertEquals("春晓", row.getArticleName());
		// Saving resets the count.
		assertEquals("00:00", text(read, R.id.tv_record_time));
		// A new recording is started so that saving is possible again; the repeated name is then
		// refused.
		rec.performClick();
		read.findViewById(R.id.tv_record_save).performClick();
		answer("我的春晓");
		assertEquals("文件名已存在", ShadowToast.getTextOfLatestToast());
		// the recordings are in my read-aloud
		read.findViewById(R.id.iv_title_right).performClick();
		assertEquals(MyReadAloudActivity.class.getName(), shadowOf(read).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void readAloudAfterRelaxationInTheSameRun() throws Exception {
		Activity music = playCalmBreathing();
		music.findViewById(R.id.title_back_img).performClick();
		Activity texts = home(R.id.read_train_view);
		waitFor(() -> screen(texts).contains("春晓"));
		tapRow(texts, 1);
		Activity read = next(texts);
		// The service controller from the relaxation run is reused, so this start command goes to
		// the service that is already running.
		service();
		// the service still runs, its player exited: the reading's model audio plays
		waitFor(() -> "/00:01".equals(text(read, R.id.musics_player_total_time)) && player.isPlaying());
	}

	/** Confirms leaving a plan train under way; once the screen is gone its countdown moves no more. */
	private void leave(Activity a) throws Exception {
		// Waiting for 00:59 shows the countdown has started before the back tap.
		waitFor(() -> text(a, R.id.title_center_timer).endsWith("00:59"));
		a.findViewById(R.id.title_back_img).performClick();
		assertTrue(dialogSays(a, "您的本次训练还没完成 , 确认退出吗?"));
		// The negative button confirms leaving.
		dialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		assertTrue(a.isFinishing());
		// Removed from screens so closeScreens does not end it a second time; a must be the newest
		// screen.
		screens.remove(0).pause().stop().destroy();
		// Read after destroy; 1.5 s of real time and an idle must leave the timer text unchanged.
		String left = text(a, R.id.title_center_timer);
		Thread.sleep(1500);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(left, text(a, R.id.title_center_timer));
	}

	@Test
	public void dafAndReadAloudPlanTrainsLeftMidwayStop() throws Exception {
		start(true);
		Activity entrance = plan(train(TrainType.DAF, "1"), DAFEntrancePage.class.getName());
		tapRow(top(entrance), 1);
		waitFor(() -> screen(entrance).contains("春晓"));
		tapRow(top(entrance), 1);
		leave(next(entrance));
		// reading aloud, a recording under way is stopped as well
		Activity list = plan(train(TrainType.READLOUD, "1"), AudioEntrancePage.class.getName());
		waitFor(() -> screen(list).contains("春晓"));
		tapRow(list, 1);
		Activity read = next(list);
		service();
		read.findViewById(R.id.view_recorder_control).performClick();
		leave(read);
		// The field is read by reflection, so renaming it makes this test fail with
		// NoSuchFieldException.
		Field recorder = ReadAloudActivity.class.getDeclaredField("recorder");
		recorder.setAccessible(true);
		assertFalse(((RecorderHelper) recorder.get(read)).isRecording());
	}

	@Test
	public void musicAndReadAloudPlanTrainsAreDoneWhenTimeIsUp() throws Exception {
		start(true);
		// Each type gets its own 0-minute plan train and list; service() reuses the running
		// service for the second one.
		for (TrainType type : new TrainType[] { TrainType.EASY, TrainType.READLOUD }) {
			Train t = train(type, "0");
			Activity list = plan(t, AudioEntrancePage.class.getName());
			waitFor(() -> screen(list).contains(type == TrainType.EASY ? "平静呼吸" : "春晓"));
			tapRow(list, 1);
			Activity training = next(list);
			service();
			waitFor(() -> dialogSays(training, "训练已完成"));
			assertTrue(doneToday(t));
		}
	}
}

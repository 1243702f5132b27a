/*
 * Exercises the read-aloud record screens. Local recordings are kept as a file plus a RecordData
 * row in the app database, uploads go through AudioEngine to the server's practices table, and the
 * uploaded list shows scores that a teacher account sets on a paged scoring screen. start logs in
 * through saved preferences and opens the Me tab. record and uploaded seed data, and next builds
 * whatever activity the previous tap started. Every controller is kept in built and destroyed
 * after each test, and the static upload flag is cleared before each one.
 */
package com.beldetix.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.beldetix.app.activity.MainActivity;
import com.beldetix.app.activity.subpage.myself.readAloud.MyReadAloudActivity;
import com.beldetix.app.activity.subpage.myself.readAloud.ShowMyReadAloudActivity;
import com.beldetix.app.activity.train.musicplay.MusicPlayService;
import com.beldetix.app.application.CLLApp;
import com.beldetix.app.bean.RecordData;
import com.beldetix.app.engine.AudioEngine;
import com.util.FileUtils;
import com.util.PreferencesUtils;
import com.util.TimeUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** My read-aloud: local recordings, upload, uploaded recordings, and scoring by a teacher. */
@RunWith(RobolectricTestRunner.class)
public class ReadAloudRecordsTest extends AppTestBase {
	/**
	 * The teacher account sees the scoring row on the Me tab, while the student does not.
	 */
	private static final String STUDENT = "13800000001", TEACHER = "13800000002";
	private final Application app = RuntimeEnvironment.getApplication();
	private MainActivity main;
	/** Screens built here, destroyed after each test so none of them still takes events in the next. */
	private final List<ActivityController<?>> built = new ArrayList<ActivityController<?>>();

	@Before
	public void permissions() {
		shadowOf(app).grantPermissions("android.permission.READ_PHONE_STATE");
		// A static flag is not reset when a test's activities are destroyed, so it is cleared here
		// before every test.
		MyReadAloudActivity.iUpLoading = false;
	}

	@After
	public void destroy() {
		for (ActivityController<?> c : built) {
			c.pause().stop().destroy();
		}
	}

	/** Starts the app with a saved login and opens the Me tab. */
	private void start(String phone) throws Exception {
		PreferencesUtils.putBoolean(app, CLConstants.ALREADY_LOGIN, true);
		PreferencesUtils.putString(app, CLConstants.LOGIN_ACCOUNT_KEY, phone);
		PreferencesUtils.putString(app, CLConstants.LOGIN_PSD_KEY, "e10adc3949ba59abbe56e057f20f883e");
		// Built without an intent, as a launcher start would be.
		main = build(Robolectric.buildActivity(MainActivity.class));
		waitFor(() -> phone.equals(CLLApp.getInstance().getCurrentUser().getMobile()));
		main.findViewById(R.id.tab_myself).performClick();
		waitFor(() -> true);
	}

	/** A recording as read-aloud saves it: a file under the cache's "record" folder and its RecordData row. */
	private File record(String name) throws Exception {
		File f = FileUtils.getDiskCacheNewDirAndFile(app, "record", name + ".amr");
		// The file starts with "#!AMR " followed by the name, so every file's bytes differ and the
		// upload test can compare them with what the server serves.
		Files.write(f.toPath(), ("#!AMR " + name).getBytes("UTF-8"));
		RecordData r = new RecordData();
		r.setArticleId("1");
		r.setArticleName("春晓");
		r.setArticleContent("春眠不觉晓");
		// These fixed fields are what the list rows are asserted to show, such as "时长: 00:05".
		r.setRecordDate("2024-05-01 10:00:00");
		r.setRecordDuration("00:05");
		r.setSavePath(f.getAbsolutePath());
		CLLApp.getInstance().getCLLDb().saveOrUpdate(r);
		return f;
	}

	/** The student uploads a recording straight through the engine (seeding); returns its stored row. */
	private JSONObject uploaded(String name) throws Exception {
		File f = record(name);
		// Takes the first RecordData row, which is the one just saved only while no other local
		// recordings exist; callers therefore seed uploads before any record() of their own.
		RecordData r = CLLApp.getInstance().getCLLDb().findAll(RecordData.class).get(0);
		// The row is removed before uploading so the seeded recording never appears in the local
		// list.
		CLLApp.getInstance().getCLLDb().deleteById(RecordData.class, r.getId());
		AudioEngine.getInstance().putRecord1(app, new TextView(app), 0, "1", r);
		waitFor(() -> server.row("practices", "title", name) != null);
		// The file is removed only after the server row exists, so the upload has read it by then.
		f.delete();
		return server.row("practices", "title", name);
	}

	@SuppressWarnings("unchecked")
	private <T extends Activity> T next(Activity from) throws Exception {
		Intent i = shadowOf(from).getNextStartedActivity();
		// The class comes from the intent's component, so any activity can be built this way; the
		// unchecked cast means the caller's declared type must match that class.
		T a = build(Robolectric.buildActivity((Class<T>) Class.forName(i.getComponent().getClassName()), i));
		waitFor(() -> true);
		return a;
	}

	private <T extends Activity> T build(ActivityController<T> c) {
		built.add(c);
		return c.setup().get();
	}

	private MyReadAloudActivity myReadAloud() throws Exception {
		main.findViewById(R.id.myself_read_rl).performClick();
		return next(main);
	}

	/** The list row (or a view in it) that shows the text. */
	private static View row(View root, String text, int id) {
		// find gives the first TextView whose whole text equals the given text; climbing stops at
		// the direct child of a ListView, which is the row. If the text is not present, find
		// returns null and this throws.
		View v = find(root, text);
		while (!(v.getParent() instanceof ListView)) {
			v = (View) v.getParent();
		}
		return id == 0 ? v : v.findViewById(id);
	}

	private static View find(View v, String text) {
		if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) {
			return v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View f = find(((ViewGroup) v).getChildAt(i), text);
				if (f != null) {
					return f;
				}
			}
		}
		return null;
	}

	/** Runs the player service the screen started; the control turns to pause once source is playing. */
	private void plays(Activity show, String source) throws Exception {
		// Gives the source a 3000 ms duration so ShadowMediaPlayer can prepare it; this must
		// happen before the service is started.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(source), new ShadowMediaPlayer.MediaInfo(3000, 0));
		Intent svc = shadowOf(app).getNextStartedService();
		assertEquals(MusicPlayService.class.getName(), svc.getComponent().getClassName());
		// The service the screen asked for is created and started with flags 0 and start id 1,
		// since nothing in the test runs it otherwise.
		Robolectric.buildService(MusicPlayService.class, svc).create().startCommand(0, 1);
		ImageView ctrl = (ImageView) show.findViewById(R.id.iv_read_aloud_control);
		waitFor(() -> shadowOf(ctrl.getDrawable()).getCreatedFromResId() == R.drawable.ic_read_aloud_pause);
		ctrl.performClick();
		waitFor(() -> shadowOf(ctrl.getDrawable()).getCreatedFromResId() == R.drawable.ic_read_aloud_start);
	}

	/** Scrolls the list to its last row (rows off screen are not laid out). */
	private static View bottom(View v) {
		if (v instanceof ListView) {
			((ListView) v).setSelection(((ListView) v).getCount() - 1);
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				bottom(((ViewGroup) v).getChildAt(i));
			}
		}
		return v;
	}

	/** A finger drags the list up from its end and lets go. */
	private static void pullUp(View list) throws Exception {
		bottom(list);
		waitFor(() -> true);
		// Down at y 400, moves to 250 and 100, and up at 100: a 300 px upward drag over 30 ms,
		// made at the bottom of the list.
		list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, 400, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 50, 250, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_MOVE, 50, 100, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(0, 30, MotionEvent.ACTION_UP, 50, 100, 0));
	}

	@Test
	public void localRecordingsPlayAndDelete() throws Exception {
		start(STUDENT);
		// For a student account the scoring row stays hidden.
		assertEquals(View.GONE, main.findViewById(R.id.myself_reading_score_rl).getVisibility());
		File one = record("春晓_一");
		record("春晓_二");
		MyReadAloudActivity my = myReadAloud();
		my.findViewById(R.id.ll_local_record).performClick();
		View local = my.findViewById(R.id.ptr_local_record);
		// The texts of the two rows appear in sequence, with each row's name, upload state,
		// duration and date.
		waitFor(() -> texts(local).contains("春晓_一\n未上传\n时长: 00:05\n2024-05-01 10:00:00\n春晓_二"));
		row(local, "春晓_一", 0).performClick();
		ShowMyReadAloudActivity show = next(my);
		assertTrue(screen(show).contains("春眠不觉晓"));
		plays(show, one.getAbsolutePath());
		// left while paused (which stops it), then while playing: back on the screen a tap plays the track again
		ImageView ctrl = (ImageView) show.findViewById(R.id.iv_read_aloud_control);
		ctrl.performClick();
		waitFor(() -> true);
		// Twice: the screen is paused and resumed, and a tap must show the pause icon again,
		// meaning playback restarts.
		for (int i = 0; i < 2; i++) {
			built.get(built.size() - 1).pause().resume();
			ctrl.performClick();
			waitFor(() -> shadowOf(ctrl.getDrawable()).getCreatedFromResId() == R.drawable.ic_read_aloud_pause);
		}

		my.findViewById(R.id.title_right_tv).performClick();
		waitFor(() -> texts(local).contains("删除"));
		row(local, "春晓_一", R.id.tv_delete_record).performClick();
		waitFor(() -> !texts(local).contains("春晓_一"));
		// Deleting removes both the file and its database row, leaving only the other recording.
		assertFalse(one.exists());
		assertEquals(1, CLLApp.getInstance().getCLLDb().findAll(RecordData.class).size());
	}

	@Test
	public void uploadLeavesLocalListAndShowsUnderUploaded() throws Exception {
		start(STUDENT);
		File f = record("春晓_三");
		record("春晓_四");
		byte[] bytes = Files.readAllBytes(f.toPath());
		MyReadAloudActivity my = myReadAloud();
		View uploadedList = my.findViewById(R.id.coupon_list);
		waitFor(() -> texts(uploadedList).contains("暂无已上传录音"));
		my.findViewById(R.id.ll_local_record).performClick();
		View local = my.findViewById(R.id.ptr_local_record);
		waitFor(() -> texts(local).contains("春晓_四"));

		row(local, "春晓_三", R.id.tv_upload_state).performClick();
		my.onBackPressed();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("退出将会中断正在上传的录音 , 确定要退出?", shadowOf(ask).getMessage().toString());
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The positive button keeps the screen open, so the upload goes on.
		assertFalse(my.isFinishing());

		waitFor(() -> !texts(local).contains("春晓_三") && texts(uploadedList).contains("春晓_三"));
		assertEquals("上传成功", ShadowToast.getTextOfLatestToast());
		assertFalse(f.exists());
		// A finished upload deletes the local file and its row, leaving one local recording.
		assertEquals(1, CLLApp.getInstance().getCLLDb().findAll(RecordData.class).size());
		assertTrue(texts(row(uploadedList, "春晓_三", 0)).contains("时长: 00:05\n未评分"));
		JSONObject p = server.row("practices", "title", "春晓_三");
		assertEquals("1", p.getString("uid"));
		assertEquals("1", p.getString("audio_id"));
		try (InputStream in = new URL(CLConstants.IMG_HOST + p.getString("record_url")).openStream()) {
			// The bytes served at the stored record_url equal the local file's bytes.
			assertArrayEquals(bytes, in.readAllBytes());
		}
		my.onBackPressed();
		assertTrue(my.isFinishing());
		// With no upload running, back finishes at once and no new dialog is shown.
		assertEquals(ask, ShadowAlertDialog.getLatestAlertDialog());

		my = myReadAloud();
		my.findViewById(R.id.ll_local_record).performClick();
		row(my.findViewById(R.id.ptr_local_record), "春晓_四", R.id.tv_upload_state).performClick();
		my.onBackPressed();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		assertTrue(my.isFinishing());
		// Even when the screen closes through the negative button, the upload that was started
		// still reaches the server.
		waitFor(() -> server.row("practices", "title", "春晓_四") != null);
	}

	@Test
	public void uploadedRecordingPlaysAndShowsScoreAndReply() throws Exception {
		start(STUDENT);
		JSONObject scored = uploaded("春晓_甲");
		uploaded("春晓_乙");
		// Scores the first upload with 4 and a reply, directly through the engine.
		AudioEngine.getInstance().commentPractice(app, 0, scored.getString("practice_id"), "2", "读得很好", "4");
		waitFor(() -> "4".equals(server.row("practices", "title", "春晓_甲").getString("score")));

		MyReadAloudActivity my = myReadAloud();
		View list = my.findViewById(R.id.coupon_list);
		waitFor(() -> texts(list).contains("春晓_甲"));
		assertTrue(texts(row(list, "春晓_甲", 0)).contains("评分: 4\n建议: 读得很好"));
		assertTrue(texts(row(list, "春晓_乙", 0)).contains("未评分"));
		// An unscored recording shows "未评分" and no suggestion line.
		assertFalse(texts(row(list, "春晓_乙", 0)).contains("建议"));

		row(list, "春晓_甲", 0).performClick();
		ShowMyReadAloudActivity show = next(my);
		// The show screen displays the full article text, not the short content saved locally.
		assertTrue(screen(show).contains("春眠不觉晓，处处闻啼鸟。夜来风雨声，花落知多少。\n"));
		assertTrue(screen(show).contains("读得很好"));
		// An uploaded recording plays from the image host plus its record_url.
		plays(show, CLConstants.IMG_HOST + scored.getString("record_url"));
		row(list, "春晓_乙", 0).performClick();
		assertFalse(screen(next(my)).contains("读得很好"));
	}

	@Test
	public void teacherPagesScoresAndStudentSeesScore() throws Exception {
		start(STUDENT);
		for (int i = 1; i <= 11; i++) {
			uploaded("练习" + i);
		}
		start(TEACHER);
		assertEquals(View.VISIBLE, main.findViewById(R.id.myself_reading_score_rl).getVisibility());
		main.findViewById(R.id.myself_reading_score_rl).performClick();
		FragmentActivity host = next(main);
		View todo = host.findViewById(R.id.ptr_lv_no_score);
		// With 11 uploads the first page ends before "练习1", so a page holds 10 rows, newest first.
		// The trailing "\n" keeps "练习1" from matching "练习10" or "练习11".
		waitFor(() -> texts(todo).contains("练习11"));
		String today = TimeUtils.getFormatDate("yyyy-MM-dd");
		assertTrue(texts(row(todo, "练习11", 0)).contains("上传人: 小明\n" + today));
		assertFalse(texts(todo).contains("练习1\n"));
		pullUp(todo);
		waitFor(() -> texts(bottom(todo)).contains("练习1\n"));
		pullUp(todo);
		// A pull with nothing left shows "没有更多数据".
		waitFor(() -> "没有更多数据".equals(ShadowToast.getTextOfLatestToast()));

		row(todo, "练习1", 0).performClick();
		ShowMyReadAloudActivity show = next(host);
		assertEquals(View.VISIBLE, show.findViewById(R.id.ll_score).getVisibility());
		show.findViewById(R.id.tv_submit_suggest).performClick();
		// Submitting without a suggestion is refused with a toast.
		assertEquals("请属于建议", ShadowToast.getTextOfLatestToast());
		((RatingBar) show.findViewById(R.id.ratingbar_comment_score)).setRating(3);
		((TextView) show.findViewById(R.id.et_suggest)).setText("注意停顿");
		show.findViewById(R.id.tv_submit_suggest).performClick();
		waitFor(() -> show.isFinishing());
		JSONObject p = server.row("practices", "title", "练习1");
		assertEquals("3.0", p.getString("score"));
		assertEquals("注意停顿", p.getString("reply"));
		View done = host.findViewById(R.id.ptr_lv_alread_score);
		// Once scored, the recording moves from the to-do list to the scored list.
		waitFor(() -> texts(done).contains("练习1\n") && !texts(bottom(todo)).contains("练习1\n"));
		assertTrue(texts(row(done, "练习1", 0)).contains("评分: 3.0分\n时长: 00:05\n上传人: 小明\n" + today));
		assertTrue(texts(bottom(todo)).contains("练习2\n"));

		start(STUDENT);
		record("练习12");
		MyReadAloudActivity my = myReadAloud();
		View list = my.findViewById(R.id.coupon_list);
		waitFor(() -> texts(list).contains("练习11"));
		// a page request that fails ends the pull, and the next pull asks for that page again
		String backend = CLConstants.HOST;
		// Points the backend at a path that does not exist so the next page request fails; the
		// host is restored right after.
		CLConstants.HOST = server.imgHost() + "/gone.php";
		ShadowToast.reset();
		pullUp(list);
		waitFor(() -> "没有更多数据".equals(ShadowToast.getTextOfLatestToast()));
		CLConstants.HOST = backend;
		pullUp(list);
		waitFor(() -> texts(bottom(list)).contains("练习1\n"));
		assertTrue(texts(row(list, "练习1", 0)).contains("3.0\n建议: 注意停顿"));
		// an upload after paging reloads the first page
		my.findViewById(R.id.ll_local_record).performClick();
		View local = my.findViewById(R.id.ptr_local_record);
		row(local, "练习12", R.id.tv_upload_state).performClick();
		// After 练习12 is uploaded there are 12 recordings, and the reloaded first page runs from
		// 练习12 down to 练习3, so "练习1" drops out.
		waitFor(() -> texts(bottom(list)).contains("练习3\n") && !texts(list).contains("练习1\n"));
	}

	@Test
	public void scoringTheLastUnscoredRecordingEmptiesTheList() throws Exception {
		start(STUDENT);
		// 11 scored recordings make two pages in the scored list.
		for (int i = 1; i <= 11; i++) { // already scored: two pages of the scored list
			String title = "练习" + i;
			AudioEngine.getInstance().commentPractice(app, 0, uploaded(title).getString("practice_id"), "2", "好", "4");
			waitFor(() -> "4".equals(server.row("practices", "title", title).getString("score")));
		}
		uploaded("春晓_丙");
		start(TEACHER);
		main.findViewById(R.id.myself_reading_score_rl).performClick();
		FragmentActivity host = next(main);
		View todo = host.findViewById(R.id.ptr_lv_no_score), done = host.findViewById(R.id.ptr_lv_alread_score);
		waitFor(() -> texts(todo).contains("春晓_丙") && texts(done).contains("练习11"));
		pullUp(done);
		waitFor(() -> texts(bottom(done)).contains("练习1\n"));
		((ListView) row(done, "练习1", 0).getParent()).setSelection(0);
		row(todo, "春晓_丙", 0).performClick();
		ShowMyReadAloudActivity show = next(host);
		((TextView) show.findViewById(R.id.et_suggest)).setText("很好");
		show.findViewById(R.id.tv_submit_suggest).performClick();
		// the scored list reloads from its first page, where the newest is
		waitFor(() -> texts(done).contains("春晓_丙"));
		waitFor(() -> !texts(todo).contains("春晓_丙"));
	}
}

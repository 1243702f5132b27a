/*
 * Exercises the appointment, consultation, course, live, video and collection pages for one
 * fixture user through real taps on MainActivity and the SubActivity hosts it starts. Before each
 * test the default time zone is shifted so local time is midday, which gives date and hour-slot
 * checks both past and coming choices. closeAll restores the zone and destroys every built
 * activity in reverse order. Pages are found and clicked by visible text through find, row and
 * tap, wheel pickers are set directly, and results are checked on screen and in the server's
 * tables.
 */
package com.beldetix.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import app.newbee.activity.base.SubActivity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.beldetix.app.activity.MainActivity;
import com.beldetix.app.application.CLLApp;
import com.google.android.exoplayer.demo.PlayerActivity;
import com.util.PreferencesUtils;
import com.view.pulltorefresh.PullToRefreshListView;
import com.view.wheel.WheelView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

/**
 * Appointments, consultations, my courses and collections, for the fixture's user 3: a five-lesson
 * package (3 left; one pending and one failed reservation), a finished single lesson, a single
 * lesson with a pending reservation, a live and a video bought.
 */
@RunWith(RobolectricTestRunner.class)
public class AppointmentsTest extends AppTestBase {

	private MainActivity main;
	/**
	 * Default zone from before the test, put back in closeAll.
	 */
	private TimeZone zone;
	private final List<ActivityController<?>> opened = new ArrayList<ActivityController<?>>();

	/** Local time is put at midday, so today has passed and coming hour slots. */
	@Before
	public void midday() {
		zone = TimeZone.getDefault();
		int utcHour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
		// Only the hour is aligned, so local minutes equal UTC minutes. Example: at 03:xx UTC the
		// zone becomes GMT+9, giving 12:xx local; at 20:xx UTC it becomes GMT-8.
		TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+d", 12 - utcHour)));
	}

	/** Pages left open would keep answering the shared bus in later tests. */
	@After
	public void closeAll() {
		TimeZone.setDefault(zone);
		// Reverse order destroys later hosts before the main screen that started them.
		for (int i = opened.size() - 1; i >= 0; i--) {
			opened.get(i).pause().stop().destroy();
		}
	}

	// ---- job 1: my appointments ----

	@Test
	public void bookLessonFromMyAppointments() throws Exception {
		SubActivity a = myAppointments();
		// Opens the booking page; the lesson count appears once its data has loaded.
		tap(root(a), "立即预约");
		waitFor(() -> screen(a).contains("课时3"));
		// Tomorrow, in the slot starting at 14:00.
		pickDate(a, 1);
		pickSlot(a, 14);
		tap(root(a), "确认预约");
		waitFor(() -> screen(a).contains("剩余2课时"));
		// The booking fills reservation 5 with status 3 at that time, and the package goes from 3
		// lessons to 2.
		JSONObject r = server.row("reservations", "reservation_id", "5");
		assertEquals("3", r.getString("status"));
		assertEquals(at(1, 14), r.getLongValue("begin_time"));
		assertEquals("2", server.row("user_courses", "user_course_id", "1").getString("course_times"));
	}

	@Test
	public void bookingRefusesDatesSlotsAndMissingFields() throws Exception {
		SubActivity a = myAppointments();
		tap(root(a), "立即预约");
		waitFor(() -> screen(a).contains("课时3"));
		TextView date = (TextView) a.findViewById(R.id.order_date_tv);
		TextView slot = (TextView) a.findViewById(R.id.order_time_tv);
		// A slot is refused while no date has been chosen.
		pickSlot(a, 14);
		assertEquals("请先选择预约日期", ShadowToast.getTextOfLatestToast());
		// Fifteen days ahead is beyond two weeks; yesterday is in the past, and the date field
		// stays empty.
		pickDate(a, 15);
		assertEquals("只能选择两周内", ShadowToast.getTextOfLatestToast());
		pickDate(a, -1);
		assertEquals("不能小于当前时间", ShadowToast.getTextOfLatestToast());
		assertEquals("", date.getText().toString());
		pickDate(a, 0);
		// Local time is midday, so today's 9:00 slot has passed and the slot field stays empty.
		pickSlot(a, 9);
		assertEquals("不能小于当前时间", ShadowToast.getTextOfLatestToast());
		assertEquals("", slot.getText().toString());
		pickSlot(a, 20);
		assertEquals("20:00-21:00", slot.getText().toString());
		((EditText) a.findViewById(R.id.qq_tv)).setText("");
		tap(root(a), "确认预约");
		assertEquals("QQ不能为空", ShadowToast.getTextOfLatestToast());
		// The idle gives any request that was sent a chance to show; none may create reservation
		// 5.
		idle();
		assertNull(server.row("reservations", "reservation_id", "5"));
	}

	@Test
	public void rebookFailedReservation() throws Exception {
		start();
		SubActivity a = open(R.id.tab_myself, R.id.myself_appointment_rl);
		View row = row(a, "5课时套餐");
		tap(row, "5课时套餐");
		// Rebooking the failed reservation fills the form with the earlier booker.
		tap(row, "重新预约");
		waitFor(() -> screen(a).contains("课时3"));
		assertEquals("张华", ((EditText) a.findViewById(R.id.appointment_people_tv)).getText().toString());
		pickDate(a, 2);
		pickSlot(a, 10);
		tap(root(a), "确认预约");
		waitFor(() -> "3".equals(server.row("reservations", "reservation_id", "2").getString("status")));
		assertEquals(at(2, 10), server.row("reservations", "reservation_id", "2").getLongValue("begin_time"));
		// Rebooking reuses reservation 2 and leaves the package at 3 lessons, unlike a new
		// booking.
		assertEquals("3", server.row("user_courses", "user_course_id", "1").getString("course_times"));
	}

	@Test
	public void rebookTodayRefusesPassedSlot() throws Exception {
		// the failed reservation was for today 18:00-19:00
		long begin = at(0, 18), end = at(0, 19);
		restartServer(fx -> {
			fx.getJSONArray("reservations").getJSONObject(1).fluentPut("begin_time", "" + begin).put("end_time", "" + end);
		});
		start();
		SubActivity a = open(R.id.tab_myself, R.id.myself_appointment_rl);
		View row = row(a, "5课时套餐");
		tap(row, "5课时套餐");
		tap(row, "重新预约");
		waitFor(() -> screen(a).contains("18:00-19:00"));
		// A passed slot is refused, and the prefilled slot is kept.
		pickSlot(a, 9);
		assertEquals("不能小于当前时间", ShadowToast.getTextOfLatestToast());
		assertEquals("18:00-19:00", ((TextView) a.findViewById(R.id.order_time_tv)).getText().toString());
	}

	// ---- job 2: package detail and evaluation ----

	@Test
	public void evaluateFinishedPackageFromItsDetail() throws Exception {
		SubActivity a = myAppointments();
		tap(root(a), "已完成预约");
		waitFor(() -> screen(a).contains("适用人群:成人"));
		tap(root(a), "立即评价");
		EditText text = (EditText) a.findViewById(R.id.feedback_content);
		text.setText("老师很耐心");
		tap(root(a), "提交");
		// Text under 30 characters is refused on the device.
		assertEquals("评价内容不能小于30字", ShadowToast.getTextOfLatestToast());
		text.setText("老师讲解非常耐心细致，每节课都有针对性的练习，说话比以前流畅多了，很满意这次课程。");
		((RatingBar) a.findViewById(R.id.ratingBar_education)).setRating(5);
		((RatingBar) a.findViewById(R.id.ratingBar_school)).setRating(3);
		tap(root(a), "提交");
		// Waits for the success toast together with the package detail being shown again.
		waitFor(() -> "评价成功".equals(ShadowToast.getTextOfLatestToast()) && screen(a).contains("适用人群"));
		assertNull(find(root(a), "立即评价"));
		tap(root(a), "返回");
		waitFor(() -> screen(a).contains("已评价"));
		JSONObject e = server.row("evaluations", "user_course_id", "2");
		assertEquals("5.0", e.getString("score_content"));
		assertEquals("3.0", e.getString("score_overall"));
		// is_comment 1 on the course marks it as evaluated.
		assertEquals("1", server.row("user_courses", "user_course_id", "2").getString("is_comment"));
	}

	// ---- job 3: my appointment courses ----

	@Test
	public void myAppointmentCoursesCancelPending() throws Exception {
		start();
		SubActivity a = open(R.id.tab_myself, R.id.myself_appointment_rl);
		waitFor(() -> screen(a).contains("5课时套餐－剩3课时"));
		// every course once, none in place of another
		assertTrue(screen(a).contains("在线一对一辅导"));
		// With limit -1, split keeps trailing empty pieces, so pieces minus one counts the
		// occurrences; for example "aXbX" gives 3 pieces, meaning 2 courses.
		assertEquals(2, screen(a).split("一对一矫正", -1).length - 1);
		View row = row(a, "5课时套餐");
		tap(row, "5课时套餐");
		tap(row, "取消预约");
		// Cancelling deletes reservation 1 and gives the lesson back, taking the count from 3 to
		// 4.
		waitFor(() -> server.row("reservations", "reservation_id", "1") == null);
		waitFor(() -> screen(a).contains("5课时套餐－剩4课时"));
		assertEquals("4", server.row("user_courses", "user_course_id", "1").getString("course_times"));
	}

	// ---- job 4: free consultation ----

	@Test
	public void freeConsultationThenListedReadOnly() throws Exception {
		SubActivity a = myAppointments();
		tap(root(a), "我要咨询");
		((EditText) a.findViewById(R.id.problem_et)).setText("孩子说话重复首字");
		((EditText) a.findViewById(R.id.feedback_content)).setText("紧张时更明显");
		((EditText) a.findViewById(R.id.app_name_et)).setText("张华");
		((EditText) a.findViewById(R.id.app_phone_et)).setText("13800000003");
		// The city list loads from the server before it can be tapped.
		a.findViewById(R.id.city_tv).performClick();
		waitFor(() -> find(root(a), "上海") != null);
		tap(root(a), "上海");
		assertEquals("上海", ((TextView) a.findViewById(R.id.city_tv)).getText().toString());
		a.findViewById(R.id.time_tv).performClick();
		idle();
		tap(popup(), "工作日白天");
		assertEquals("工作日白天", ((TextView) a.findViewById(R.id.time_tv)).getText().toString());
		a.findViewById(R.id.time_tv).performClick();
		idle();
		// Choosing the last time option shows other_et, and its text is what the server stores as
		// the time.
		tap(popup(), "其他");
		((EditText) a.findViewById(R.id.other_et)).setText("周六上午");
		tap(root(a), "提交");
		waitFor(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()) && screen(a).contains("我要咨询"));
		JSONObject c = server.row("consults", "uid", "3");
		assertEquals("上海", c.getString("city"));
		assertEquals("周六上午", c.getString("time"));

		SubActivity list = open(R.id.tab_myself, R.id.myself_appointment_rl);
		waitFor(() -> screen(list).contains("共1条预约"));
		tap(root(list), "免费预约咨询列表");
		tap(root(list), "查看咨询");
		assertEquals("孩子说话重复首字", ((EditText) list.findViewById(R.id.problem_et)).getText().toString());
		// The consult opens read-only, with its submit button hidden.
		assertEquals(View.GONE, list.findViewById(R.id.com_btn).getVisibility());
		tap(root(list), "返回");
		// with the consult row first, cancelling the only reservation of a course drops that course
		View row = row(list, "在线一对一辅导");
		tap(row, "在线一对一辅导");
		tap(row, "取消预约");
		// Cancelling the course's only reservation deletes it and drops the course row, while the
		// other courses stay listed.
		waitFor(() -> server.row("reservations", "reservation_id", "4") == null && !screen(list).contains("在线一对一辅导"));
		assertTrue(screen(list).contains("5课时套餐－剩3课时"));
		assertTrue(screen(list).contains("单课时套餐－剩0课时"));
	}

	// ---- job 5: my live courses and my videos ----

	@Test
	public void myLiveOpensSignUpAndVideoPlays() throws Exception {
		start();
		SubActivity lives = open(R.id.tab_myself, R.id.myself_live_courses_rl);
		waitFor(() -> screen(lives).contains("呼吸与发声入门"));
		tap(root(lives), "呼吸与发声入门");
		waitFor(() -> screen(lives).contains("报名人:张华"));
		// Opening a live shows the signup's name and result.
		assertTrue(screen(lives).contains("报名结果:报名成功"));

		SubActivity videos = open(R.id.tab_myself, R.id.myself_video_rl);
		waitFor(() -> screen(videos).contains("腹式呼吸"));
		// Only bought videos are listed.
		assertFalse(screen(videos).contains("气息控制"));
		tap(root(videos), "腹式呼吸");
		// Tapping a video starts PlayerActivity on the media URL under imgHost.
		Intent play = shadowOf(videos).getNextStartedActivity();
		assertEquals(PlayerActivity.class.getName(), play.getComponent().getClassName());
		assertEquals(server.imgHost() + "/media/v1.mp4", play.getData().toString());
	}

	@Test
	public void myLivesReloadFromFirstPageAfterPurchase() throws Exception {
		// two lives signed up, one per page, and a balance for the VIP fee
		restartServer(fx -> {
			fx.getJSONObject("rules").put("page_size", 1);
			fx.getJSONArray("signups").add(JSON.parseObject("{uid:'3',type:'1',target_id:'2'}"));
			fx.getJSONArray("users").getJSONObject(2).put("money", "200.00");
		});
		start();
		SubActivity lives = open(R.id.tab_myself, R.id.myself_live_courses_rl);
		waitFor(() -> screen(lives).contains("朗读节奏训练"));
		// With page_size 1, pulling up loads the second page.
		pullUp((PullToRefreshListView) lives.findViewById(R.id.order_list));
		waitFor(() -> screen(lives).contains("呼吸与发声入门"));
		SubActivity w = open(R.id.tab_myself, R.id.my_Wallet_rl);
		waitFor(() -> screen(w).contains("¥200.00"));
		// Buys VIP by paying from the 200.00 balance.
		w.findViewById(R.id.vip_tv).performClick();
		idle();
		w.findViewById(R.id.balance_rl).performClick();
		w.findViewById(R.id.complete_bt).performClick();
		waitFor(() -> screen(w).contains("购买成功"));
		tap(root(w), "返回");
		// After the purchase the lives list reloads from page one, so only the first page's item
		// remains.
		waitFor(() -> screen(lives).contains("朗读节奏训练") && !screen(lives).contains("呼吸与发声入门"));
	}

	// ---- job 6: my collections ----

	@Test
	public void myCollectionsPagedOpenDetailsAndReload() throws Exception {
		// a package and then a live favourited, one per page
		restartServer(fx -> {
			fx.getJSONObject("rules").put("page_size", 1);
			fx.put("favorites", JSON.parseArray("[{uid:'3',type:'3',target_id:'2'},{uid:'3',type:'1',target_id:'1'}]"));
			fx.getJSONArray("courses").getJSONObject(1).put("price", "1199.5");
		});
		start();
		SubActivity a = open(R.id.tab_myself, R.id.myself_collection_rl);
		waitFor(() -> screen(a).contains("呼吸与发声入门"));
		PullToRefreshListView list = (PullToRefreshListView) a.findViewById(R.id.order_list);
		// Two favourites at one per page: the first pull loads the second, and the next finds no
		// more.
		pullUp(list);
		waitFor(() -> screen(a).contains("\n线下一对一矫正\n"));
		pullUp(list);
		waitFor(() -> "没有更多数据".equals(ShadowToast.getTextOfLatestToast()));
		tap(root(a), "线下一对一矫正");
		waitFor(() -> screen(a).contains("五课时套餐"));
		// The five-lesson price of 1199.5 shows per lesson as 1199.5 / 5 = 239.9.
		assertTrue(screen(a).contains("239.9/课时"));
		tap(root(a), "返回");
		tap(root(a), "呼吸与发声入门");
		// un-favouriting in the detail reloads the collection from its first page
		a.getSupportFragmentManager().findFragmentById(a.fragment_content_id).getView()
				.findViewById(R.id.title_right_tv).performClick();
		waitFor(() -> find(popup(), "已收藏") != null);
		tap(popup(), "已收藏");
		// Un-favouriting deletes the live's favorites row.
		waitFor(() -> server.row("favorites", "target_id", "1") == null);
		tap(root(a), "返回");
		waitFor(() -> screen(a).contains("线下一对一矫正") && !screen(a).contains("呼吸与发声入门"));
	}

	// ---- helpers ----

	/** Starts the app with user 3's saved login. */
	private void start() throws Exception {
		// The saved login uses the account and hash keys of CLConstants; the hash string is
		// written as it is stored.
		Application app = RuntimeEnvironment.getApplication();
		PreferencesUtils.putBoolean(app, CLConstants.ALREADY_LOGIN, true);
		PreferencesUtils.putString(app, CLConstants.LOGIN_ACCOUNT_KEY, "13800000003");
		PreferencesUtils.putString(app, CLConstants.LOGIN_PSD_KEY, "e10adc3949ba59abbe56e057f20f883e");
		main = keep(Robolectric.buildActivity(MainActivity.class)).get();
		// Waits until the login reply has made user 3 the current user.
		waitFor(() -> "3".equals(CLLApp.getInstance().getCurrentUser().getUid()));
	}

	private SubActivity myAppointments() throws Exception {
		start();
		SubActivity a = open(R.id.tab_home, R.id.appointment_view);
		waitFor(() -> screen(a).contains("剩余3课时"));
		return a;
	}

	/** Taps an entry of a tab of the main screen and builds the page host it starts. */
	private SubActivity open(int tab, int entry) throws Exception {
		// Idling lets the tab switch finish before the entry inside the tab is looked up.
		main.findViewById(tab).performClick();
		idle();
		main.findViewById(entry).performClick();
		Intent i = shadowOf(main).getNextStartedActivity();
		return keep(Robolectric.buildActivity(SubActivity.class, i)).get();
	}

	private <T extends Activity> ActivityController<T> keep(ActivityController<T> c) {
		// setup brings the activity to resumed and visible; the controller is recorded for
		// closeAll.
		opened.add(c.setup());
		return c;
	}

	private static View root(Activity a) {
		return a.getWindow().getDecorView();
	}

	private static View popup() {
		// Pickers and menus open in PopupWindows, so their views are reached through Robolectric's
		// record of the latest popup.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	private static void idle() {
		// Advances the looper clock by 50 ms, so tasks delayed up to that long also run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
	}

	/** The first visible text view under v whose text contains text. */
	private static TextView find(View v, String text) {
		// Hidden subtrees are skipped, and the search is depth-first in child order.
		if (v.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) {
			return (TextView) v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				TextView t = find(((ViewGroup) v).getChildAt(i), text);
				if (t != null) {
					return t;
				}
			}
		}
		return null;
	}

	/** The list row holding the text. */
	private static View row(Activity a, String text) throws Exception {
		waitFor(() -> find(root(a), text) != null);
		View v = find(root(a), text);
		// Climbs until the parent is an AdapterView, so the result is the row view itself.
		while (!(v.getParent() instanceof AdapterView)) {
			v = (View) v.getParent();
		}
		return v;
	}

	/** Taps the text as a user does: its nearest clickable view, or else its list row. */
	private static void tap(View root, String text) {
		View v = find(root, text);
		assertNotNull("no " + text + " in\n" + texts(root), v);
		// Climbs to the nearest view with a click listener, stopping at a list row.
		while (!v.hasOnClickListeners() && !(v.getParent() instanceof AdapterView)) {
			v = (View) v.getParent();
		}
		if (v.hasOnClickListeners()) {
			v.performClick();
		} else {
			AdapterView<?> list = (AdapterView<?>) v.getParent();
			// A row has no listener of its own, so it is clicked through its AdapterView so that
			// onItemClick runs.
			list.performItemClick(v, list.getPositionForView(v), 0);
		}
		idle();
	}

	private static List<WheelView> wheels(View v, List<WheelView> into) {
		if (v instanceof WheelView) {
			into.add((WheelView) v);
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				wheels(((ViewGroup) v).getChildAt(i), into);
			}
		}
		return into;
	}

	/** Picks today + days in the booking page's date picker. */
	private static void pickDate(Activity a, int days) {
		a.findViewById(R.id.appoint_date_rl).performClick();
		idle();
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DATE, days);
		List<WheelView> w = wheels(popup(), new ArrayList<WheelView>());
		// The wheels are year as an offset from this year, month 0-based as in Calendar, and day
		// of month minus one. Example: on the 31st with days 1, the date is the 1st of next month,
		// so the wheels get next month and item 0.
		w.get(0).setCurrentItem(day.get(Calendar.YEAR) - Calendar.getInstance().get(Calendar.YEAR));
		w.get(1).setCurrentItem(day.get(Calendar.MONTH));
		w.get(2).setCurrentItem(day.get(Calendar.DAY_OF_MONTH) - 1);
		tap(popup(), "确定");
	}

	/** Picks the hour slot starting at hour in the booking page's slot wheel. */
	private static void pickSlot(Activity a, int hour) {
		a.findViewById(R.id.appoint_time_rl).performClick();
		idle();
		View pop = popup();
		((WheelView) pop.findViewById(R.id.pop_wheelview)).setCurrentItem(hour - 9);
		pop.findViewById(R.id.pop_commit).performClick();
		idle();
	}

	/** Unix seconds of today + days at hour:00. */
	private static long at(int days, int hour) throws Exception {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DATE, days);
		String d = new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
		// Formats the date, then parses it with the hour in the default zone; for example, days 1
		// and hour 14 give tomorrow's 14:00 local time in seconds.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(d + " " + hour + ":00").getTime() / 1000;
	}

	/** A finger drags the list up by 300 px and lets go. */
	private static void pullUp(PullToRefreshListView list) {
		// The pointer stays at x 50 while y falls from 400 through 250 to 100, an upward drag in
		// steps; the idle then lets any load start.
		list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, 400, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 50, 250, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_MOVE, 50, 100, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(0, 30, MotionEvent.ACTION_UP, 50, 100, 0));
		idle();
	}
}

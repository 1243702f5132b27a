/*
 * Robolectric tests that drive the training-plan screens through real view clicks and check the
 * list rows, toasts, stored Train rows, preferences, alarms and notifications that result.
 * openTrainTab seeds a saved login, starts MainActivity and waits until the expected user is
 * loaded; every later helper works on the main activity it leaves in the main field. Pages opened
 * from it are started by hand from the intents the shadow records, and every controller is kept so
 * the pages are destroyed after each test. Popups are reached through the window manager shadow,
 * and their views are searched in layout order.
 */
package com.beldetix.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import app.newbee.activity.base.SubActivity;

import com.beldetix.app.activity.MainActivity;
import com.beldetix.app.activity.base.SubTrainActivity;
import com.beldetix.app.activity.subpage.home.AudioEntrancePage;
import com.beldetix.app.activity.subpage.home.DAFEntrancePage;
import com.beldetix.app.application.CLLApp;
import com.beldetix.app.bean.train.Train;
import com.beldetix.app.bean.train.TrainUtil;
import com.daimajia.swipe.SwipeLayout;
import com.lidroid.xutils.db.sqlite.Selector;
import com.util.PreferencesUtils;
import com.util.TimeUtils;
import com.view.wheel.WheelView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** Training plan: today's plan, sign-in, templates, DIY items and reminders, from the Train tab. */
@RunWith(RobolectricTestRunner.class)
public class TrainPlanTest extends AppTestBase {

	/**
	 * Used for preferences and the alarm and notification services, so the tests see the same
	 * stores the app writes.
	 */
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Controllers in the order their activities were started; closeScreens walks them backwards.
	 */
	private final List<ActivityController<?>> screens = new ArrayList<ActivityController<?>>();
	/**
	 * Set by openTrainTab and replaced on each call, so openChooser always works from the most
	 * recently opened main screen.
	 */
	private MainActivity main;

	/**
	 * Tears screens down newest first, the reverse of how they were stacked, so a page started
	 * from another is gone before the one that opened it.
	 */
	@After
	public void closeScreens() {
		// pages leave the shared EventBus only when destroyed
		for (int i = screens.size() - 1; i >= 0; i--) {
			screens.get(i).pause().stop().destroy();
		}
	}

	/**
	 * setup() takes the activity all the way to resumed and visible; keeping the controller is
	 * what lets closeScreens destroy it later.
	 */
	private <T extends Activity> T start(Class<T> cls, Intent intent) {
		ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
		screens.add(c);
		return c.get();
	}

	/** Starts the app with a saved login and opens the Train tab; gives the plan list. */
	private ListView openTrainTab(String mobile, final String uid) throws Exception {
		// With these saved values MainActivity logs in by itself on start, so no login screen has
		// to be driven.
		PreferencesUtils.putBoolean(app, "already_login", true);
		PreferencesUtils.putString(app, "phone", mobile);
		PreferencesUtils.putString(app, "password", "e14fcd72fc01736928c70c08a0328de5");
		main = start(MainActivity.class, null);
		// The tab is clicked only after the loaded user's uid matches, so the plan shown belongs
		// to this user and not the one logged in before.
		waitFor(() -> uid.equals(CLLApp.getInstance().getCurrentUser().getUid()));
		main.findViewById(R.id.tab_train).performClick();
		// Runs the work posted by the tab switch so the plan list exists before it is looked up.
		shadowOf(Looper.getMainLooper()).idle();
		return (ListView) main.findViewById(R.id.lv_training);
	}

	private ListView openTrainTab() throws Exception {
		// User 1, whose plan the tests expect to start as template 1 with six trains.
		return openTrainTab("13800000001", "1");
	}

	/**
	 * The click only records an intent on the main shadow; the chooser exists only once that
	 * intent is started here.
	 */
	private SubActivity openChooser() {
		main.findViewById(R.id.rl_change_train_temp).performClick();
		return start(SubActivity.class, shadowOf(main).getNextStartedActivity());
	}

	/** The view of the page on top in a page host. */
	private static View top(SubActivity sub) {
		// The page inside a SubActivity is the fragment held in its fragment_content_id container.
		return sub.getSupportFragmentManager().findFragmentById(sub.fragment_content_id).getView();
	}

	/** The content of the popup shown last over the screen. */
	private static ViewGroup popup(Activity a) {
		// The newest window added to the window manager is taken to be the popup; a fresh lookup
		// is needed after each click that opens a new one.
		List<View> views = ((ShadowWindowManagerImpl) Shadow.extract(a.getWindowManager())).getViews();
		return (ViewGroup) views.get(views.size() - 1);
	}

	/**
	 * Walks depth first, a parent before its children, so list order follows layout order; fillDiy
	 * relies on this to pick wheels by index.
	 */
	private static <T extends View> List<T> find(View v, Class<T> type, List<T> into) {
		if (type.isInstance(v)) {
			into.add(type.cast(v));
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			find(((ViewGroup) v).getChildAt(i), type, into);
		}
		return into;
	}

	/**
	 * Clicks the first TextView whose text matches exactly and fails the test if there is none, so
	 * a missing button cannot pass silently.
	 */
	private static void clickText(View root, String text) {
		for (TextView t : find(root, TextView.class, new ArrayList<TextView>())) {
			if (text.equals(t.getText().toString())) {
				t.performClick();
				return;
			}
		}
		throw new AssertionError("no " + text);
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** On the add page: picks the type on the wheel, the start time on the picker, taps + minutes times. */
	private static void fillDiy(SubActivity sub, int type, int hour, int minute, int minutes) {
		View page = top(sub);
		page.findViewById(R.id.rl_choose_train_type).performClick();
		find(popup(sub), WheelView.class, new ArrayList<WheelView>()).get(0).setCurrentItem(type);
		popup(sub).findViewById(R.id.pop_commit).performClick();
		page.findViewById(R.id.time_rl).performClick();
		List<WheelView> wheels = find(popup(sub), WheelView.class, new ArrayList<WheelView>());
		wheels.get(3).setCurrentItem(hour);
		wheels.get(4).setCurrentItem(minute);
		clickText(popup(sub), "确定");
		for (int i = 0; i < minutes; i++) {
			page.findViewById(R.id.tv_plus).performClick();
		}
	}

	/** From the DIY list: adds an item and saves it. */
	private static void addDiy(SubActivity sub, int type, int hour, int minute, int minutes) throws Exception {
		// The item is saved once add_project is found again, which means the DIY list is back on
		// top.
		top(sub).findViewById(R.id.add_project).performClick();
		idle();
		fillDiy(sub, type, hour, minute, minutes);
		top(sub).findViewById(R.id.title_right_tv).performClick();
		waitFor(() -> top(sub).findViewById(R.id.add_project) != null);
	}

	/** Whether the action ends while another thread holds the plan database (which it lets go after 5 s). */
	private static boolean freeWhileDbBusy(Runnable action) throws Exception {
		final Object db = CLLApp.getInstance().getCLLDb();
		final CountDownLatch held = new CountDownLatch(1), done = new CountDownLatch(1);
		// A one-element array so the lambda can report back.
		final boolean[] gaveUp = new boolean[1];
		new Thread(() -> {
			synchronized (db) {
				held.countDown();
				try {
					gaveUp[0] = !done.await(5, TimeUnit.SECONDS);
				} catch (InterruptedException e) {
				}
			}
		}).start();
		held.await();
		action.run();
		done.countDown();
		return !gaveUp[0];
	}

	/**
	 * The surface is the front of a swipe row; taps on it act as taps on the train, while
	 * tv_complete_train and tv_delete_train are buttons on the swiped-open side.
	 */
	private static View surface(View row) {
		return ((SwipeLayout) row.findViewById(R.id.sample1)).getSurfaceView();
	}

	/**
	 * A train counts as done on screen only when its check mark is visible.
	 */
	private static boolean checked(ListView plan, int row) {
		return plan.getChildAt(row).findViewById(R.id.cb_train_complete).getVisibility() == View.VISIBLE;
	}

	/**
	 * Template 1 gives six rows; only the first three are checked by text, and the icon of row 0
	 * must load before any row is clicked.
	 */
	@Test
	public void todaysPlan() throws Exception {
		final ListView plan = openTrainTab();
		waitFor(() -> plan.getChildCount() == 6);
		assertTrue(screen(main).contains("未参加超流利训练"));
		assertTrue(texts(plan).startsWith("08:00\n呼吸训练\n5min\n08:05\n朗读训练\n15min\n13:00\nDAF训练\n10min\n"));
		waitFor(() -> ((ImageView) plan.getChildAt(0).findViewById(R.id.iv_1)).getDrawable() != null);
		// swiped open, "完成" marks the train done today and stores it
		assertFalse(checked(plan, 0));
		plan.getChildAt(0).findViewById(R.id.tv_complete_train).performClick();
		waitFor(() -> checked(plan, 0));
		Train done = CLLApp.getInstance().getCLLDb().findAll(Train.class).get(0);
		assertTrue(done.isComplete() && TimeUtils.isToday(done.getCompleteTime()));
		// its row, recycled from when it was not done, no longer opens an entrance page
		surface(plan.getChildAt(0)).performClick();
		assertNull(shadowOf(main).getNextStartedActivity());
		// tapping a train opens its entrance page with the train
		surface(plan.getChildAt(2)).performClick();
		Intent daf = shadowOf(main).getNextStartedActivity();
		assertEquals(DAFEntrancePage.class.getName(), daf.getStringExtra(SubActivity.PAGE_KEY));
		assertEquals("DAF训练", ((Train) daf.getSerializableExtra("train")).getTrainName());
		// The captured intent is started in SubTrainActivity to show that the DAF entrance page
		// renders with the train it was given.
		assertTrue(screen(start(SubTrainActivity.class, daf)).contains("自由DAF训练"));
		surface(plan.getChildAt(1)).performClick();
		Intent read = shadowOf(main).getNextStartedActivity();
		assertEquals(AudioEntrancePage.class.getName(), read.getStringExtra(SubActivity.PAGE_KEY));
		assertEquals("readloud", read.getStringExtra("entrance"));
	}

	@Test
	public void signInWhenEveryTrainIsDone() throws Exception {
		final ListView plan = openTrainTab();
		waitFor(() -> plan.getChildCount() == 6 && screen(main).contains("已连续签到0次，总积分：300"));
		View sign = main.findViewById(R.id.bt_train_sign);
		for (int i = 0; i < 6; i++) {
			assertFalse(sign.isClickable());
			final int row = i;
			plan.getChildAt(row).findViewById(R.id.tv_complete_train).performClick();
			waitFor(() -> checked(plan, row));
		}
		waitFor(() -> sign.isClickable());
		sign.performClick();
		waitFor(() -> screen(main).contains("已连续签到1天，总积分：301"));
		assertEquals("301", server.userByMobile("13800000001").getString("score"));
		// a second sign-in on the same day is refused and changes nothing
		sign.performClick();
		waitFor(() -> "今天已打卡".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(screen(main).contains("已连续签到1天，总积分：301"));
		assertEquals("301", server.userByMobile("13800000001").getString("score"));
	}

	@Test
	public void chooseTemplate() throws Exception {
		final ListView plan = openTrainTab();
		waitFor(() -> plan.getChildCount() == 6);
		SubActivity chooser = openChooser();
		assertEquals(0, ((ListView) chooser.findViewById(R.id.lv_diy_training)).getAdapter().getCount());
		assertEquals(6, ((ListView) chooser.findViewById(R.id.not_training_lv)).getAdapter().getCount());
		assertEquals(4, ((ListView) chooser.findViewById(R.id.aleady_training_lv)).getAdapter().getCount());
		assertEquals("启用中", text(top(chooser), R.id.tv_use_un_join_in));
		chooser.findViewById(R.id.tv_use_join_in).performClick();
		// Enabling the other template swaps the two labels, and the plan shrinks from six rows to
		// four.
		assertEquals("启用", text(top(chooser), R.id.tv_use_un_join_in));
		assertEquals("启用中", text(top(chooser), R.id.tv_use_join_in));
		waitFor(() -> screen(main).contains("已参加超流利训练") && plan.getChildCount() == 4);
		assertTrue(texts(plan).endsWith("21:05\n放松训练\n30min\n"));
		// opened again with no DIY items, the chooser keeps the choice
		assertEquals("启用中", text(top(openChooser()), R.id.tv_use_join_in));
		idle();
		assertTrue(screen(main).contains("已参加超流利训练"));
	}

	@Test
	public void diyItems() throws Exception {
		final ListView plan = openTrainTab();
		SubActivity sub = openChooser();
		sub.findViewById(R.id.rl_diy_train).performClick();
		idle();
		final View list = top(sub).findViewById(R.id.train_list);
		addDiy(sub, 2, 20, 30, 3);
		addDiy(sub, 0, 7, 15, 1);
		waitFor(() -> texts(list).equals("07:15\n呼吸训练\n1min\n20:30\nDAF训练\n3min\n"));
		// edit: the page opens filled in; one minute less
		surface(find(list, SwipeLayout.class, new ArrayList<SwipeLayout>()).get(1)).performClick();
		idle();
		assertEquals("DAF训练", text(top(sub), R.id.tv_train_name));
		assertEquals("20:30", text(top(sub), R.id.tv_start_time));
		top(sub).findViewById(R.id.tv_minus).performClick();
		top(sub).findViewById(R.id.title_right_tv).performClick();
		waitFor(() -> texts(list).equals("07:15\n呼吸训练\n1min\n20:30\nDAF训练\n2min\n"));
		// swiped open, "删除" removes it
		find(list, SwipeLayout.class, new ArrayList<SwipeLayout>()).get(0).findViewById(R.id.tv_delete_train).performClick();
		waitFor(() -> texts(list).equals("20:30\nDAF训练\n2min\n"));
		// Only the 20:30 item is left with trainTemplate 0, the value the stored DIY items carry.
		assertEquals(1, CLLApp.getInstance().getCLLDb().findAll(Selector.from(Train.class).where("trainTemplate", "=", 0)).size());
		addDiy(sub, 0, 12, 40, 1);
		// the plan follows, by start time as the DIY list: DIY enabled on the chooser
		top(sub).findViewById(R.id.title_back_img).performClick();
		idle();
		sub.findViewById(R.id.tv_use_diy).performClick();
		waitFor(() -> screen(main).contains("个人DIY训练")
				&& texts(plan).equals("12:40\n呼吸训练\n1min\n20:30\nDAF训练\n2min\n"));
	}

	@Test
	public void planDatabaseWorkLeavesTheScreenFree() throws Exception {
		final ListView plan = openTrainTab();
		waitFor(() -> plan.getChildCount() == 6);
		// the chooser opens, a template is chosen (the plan reloads), the DIY list opens, an item is saved
		final SubActivity[] sub = new SubActivity[1];
		assertTrue(freeWhileDbBusy(() -> sub[0] = openChooser()));
		assertTrue(freeWhileDbBusy(() -> sub[0].findViewById(R.id.tv_use_join_in).performClick()));
		waitFor(() -> plan.getChildCount() == 4);
		assertTrue(freeWhileDbBusy(() -> {
			sub[0].findViewById(R.id.rl_diy_train).performClick();
			idle();
		}));
		// Opening and filling the add page is not timed; only the save is.
		top(sub[0]).findViewById(R.id.add_project).performClick();
		idle();
		fillDiy(sub[0], 0, 7, 15, 1);
		assertTrue(freeWhileDbBusy(() -> top(sub[0]).findViewById(R.id.title_right_tv).performClick()));
		waitFor(() -> top(sub[0]).findViewById(R.id.train_list) != null
				&& texts(top(sub[0]).findViewById(R.id.train_list)).equals("07:15\n呼吸训练\n1min\n"));
	}

	@Test
	public void diyItemNeedsTypeTimeAndMinutes() throws Exception {
		openTrainTab();
		SubActivity sub = openChooser();
		sub.findViewById(R.id.rl_diy_train).performClick();
		idle();
		top(sub).findViewById(R.id.add_project).performClick();
		idle();
		View page = top(sub);
		page.findViewById(R.id.title_right_tv).performClick();
		assertEquals("请先选择训练类型", ShadowToast.getTextOfLatestToast());
		page.findViewById(R.id.rl_choose_train_type).performClick();
		popup(sub).findViewById(R.id.pop_commit).performClick();
		page.findViewById(R.id.title_right_tv).performClick();
		assertEquals("请选择开始时间", ShadowToast.getTextOfLatestToast());
		page.findViewById(R.id.time_rl).performClick();
		// Confirming the time picker untouched gives 08:00.
		clickText(popup(sub), "确定");
		assertEquals("08:00", text(page, R.id.tv_start_time));
		page.findViewById(R.id.tv_minus).performClick();
		assertEquals("0min", text(page, R.id.tv_keep_time_value));
		page.findViewById(R.id.title_right_tv).performClick();
		assertEquals("请选择持续时间", ShadowToast.getTextOfLatestToast());
		// Still only the six template trains, so none of the refused saves stored anything.
		assertEquals(6, CLLApp.getInstance().getCLLDb().findAll(Train.class).size());
	}

	@Test
	public void diyPlanNeedsItems() throws Exception {
		final ListView plan = openTrainTab();
		SubActivity sub = openChooser();
		sub.findViewById(R.id.tv_use_diy).performClick();
		assertEquals("请先添加个人DIY训练项目", ShadowToast.getTextOfLatestToast());
		assertEquals("启用", text(top(sub), R.id.tv_use_diy));
		sub.findViewById(R.id.rl_diy_train).performClick();
		idle();
		addDiy(sub, 1, 9, 0, 10);
		top(sub).findViewById(R.id.title_back_img).performClick();
		idle();
		sub.findViewById(R.id.tv_use_diy).performClick();
		waitFor(() -> texts(plan).equals("09:00\n朗读训练\n10min\n"));
		// the last DIY item deleted while DIY is the plan: the plan falls back to template 1
		sub.findViewById(R.id.rl_diy_train).performClick();
		waitFor(() -> !find(top(sub), SwipeLayout.class, new ArrayList<SwipeLayout>()).isEmpty());
		find(top(sub), SwipeLayout.class, new ArrayList<SwipeLayout>()).get(0).findViewById(R.id.tv_delete_train).performClick();
		waitFor(() -> screen(main).contains("未参加超流利训练") && plan.getChildCount() == 6);
		// The fallback is also written to the preference that holds the chosen template.
		assertEquals(1, PreferencesUtils.getInt(app, "TRAIN_SELECT_TEMP", -1));
	}

	@Test
	public void onlyTodaysCompletionCounts() throws Exception {
		// user 1's plan was all done yesterday
		PreferencesUtils.putString(app, CLConstants.LOGIN_UID, "1");
		CLLApp.getInstance().updataDbUtil();
		// Exactly 24 hours earlier, in the format the completion time is stored in.
		String yesterday = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() - 86400000L));
		for (Train t : TrainUtil.getInstance().getUnJoinInTemp()) {
			t.setIsComplete(true);
			t.setCompleteTime(yesterday);
			CLLApp.getInstance().getCLLDb().saveOrUpdate(t);
		}
		final ListView plan = openTrainTab();
		waitFor(() -> plan.getChildCount() == 6);
		for (int i = 0; i < 6; i++) {
			assertFalse(checked(plan, i));
		}
		assertFalse(main.findViewById(R.id.bt_train_sign).isClickable());
	}

	@Test
	public void eachUserHasOwnPlan() throws Exception {
		final ListView plan1 = openTrainTab();
		waitFor(() -> plan1.getChildCount() == 6);
		plan1.getChildAt(0).findViewById(R.id.tv_complete_train).performClick();
		waitFor(() -> checked(plan1, 0));
		final ListView plan2 = openTrainTab("13800000002", "2");
		waitFor(() -> plan2.getChildCount() == 6);
		assertFalse(checked(plan2, 0));
		final ListView again = openTrainTab();
		waitFor(() -> again.getChildCount() == 6);
		assertTrue(checked(again, 0));
	}

	@Test
	public void remindersAtEachStartTime() throws Exception {
		final ListView plan = openTrainTab();
		waitFor(() -> plan.getChildCount() == 6);
		ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		assertEquals(6, alarms.getScheduledAlarms().size());
		ShadowAlarmManager.ScheduledAlarm daf = null;
		for (ShadowAlarmManager.ScheduledAlarm a : alarms.getScheduledAlarms()) {
			assertEquals(AlarmManager.INTERVAL_DAY, a.getIntervalMs());
			if (new SimpleDateFormat("HH:mm").format(new Date(a.getTriggerAtMs())).equals("13:00")) {
				daf = a;
			}
		}
		alarms.fireAlarm(daf);
		idle();
		List<Notification> shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
		assertEquals(1, shown.size());
		assertTrue(shadowOf(shown.get(0)).getContentText().toString().contains("DAF训练"));
		// another template: its trains replace the old reminders
		openChooser().findViewById(R.id.tv_use_join_in).performClick();
		waitFor(() -> plan.getChildCount() == 4);
		// Switching to the four-train template leaves four alarms, so the old reminders are
		// cancelled and not added on top.
		assertEquals(4, alarms.getScheduledAlarms().size());
	}
}

/*
 * Checks what the app does at start. Each test builds MainActivity under Robolectric against the
 * server whose data server.row reads and restartServer replaces, then reads the result from views,
 * started intents, stored preferences and dialogs. Work done off the main thread is awaited in two
 * ways: waitFor polls a condition, while waitForRequests watches the request pool that
 * watchRequests installs before each test and then drains the main looper. page() reads one tab's
 * text and gives an empty string for a hidden tab, which the tab test relies on.
 */
package com.beldetix.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.beldetix.app.activity.GuideActivity;
import com.beldetix.app.activity.MainActivity;
import com.beldetix.app.activity.mainpage.HomePage;
import com.beldetix.app.activity.mainpage.MySelfPage;
import com.beldetix.app.activity.mainpage.TrainPage;
import com.beldetix.app.application.CLLApp;
import com.beldetix.app.service.UpdateService;
import com.net.AsyncHttpClientHelper;
import com.util.Coder;
import com.util.PreferencesUtils;
import com.util.TimeUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/** The start: guide, tabs, home content, login at start and the version check. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest extends AppTestBase {

	/**
	 * Replaced before each test; the app's HTTP helper runs every request on it, so its task
	 * counts show when the replies are in.
	 */
	private ThreadPoolExecutor requests;

	/** The app's requests from here on run on a pool the test can watch. */
	@Before
	public void watchRequests() {
		// Core size 0 with a SynchronousQueue gives each submitted request its own thread, up to
		// 16 at once, and idle threads end after a second. The queue holds no tasks, so a 17th
		// concurrent request would go to the default rejection handler.
		requests = new ThreadPoolExecutor(0, 16, 1, TimeUnit.SECONDS, new SynchronousQueue<Runnable>());
		AsyncHttpClientHelper.getInstance(RuntimeEnvironment.getApplication()).setThreadPool(requests);
	}

	/** Waits until every request sent so far has been answered and its reply handled. */
	private void waitForRequests() throws Exception {
		// The taskCount > 0 part stops the wait from passing at once, with both counts at 0,
		// before any request is sent. A finished request may still have reply handling queued on
		// the main looper, hence the idle() after.
		waitFor(() -> requests.getTaskCount() > 0 && requests.getCompletedTaskCount() == requests.getTaskCount());
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String page(FragmentActivity a, Class<?> cls) {
		// Fragments are looked up by their class name as tag. An absent or hidden fragment reads
		// as an empty string, so assertEquals with "" means that tab is not shown.
		Fragment f = a.getSupportFragmentManager().findFragmentByTag(cls.getName());
		return f == null || !f.isVisible() ? "" : texts(f.getView());
	}

	@Test
	public void firstRunShowsGuideOnce() throws Exception {
		PreferencesUtils.putBoolean(RuntimeEnvironment.getApplication(), "firstIn", true);
		Activity first = Robolectric.buildActivity(MainActivity.class).setup().get();
		// With firstIn set, MainActivity finishes at once, and the only activity it starts is
		// GuideActivity.
		assertTrue(first.isFinishing());
		Intent toGuide = shadowOf(first).getNextStartedActivity();
		assertEquals(GuideActivity.class.getName(), toGuide.getComponent().getClassName());
		Activity guide = Robolectric.buildActivity(GuideActivity.class, toGuide).setup().get();
		ViewPager pager = (ViewPager) guide.findViewById(R.id.viewpager);
		assertEquals(3, pager.getAdapter().getCount());
		// only the last page leaves the guide
		pager.getChildAt(0).performClick();
		assertNull(shadowOf(guide).getNextStartedActivity());
		// idle() runs what setCurrentItem queued, so page 2 is current before the taps.
		pager.setCurrentItem(2);
		shadowOf(Looper.getMainLooper()).idle();
		// Children are not in page order, so each child is tapped; only the last page's tap may
		// start anything.
		for (int i = 0; i < pager.getChildCount(); i++) {
			pager.getChildAt(i).performClick();
		}
		assertTrue(guide.isFinishing());
		Intent toMain = shadowOf(guide).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), toMain.getComponent().getClassName());
		MainActivity main = Robolectric.buildActivity(MainActivity.class, toMain).setup().get();
		assertFalse(main.isFinishing());
		assertNull(shadowOf(main).getNextStartedActivity());
		// the next start goes straight to the main screen
		MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Nothing is set here: the preferences stored during the guide run make this start skip
		// the guide.
		assertFalse(again.isFinishing());
		assertNull(shadowOf(again).getNextStartedActivity());
	}

	@Test
	public void tabsShowTheirPages() throws Exception {
		// Home is the tab shown first. Each tab tap is followed by idle() so that the fragment
		// switch has run before page() reads it.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertTrue(page(main, HomePage.class).contains("邀请函"));
		main.findViewById(R.id.tab_train).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(page(main, TrainPage.class).contains("切换模板"));
		assertEquals("", page(main, HomePage.class));
		main.findViewById(R.id.tab_myself).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(page(main, MySelfPage.class).contains("我的订单"));
		assertEquals("", page(main, TrainPage.class));
		main.findViewById(R.id.tab_home).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(page(main, HomePage.class).contains("邀请函"));
		assertEquals("", page(main, MySelfPage.class));
	}

	@Test
	public void homeShowsWhatCllHomeReturns() throws Exception {
		final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		final ImageView live = (ImageView) main.findViewById(R.id.hot_live_im);
		// The pager and the live picture both load asynchronously. The live image is compared by
		// its centre colour after the 565 mask, so 0xC0392B is matched as 0xC03828.
		waitFor(() -> main.findViewById(R.id.image_pager) != null && color(live) == rgb565(0xC0392B));
		// the pager loops over the two home banners (not the video page's one), each showing its picture
		final ViewPager banners = (ViewPager) main.findViewById(R.id.image_pager);
		final Set<Integer> shown = new HashSet<Integer>();
		// The set is rebuilt on each poll because pictures arrive over time. Exact equality also
		// fails if a third picture, such as the video page's banner, shows up.
		waitFor(() -> {
			shown.clear();
			for (int i = 0; i < banners.getChildCount(); i++) {
				shown.add(color((ImageView) banners.getChildAt(i)));
			}
			return shown.equals(new HashSet<Integer>(Arrays.asList(rgb565(0x3D7FD6), rgb565(0xE08A2B))));
		});
		String home = page(main, HomePage.class);
		// The expected date is the live_id 1 row's begin_time, formatted with the pattern MM月dd日
		// HH:mm. The page text is passed as the message, so a failure prints what the page showed.
		JSONObject first = server.row("lives", "live_id", "1");
		assertTrue(home, home.contains("呼吸与发声入门\n"
				+ TimeUtils.stringToDateSimple2(first.getString("begin_time"), "MM月dd日 HH:mm") + "\n"));
		assertTrue(home, home.contains("朗读停顿\n课程时长：30分钟\n"));
	}

	@Test
	public void emptyHomeKeepsItsLayout() throws Exception {
		// The served data is edited before the activity exists, so the very first home request
		// gets empty banners, lives and videos.
		restartServer(f -> {
			f.put("banners", new JSONArray());
			f.put("lives", new JSONArray());
			f.put("videos", new JSONArray());
		});
		final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		waitFor(() -> main.findViewById(R.id.image_pager) != null);
		// An empty banner list leaves the pager in place with an adapter of 0 items, and the live
		// and video texts stay empty.
		assertEquals(0, ((ViewPager) main.findViewById(R.id.image_pager)).getAdapter().getCount());
		assertEquals("", ((TextView) main.findViewById(R.id.tv_hot_live_des)).getText().toString());
		assertEquals("", ((TextView) main.findViewById(R.id.tv_video_course_ctime)).getText().toString());
	}

	private static int color(ImageView v) {
		// A missing view, or a drawable that is not a bitmap yet, reads as 0. None of the masked
		// colours the tests wait for equals 0, so waitFor keeps polling.
		if (v == null || !(v.getDrawable() instanceof BitmapDrawable)) {
			return 0;
		}
		Bitmap b = ((BitmapDrawable) v.getDrawable()).getBitmap();
		// Samples the centre pixel. The mask drops alpha and the low bits RGB 565 cannot hold, so
		// a pixel 0xFFC0392B becomes 0xC03828.
		return b.getPixel(b.getWidth() / 2, b.getHeight() / 2) & 0xF8FCF8;
	}

	/** The loader keeps pictures as RGB 565. */
	private static int rgb565(int rgb) {
		// Keeps the top 5 red, 6 green and 5 blue bits, so an expected colour compares equal to a
		// pixel read back from a 565 bitmap: 0x3D7FD6 becomes 0x387CD0.
		return rgb & 0xF8FCF8;
	}

	private MainActivity startLoggedIn(String password) throws Exception {
		// These three preferences are the saved login the start reads, so they must be stored
		// before the activity is built.
		PreferencesUtils.putBoolean(RuntimeEnvironment.getApplication(), CLConstants.ALREADY_LOGIN, true);
		PreferencesUtils.putString(RuntimeEnvironment.getApplication(), CLConstants.LOGIN_ACCOUNT_KEY, "13800000001");
		// The password is stored in the same form that the wrong-password test builds with
		// Coder.encryptMD5.
		PreferencesUtils.putString(RuntimeEnvironment.getApplication(), CLConstants.LOGIN_PSD_KEY, password);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Switches to the MySelfPage tab so page() can read it. The login reply may still be
		// pending here, so callers wait.
		main.findViewById(R.id.tab_myself).performClick();
		return main;
	}

	@Test
	public void savedLoginLogsInAtStart() throws Exception {
		final MainActivity main = startLoggedIn("e10adc3949ba59abbe56e057f20f883e");
		// The login request runs on the pool, so the user's name appears only after its reply is
		// handled.
		waitFor(() -> page(main, MySelfPage.class).contains("小明"));
		assertEquals("1", CLLApp.getInstance().getCurrentUser().getUid());
		assertTrue(page(main, MySelfPage.class).contains("邀请码:C1001"));
	}

	@Test
	public void noLoginAtStartWithWrongPasswordOrAfterLogout() throws Exception {
		MainActivity main = startLoggedIn(Coder.encryptMD5("654321".getBytes()));
		// Waiting for every request lets the refused login's reply be handled before the check.
		// getCurrentUser() then holds an empty uid rather than being null.
		waitForRequests();
		assertEquals("", CLLApp.getInstance().getCurrentUser().getUid());
		assertFalse(page(main, MySelfPage.class).contains("小明"));
		// logging out clears already_login and keeps phone and password
		PreferencesUtils.putString(RuntimeEnvironment.getApplication(), CLConstants.LOGIN_PSD_KEY,
				"e10adc3949ba59abbe56e057f20f883e");
		// With already_login false, the saved phone and correct password are not used at start.
		PreferencesUtils.putBoolean(RuntimeEnvironment.getApplication(), CLConstants.ALREADY_LOGIN, false);
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		waitForRequests();
		assertEquals("", CLLApp.getInstance().getCurrentUser().getUid());
	}

	@Test
	public void newerVersionOffersUpdate() throws Exception {
		// Only the served version_code changes, and the dialog's message shows V followed by that
		// number.
		restartServer(f -> f.getJSONObject("version").put("version_code", 2));
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		waitFor(() -> ShadowDialog.getLatestDialog() != null);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals("检测到有可更新版本V2", shadowOf(dialog).getMessage().toString());
		// The negative button is the one that accepts. It starts UpdateService with downurl built
		// from the image host, and it closes the dialog.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		Intent update = shadowOf(main).getNextStartedService();
		assertEquals(UpdateService.class.getName(), update.getComponent().getClassName());
		assertEquals(server.imgHost() + "/files/app.apk", update.getStringExtra("downurl"));
		assertFalse(dialog.isShowing());
	}

	@Test
	public void sameVersionShowsNothing() throws Exception {
		Robolectric.buildActivity(MainActivity.class).setup();
		// Without waiting for the version reply, the null check would pass before the check had
		// even run.
		waitForRequests();
		assertNull(ShadowDialog.getLatestDialog());
	}
}

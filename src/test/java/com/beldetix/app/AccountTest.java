/*
 * Drives the account flows end to end under Robolectric against the backend server that
 * AppTestBase starts. MainActivity is built first, and each tap records an Intent that follow
 * turns into a real SubActivity host; top reads the page fragment that host shows. Fields are
 * filled by setText, and replies are awaited on the main looper. start can first seed a saved
 * login in preferences, so the app logs itself in. Every built controller goes into opened so
 * closeScreens can destroy it. Assertions check the toast or screen and also what the server and
 * preferences hold afterwards.
 */
package com.beldetix.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.newbee.activity.base.SubActivity;

import com.beldetix.app.activity.MainActivity;
import com.beldetix.app.activity.mainpage.MySelfPage;
import com.beldetix.app.activity.subpage.myself.AboutTemePage;
import com.beldetix.app.activity.subpage.myself.CorpImageViewPage;
import com.beldetix.app.application.CLLApp;
import com.beldetix.app.service.UpdateService;
import com.util.Coder;
import com.util.FileUtils;
import com.util.PreferencesUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** Account and settings: register, log in, passwords, phone, logout, profile, settings. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AccountTest extends AppTestBase {
	/** Fixture teacher 王老师, VIP, password 123456. */
	private static final String PHONE = "13800000002";
	/**
	 * Controller of the latest main screen; start replaces it, and meTab pauses and resumes it.
	 */
	private ActivityController<MainActivity> mainCtl;
	private MainActivity main;
	/**
	 * Every controller built in a test, in build order.
	 */
	private final List<ActivityController<?>> opened = new ArrayList<ActivityController<?>>();

	/** Closes the screens, so the code buttons' countdown timers post nothing into the next test. */
	@After
	public void closeScreens() {
		for (ActivityController<?> c : opened) {
			// Takes each activity back down through the lifecycle from resumed to destroyed.
			c.pause().stop().destroy();
		}
	}

	private static String md5(String s) throws Exception {
		// The hash form the app saves and the server stores, so assertions compare hashes rather
		// than plain passwords.
		return Coder.encryptMD5(s.getBytes());
	}

	private static void idle() {
		// Runs only tasks already queued on the paused main looper; replies still in flight need
		// waitFor.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String toast() {
		// Text of the most recent toast, whichever page showed it.
		return ShadowToast.getTextOfLatestToast();
	}

	private static boolean dialogSays(String text) {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// False when no alert dialog has been shown yet; otherwise only the newest dialog is
		// checked, so an older one with the text does not count.
		return d != null && shadowOf(d).getMessage().toString().contains(text);
	}

	private void start(boolean saved) throws Exception {
		// With saved true, the login flag, phone and password hash are written before MainActivity
		// is built, so startup logs in on its own. With false nothing is written, and whatever the
		// test stored earlier stays.
		if (saved) {
			PreferencesUtils.putBoolean(RuntimeEnvironment.getApplication(), CLConstants.ALREADY_LOGIN, true);
			PreferencesUtils.putString(RuntimeEnvironment.getApplication(), "phone", PHONE);
			PreferencesUtils.putString(RuntimeEnvironment.getApplication(), "password", md5("123456"));
		}
		// setup runs the activity through create, start and resume and makes it visible, so its
		// views can be clicked right away.
		mainCtl = Robolectric.buildActivity(MainActivity.class).setup();
		opened.add(mainCtl);
		main = mainCtl.get();
		if (saved) {
			// The login reply arrives asynchronously, so the test polls until the current user has
			// a non-empty uid.
			waitFor(() -> !CLLApp.getInstance().getCurrentUser().getUid().isEmpty());
		}
	}

	/** Host of the page the last click in from started. */
	private SubActivity follow(Activity from) {
		// Robolectric records started activities but never launches them, so the recorded Intent
		// is taken off the queue and a real host is built from it.
		Intent next = shadowOf(from).getNextStartedActivity();
		ActivityController<SubActivity> c = Robolectric.buildActivity(SubActivity.class, next).setup();
		opened.add(c);
		// Lets the host's first page fragment commit before the caller looks for it.
		idle();
		return c.get();
	}

	/** View of the page on top of a host. */
	private static View top(FragmentActivity a) {
		// Finishes pending fragment transactions first, so tests can compare the returned view
		// with an older one to see whether the page changed.
		idle();
		return a.getSupportFragmentManager().findFragmentById(R.id.sub_page_container).getView();
	}

	private static void type(View page, int id, String text) {
		((TextView) page.findViewById(id)).setText(text);
	}

	private static void click(View page, int id) {
		// Idling after the click makes toasts and page changes posted by the handler visible to
		// the next assertion.
		page.findViewById(id).performClick();
		idle();
	}

	/** Back on the main screen, on the Me tab; returns what it shows. */
	private String meTab() {
		// Pausing and resuming reruns the main screen's onResume, so the Me tab reflects changes
		// made on other pages.
		mainCtl.pause().resume();
		main.findViewById(R.id.tab_myself).performClick();
		idle();
		// Finds the tab's fragment by its class-name tag; texts keeps only visible, non-empty
		// text, one item per line.
		return texts(main.getSupportFragmentManager().findFragmentByTag(MySelfPage.class.getName()).getView());
	}

	/** The Me tab's row opens its page in a new host. */
	private SubActivity fromMe(int row) {
		meTab();
		main.findViewById(row).performClick();
		return follow(main);
	}

	/** The home page's appointment entry opens the login page for a logged-out user. */
	private SubActivity loginGate() {
		main.findViewById(R.id.appointment_view).performClick();
		return follow(main);
	}

	@Test
	public void login() throws Exception {
		start(false);
		SubActivity host = loginGate();
		View page = top(host);
		// An empty form is refused on the device, before any request goes out.
		click(page, R.id.login_bt);
		assertEquals("手机号或者密码不能为空", toast());
		type(page, R.id.login_mobile_et, PHONE);
		type(page, R.id.login_psd_et, "654321");
		click(page, R.id.login_bt);
		// The wrong password is refused by the server, and the login host stays open.
		waitFor(() -> "账号或密码错误".equals(toast()));
		assertFalse(host.isFinishing());
		type(page, R.id.login_psd_et, "123456");
		click(page, R.id.login_bt);
		// A successful login closes the login host.
		waitFor(host::isFinishing);
		String me = meTab();
		assertTrue(me, me.contains("王老师") && me.contains("VIP会员") && me.contains("邀请码:C1002"));
		// Preferences keep the hash of the password, not the plain text.
		assertEquals(md5("123456"), PreferencesUtils.getString(main, "password"));
	}

	@Test
	public void register() throws Exception {
		start(false);
		SubActivity host = loginGate();
		// The register page replaces the login page in the same host, so its view has to be
		// fetched again.
		click(top(host), R.id.reg_bt);
		View page = top(host);
		String phone = "13900000009";
		type(page, R.id.login_mobile_et, phone);
		click(page, R.id.regist_verification_bt);
		// A recorded code for the phone shows that the request reached the server.
		waitFor(() -> server.lastCode(phone) != null);
		type(page, R.id.nickname_et, "小新");
		type(page, R.id.psd_et, "abc123");
		type(page, R.id.code_et, "000000");
		click(page, R.id.register_next_bt);
		waitFor(() -> "验证码错误".equals(toast()));
		// A wrong code must leave the server with no account for that phone.
		assertNull(server.userByMobile(phone));
		type(page, R.id.code_et, server.lastCode(phone));
		click(page, R.id.register_next_bt);
		waitFor(host::isFinishing);
		// After registering, the host starts MainActivity and finishes.
		Intent next = shadowOf(host).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(md5("abc123"), server.userByMobile(phone).getString("password"));
		assertTrue(meTab().contains("小新"));
	}

	@Test
	public void registerRefusesUsedPhone() throws Exception {
		start(false);
		SubActivity host = loginGate();
		click(top(host), R.id.reg_bt);
		View page = top(host);
		type(page, R.id.login_mobile_et, PHONE);
		click(page, R.id.regist_verification_bt);
		waitFor(() -> "手机号已注册".equals(toast()));
		// An already registered phone is refused before any code is issued.
		assertNull(server.lastCode(PHONE));
	}

	@Test
	public void forgotPassword() throws Exception {
		start(false);
		SubActivity host = loginGate();
		click(top(host), R.id.find_password_bt);
		View page = top(host);
		// On this page, login_psd_et takes the phone, regist_code_et the code and login_name_et
		// the new password.
		type(page, R.id.login_psd_et, PHONE);
		click(page, R.id.regist_verification_bt);
		waitFor(() -> server.lastCode(PHONE) != null);
		type(page, R.id.regist_code_et, server.lastCode(PHONE));
		type(page, R.id.login_name_et, "newpass");
		click(page, R.id.login_bt);
		// Success swaps the page for a login page in the same host.
		waitFor(() -> top(host) != page);
		View login = top(host);
		type(login, R.id.login_mobile_et, PHONE);
		type(login, R.id.login_psd_et, "newpass");
		click(login, R.id.login_bt);
		waitFor(host::isFinishing);
		assertTrue(meTab().contains("王老师"));
	}

	@Test
	public void forgotPasswordWithServerDownStopsWaiting() throws Exception {
		start(false);
		SubActivity host = loginGate();
		click(top(host), R.id.find_password_bt);
		View page = top(host);
		type(page, R.id.login_psd_et, PHONE);
		type(page, R.id.regist_code_et, "123456");
		type(page, R.id.login_name_et, "newpass");
		// With the server stopped the request fails; the progress dialog must close and the page
		// must stay.
		server.stop();
		click(page, R.id.login_bt);
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertTrue(top(host) == page);
	}

	@Test
	public void changePassword() throws Exception {
		start(true);
		SubActivity host = fromMe(R.id.myself_setting_rl);
		click(top(host), R.id.update_pwd_rl);
		View page = top(host);
		type(page, R.id.psd_1_et, "000000");
		type(page, R.id.psd_2_et, "newpass");
		type(page, R.id.psd_3_et, "newpass");
		click(page, R.id.complete_bt);
		// The server checks the old password; on refusal neither the server's hash nor the saved
		// hash changes.
		waitFor(() -> "原密码错误".equals(toast()));
		assertEquals(md5("123456"), server.userByMobile(PHONE).getString("password"));
		// the saved login stays the one that works
		assertEquals(md5("123456"), PreferencesUtils.getString(main, "password"));
		type(page, R.id.psd_1_et, "123456");
		click(page, R.id.complete_bt);
		waitFor(() -> top(host) != page);
		assertEquals("修改成功", toast());
		assertEquals(md5("newpass"), server.userByMobile(PHONE).getString("password"));
		// Both hashes move together, so the next automatic login still succeeds.
		assertEquals(md5("newpass"), PreferencesUtils.getString(main, "password"));
	}

	@Test
	public void changePhone() throws Exception {
		start(true);
		SubActivity host = fromMe(R.id.rl_person_space);
		click(top(host), R.id.person_mobile_rl);
		View page = top(host);
		// psd_old_et takes the current phone and psd_new_et the new one.
		type(page, R.id.psd_old_et, PHONE);
		click(page, R.id.regist_verification_bt);
		waitFor(() -> server.lastCode(PHONE) != null);
		type(page, R.id.code_et, "000000");
		type(page, R.id.psd_new_et, "13700000007");
		click(page, R.id.com_btn);
		waitFor(() -> "验证码错误".equals(toast()));
		// The progress dialog is closed after the wrong code is refused.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		type(page, R.id.code_et, server.lastCode(PHONE));
		click(page, R.id.com_btn);
		waitFor(() -> top(host) != page);
		// The account keeps uid 2 under the new number, and the profile page shows that number.
		assertEquals("2", server.userByMobile("13700000007").getString("uid"));
		assertEquals("13700000007", ((TextView) top(host).findViewById(R.id.person_mobile_tv)).getText().toString());
		// the next start logs in with the new phone
		CLLApp.getInstance().setCurrentUser(null);
		start(false);
		waitFor(() -> meTab().contains("王老师"));
	}

	@Test
	public void logout() throws Exception {
		start(true);
		String before = meTab();
		assertTrue(before, before.contains("王老师") && before.contains("朗读评分"));
		SubActivity host = fromMe(R.id.myself_setting_rl);
		click(top(host), R.id.logout_rl);
		// the buttons show in the order given: 退出 | 取消
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		// The texts of the buttons' parent list them in layout order, positive button first.
		assertEquals("退出\n取消\n", texts((View) ask.getButton(DialogInterface.BUTTON_POSITIVE).getParent()));
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(host.isFinishing());
		// The logout request sends the uid as JSON.
		waitFor(() -> server.received().contains("logout {\"uid\":\"2\"}"));
		String me = meTab();
		assertTrue(me, me.contains("未登录") && !me.contains("王老师") && !me.contains("邀请码") && !me.contains("朗读评分"));
		// the training database is the logged-out one again
		assertEquals("", PreferencesUtils.getString(host, CLConstants.LOGIN_UID));
		// the next start finds no saved login
		start(false);
		// The pause gives any startup login time to reach the server; a count of one means only
		// the first start logged in.
		Thread.sleep(300);
		idle();
		assertEquals(1, server.received().stream().filter(q -> q.startsWith("login ")).count());
		assertTrue(meTab().contains("未登录"));
	}

	@Test
	public void profileAndAvatar() throws Exception {
		start(true);
		SubActivity host = fromMe(R.id.rl_person_space);
		View page = top(host);
		type(page, R.id.nickname_et, "王芳老师");
		type(page, R.id.city_et, "上海");
		// title_right_tv saves the profile and closes the host.
		click(page, R.id.title_right_tv);
		waitFor(host::isFinishing);
		assertEquals("上海", server.userByMobile(PHONE).getString("city"));
		assertTrue(meTab().contains("王芳老师"));
		// a red picture picked from the gallery, cropped and uploaded
		SubActivity host2 = fromMe(R.id.rl_person_space);
		click(top(host2), R.id.person_avatar_iv);
		// Tapping the avatar asks for a picture with ACTION_GET_CONTENT and waits for a result.
		ShadowActivity.IntentForResult pick = shadowOf(host2).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
		// An all-red 300x200 PNG is registered with the shadow content resolver under the URI that
		// the result returns.
		Bitmap red = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
		red.eraseColor(Color.RED);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		red.compress(Bitmap.CompressFormat.PNG, 100, png);
		Uri uri = Uri.parse("content://media/external/images/media/7");
		shadowOf(host2.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png.toByteArray()));
		// Delivering RESULT_OK with that URI leads the host to open the crop page.
		shadowOf(host2).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(uri));
		waitFor(() -> host2.getSupportFragmentManager().findFragmentById(R.id.sub_page_container) instanceof CorpImageViewPage);
		click(top(host2), R.id.title_right_tv);
		waitFor(() -> !server.userByMobile(PHONE).getString("avatar").isEmpty());
		ImageView head = (ImageView) main.findViewById(R.id.head_portrait_img);
		// The whole picture is red, so the centre pixel of the main screen's head image is red
		// wherever the crop fell.
		waitFor(() -> head.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) head.getDrawable()).getBitmap()
				.getPixel(head.getDrawable().getIntrinsicWidth() / 2, head.getDrawable().getIntrinsicHeight() / 2) == Color.RED);
	}

	@Test
	public void settings() throws Exception {
		start(false);
		SubActivity host = fromMe(R.id.myself_setting_rl);
		View page = top(host);
		// The version check reports no newer version in a dialog.
		click(page, R.id.check_up_version);
		waitFor(() -> dialogSays("已经是最新版本"));
		click(page, R.id.about_teme_rl);
		assertTrue(host.getSupportFragmentManager().findFragmentById(R.id.sub_page_container) instanceof AboutTemePage);
		click(top(host), R.id.title_back_img);
		// The hotline row asks first; the positive button starts ACTION_CALL with a tel: URI.
		click(page, R.id.rl_kefu_phone);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Intent call = shadowOf(host).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:010-00000000", call.getDataString());
	}

	@Test
	public void updateDownloadsNewVersion() throws Exception {
		restartServer(fx -> {
			// Raising the fixture's version_code to 2 makes the app see an update.
			fx.getJSONObject("version").put("version_code", 2);
		});
		start(false);
		// the start checks quietly and offers the update
		waitFor(() -> dialogSays("检测到有可更新版本V2"));
		AlertDialog atStart = ShadowAlertDialog.getLatestAlertDialog();
		SubActivity host = fromMe(R.id.myself_setting_rl);
		click(top(host), R.id.check_up_version);
		// Waits for a new dialog, so the one shown at startup cannot satisfy the check.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != atStart && dialogSays("检测到有可更新版本V2"));
		// On this dialog the negative button starts the download service.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		Intent update = shadowOf(host).getNextStartedService();
		assertEquals(server.imgHost() + "/files/app.apk", update.getStringExtra("downurl"));
		// Started services do not run under Robolectric, so the service is built from the recorded
		// Intent and given start id 1.
		Robolectric.buildService(UpdateService.class, update).create().startCommand(0, 1);
		NotificationManager nm = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
		// The first notification is the progress one: it is ongoing, and its custom view shows the
		// app name and a percentage.
		Notification progress = shadowOf(nm).getAllNotifications().get(0);
		assertTrue((progress.flags & Notification.FLAG_ONGOING_EVENT) != 0);
		String name = main.getString(R.string.app_name);
		String shown = texts(progress.contentView.apply(main, null));
		assertTrue(shown, shown.startsWith(name + "\n") && shown.contains("%"));
		waitFor(() -> "下载完成".equals(shadowOf(shadowOf(nm).getAllNotifications().get(0)).getContentText()));
		// The file is saved in the disk cache directory under the app name with an .apk extension.
		File apk = new File(FileUtils.getDiskCacheDir(main), name + ".apk");
		assertEquals("apk placeholder", new String(Files.readAllBytes(apk.toPath()), StandardCharsets.UTF_8));
		// tapping it opens the installer on that file, read through the app's provider
		Intent install = shadowOf(shadowOf(nm).getAllNotifications().get(0).contentIntent).getSavedIntent();
		assertEquals(Intent.ACTION_VIEW + " application/vnd.android.package-archive", install.getAction() + " " + install.getType());
		assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
		try (InputStream in = main.getContentResolver().openInputStream(install.getData())) {
			assertEquals("apk placeholder", new String(in.readAllBytes(), StandardCharsets.UTF_8));
		}
		// a failed download says so and offers nothing
		Robolectric.buildService(UpdateService.class, new Intent(update).putExtra("downurl", server.imgHost() + "/files/none.apk"))
				.create().startCommand(0, 2);
		waitFor(() -> "下载失败".equals(shadowOf(shadowOf(nm).getAllNotifications().get(0)).getContentText()));
		assertNull(shadowOf(nm).getAllNotifications().get(0).contentIntent);
		// the download is in the cache: settings shows its size and clears it
		click(top(host), R.id.title_back_img);
		View page = top(fromMe(R.id.myself_setting_rl));
		// The cached file is only a few bytes long, and the size row reads 0K.
		assertEquals("0K", ((TextView) page.findViewById(R.id.cache_size_tv)).getText().toString());
		click(page, R.id.clear_cache_rl);
		assertEquals("清理成功", toast());
		// Clearing the cache deletes the downloaded file.
		assertFalse(apk.exists());
	}

	@Test
	public void feedback() throws Exception {
		start(true);
		SubActivity host = fromMe(R.id.myself_setting_rl);
		click(top(host), R.id.suggest_submit_rl);
		View page = top(host);
		// An empty opinion is refused on the device.
		click(page, R.id.feedback_submit_bt);
		assertEquals("请输入您的意见", toast());
		type(page, R.id.feedback_et, "希望增加夜间模式");
		click(page, R.id.feedback_submit_bt);
		waitFor(() -> top(host) != page);
		// The opinion is stored under the user's uid in the opinions table.
		assertEquals("希望增加夜间模式", server.row("opinions", "uid", "2").getString("content"));
	}
}

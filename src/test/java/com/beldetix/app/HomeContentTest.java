/*
 * Exercises the home tab's content pages end to end against the test backend held in server. Each
 * test starts MainActivity logged in or out and taps a home entry. It then builds the SubActivity
 * that entry starts and reads and drives the fragment on top of it. Pages are read as plain text
 * and polled until the backend's answer is shown, and the backend's tables are read back to check
 * what the app sent. restart rebuilds the backend from its fixture with one entry replaced, so
 * cases such as empty lists or one-row pages are set up before the pages load.
 */
package com.beldetix.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.VideoView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.beldetix.app.activity.MainActivity;
import com.beldetix.app.activity.subpage.ReportPage;
import com.beldetix.app.activity.subpage.WebViewPage;
import com.beldetix.app.activity.subpage.home.ConfireOrderPage;
import com.beldetix.app.activity.subpage.home.HotLivePage;
import com.beldetix.app.activity.subpage.home.VideoCourseDetailPage;
import com.beldetix.app.activity.subpage.register_login.LoginFragment;
import com.beldetix.app.application.CLLApp;
import com.google.android.exoplayer.demo.PlayerActivity;
import com.util.PreferencesUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.function.Predicate;

import app.newbee.activity.base.SubActivity;

/** Home tab content: sign-in, live classes, open courses, course packages, videos, reports, partners, banners, share. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class HomeContentTest extends AppTestBase {
	/**
	 * USER is used for most logged-in flows; VIP's video play is expected not to be counted on the
	 * server, unlike USER's.
	 */
	private static final String USER = "13800000001", VIP = "13800000002";
	/**
	 * Set by start and reused by later open calls, so a test that opens a second page goes back
	 * through the same MainActivity.
	 */
	private MainActivity main;

	// ---- 1. daily sign-in ----

	@Test
	public void signInAddsPointsAndIsRefusedTheSameDay() throws Exception {
		// The fixture user starts at 300 points and the first sign-in adds 2, giving 302 both on
		// screen and in the users table.
		SubActivity a = open(start(USER), R.id.registration_view);
		see(a, "第一次签到可获得2积分!");
		assertTrue(page(a).contains("300\n"));
		click(a, R.id.btn_reg);
		see(a, "302\n");
		assertEquals("302", server.userByMobile(USER).getString("score"));
		assertTrue(page(a).contains("已连续签到1天,下次签到可获得4积分!"));
		assertFalse(top(a).getView().findViewById(R.id.btn_reg).isClickable());
		// A second tap the same day is answered with a toast, and the stored score stays 302.
		click(a, R.id.btn_reg);
		waitFor(() -> "今天已签到".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("302", server.userByMobile(USER).getString("score"));
	}

	@Test
	public void signInLoggedOutLeadsToLoginAndBack() throws Exception {
		// Logged out, the page shows 0 points; the sign-in button leads to login, and afterwards
		// the same page reloads with the user's 300.
		SubActivity a = open(start(null), R.id.registration_view);
		assertTrue(page(a).contains("0\n登录签到可获得更多积分！"));
		click(a, R.id.btn_reg);
		login(a, USER);
		see(a, "300\n第一次签到可获得2积分!\n点击签到");
	}

	// ---- 2. live classes ----

	@Test
	public void liveListPagesAndShowsDetail() throws Exception {
		// With one row per page, the first pull up adds the second live class and the next finds
		// nothing more; a pull down then reloads only the first page.
		restart("rules", "page_size", 1);
		SubActivity a = open(start(null), R.id.hot_live_im);
		see(a, "呼吸与发声入门");
		View list = top(a).getView().findViewById(R.id.order_list);
		pull(list, true);
		see(a, "朗读节奏训练");
		assertTrue(page(a).contains("呼吸与发声入门"));
		pull(list, true);
		waitFor(() -> "没有更多数据".equals(ShadowToast.getTextOfLatestToast()));
		pull(list, false);
		waitFor(() -> !page(a).contains("朗读节奏训练"));
		listView(list).performItemClick(null, 1, 0);
		idle();
		String detail = page(a);
		JSONObject live = server.row("lives", "live_id", "1");
		// The expected time is formatted from the fixture's own begin_time with the app's helper,
		// so both sides use the same formatting.
		assertTrue(detail.contains(com.util.TimeUtils.getDateStringForLongForUnix(live.getString("begin_time"), "yyyy-MM-dd HH:mm")));
		assertTrue(detail.contains("地址:线上直播间"));
		assertTrue(detail.contains("已报名:5/20, 3人起开班"));
		assertTrue(detail.contains("¥ 50"));
	}

	@Test
	public void emptyListsSaySoAndShowRowsOnceARefreshBringsThem() throws Exception {
		// A null key with a null value empties the whole lives table.
		restart("lives", null, null);
		SubActivity a = open(start(null), R.id.hot_live_im);
		see(a, "暂无热门直播");
		// restart rebuilds from the full fixture each time, which is why replacing another entry
		// restores the table emptied before.
		restart("partners", null, null); // the lives are back
		pull(top(a).getView().findViewById(R.id.order_list), false);
		see(a, "呼吸与发声入门");
		// Menu row 7 opens the partner list, whose empty text is 暂无公开课 while partners is emptied.
		SubActivity b = open(main, R.id.online_reg_view);
		row(b, 7).performClick();
		see(b, "暂无公开课");
		restart("rules", "page_size", 10); // the partners are back
		pull(top(b).getView().findViewById(R.id.order_list), false);
		waitFor(() -> listView(top(b).getView().findViewById(R.id.order_list)).getCount() == 3);
		// an unreachable server ends the loading the same way
		server.stop();
		SubActivity c = open(main, R.id.hot_live_im);
		see(c, "暂无热门直播");
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void liveFavouriteIsStoredAndShownAgain() throws Exception {
		SubActivity a = open(start(USER), R.id.hot_live_im);
		View collect = liveDetailPopup(a).findViewById(R.id.collection_ll);
		assertEquals("收藏", ((TextView) collect.findViewById(R.id.tv_collect)).getText().toString());
		collect.performClick();
		// The favourite is stored on the server, so the wait polls the favorites table rather than
		// the screen.
		waitFor(() -> server.row("favorites", "target_id", "1") != null);
		// Opening the detail again reads the state back as 已收藏; a second tap deletes the row.
		SubActivity again = open(main, R.id.hot_live_im);
		View collect2 = liveDetailPopup(again).findViewById(R.id.collection_ll);
		assertEquals("已收藏", ((TextView) collect2.findViewById(R.id.tv_collect)).getText().toString());
		collect2.performClick();
		waitFor(() -> server.row("favorites", "target_id", "1") == null);
	}

	@Test
	public void liveSignUpGoesThroughLoginToOrderAndBackingOutCountsNoSignUp() throws Exception {
		SubActivity a = open(start(null), R.id.hot_live_im);
		see(a, "已报名:5/20");
		ListView lv = listView(top(a).getView().findViewById(R.id.order_list));
		// Child 1's button starts a sign-up; logged out, it opens login first and then returns to
		// the live list.
		lv.getChildAt(1).findViewById(R.id.btn).performClick();
		idle();
		login(a, USER);
		waitFor(() -> top(a) instanceof HotLivePage && page(a).contains("已报名:5/20"));
		lv.getChildAt(1).findViewById(R.id.btn).performClick();
		waitForOrder(a, "1", "1");
		// Backing out of the order page leaves the count at 5/20; the same holds when the order is
		// reached from the detail page, which then needs two backs.
		click(a, R.id.title_back_img);
		assertTrue(page(a).contains("已报名:5/20"));
		lv.performItemClick(null, 1, 0);
		idle();
		click(a, R.id.confire_appo_bt);
		waitForOrder(a, "1", "1");
		click(a, R.id.title_back_img);
		click(a, R.id.title_back_img);
		assertTrue(top(a) instanceof HotLivePage);
		assertTrue(page(a).contains("已报名:5/20"));
	}

	// ---- 3. free open courses ----

	@Test
	public void openCoursesAreListedForTheUser() throws Exception {
		// VIP opens menu row 0, the free open courses.
		SubActivity a = open(start(VIP), R.id.online_reg_view);
		row(a, 0).performClick();
		idle();
		see(a, "免费线下公开课\n", "线下公开课：认识口吃");
		assertTrue(page(a).contains("立即报名"));
		View list = top(a).getView().findViewById(R.id.order_list);
		pull(list, true);
		waitFor(() -> "没有更多数据".equals(ShadowToast.getTextOfLatestToast()));
		// the favourite state shown is the logged-in user's own
		listView(list).performItemClick(null, 1, 0);
		idle();
		click(a, R.id.title_right_tv);
		// The favourite row added here is read back on the second visit as 已收藏.
		popup().getContentView().findViewById(R.id.collection_ll).performClick();
		waitFor(() -> server.row("favorites", "target_id", "3") != null);
		SubActivity again = open(main, R.id.online_reg_view);
		row(again, 0).performClick();
		see(again, "认识口吃");
		listView(top(again).getView().findViewById(R.id.order_list)).performItemClick(null, 1, 0);
		idle();
		click(again, R.id.title_right_tv);
		assertEquals("已收藏", ((TextView) popup().getContentView().findViewById(R.id.tv_collect)).getText().toString());
	}

	// ---- 4. online registration → course packages → course detail ----

	@Test
	public void coursePackagesPageToDetailAndOrderBehindLogin() throws Exception {
		// Menu row 1 lists course packages one per page. Each row shows name, price, audience,
		// validity and the per-lesson price; for example ¥1200 over 5 lessons gives 240/课时.
		restart("rules", "page_size", 1);
		SubActivity a = open(start(null), R.id.online_reg_view);
		row(a, 1).performClick();
		idle();
		see(a, "线下口吃矫正\n单课时\n¥300\n成人\n有效期:1个月\n300/课时");
		View list = top(a).getView().findViewById(R.id.order_list);
		pull(list, true);
		see(a, "5课时套餐\n¥1200\n成人\n有效期:1个月\n240/课时");
		listView(list).getChildAt(2).performClick();
		idle();
		assertTrue(page(a).contains("五课时套餐。"));
		assertTrue(page(a).contains("有效期:1年"));
		assertTrue(page(a).contains("适用人群:成人"));
		// Ordering while logged out goes to login first; afterwards the same detail page is back
		// on top for the favourite and share steps.
		click(a, R.id.confire_appo_bt);
		login(a, USER);
		click(a, R.id.title_right_tv);
		popup().getContentView().findViewById(R.id.collection_ll).performClick();
		waitFor(() -> server.row("favorites", "target_id", "2") != null);
		// The favourite row records type 3 for a course package, the same type the order gets
		// below.
		assertEquals("3", server.row("favorites", "target_id", "2").getString("type"));
		Intent send = share(a);
		assertEquals("一对一矫正|五课时套餐。", send.getStringExtra(Intent.EXTRA_TITLE) + "|" + send.getStringExtra(Intent.EXTRA_TEXT));
		click(a, R.id.confire_appo_bt);
		waitForOrder(a, "3", "2");
	}

	@Test
	public void coursePackagesPagedAgainFromTheFirstAfterLogin() throws Exception {
		restart("rules", "page_size", 1);
		SubActivity a = open(start(null), R.id.online_reg_view);
		row(a, 1).performClick();
		see(a, "单课时");
		View list = top(a).getView().findViewById(R.id.order_list);
		pull(list, true);
		see(a, "5课时套餐");
		pull(list, true);
		waitFor(() -> "没有更多数据".equals(ShadowToast.getTextOfLatestToast()));
		pull(list, true); // the same page is asked for again
		// The requests so far are the first load, page 2, the empty page 3 and page 3 again: four
		// getCourseList calls, the last asking for page 3.
		waitFor(() -> server.received().stream().filter(q -> q.startsWith("getCourseList")).count() == 4);
		assertTrue(server.received().get(server.received().size() - 1).contains("\"page\":\"3\""));
		// Logging in through a row's button reloads the list from the first page, so with one row
		// per page only 单课时 is left.
		listView(list).getChildAt(2).findViewById(R.id.imme_btn).performClick();
		idle();
		login(a, USER);
		waitFor(() -> !page(a).contains("5课时套餐"));
		assertTrue(page(a).contains("单课时"));
	}

	// ---- 5. video courses ----

	@Test
	public void boughtVideoPlaysAndIsReportedUnboughtLeadsToOrder() throws Exception {
		// This signups row marks video 1 as bought by uid 1, the user behind USER, so it plays
		// while video 2 leads to an order.
		restart("signups", null, JSON.parseArray("[{\"uid\":\"1\",\"type\":\"2\",\"target_id\":\"1\"}]"));
		SubActivity a = open(start(USER), R.id.video_course_view);
		see(a, "呼吸训练", "朗读训练");
		assertTrue(page(a).contains("腹式呼吸\n主讲人:王芳\n课程时长:20分钟"));
		ViewPager slides = (ViewPager) top(a).getView().findViewById(R.id.video_banner_pager);
		assertTrue(slides.getAdapter().getCount() > 0);
		rowOf(a, "腹式呼吸").performClick();
		Intent play = shadowOf(a).getNextStartedActivity();
		Activity player = Robolectric.buildActivity(PlayerActivity.class, play).setup().get();
		assertEquals(server.imgHost() + "/media/v1.mp4",
				shadowOf(find(player.getWindow().getDecorView(), VideoView.class)).getVideoURIString());
		// Playing a bought video as USER raises that video's _views count on the server to 1.
		waitFor(() -> server.row("videos", "video_id", "1").getIntValue("_views") == 1);
		// a finger on the row's 购买 button opens the order as the row does
		View row = rowOf(a, "气息控制");
		// The tap goes through the row's own touch handling at the button's centre, as a finger
		// would.
		tap(row, row.findViewById(R.id.btn));
		waitForOrder(a, "2", "2");
	}

	@Test
	public void vipPlayIsNotReported() throws Exception {
		SubActivity a = open(start(VIP), R.id.video_course_view);
		see(a, "腹式呼吸");
		rowOf(a, "腹式呼吸").performClick();
		// For VIP the started intent carries the media URL itself as its data.
		assertEquals(server.imgHost() + "/media/v1.mp4", shadowOf(a).getNextStartedActivity().getData().toString());
		idle();
		// Sleeping and idling again gives any late report time to reach the server before _views
		// is checked to still be 0.
		Thread.sleep(500);
		idle();
		assertEquals(0, server.row("videos", "video_id", "1").getIntValue("_views"));
	}

	@Test
	public void videoDetailShowsIntroductionAndPagesComments() throws Exception {
		// Twelve comments on video 1 come from uid 2. The first page reaches 评价3号 but not 评价2号, so
		// the last two come only with the next pull.
		JSONArray comments = new JSONArray();
		for (int i = 1; i <= 12; i++) {
			comments.add(JSON.parseObject("{\"comment_id\":\"" + i + "\",\"uid\":\"2\",\"target_id\":\"1\",\"target_type\":\"1\",\"content\":\"评价" + i + "号\",\"score\":\"4\"}"));
		}
		restart("comments", null, comments);
		SubActivity a = open(start(null), R.id.video_course_view);
		see(a, "呼吸训练");
		detailOf(a);
		assertTrue(page(a).contains("主讲人:王芳\n"));
		assertTrue(page(a).contains("从呼吸开始改善流畅度。"));
		click(a, R.id.ll_pingjia);
		see(a, "评价3号");
		assertFalse(page(a).contains("评价2号"));
		View scroll = top(a).getView().findViewById(R.id.sc_course_detail);
		// The scroll view is moved to its end first, so the pull up that follows counts as loading
		// more.
		find(scroll, android.widget.ScrollView.class).scrollTo(0, 100000);
		pull(scroll, true);
		see(a, "评价1号");
		assertTrue(page(a).contains("评价12号"));
		click(a, R.id.title_right_tv);
		Intent send = share(a);
		// The shared text is the category's description, a newline, then its image URL.
		assertEquals("呼吸训练|从呼吸开始改善流畅度。\n" + server.imgHost() + "/img/cat1.png",
				send.getStringExtra(Intent.EXTRA_TITLE) + "|" + send.getStringExtra(Intent.EXTRA_TEXT));
	}

	// ---- 6. report a comment ----

	@Test
	public void reportNeedsTextAndIsStored() throws Exception {
		SubActivity a = open(start(USER), R.id.video_course_view);
		see(a, "呼吸训练");
		detailOf(a);
		click(a, R.id.ll_pingjia);
		see(a, "讲解清楚，练习实用。");
		// The report option is reached from the comment's menu image before ReportPage opens.
		click(a, R.id.image_delete_report_click_image);
		click(a, R.id.ll_delete_report);
		assertTrue(top(a) instanceof ReportPage);
		click(a, R.id.title_commit);
		assertEquals("原因不能为空", ShadowToast.getTextOfLatestToast());
		// Two reasons are picked; the stored reason is each chosen label with a leading space,
		// giving " 色情 欺诈".
		click(a, R.id.rl_seqing);
		click(a, R.id.rl_qizha);
		click(a, R.id.title_commit);
		// The reason and the additional text are checked in that order, each with its own toast.
		assertEquals("补充说明不能为空", ShadowToast.getTextOfLatestToast());
		((EditText) top(a).getView().findViewById(R.id.addition_et)).setText("广告内容");
		click(a, R.id.title_commit);
		waitFor(() -> "举报成功".equals(ShadowToast.getTextOfLatestToast()));
		JSONObject report = server.row("reports", "target_id", "1");
		assertEquals(" 色情 欺诈", report.getString("reason"));
		assertEquals("广告内容", report.getString("content"));
		assertEquals("1", report.getString("uid"));
		// After success the report page closes back to the video detail.
		assertTrue(top(a) instanceof VideoCourseDetailPage);
	}

	// ---- 7. partners ----

	@Test
	public void partnerApplicationIsSentAndShownAsApplied() throws Exception {
		SubActivity a = open(start(USER), R.id.online_reg_view);
		row(a, 7).performClick();
		idle();
		// The partner list is waited on until it counts three before position 1 is opened.
		ListView partners = find(top(a).getView().findViewById(R.id.order_list), ListView.class);
		waitFor(() -> partners.getCount() == 3);
		partners.performItemClick(null, 1, 0);
		idle();
		see(a, "晨光语言康复中心", "专业语言康复机构", "口吃矫正研究", "加盟合作", "提供课程与师资支持。");
		click(a, R.id.confire_appo_bt);
		// Every form field is filled, and each must reach the applies row unchanged.
		text(a, R.id.app_name_et, "李明");
		text(a, R.id.app_phone_et, "13800000001");
		text(a, R.id.city_tv, "北京");
		text(a, R.id.qq_tv, "10001");
		text(a, R.id.wx_tv, "liming");
		click(a, R.id.com_btn);
		see(a, "报名成功");
		JSONObject apply = server.row("applies", "cooperation_id", "1");
		assertEquals("李明|13800000001|北京|10001|liming", apply.getString("name") + "|" + apply.getString("phone") + "|"
				+ apply.getString("cityname") + "|" + apply.getString("qq") + "|" + apply.getString("wx"));
		click(a, R.id.title_back_img);
		// After applying, both the detail and the detail opened again from the list show 已报名.
		assertTrue(page(a).contains("已报名"));
		click(a, R.id.title_back_img);
		listView(top(a).getView().findViewById(R.id.order_list)).performItemClick(null, 1, 0);
		idle();
		see(a, "专业语言康复机构\n", "已报名");
	}

	// ---- 8. banner ----

	@Test
	public void bannerTapOpensItsPage() throws Exception {
		start(null);
		// The banner pager appears and fills only after the home data loads, so both steps are
		// waited for.
		waitFor(() -> main.findViewById(R.id.image_pager) != null);
		ViewPager pager = (ViewPager) main.findViewById(R.id.image_pager);
		waitFor(() -> pager.getChildCount() > 0);
		pager.getChildAt(0).performClick();
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(WebViewPage.class.getName(), next.getStringExtra(SubActivity.PAGE_KEY));
		String url = server.imgHost() + "/pages/banner1.html";
		// The banner's link is passed on as the url extra and loaded as is by the web view.
		assertEquals(url, next.getStringExtra("url"));
		SubActivity web = Robolectric.buildActivity(SubActivity.class, next).setup().get();
		assertTrue(page(web).contains(next.getStringExtra("title")));
		assertEquals(url, shadowOf((WebView) top(web).getView().findViewById(R.id.web_view)).getLastLoadedUrl());
	}

	// ---- 9. share ----

	@Test
	public void sharePopupSendsTitleTextAndImage() throws Exception {
		SubActivity a = open(start(null), R.id.hot_live_im);
		liveDetailPopup(a);
		Intent send = share(a);
		assertEquals("呼吸与发声入门", send.getStringExtra(Intent.EXTRA_TITLE));
		// The shared text is the description followed directly by the link, then a newline and the
		// image URL; the popup closes after sharing.
		assertEquals("讲解腹式呼吸与起音。" + server.imgHost() + "/pages/banner1.html\n" + server.imgHost() + "/img/live1.png",
				send.getStringExtra(Intent.EXTRA_TEXT));
		assertFalse(popup().isShowing());
	}

	// ---- helpers ----

	/** Waits until the top page shows every one of the texts. */
	private static void see(SubActivity a, String... parts) throws Exception {
		// A timeout is rethrown with the texts sought and the whole page text, showing what was on
		// screen instead.
		try {
			waitFor(() -> {
				for (String part : parts) {
					if (!page(a).contains(part)) {
						return false;
					}
				}
				return true;
			});
		} catch (AssertionError e) {
			throw new AssertionError("not shown: " + java.util.Arrays.toString(parts) + " in\n" + page(a));
		}
	}

	/** Starts the app, logged in with the saved login of mobile (null: logged out). */
	private MainActivity start(String mobile) throws Exception {
		// The saved login is written before MainActivity is built, so the activity logs in on
		// start.
		if (mobile != null) {
			PreferencesUtils.putBoolean(RuntimeEnvironment.getApplication(), "already_login", true);
			PreferencesUtils.putString(RuntimeEnvironment.getApplication(), "phone", mobile);
			PreferencesUtils.putString(RuntimeEnvironment.getApplication(), "password", "e14fcd72fc01736928c70c08a0328de5");
		}
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		if (mobile != null) {
			// Logging in finishes asynchronously; waiting for a non-empty uid keeps later taps
			// from running logged out.
			waitFor(() -> !CLLApp.getInstance().getCurrentUser().getUid().isEmpty());
		}
		return main;
	}

	/** Restarts the backend with one fixture entry replaced (key null: the whole table). */
	private void restart(String table, String key, Object value) throws Exception {
		// For example, restart("rules", "page_size", 1) sets one field of the rules object, while
		// restart("lives", null, null) replaces the lives table with an empty array.
		restartServer(fx -> {
			if (key == null) {
				fx.put(table, value == null ? new JSONArray() : value);
			} else {
				fx.getJSONObject(table).put(key, value);
			}
		});
	}

	/** Taps a home entry and opens the page host it starts. */
	private static SubActivity open(Activity from, int id) {
		// Idling first lets pending work on the main looper finish before the entry is clicked.
		idle();
		from.findViewById(id).performClick();
		Intent next = shadowOf(from).getNextStartedActivity();
		return Robolectric.buildActivity(SubActivity.class, next).setup().get();
	}

	private static Fragment top(SubActivity a) {
		// The page on top is whatever fragment fills the host's content container.
		return a.getSupportFragmentManager().findFragmentById(a.fragment_content_id);
	}

	private static String page(SubActivity a) {
		return texts(top(a).getView());
	}

	private static void click(SubActivity a, int id) {
		top(a).getView().findViewById(id).performClick();
		// Idles after the click so posted work, such as a page change, has run before the next
		// step.
		idle();
	}

	private static void text(SubActivity a, int id, String value) {
		((EditText) top(a).getView().findViewById(id)).setText(value);
	}

	private static void idle() {
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	/** Logs in on the login page on top and waits until it has closed. */
	private static void login(SubActivity a, String mobile) throws Exception {
		assertTrue(top(a) instanceof LoginFragment);
		text(a, R.id.login_mobile_et, mobile);
		// The password is fixed; only the mobile varies between callers.
		text(a, R.id.login_psd_et, "123456");
		click(a, R.id.login_bt);
		waitFor(() -> !(top(a) instanceof LoginFragment));
	}

	/** Waits until the order confirmation page shows the server's new order for that item. */
	private void waitForOrder(SubActivity a, String type, String id) throws Exception {
		// All three must hold together: the order page is on top, the server has an order for that
		// item, and the page shows that order's number.
		waitFor(() -> top(a) instanceof ConfireOrderPage && server.row("orders", "target_id", id) != null
				&& page(a).contains(server.row("orders", "target_id", id).getString("order_sn")));
		assertEquals(type, server.row("orders", "target_id", id).getString("type"));
	}

	/** Opens the first live class's detail and its share popup; returns the popup's content. */
	private static View liveDetailPopup(SubActivity a) throws Exception {
		see(a, "呼吸与发声入门");
		listView(top(a).getView().findViewById(R.id.order_list)).performItemClick(null, 1, 0);
		idle();
		click(a, R.id.title_right_tv);
		return popup().getContentView();
	}

	/** Taps 分享 in the share popup shown; returns the intent handed to the system chooser. */
	private static Intent share(SubActivity a) {
		viewWithText(popup().getContentView(), "分享").performClick();
		Intent chooser = shadowOf(a).getNextStartedActivity();
		// The popup hands a chooser to the system, and the ACTION_SEND inside it carries the title
		// and text.
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		return send;
	}

	private static PopupWindow popup() {
		// Only the latest popup window shown anywhere in the application is returned.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	/** Row position of the online registration menu. */
	private static View row(SubActivity a, int position) {
		return ((ViewGroup) top(a).getView().findViewById(R.id.online_reg_list)).getChildAt(position);
	}

	/** The video row showing that title. */
	private static View rowOf(SubActivity a, String title) {
		View v = viewWithText(top(a).getView(), title);
		// Climbs from the title's text view until its parent has id ll, returning the child of
		// that container that holds the title.
		while (((View) v.getParent()).getId() != R.id.ll) {
			v = (View) v.getParent();
		}
		return v;
	}

	/** Opens the first video category's detail page. */
	private static void detailOf(SubActivity a) {
		viewWithText(top(a).getView(), "详情").performClick();
		idle();
	}

	private static ListView listView(View v) {
		return find(v, ListView.class);
	}

	private static <T extends View> T find(View v, Class<T> type) {
		// Class.cast accepts null, so no match returns null here too.
		return type.cast(find(v, type::isInstance));
	}

	private static View viewWithText(View v, String text) {
		return find(v, w -> w instanceof TextView && text.equals(((TextView) w).getText().toString()));
	}

	/** The first view under v (v included, depth first) that matches. */
	private static View find(View v, Predicate<View> match) {
		// Depth first: the view itself, then each child's subtree in order; null when nothing
		// matches.
		if (match.test(v)) {
			return v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View found = find(((ViewGroup) v).getChildAt(i), match);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** Drags the pull-to-refresh view up (load more) or down (refresh) far enough and lets go. */
	/** A finger's tap on the target, given to the row that holds it. */
	private static void tap(View row, View target) {
		// Coordinates are relative to the row: the target's window position minus the row's, plus
		// half the target's size. For example, a row at y 500 and a 40-high button at y 520 give y
		// 40.
		int[] r = new int[2], t = new int[2];
		row.getLocationInWindow(r);
		target.getLocationInWindow(t);
		float x = t[0] - r[0] + target.getWidth() / 2f, y = t[1] - r[1] + target.getHeight() / 2f;
		long now = SystemClock.uptimeMillis();
		// A down and an up at the same instant make a tap with no movement.
		row.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		row.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
		idle();
	}

	/**
	 * Moves from y 400 to 100 (up, load more) or from 100 to 400 (down, refresh) in four 75-pixel
	 * steps between the down and the up, all at x 10.
	 */
	private static void pull(View v, boolean up) {
		float from = up ? 400 : 100, to = up ? 100 : 400;
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, from, 0));
		for (int i = 1; i <= 4; i++) {
			v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, from + (to - from) * i / 4, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, to, 0));
		idle();
	}
}

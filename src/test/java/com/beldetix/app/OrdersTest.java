/*
 * Drives the order, payment, wallet, points and coupon screens under Robolectric, checking both
 * what the pages show and the rows the base class's server stores. Each test logs in through saved
 * preferences with start, then moves from MainActivity into SubActivity hosts, where the page
 * currently shown is the fragment in the host's content container. Actions are view clicks
 * followed by idling the main looper, and server results are awaited with waitFor conditions.
 * Every activity built through open is kept in opened, so closeAll can tear them down after each
 * test and reset the pay switches that some tests flip. The server status values the tests expect
 * are "1" paid, "2" unpaid after a failed pay, "3" cancelled, "5" refunding and "7" evaluated.
 */
package com.beldetix.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.beldetix.app.activity.MainActivity;
import com.beldetix.app.activity.subpage.home.AleadyOrderDetail;
import com.beldetix.app.activity.subpage.home.ConfireOrderPage;
import com.beldetix.app.activity.subpage.home.RegResultPage;
import com.beldetix.app.activity.subpage.myself.MyAleadyOrderPage;
import com.beldetix.app.activity.subpage.myself.MyIntegralPage;
import com.beldetix.app.activity.subpage.myself.MyOrderPage;
import com.beldetix.app.activity.subpage.myself.MyUsedCouponPage;
import com.beldetix.app.activity.subpage.myself.MyWalletPage;
import com.beldetix.app.activity.subpage.myself.MycouponPage;
import com.beldetix.app.activity.subpage.myself.OrderManager;
import com.beldetix.app.application.CLLApp;
import com.beldetix.app.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.util.PreferencesUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.newbee.activity.base.SubActivity;

@RunWith(RobolectricTestRunner.class)
public class OrdersTest extends AppTestBase {

	/**
	 * Set by start; me, confirmLive and the VIP check all use its views, so start must run before
	 * them in every test.
	 */
	private MainActivity main;
	/**
	 * Controllers in the order they were built; buyVipFromBalance relies on index 0 holding
	 * MainActivity, which start always opens first.
	 */
	private final List<ActivityController<?>> opened = new ArrayList<ActivityController<?>>();

	/** Pages left open would keep answering the bus in later tests: close them; stand-ins answer unpaid again. */
	@After
	public void closeAll() {
		// Reversed so the newest pages, opened from older ones, are destroyed before the pages
		// that started them.
		Collections.reverse(opened);
		for (ActivityController<?> c : opened) {
			c.pause().stop().destroy();
		}
		// Restores the defaults that the payment tests change, so the next test begins with
		// payments reporting unpaid again.
		PayTask.setPaidForTest(false);
		WXAPIFactory.setPayErrCodeForTest(-1);
	}

	private <T extends Activity> T open(Class<T> cls, Intent intent) {
		// setup() takes the activity through create, start and resume with the given intent, so
		// its views exist on return.
		ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
		opened.add(c);
		return c.get();
	}

	/** Starts the app with this user's saved login. */
	private void start(String mobile) throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		PreferencesUtils.putBoolean(app, "already_login", true);
		PreferencesUtils.putString(app, "phone", mobile);
		PreferencesUtils.putString(app, "password", "e14fcd72fc01736928c70c08a0328de5");
		main = open(MainActivity.class, null);
		// Tests must not tap anything before the saved login has produced a current user with this
		// mobile; pages that load per user would otherwise see the wrong account.
		waitFor(() -> mobile.equals(CLLApp.getInstance().getCurrentUser().getMobile()));
	}

	/** Taps a row of the Me tab; returns the page host it opens. */
	private SubActivity me(int row) {
		// The Me tab has to be shown first, and idle lets the switch finish, so that the row id
		// then resolves to a view that can be clicked.
		main.findViewById(R.id.tab_myself).performClick();
		idle();
		main.findViewById(row).performClick();
		// The row only starts an activity; next builds that activity from the recorded intent.
		return next(main);
	}

	private SubActivity next(Activity from) {
		// getNextStartedActivity removes the intent it returns, so each call takes the following
		// start. Every page reached this way is assumed to be hosted by SubActivity.
		return open(SubActivity.class, shadowOf(from).getNextStartedActivity());
	}

	private static void idle() {
		// Runs every task queued on the main looper, such as posted clicks and fragment
		// transactions, so the assertions after it see their effects.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The page on top of the host. */
	private static Fragment top(SubActivity a) {
		// Pages replace each other in fragment_content_id, so whichever fragment sits in that
		// container is the page currently shown.
		return a.getSupportFragmentManager().findFragmentById(a.fragment_content_id);
	}

	private static <T extends View> T v(SubActivity a, int id) {
		// Unchecked cast: a caller that expects the wrong view type fails with a
		// ClassCastException at its own use. An id that is not on the top page gives null.
		return (T) top(a).getView().findViewById(id);
	}

	private static void click(SubActivity a, int id) {
		v(a, id).performClick();
		idle();
	}

	/** A page of the host, also one shown inside another page's pager. */
	private static Fragment page(SubActivity a, Class<?> cls) {
		// Looks one level deep into child managers, which covers tab pages that live in a pager,
		// such as MyOrderPage and MyAleadyOrderPage under the order host. It returns the first
		// match and null if there is none.
		for (Fragment f : a.getSupportFragmentManager().getFragments()) {
			if (cls.isInstance(f)) {
				return f;
			}
			for (Fragment c : f.getChildFragmentManager().getFragments()) {
				if (cls.isInstance(c)) {
					return c;
				}
			}
		}
		return null;
	}

	private static ListView list(View root) {
		// Depth first in child order, so on a page holding several lists this returns the first
		// one.
		if (root instanceof ListView) {
			return (ListView) root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				ListView l = list(((ViewGroup) root).getChildAt(i));
				if (l != null) {
					return l;
				}
			}
		}
		return null;
	}

	/** Data row i of a pull-to-refresh list (after its header row), bound as the list shows it. */
	private static View row(ListView l, int i) {
		// Position i + 1 skips the header. With a null convertView the adapter binds a fresh row
		// from its current data, so rows reflect updates without a relayout. Clicks on it run the
		// row's own listeners rather than the list's item click.
		return l.getAdapter().getView(i + 1, null, l);
	}

	private static int rows(ListView l) {
		// A list whose adapter has not been set yet counts 0, so conditions can be polled before
		// loading finishes. For example, an adapter count of 3 gives 2 data rows.
		return l.getAdapter() == null ? 0 : l.getAdapter().getCount() - 1;
	}

	private static boolean dialogShows(String message) {
		Dialog d = ShadowDialog.getLatestDialog();
		// Checks only the latest dialog, and only while it is still showing, so a failure dialog
		// that was dismissed earlier never matches.
		return d instanceof AlertDialog && d.isShowing() && message.equals(shadowOf((AlertDialog) d).getMessage());
	}

	private static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** Home → hot lives → sign up for the first live: the order confirmation, loaded. */
	private SubActivity confirmLive() throws Exception {
		main.findViewById(R.id.hot_live_im).performClick();
		SubActivity sub = next(main);
		ListView lives = list(top(sub).getView());
		waitFor(() -> rows(lives) > 0);
		row(lives, 0).findViewById(R.id.btn).performClick();
		// "已报名:" appears once the order data has filled the confirmation page; the page type alone
		// does not show that loading is done.
		waitFor(() -> top(sub) instanceof ConfireOrderPage && screen(sub).contains("已报名:"));
		return sub;
	}

	/** WeChat answers the pay request by starting the app's pay entry, which reports and closes. */
	private void weChat(Activity payer) throws Exception {
		// The payer's pay request shows up as a started activity; the entry is then built from
		// that intent and taken through its whole lifecycle, as a short-lived callback screen
		// would be.
		waitFor(() -> shadowOf(payer).peekNextStartedActivity() != null);
		Robolectric.buildActivity(WXPayEntryActivity.class, shadowOf(payer).getNextStartedActivity()).setup()
				.pause().stop().destroy();
		// Lets the result posted by the pay entry reach the page before the caller checks it.
		idle();
	}

	private String orderSn(SubActivity sub) {
		// The order number read from the confirmation or detail page is the key for looking up the
		// order on the server.
		return ((TextView) v(sub, R.id.order_num_tv)).getText().toString();
	}

	@Test
	public void buyWithBalanceAndCoupon() throws Exception {
		start("13800000004"); // VIP with a balance of 500
		SubActivity buy = confirmLive();
		String sn = orderSn(buy);
		String shown = screen(buy);
		// Expects a list price of 50, a VIP price of 40 and a balance of 500 on the confirmation
		// page.
		assertTrue(shown, shown.contains("¥50.00") && shown.contains("¥40.00") && shown.contains("¥500.00"));
		((EditText) v(buy, R.id.user_name)).setText("");
		// An empty name stops the confirmation with a toast before any payment starts.
		click(buy, R.id.confire_appo_bt);
		assertEquals("姓名不能为空", toast());
		((EditText) v(buy, R.id.user_name)).setText("刘丽");
		click(buy, R.id.coupon_rl);
		ListView coupons = list(top(buy).getView());
		waitFor(() -> rows(coupons) > 0);
		// Position 1 in performItemClick is the first data row, because position 0 is the header.
		assertEquals(1, rows(coupons)); // the one usable at the VIP price
		coupons.performItemClick(null, 1, 0);
		idle();
		// 40 VIP price minus the 10 coupon leaves 30 to pay.
		assertTrue(screen(buy).contains("实付款:¥30.00"));
		click(buy, R.id.confire_appo_bt);
		waitFor(() -> top(buy) instanceof RegResultPage);
		assertTrue(screen(buy).contains("报名成功"));
		JSONObject order = server.row("orders", "order_sn", sn);
		assertEquals("1", order.getString("status"));
		assertEquals("30.00", order.getString("pay_money"));
		assertEquals("刘丽", order.getString("name"));
		// Paid from the balance: 500 − 30 = 470.00.
		assertEquals("470.00", server.userByMobile("13800000004").getString("money"));
		// The signup row for uid 4 points at live 1.
		assertEquals("1", server.row("signups", "uid", "4").getString("target_id"));
	}

	@Test
	public void payWithAlipayStaysUnpaidUntilConfirmed() throws Exception {
		start("13800000002"); // VIP, no balance, a coupon of 10
		SubActivity sub = confirmLive();
		assertTrue(screen(sub), screen(sub).contains("继续支付: ¥40.00"));
		String sn = orderSn(sub);
		// with the coupon, the balance still falls short: all of it is taken, the rest is paid
		click(sub, R.id.coupon_rl);
		ListView coupons = list(top(sub).getView());
		waitFor(() -> rows(coupons) > 0);
		coupons.performItemClick(null, 1, 0);
		idle();
		// With no balance, the balance deduction shows as zero and the whole 40 − 10 = 30 is left
		// for the external payment.
		assertEquals("-¥0.00", ((TextView) v(sub, R.id.extra_pay_money_tv)).getText().toString());
		assertTrue(screen(sub), screen(sub).contains("继续支付:¥30.00"));
		click(sub, R.id.zfb_rl);
		click(sub, R.id.confire_appo_bt);
		// The first confirm, with PayTask reporting unpaid, records one pay failure, leaves the
		// order at status "2" and keeps the user on the confirmation page.
		waitFor(() -> server.row("orders", "order_sn", sn).getIntValue("_pay_fails") == 1);
		assertEquals("2", server.row("orders", "order_sn", sn).getString("status"));
		assertTrue(top(sub) instanceof ConfireOrderPage);

		PayTask.setPaidForTest(true);
		click(sub, R.id.confire_appo_bt);
		waitFor(() -> top(sub) instanceof RegResultPage);
		// The result page appears before this call. The order status is checked as "1" only after
		// confirmPayment returns true.
		assertTrue(server.confirmPayment(sn));
		assertEquals("1", server.row("orders", "order_sn", sn).getString("status"));
		assertTrue(screen(sub).contains("报名成功"));
	}

	@Test
	public void payWithWeChatThroughPayEntry() throws Exception {
		start("13800000002");
		SubActivity sub = confirmLive();
		String sn = orderSn(sub);
		// With no Alipay row tapped, the confirm goes through the WeChat path.
		click(sub, R.id.confire_appo_bt); // WeChat is preselected when the balance is short
		weChat(sub);
		waitFor(() -> server.row("orders", "order_sn", sn).getIntValue("_pay_fails") == 1);
		assertTrue(dialogShows("微信支付失败 , 请重新支付"));
		assertEquals("2", server.row("orders", "order_sn", sn).getString("status"));
		// Dismissed so that the second attempt is judged on its own outcome.
		ShadowDialog.getLatestDialog().dismiss();

		// An error code of 0 makes the pay entry report success on the second attempt.
		WXAPIFactory.setPayErrCodeForTest(0);
		click(sub, R.id.confire_appo_bt);
		weChat(sub);
		waitFor(() -> top(sub) instanceof RegResultPage);
		assertTrue(screen(sub).contains("报名成功"));
	}

	@Test
	public void cancelAndReopenUnpaidOrder() throws Exception {
		start("13800000001");
		SubActivity buy = confirmLive();
		String sn = orderSn(buy);
		((EditText) v(buy, R.id.user_name)).setText("李小明");
		// Backing out of the confirmation page leaves the order unpaid but still stores the
		// contact name on the server.
		click(buy, R.id.title_back_img); // leaves it unpaid; the contact is kept (saveOrder)
		waitFor(() -> "李小明".equals(server.row("orders", "order_sn", sn).getString("name")));

		SubActivity orders = me(R.id.my_order_rl);
		ListView unpaid = list(page(orders, MyOrderPage.class).getView());
		waitFor(() -> rows(unpaid) == 1);
		// An unpaid order's row offers "立即支付", and tapping the row reopens the confirmation page
		// with the saved name.
		assertTrue(texts(row(unpaid, 0)).contains("立即支付"));
		unpaid.performItemClick(null, 1, 0);
		waitFor(() -> top(orders) instanceof ConfireOrderPage && screen(orders).contains("未支付"));
		assertEquals("李小明", ((EditText) v(orders, R.id.user_name)).getText().toString());
		click(orders, R.id.cancel_order_tv);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// After the cancel is confirmed in the dialog, the app returns to the order manager and
		// the server marks the order "3".
		waitFor(() -> top(orders) instanceof OrderManager);
		assertEquals("3", server.row("orders", "order_sn", sn).getString("status"));
		// row() rebinds from the adapter's current data, so the same row now reads "已取消".
		assertTrue(texts(row(unpaid, 0)).contains("已取消"));
	}

	@Test
	public void cancelRefusedOnceThePaymentWentThrough() throws Exception {
		start("13800000002");
		SubActivity buy = confirmLive();
		String sn = orderSn(buy);
		click(buy, R.id.confire_appo_bt); // WeChat answers unpaid
		weChat(buy);
		waitFor(() -> server.row("orders", "order_sn", sn).getIntValue("_pay_fails") == 1);
		SubActivity orders = me(R.id.my_order_rl);
		ListView unpaid = list(page(orders, MyOrderPage.class).getView());
		waitFor(() -> rows(unpaid) == 1);
		unpaid.performItemClick(null, 1, 0);
		waitFor(() -> top(orders) instanceof ConfireOrderPage && screen(orders).contains("未支付"));
		// The payment is confirmed while the unpaid order is open, so the cancel that follows is
		// refused by the server.
		assertTrue(server.confirmPayment(sn)); // the payment is confirmed late
		click(orders, R.id.cancel_order_tv);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> "订单不可取消".equals(toast()));
		Dialog loading = ShadowDialog.getLatestDialog();
		assertNotNull(loading.findViewById(R.id.loading_text));
		// After the refusal the loading dialog still exists but is hidden.
		assertFalse(loading.isShowing());
	}

	/** User 1 pays live 1 from the balance, then opens it under 已支付 in my orders. */
	private SubActivity paidOrderDetail() throws Exception {
		start("13800000001");
		SubActivity buy = confirmLive();
		// User 1's balance of 200 covers the live, so the confirm pays without an external payment
		// step.
		click(buy, R.id.confire_appo_bt);
		waitFor(() -> top(buy) instanceof RegResultPage);
		SubActivity orders = me(R.id.my_order_rl);
		// Switches to the paid tab, whose list is MyAleadyOrderPage.
		click(orders, R.id.history_coupn_tv);
		ListView paid = list(page(orders, MyAleadyOrderPage.class).getView());
		waitFor(() -> rows(paid) == 1);
		paid.performItemClick(null, 1, 0);
		idle();
		assertTrue(top(orders) instanceof AleadyOrderDetail);
		assertTrue(screen(orders).contains("已完成"));
		return orders;
	}

	@Test
	public void refundPaidOrder() throws Exception {
		SubActivity orders = paidOrderDetail();
		String sn = orderSn(orders);
		click(orders, R.id.apply_refund_bt);
		((EditText) v(orders, R.id.feedback_content)).setText("时间冲突");
		click(orders, R.id.refund_btn);
		waitFor(() -> top(orders) instanceof OrderManager);
		// A refund request moves the order to status "5" and stores the reason as its note.
		assertEquals("5", server.row("orders", "order_sn", sn).getString("status"));
		assertEquals("时间冲突", server.row("orders", "order_sn", sn).getString("_note"));
		assertTrue(texts(row(list(page(orders, MyAleadyOrderPage.class).getView()), 0)).contains("退款中"));
	}

	@Test
	public void evaluatePaidOrder() throws Exception {
		SubActivity orders = paidOrderDetail();
		String sn = orderSn(orders);
		click(orders, R.id.immed_pingjia_tv);
		((RatingBar) v(orders, R.id.ratingBar)).setRating(4);
		((EditText) v(orders, R.id.feedback_content)).setText("很实用");
		click(orders, R.id.title_commit);
		waitFor(() -> top(orders) instanceof AleadyOrderDetail);
		assertEquals("评价成功", toast());
		assertTrue(screen(orders).contains("已评价"));
		// Rating 4 is stored as the score "4.0", and the order moves to status "7".
		assertEquals("7", server.row("orders", "order_sn", sn).getString("status"));
		assertEquals("4.0", server.row("orders", "order_sn", sn).getString("_score"));
		assertTrue(texts(row(list(page(orders, MyAleadyOrderPage.class).getView()), 0)).contains("已评价"));
	}

	@Test
	public void walletIntroAndTopUp() throws Exception {
		start("13800000001");
		SubActivity w = me(R.id.my_Wallet_rl);
		waitFor(() -> screen(w).contains("¥200.00"));
		// The page's private url field is read by reflection; the intro tap is made only after it
		// is filled, because the web view loads that value.
		Field url = MyWalletPage.class.getDeclaredField("url");
		url.setAccessible(true);
		waitFor(() -> url.get(top(w)) != null);
		click(w, R.id.title_right_tv);
		// The intro opens the member page under the server's image host.
		assertEquals(server.imgHost() + "/pages/member.html", shadowOf((WebView) v(w, R.id.web_view)).getLastLoadedUrl());
		click(w, R.id.title_back_img);

		click(w, R.id.chongzhi_tv);
		((EditText) v(w, R.id.money_et)).setText("50");
		// The first tap with an amount entered moves on to the payment step, which shows ¥50.
		click(w, R.id.complete_bt);
		assertTrue(screen(w).contains("¥50"));
		click(w, R.id.complete_bt);
		// Without a chosen method the step stops with a toast.
		assertEquals("请先选择充值方式", toast());
		click(w, R.id.zfb_rl);
		click(w, R.id.complete_bt);
		waitFor(() -> dialogShows("支付宝支付失败 , 请重新支付"));
		assertEquals("2", server.row("deposits", "uid", "1").getString("status"));
		// A failed Alipay top-up leaves the deposit at status "2" and the balance at 200.00.
		assertEquals("200.00", server.userByMobile("13800000001").getString("money"));

		ShadowDialog.getLatestDialog().dismiss();
		PayTask.setPaidForTest(true);
		click(w, R.id.complete_bt);
		waitFor(() -> top(w) instanceof RegResultPage);
		// The second top-up attempt creates a second deposit row; it is that row's order number
		// that gets confirmed.
		assertTrue(server.confirmPayment(server.row("deposits", "_n", "2").getString("order_sn"))); // the second try
		click(w, R.id.title_back_img);
		assertTrue(top(w) instanceof MyWalletPage);
		// After confirmation the wallet shows 200 + 50 = 250.00.
		waitFor(() -> screen(w).contains("¥250.00"));
	}

	@Test
	public void buyVipFromBalance() throws Exception {
		start("13800000001");
		SubActivity w = me(R.id.my_Wallet_rl);
		waitFor(() -> screen(w).contains("¥200.00"));
		click(w, R.id.vip_tv);
		assertTrue(screen(w).contains("购买VIP会员"));
		click(w, R.id.balance_rl);
		click(w, R.id.complete_bt);
		waitFor(() -> top(w) instanceof RegResultPage);
		assertTrue(screen(w).contains("购买成功"));
		click(w, R.id.title_back_img);
		// The VIP purchase lowers the balance from 200 to 100.
		waitFor(() -> screen(w).contains("¥100.00"));
		click(w, R.id.title_back_img);
		assertTrue(w.isFinishing());
		// Pausing and resuming MainActivity makes the Me tab refresh and show the new VIP label.
		opened.get(0).pause().resume();
		assertEquals("VIP会员", ((TextView) main.findViewById(R.id.vip_zhiwei)).getText().toString());
	}

	@Test
	public void buyVipFromShortBalanceFails() throws Exception {
		start("13800000003"); // no balance
		SubActivity w = me(R.id.my_Wallet_rl);
		waitFor(() -> screen(w).contains("¥0.00"));
		click(w, R.id.vip_tv);
		click(w, R.id.balance_rl);
		click(w, R.id.complete_bt);
		waitFor(() -> dialogShows("支付失败 , 请重新支付"));
		assertEquals("余额不足", toast());
		// With no balance the purchase fails with "余额不足" and vip_level stays "0".
		assertEquals("0", server.userByMobile("13800000003").getString("vip_level"));
	}

	@Test
	public void pointsAndInviteCode() throws Exception {
		start("13800000001");
		SubActivity p = me(R.id.myself_Integral_rl);
		waitFor(() -> screen(p).contains("我的积分:300"));
		assertTrue(screen(p).contains("我的邀请码:C1001"));
		assertTrue(screen(p).contains("暂无消费纪录"));
		click(p, R.id.title_right_tv);
		((EditText) v(p, R.id.code)).setText("C9999");
		click(p, R.id.btn);
		// An unknown code is refused with a toast.
		waitFor(() -> "邀请码无效".equals(toast()));
		((EditText) v(p, R.id.code)).setText("C1002");
		click(p, R.id.btn);
		waitFor(() -> top(p) instanceof MyIntegralPage);
		assertEquals(View.GONE, v(p, R.id.title_right_tv).getVisibility());
		assertEquals("320", server.userByMobile("13800000001").getString("score"));
		// A valid code gives 20 points to each side: 300 → 320 for the user, and the code's owner
		// ends at 20.
		assertEquals("20", server.userByMobile("13800000002").getString("score"));

		SubActivity again = me(R.id.myself_Integral_rl);
		waitFor(() -> screen(again).contains("我的积分:320"));
		assertTrue(screen(again).contains("填写邀请码"));
		assertTrue(screen(again).contains("+20"));
		// Once a code has been used, the entry for filling one stays hidden when the page is
		// reopened, and the +20 record is listed.
		assertEquals(View.GONE, v(again, R.id.title_right_tv).getVisibility());
	}

	@Test
	public void couponTabsAndExchange() throws Exception {
		start("13800000004"); // 150 points
		SubActivity c = me(R.id.my_coupont_rl);
		ListView usable = list(page(c, MycouponPage.class).getView());
		ListView history = list(page(c, MyUsedCouponPage.class).getView());
		waitFor(() -> rows(usable) == 2 && rows(history) == 1);
		assertTrue(texts(row(history, 0)).contains("已过期"));
		click(c, R.id.title_right_tv);
		ListView offers = list(top(c).getView());
		waitFor(() -> rows(offers) == 2);
		// The second offer costs 400, more than the 150 points held.
		row(offers, 1).performClick(); // 400 points
		waitFor(() -> "积分不足".equals(toast()));
		row(offers, 0).performClick(); // 100 points
		waitFor(() -> "兑换成功".equals(toast()));
		// Exchanging the 100-point offer leaves 150 − 100 = 50 points.
		assertEquals("50", server.userByMobile("13800000004").getString("score"));
		// The usable list grows from 2 to 3 with the new coupon.
		waitFor(() -> rows(usable) == 3);
		click(c, R.id.title_back_img);
		assertTrue(texts(usable).contains("满50元可用"));
	}
}

/*
 * Stand-in for the Alipay SDK's PayTask, and for the Alipay app behind it: an account counts as
 * present, and pay answers, like the real one, "resultStatus={..};memo={..};result={..}". The
 * payment is not made (status 6001, cancelled by the user) unless a test calls setPaidForTest.
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

	private static boolean paid;

	/** Test hook only: whether the next pay answers succeed (status 9000). */
	public static void setPaidForTest(boolean paidForTest) {
		paid = paidForTest;
	}

	public PayTask(Activity activity) {
	}

	public boolean checkAccountIfExist() {
		return true;
	}

	/** Blocks like the real call, so it must not run on the main thread; shows no loading screen. */
	public String pay(String orderInfo, boolean isShowPayLoading) {
		if (paid) {
			return "resultStatus={9000};memo={};result={" + orderInfo + "&success=\"true\"}";
		}
		return "resultStatus={6001};memo={用户中途取消};result={}";
	}
}

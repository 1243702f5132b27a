/*
 * Starts an Alipay payment and reports back asynchronously. pay picks or builds the order string,
 * runs the blocking PayTask on a new thread and posts the outcome on the default EventBus. Callers
 * must subscribe to EventMessage and match the request code to recognise their own payment.
 */
package com.beldetix.app.pay.alipay;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.beldetix.app.bean.PayInfo;
import de.greenrobot.event.EventBus;
import com.event.EventMessage;

/**
 * Hands an order to Alipay and posts the raw answer as EventMessage(requestCode, "AlipayUtils")
 * with "result" (the PayTask string) and "payInfo" (the server's pay info, passed through).
 */
public class AlipayUtils {

	public static final String TAG = "AlipayUtils";

	private static AlipayUtils instance;

	public static synchronized AlipayUtils getInstance() {
		if (instance == null) {
			instance = new AlipayUtils();
		}
		return instance;
	}

	/**
	 * The order string is the one the server signed (payInfo.pay_info); without it an order
	 * string is built from the subject, body, order number and amount. PayTask blocks, so it
	 * runs on its own thread.
	 */
	public void pay(final Activity activity, final int requestCode, String subject, String body,
			String order_sn, String money, final PayInfo payInfo) {
		final String orderInfo;
		// A non-empty server string always wins; a null payInfo or an empty pay_info falls through
		// to the locally built string.
		if (payInfo != null && !TextUtils.isEmpty(payInfo.getPay_info())) {
			orderInfo = payInfo.getPay_info();
		} else {
			orderInfo = "out_trade_no=\"" + order_sn + "\"&subject=\"" + subject + "\"&body=\"" + body
					+ "\"&total_fee=\"" + money + "\"";
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				String result = new PayTask(activity).pay(orderInfo, true);
				Bundle bundle = new Bundle();
				bundle.putString("result", result);
				bundle.putSerializable("payInfo", payInfo);
				// Posted from the worker thread, so subscribers in the default mode receive it on
				// that thread, not the UI thread.
				EventBus.getDefault().post(new EventMessage(requestCode, TAG, bundle));
			}
		}).start();
	}
}

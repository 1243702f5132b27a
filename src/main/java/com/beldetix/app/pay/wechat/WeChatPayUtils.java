/*
 * Builds and sends a signed WeChat pay request. pay fills a PayReq with the app and partner ids,
 * the server's prepay id, a random nonce and a timestamp in seconds. It signs these with an
 * upper-case MD5 over the parameters plus the API key, then hands the request to the WeChat app.
 */
package com.beldetix.app.pay.wechat;

import android.app.Activity;
import android.content.Context;

import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.security.MessageDigest;
import java.util.Random;

/**
 * Sends a WeChat pay request for a prepay id made by the server. WeChat answers through
 * WXPayEntryActivity (code 300019).
 */
public class WeChatPayUtils {

	/** Same app id as WXPayEntryActivity. */
	public static final String APP_ID = "YOUR_WEIXIN_APP_ID";
	public static final String PARTNER_ID = "YOUR_WEIXIN_PARTNER_ID";
	public static final String API_KEY = "YOUR_WEIXIN_API_KEY";

	private static WeChatPayUtils instance;

	public static synchronized WeChatPayUtils getInstance() {
		if (instance == null) {
			instance = new WeChatPayUtils();
		}
		return instance;
	}

	/**
	 * Both checks must pass: WeChat must be installed and must support the SDK's open API.
	 */
	public static boolean isWXAppInstalledAndSupported(Context context) {
		IWXAPI api = WXAPIFactory.createWXAPI(context, APP_ID);
		return api.isWXAppInstalled() && api.isWXAppSupportAPI();
	}

	public void pay(Activity activity, String prepayId) {
		IWXAPI api = WXAPIFactory.createWXAPI(activity, APP_ID);
		api.registerApp(APP_ID);
		PayReq req = new PayReq();
		req.appId = APP_ID;
		req.partnerId = PARTNER_ID;
		req.prepayId = prepayId;
		req.packageValue = "Sign=WXPay";
		// The nonce is a random integer from 0 to 999999999, written in decimal.
		req.nonceStr = String.valueOf(new Random().nextInt(1000000000));
		// Seconds, not milliseconds: 1700000000123 ms becomes "1700000000".
		req.timeStamp = String.valueOf(System.currentTimeMillis() / 1000);
		// WeChat signs the parameters sorted by name, followed by the merchant key.
		req.sign = md5("appid=" + req.appId + "&noncestr=" + req.nonceStr + "&package=" + req.packageValue
				+ "&partnerid=" + req.partnerId + "&prepayid=" + req.prepayId + "&timestamp=" + req.timeStamp
				+ "&key=" + API_KEY).toUpperCase();
		api.sendReq(req);
	}

	private static String md5(String text) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) {
				// Writes two lower-case hex digits per byte, masked with 0xff so negative bytes do
				// not sign-extend. pay upper-cases the result.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}

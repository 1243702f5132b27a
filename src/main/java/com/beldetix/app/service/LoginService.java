/*
 * Sends a login request and, on success, stores the session. The reply's data object becomes the
 * current UserBean, and the mobile, password hash and uid go into preferences together with an
 * already-logged-in flag. The per-user database is then switched, and only after that is the
 * callback told. Every failure path ends in onLoginFail with a message.
 */
package com.beldetix.app.service;

import android.app.Activity;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.beldetix.app.CLConstants;
import com.beldetix.app.application.CLLApp;
import com.beldetix.app.bean.UserBean;
import com.net.AsyncHttpClient;
import com.net.AsyncHttpClientHelper;
import com.net.AsyncHttpResponseHandler;
import com.net.RequestParams;
import com.util.LogUtil;
import com.util.PreferencesUtils;

/**
 * Logs a user in (query "login") and keeps the login: current user, the login preferences read
 * at the next start, and the user's own database.
 */
public class LoginService {
	private Activity mContext;
	private LoginSuccess callback;

	public interface LoginSuccess {
		void onLoginSuccess();

		void onLoginFail(String word);
	}

	public LoginService(Activity ctx, LoginSuccess cb) {
		mContext = ctx;
		callback = cb;
	}

	/** password is already the MD5 hex the server stores. */
	public void LoginCLLService(final String mobile, final String password) {
		AsyncHttpClient client = AsyncHttpClientHelper.getInstance(mContext);
		RequestParams params = new RequestParams();
		params.put("query", "login");
		JSONObject jsonobject = new JSONObject();
		jsonobject.put("mobile", mobile);
		jsonobject.put("password", password);
		jsonobject.put("android_tokey", JPushInterface.getRegistrationID(mContext));
		params.put("data", jsonobject.toJSONString());
		LogUtil.info("login-->" + mobile);
		client.get(mContext, CLConstants.HOST, CLLApp.encryptionRequestparam(params), new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				// Default message, kept when the reply cannot be parsed or the server gives no des
				// text.
				String des = "登录失败";
				UserBean user = null;
				try {
					JSONObject jo = JSON.parseObject(content);
					JSONObject data = jo.getJSONObject("data");
					// Success needs result to equal REQUEST_OK. On a failure reply, a present des
					// replaces the default message. If data is missing on success, toJSONString
					// throws and the catch leaves user null.
					if (jo.getIntValue("result") == CLConstants.REQUEST_OK) {
						user = JSON.parseObject(data.toJSONString(), UserBean.class);
					} else if (data != null && data.getString("des") != null) {
						des = data.getString("des");
					}
				} catch (Exception e) {
					LogUtil.info("login reply: " + e);
				}
				// A null user covers every failure: unparsable JSON, a non-OK result or missing
				// data.
				if (user == null) {
					callback.onLoginFail(des);
					return;
				}
				// Session state is written before onLoginSuccess, so the callback already sees the
				// new user, the stored login and the switched database.
				CLLApp.getInstance().setCurrentUser(user);
				PreferencesUtils.putBoolean(mContext, CLConstants.ALREADY_LOGIN, true);
				PreferencesUtils.putString(mContext, CLConstants.LOGIN_ACCOUNT_KEY, mobile);
				PreferencesUtils.putString(mContext, CLConstants.LOGIN_PSD_KEY, password);
				PreferencesUtils.putString(mContext, CLConstants.LOGIN_UID, user.getUid());
				CLLApp.getInstance().updataDbUtil();
				callback.onLoginSuccess();
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				callback.onLoginFail("网络连接失败");
			}
		});
	}
}

/*
 * Rebinds the account to a new phone number. The user enters the old number and requests a code
 * for it, then enters the code and the new number and submits them through UserEngine.resetMobile.
 * A Timer counts down 120 seconds on the code button, pushing text changes to the UI thread with
 * post and putting a reset message on EventBus at zero. onEventMainThread handles both that reset
 * and the resetMobile reply. On success the new number is written to the current user and the
 * saved login account and handed back to the previous page.
 */
package com.beldetix.app.activity.subpage.myself;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.beldetix.app.CLConstants;
import com.beldetix.app.R;
import com.beldetix.app.activity.base.BaseSubFragment;
import com.beldetix.app.application.CLLApp;
import com.beldetix.app.engine.OtherEngine;
import com.beldetix.app.engine.UserEngine;
import de.greenrobot.event.EventBus;
import com.event.EventMessage;
import com.util.PreferencesUtils;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 修改绑定手机
 * 
 */
public class UpdatePhonePage extends BaseSubFragment {
	private static final String TAG = "UpdatePhonePage";
	private EditText psd_new_et, code_et, psd_old_et;
	private Button regist_verification_bt;
	private View title_back_img, com_btn;

	/**
	 * Matched together with UserEngine.TAG to recognise the resetMobile reply.
	 */
	private int requestCode = 200018;
	
	/**
	 * Seconds remaining in the countdown, read and decremented on the timer thread through getInt.
	 */
	private int time;

	/**
	 * The button's text before the countdown, kept so the "(n)" suffix can be replaced and the
	 * text restored at zero.
	 */
	private String btnMsg = "";

	/** 重置发送验证码按钮 **/
	private int reset_verification_bt_requestCode = 103;

	private Timer timer;

	public UpdatePhonePage() {
	}

	@Override
	protected View loadViewLayout(LayoutInflater inflater, ViewGroup container) {
		return inflater.inflate(R.layout.page_sub_myself_update_phone, null);
	}

	@Override
	protected void findViewById(View view) {
		title_back_img 			= view.findViewById(R.id.title_back_img);
		/** 获取验证码按钮 */
		regist_verification_bt 	= (Button) view.findViewById(R.id.regist_verification_bt);
		/** 提交 */
		com_btn 				= view.findViewById(R.id.com_btn);
		// 旧手机号输入框
		psd_old_et 				= (EditText) view.findViewById(R.id.psd_old_et);
		code_et 				= (EditText) view.findViewById(R.id.code_et);
		// 新手机号输入框
		psd_new_et 				= (EditText) view.findViewById(R.id.psd_new_et);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back_img:
			popBackStack();
			break;
		case R.id.regist_verification_bt:
			if(TextUtils.isEmpty(psd_old_et.getText().toString())){
				showToast("手机号不能为空");
			}else{
				// The code request uses request code 0, and this page does not handle its reply;
				// the countdown starts right away, whatever the request's outcome.
				OtherEngine.getInstance().getVcode(mActivity, 0, psd_old_et.getText().toString());
				timer_show();
			}
			break;
		case R.id.com_btn:
			if(TextUtils.isEmpty(psd_old_et.getText().toString())){
				showToast("旧手机号不能为空");
			}else if(TextUtils.isEmpty(code_et.getText().toString())){
				showToast("验证码不能为空");
			}else if(TextUtils.isEmpty(psd_new_et.getText().toString())){
				showToast("新手机号不能为空");
			}else{
				mActivity.showLoadingDialog("");
				UserEngine.getInstance().resetMobile(mActivity, requestCode, psd_old_et.getText().toString(), code_et.getText().toString(), psd_new_et.getText().toString());
			}
			break;
		}
	}

	@SuppressLint("NewApi")
	private void timer_show() {
		// With a 1 ms delay and a 1000 ms period, tick k shows 120 - k, so the first tick shows
		// "(120)" and the 121st, about 120 s later, shows "(0)" and posts the reset.
		time = 120;
		showToast("再过120秒可重新获取...");
		// Read while the button is still enabled and unsuffixed; the disabled button cannot start
		// a second countdown until the reset restores this text.
		btnMsg = regist_verification_bt.getText().toString();
		regist_verification_bt.setEnabled(false);
		regist_verification_bt.setPadding(18, 10, 18, 10);
		regist_verification_bt.setBackgroundColor(mActivity.getResources().getColor(R.color.half_gray));
		// Each countdown creates a new Timer, which the reset event cancels.
		timer = new Timer();
		timer.scheduleAtFixedRate(new TimerTask() {
			@Override
			public void run() {
				int secondsLeft = getInt();
				// run executes on the Timer's own thread, so the button is changed only through
				// post.
				regist_verification_bt.post(new ButtonTextFresh(secondsLeft));
				if (secondsLeft == 0) {
					EventBus.getDefault().post(new EventMessage(reset_verification_bt_requestCode, TAG, null));
				}
			}
		}, 1, 1000);
	}

	/**
	 * Holds the number from a single tick, so each posted update shows the value of the tick that
	 * made it, even if time has moved on since.
	 */
	class ButtonTextFresh implements Runnable {

		private int iMsg;

		public ButtonTextFresh(int iMsg) {
			this.iMsg = iMsg;
		}

		@Override
		public void run() {
			regist_verification_bt.setText(btnMsg + "(" + iMsg + ")");
		}

	}

	/**
	 * Post-decrement returns the value before lowering it: with time at 120 it returns 120 and
	 * leaves 119.
	 */
	private int getInt() {
		return time--;
	}

	@Override
	protected void setListener() {
		title_back_img.setOnClickListener(this);
		regist_verification_bt.setOnClickListener(this);
		com_btn.setOnClickListener(this);
	}

	@Override
	protected void processLogic() {
		initPage();
	}

	private void initPage() {
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
	}

	@Override
	public void onEventMainThread(EventMessage event) {
		int code = event.getRequestCode();
		// The reset is matched on its code alone, without checking the sender tag.
		if (code == reset_verification_bt_requestCode) {
			regist_verification_bt.setEnabled(true);
			regist_verification_bt.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.button_blue_shape));
			regist_verification_bt.setPadding(18, 10, 18, 10);
			regist_verification_bt.setText(btnMsg);
			// Cancelling stops further ticks; a new Timer is made on the next code request.
			timer.cancel();
		}else if(code == requestCode && event.getSendType().equals(UserEngine.TAG)){
			mActivity.dismissLoadingDialog();
			if(event.isSuccess()){
				Bundle bundle = new Bundle();
				// The new number is read from the field again here, at the time the reply arrives.
				bundle.putString("key", psd_new_et.getText().toString());

				// The new number is stored on the current user and the saved login, and also
				// returned to the previous page under "key".
				CLLApp.getInstance().getCurrentUser().setMobile(psd_new_et.getText().toString());
				PreferencesUtils.putString(mActivity, CLConstants.LOGIN_ACCOUNT_KEY, psd_new_et.getText().toString());
				popBackStack(bundle, true);
			}
		}
		
	}

}

/*
 * Shows the current user's daily sign-in state and lets them sign in. initPage registers with
 * EventBus and, when the user has a uid, asks OtherEngine for sign info; without a uid it shows
 * zero points and a grey login prompt. The info request and the sign request both answer through
 * onEventMainThread, matched by request code and OtherEngine.TAG, and each success redraws the
 * score, streak text and button. A tap with no uid opens LoginFragment, and a successful login
 * result requests the sign info again.
 */
package com.beldetix.app.activity.subpage.home;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.beldetix.app.R;
import com.beldetix.app.activity.base.BaseSubFragment;
import com.beldetix.app.activity.subpage.register_login.LoginFragment;
import com.beldetix.app.application.CLLApp;
import com.beldetix.app.bean.SignBean;
import com.beldetix.app.bean.UserBean;
import com.beldetix.app.engine.OtherEngine;
import de.greenrobot.event.EventBus;
import com.event.EventMessage;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 每日签到
 */

public class registrationPage extends BaseSubFragment {
	// 标题栏返回键
	private View title_back_img;
	private Button btn_reg;
	private FrameLayout main;
	private TextView fen_sum_tv, detail_tv;
	private View mPopupView;
	private PopupWindow mPopupWindow;
	/**
	 * Request code for the sign action; onEventMainThread uses it to tell sign results from
	 * sign-info results, so it must differ from GET_SIGN_INFO.
	 */
	private int requestCode = 200020;

	private UserBean bean;
	private int GET_SIGN_INFO = 200021;

	@Override
	protected View loadViewLayout(LayoutInflater inflater, ViewGroup container) {
		return inflater.inflate(R.layout.page_sub_home_registration, null);
	}

	@Override
	protected void findViewById(View view) {
		title_back_img = view.findViewById(R.id.title_back_img);
		btn_reg = (Button) view.findViewById(R.id.btn_reg);
		main = (FrameLayout) view.findViewById(R.id.main);
		fen_sum_tv = (TextView) view.findViewById(R.id.fen_sum_tv);
		detail_tv = (TextView) view.findViewById(R.id.detail_tv);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back_img:
			popBackStack();
			break;
		case R.id.btn_reg:// 点击签到
			// An empty uid means no one is logged in, so the tap opens LoginFragment with
			// isFromSub set to true, and a successful login returns through onFragmentResult.
			if (TextUtils.isEmpty(bean.getUid())) {
				Bundle bundle = new Bundle();
				bundle.putBoolean("isFromSub", true);
				mActivity.changeSubFragment(registrationPage.this,
						mActivity.fragment_content_id,
						LoginFragment.class.getName(), bundle);
			} else {
				mActivity.showLoadingDialog("签到中...");
				// The answer arrives later in onEventMainThread under requestCode, where the
				// loading dialog is dismissed.
				OtherEngine.getInstance().sign(mActivity, requestCode,
						CLLApp.getInstance().getCurrentUser().getUid());
			}
			break;
		default:
			break;
		}
	}

	// popupwindow初始化
	private void initPopupWindow() {
		// Builds the full-screen, focusable popup that a successful sign shows; its icon scales
		// from 10% to full size about its centre over 1500 ms.
		mPopupView = View.inflate(mActivity, R.layout.popup_qainfo, null);
		mPopupWindow = new PopupWindow(mPopupView,
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT, true);
		mPopupWindow.setBackgroundDrawable(new ColorDrawable());
		ImageView sign_im = (ImageView) mPopupView.findViewById(R.id.sign_im);
		ScaleAnimation scaleAnimation = new ScaleAnimation(0.1f, 1.0f, 0.1f,
				1.0f, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		scaleAnimation.setDuration(1500);
		sign_im.startAnimation(scaleAnimation);

		mPopupWindow.dismiss();
	}

	@Override
	protected void setListener() {
		title_back_img.setOnClickListener(this);
		btn_reg.setOnClickListener(this);
	}

	@Override
	protected void processLogic() {
		initPage();
		initPopupWindow();
	}

	private void initPage() {
		// greenrobot EventBus rejects a second registration of the same subscriber, so the check
		// keeps a repeated processLogic call from failing.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}

		bean = CLLApp.getInstance().getCurrentUser();

		if (!TextUtils.isEmpty(bean.getUid())) {
			mActivity.showLoadingDialog("加载中...");
			OtherEngine.getInstance().getSignInfo(mActivity, GET_SIGN_INFO,
					CLLApp.getInstance().getCurrentUser().getUid());
		} else {
			// Logged-out state: zero points, streak text hidden and a grey button, which stays
			// clickable so a tap leads to login.
			fen_sum_tv.setText("0");
			detail_tv.setVisibility(View.GONE);
			btn_reg.setText("登录签到可获得更多积分！");
			btn_reg.setBackgroundColor(mActivity.getResources().getColor(
					R.color.gray));
		}

	}

	@Override
	public void onEventMainThread(EventMessage event) {
		int code = event.getRequestCode();
		// Both branches also require OtherEngine as sender, so events from other engines that
		// reuse the code are ignored.
		if (code == GET_SIGN_INFO && event.getSendType().equals(OtherEngine.TAG)) {
			mActivity.dismissLoadingDialog();
			if (event.isSuccess()) {
				SignBean bean = (SignBean) event.getBundle().getSerializable(
						"key");
				if (bean != null) {
					fen_sum_tv.setText(bean.getScore());
					// An empty sign_times gives the first-sign text; otherwise, for example,
					// sign_times 3 and next_sign 5 read as a 3-day streak with 5 points next time.
					if (TextUtils.isEmpty(bean.getSign_times())) {
						detail_tv.setText("第一次签到可获得" + bean.getNext_sign()
								+ "积分!");
					} else {
						detail_tv.setText("已连续签到" + bean.getSign_times()
								+ "天,下次签到可获得" + bean.getNext_sign() + "积分!");
					}

					// Only the string 1 enables signing; any other value, null included, greys the
					// button, makes it unclickable and moves the streak text onto it.
					if (!"1".equals(bean.getCan_sign())) {// 不可以签到了
						btn_reg.setBackgroundColor(mActivity.getResources()
								.getColor(R.color.gray));
						btn_reg.setClickable(false);
						detail_tv.setVisibility(View.GONE);
						btn_reg.setText("已连续签到" + bean.getSign_times()
								+ "天,下次签到可获得" + bean.getNext_sign() + "积分!");
					} else {
						detail_tv.setVisibility(View.VISIBLE);
						btn_reg.setClickable(true);
						btn_reg.setText("点击签到");
						btn_reg.setBackgroundColor(mActivity.getResources()
								.getColor(R.color.color_saffron));
					}

				}
			}
		} else if (code == requestCode
				&& event.getSendType().equals(OtherEngine.TAG)) {
			mActivity.dismissLoadingDialog();
			if (event.isSuccess()) {
				// The popup is centred on the main layout; the Timer fires on its own thread, so
				// the dismiss 2500 ms later goes through runOnUiThread.
				mPopupWindow.showAtLocation(main, Gravity.CENTER, 0, 0);
				Timer timer = new Timer();
				timer.schedule(new TimerTask() {

					@Override
					public void run() {
						mActivity.runOnUiThread(new Runnable() {

							@Override
							public void run() {
								mPopupWindow.dismiss();
							}
						});
					}
				}, 2500);

				// The sign response carries an updated SignBean, and the screen is redrawn by the
				// same rules as the sign-info branch above.
				SignBean bean = (SignBean) event.getBundle().getSerializable(
						"key");
				fen_sum_tv.setText(bean.getScore());
				if (TextUtils.isEmpty(bean.getSign_times())) {
					detail_tv.setText("第一次签到可获得" + bean.getNext_sign() + "积分!");
				} else {
					detail_tv.setText("已连续签到" + bean.getSign_times()
							+ "天,下次签到可获得" + bean.getNext_sign() + "积分!");
				}

				if (!"1".equals(bean.getCan_sign())) {// 不可以签到了
					btn_reg.setBackgroundColor(mActivity.getResources()
							.getColor(R.color.gray));
					btn_reg.setClickable(false);
					detail_tv.setVisibility(View.GONE);
					btn_reg.setText("已连续签到" + bean.getSign_times() + "天,下次签到可获得"
							+ bean.getNext_sign() + "积分!");
				} else {
					detail_tv.setVisibility(View.VISIBLE);
					btn_reg.setClickable(true);
					btn_reg.setText("点击签到");
					btn_reg.setBackgroundColor(mActivity.getResources()
							.getColor(R.color.color_saffron));
				}
			}
		}
	}

	@Override
	public void onFragmentResult(Fragment fragment, Bundle bundle) {
		super.onFragmentResult(fragment, bundle);
		// Only a LoginFragment result with isSuccess true reloads the user and fetches sign info
		// again; any other result leaves the page as it was.
		if (fragment instanceof LoginFragment && bundle != null) {
			boolean success = bundle.getBoolean("isSuccess");
			if (success) {
				bean = CLLApp.getInstance().getCurrentUser();
				mActivity.showLoadingDialog("加载中...");
				OtherEngine.getInstance().getSignInfo(mActivity, GET_SIGN_INFO,
						CLLApp.getInstance().getCurrentUser().getUid());
			}
		}
	}

}

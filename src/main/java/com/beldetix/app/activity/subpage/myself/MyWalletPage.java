/*
 * Shows the wallet balance and links to top-up, membership payment and a web page whose URL the
 * server supplies. initPage shows a loading dialog and fires two asynchronous requests, one for
 * user info and one for the member-intro URL. Both replies arrive in onEventMainThread, matched by
 * request code. The balance is read from the app's current-user object rather than from the event
 * bundle, and it is passed to PayIndent. Returning from PayMoney or PayIndent reloads the page so
 * the balance reflects the payment.
 */
package com.beldetix.app.activity.subpage.myself;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.beldetix.app.R;
import com.beldetix.app.activity.base.BaseSubFragment;
import com.beldetix.app.activity.subpage.WebViewPage;
import com.beldetix.app.application.CLLApp;
import com.beldetix.app.engine.OtherEngine;
import com.beldetix.app.engine.UserEngine;
import com.event.EventMessage;
import com.util.StringUtils;

/**
 * 
 * @ClassName: MyWalletPage
 * @Description: 我的钱包
 */
public class MyWalletPage extends BaseSubFragment {

	private View title_back_img;
	private TextView chongzhi_tv, money_tv, vip_tv, title_right_tv;
	/**
	 * Request code for the user-info reply, which is also checked against UserEngine's tag.
	 */
	private int getUserInfo_requestCode = 300022;
	/**
	 * Request code for the reply carrying the member-intro URL.
	 */
	private int Url_Code = 200062;
	/**
	 * url stays null until its reply arrives; Balance holds the last balance shown.
	 */
	private String url, Balance = "";

	@Override
	protected View loadViewLayout(LayoutInflater inflater, ViewGroup container) {
		return inflater.inflate(R.layout.page_sub_wallet_page, null);
	}

	@Override
	protected void findViewById(View view) {

		this.title_back_img = view.findViewById(R.id.title_back_img);
		this.chongzhi_tv = (TextView) view.findViewById(R.id.chongzhi_tv);
		this.money_tv = (TextView) view.findViewById(R.id.money_tv);
		this.vip_tv = (TextView) view.findViewById(R.id.vip_tv);
		this.title_right_tv = (TextView) view.findViewById(R.id.title_right_tv);

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.title_back_img:
			popBackStack();
			break;
		case R.id.title_right_tv:
			Bundle bundle2 = new Bundle();
			// If tapped before the URL reply arrives, a null url is passed.
			bundle2.putString("url", url);
			mActivity.changeSubFragment(this, mActivity.fragment_content_id, WebViewPage.class.getName(), bundle2);
			break;
		case R.id.chongzhi_tv:
			// 充值
			mActivity.changeSubFragment(this, mActivity.fragment_content_id, PayMoney.class.getName(), null);
			break;
		case R.id.vip_tv:
			Bundle bundle = new Bundle();
			bundle.putString("money", "100");// 会员费
			bundle.putString("key", "1");
			// Passes the last loaded balance, or "0" when the user has none.
			bundle.putString("Balance", Balance);
			mActivity.changeSubFragment(this, mActivity.fragment_content_id, PayIndent.class.getName(), bundle);
			break;

		default:
			break;
		}

	}

	@Override
	protected void setListener() {

		title_back_img.setOnClickListener(this);
		chongzhi_tv.setOnClickListener(this);
		vip_tv.setOnClickListener(this);
		title_right_tv.setOnClickListener(this);

	}

	@Override
	protected void processLogic() {

		initPage();

	}

	@Override
	public void onFragmentResult(Fragment fragment, Bundle bundle) {
		super.onFragmentResult(fragment, bundle);
		// Payment pages can change the balance, so both data requests are repeated.
		if (fragment instanceof PayMoney || fragment instanceof PayIndent) {

			initPage();
		}
	}

	private void initPage() {

		mActivity.showLoadingDialog("正在获取钱包余额...");
		UserEngine.getInstance().getUserInfo(mActivity, getUserInfo_requestCode,
				CLLApp.getInstance().getCurrentUser().getUid());
		OtherEngine.getInstance().getMemberIntroUri(mActivity, Url_Code);
	}

	@Override
	public void onEventMainThread(EventMessage event) {
		int requestCode = event.getRequestCode();
		if (getUserInfo_requestCode == requestCode && event.getSendType().equals(UserEngine.TAG)) {
			mActivity.dismissLoadingDialog();
			String money = CLLApp.getInstance().getCurrentUser().getMoney();
			String money2 = StringUtils.nullStrToEmpty(money);
			// A null or empty money value is shown as "¥0" and stored as "0". Any other value,
			// such as "25.5", is shown as "¥25.5" and stored unchanged.
			if (money2.equals("")) {
				money_tv.setText("¥0");
				Balance = "0";
			} else {
				money_tv.setText(StringUtils.nullStrToEmpty("¥" + money));
				Balance = money;
			}
		} else if (Url_Code == requestCode) {
			url = event.getBundle().getString("key");

		}
	}
}

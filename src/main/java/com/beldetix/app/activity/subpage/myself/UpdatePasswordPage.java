/*
 * Page for changing the login password: three fields hold the old password, the new one and a
 * confirmation. They are checked here before OtherEngine.resetPWD is sent with the current user's
 * mobile number. The reply arrives as an EventBus message that matches UPDATE_PSD_CODE and
 * OtherEngine.TAG; it closes the loading dialog and pops back on success. processLogic has to
 * register the page before that reply comes in.
 */
package com.beldetix.app.activity.subpage.myself;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.beldetix.app.R;
import com.beldetix.app.activity.base.BaseSubFragment;
import com.beldetix.app.application.CLLApp;
import com.beldetix.app.engine.OtherEngine;
import de.greenrobot.event.EventBus;
import com.event.EventMessage;

/**
 * 修改登录密码
 * 
 */
public class UpdatePasswordPage extends BaseSubFragment {
	private View title_back_img, complete_bt;
	private TextView psd_1_et, psd_2_et, psd_3_et;

	/**
	 * Tags the resetPWD request so onEventMainThread can pick out its reply.
	 */
	private int UPDATE_PSD_CODE		= 20004;

	public UpdatePasswordPage() {
	}

	@Override
	protected View loadViewLayout(LayoutInflater inflater, ViewGroup container) {
		return inflater.inflate(R.layout.page_sub_myself_setting_updatepwd, container, false);
	}

	@Override
	protected void findViewById(View view) {
		title_back_img 			= view.findViewById(R.id.title_back_img);
		psd_1_et 				= (TextView) view.findViewById(R.id.psd_1_et);
		psd_2_et 				= (TextView) view.findViewById(R.id.psd_2_et);
		psd_3_et 				= (TextView) view.findViewById(R.id.psd_3_et);
		complete_bt 			= view.findViewById(R.id.complete_bt);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.title_back_img:
			// The soft keyboard is closed before leaving so it does not stay open over the
			// previous page.
			mActivity.colseSoftInputMethod(title_back_img);
			popBackStack();
			break;
		case R.id.complete_bt:
			complete();
			break;
		default:
			break;
		}
	}

	private void complete(){
		// Values are trimmed, so input of only spaces counts as empty, and " ab " is sent as "ab".
		String oldpsd 	= psd_1_et.getText().toString().trim();
		String newpsd 	= psd_2_et.getText().toString().trim();
		String newpsd2 	= psd_3_et.getText().toString().trim();
		if(TextUtils.isEmpty(oldpsd)){
			showToast("密码不能为空");
		}else if(TextUtils.isEmpty(newpsd)){
			showToast("密码不能为空");
		}else if(TextUtils.isEmpty(newpsd2)){
			showToast("密码不能为空");
		}else if(!newpsd.equals(newpsd2)){
			showToast("两次密码输入不一致");
		}else{
			// The loading dialog is closed only in onEventMainThread, once a matching reply
			// arrives.
			mActivity.showLoadingDialog("修改中");
			OtherEngine.getInstance().resetPWD(mActivity, UPDATE_PSD_CODE, CLLApp.getInstance().getCurrentUser().getMobile(), oldpsd, newpsd, null, "1");
		}
	}

	@Override
	protected void setListener() {
		title_back_img.setOnClickListener(this);
		complete_bt.setOnClickListener(this);
	}

	@Override
	protected void processLogic() {
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
	}

	@Override
	public void onEventMainThread(EventMessage event) {
		int code = event.getRequestCode();
		// Both the request code and the sender tag must match; on failure the dialog closes but
		// the page stays open with no toast from here.
		if (code == UPDATE_PSD_CODE && event.getSendType().equals(OtherEngine.TAG)) {
			mActivity.dismissLoadingDialog();
			if (event.isSuccess()) {
				showToast("修改成功");
				popBackStack();
			}
		}
	}

}

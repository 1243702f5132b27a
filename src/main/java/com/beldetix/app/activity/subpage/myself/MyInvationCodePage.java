/*
 * Lets the user submit an invitation code through OtherEngine.addRecommend, with the reply
 * arriving on EventBus. On success it marks the current user as invited and pops back with a
 * result Bundle, which MyIntegralPage uses to hide its link to this page.
 */
package com.beldetix.app.activity.subpage.myself;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.beldetix.app.R;
import com.beldetix.app.activity.base.BaseSubFragment;
import com.beldetix.app.application.CLLApp;
import com.beldetix.app.engine.OtherEngine;
import de.greenrobot.event.EventBus;
import com.event.EventMessage;

/**
 * 提交邀请码
 * 
 */
public class MyInvationCodePage extends BaseSubFragment {
	private View title_back_img;
	private View btn;
	private EditText code;
	private int requestCode=200055;
	
	
	@Override
	protected View loadViewLayout(LayoutInflater inflater, ViewGroup container) {
		return inflater.inflate(R.layout.page_sub_invation_code_page, null);
	}

	@Override
	protected void findViewById(View view) {
		title_back_img = view.findViewById(R.id.title_back_img);
		btn=view.findViewById(R.id.btn);
		code=(EditText) view.findViewById(R.id.code);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back_img:
			popBackStack();
			// Closes the soft keyboard that the code field may have left open.
			mActivity.colseSoftInputMethod(title_back_img);
			break;
		// Only an empty field is refused; whitespace-only input is submitted as it is.
		case R.id.btn:if(TextUtils.isEmpty(code.getText().toString())){
			showToast("邀请码不能为空");
		}else{
			mActivity.showLoadingDialog("提交中...");
			OtherEngine.getInstance().addRecommend(mActivity, requestCode, CLLApp.getInstance().getCurrentUser().getUid(), code.getText().toString());
		}break;
		default:
			break;
		}
	}

	@Override
	protected void setListener() {
		title_back_img.setOnClickListener(this);
		btn.setOnClickListener(this);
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
		if (code == requestCode
				&& event.getSendType().equals(OtherEngine.TAG)) {
			// A failed reply only closes the dialog; the page stays open so the user can try
			// again.
			mActivity.dismissLoadingDialog();
			if(event.isSuccess()){
				showToast("填写邀请码成功");
				// Setting invitee to "1" makes the above-zero check in MyIntegralPage hide its
				// link on the next load.
				CLLApp.getInstance().getCurrentUser().setInvitee("1");
				popBackStack(new Bundle(), true);
			}
		}
	}
}

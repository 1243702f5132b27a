/*
 * Collects a refund reason for an order and submits it through VideoEngine.applyRefund under
 * request code 200046. The order comes from the "key" argument as an OrderBean and is read only
 * when the refund button is tapped. A loading dialog covers the request. The reply, matched by
 * code and VideoEngine.TAG, dismisses that dialog and pops the page on success.
 */
package com.beldetix.app.activity.subpage.myself;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.beldetix.app.R;
import com.beldetix.app.activity.base.BaseSubFragment;
import com.beldetix.app.bean.OrderBean;
import com.beldetix.app.engine.VideoEngine;
import de.greenrobot.event.EventBus;
import com.event.EventMessage;

/**
 * 申请退款
 */
public class RefundMoneyPage extends BaseSubFragment 
{
	private View title_back_img,refund_btn;
	private EditText feedback_content;
	private TextView watcher_tv2;
	private int requestCode =200046;
	@Override
	protected View loadViewLayout(LayoutInflater inflater,ViewGroup container) 
	{
		return inflater.inflate(R.layout.page_sub_myself_refundmoney, null);
	}

	@Override
	protected void findViewById(View view) 
	{
		title_back_img = view.findViewById(R.id.title_back_img);
		refund_btn = view.findViewById(R.id.refund_btn);
		feedback_content = (EditText) view.findViewById(R.id.feedback_content);
		watcher_tv2 = (TextView) view.findViewById(R.id.watcher_tv2);
		refund_btn = view.findViewById(R.id.refund_btn);
	}

	@Override
	public void onClick(View v) 
	{
		switch (v.getId()) 
		{
		case R.id.title_back_img://返回
			popBackStack();
			break;
		case R.id.refund_btn://申请退款
			// The order number comes from the argument, and the reason is sent exactly as typed,
			// empty text included.
			OrderBean  orderBean = (OrderBean) getArguments().getSerializable("key");
			mActivity.showLoadingDialog("加载中...");
			VideoEngine.getInstance().applyRefund(mActivity, requestCode,orderBean.getOrder_sn(),feedback_content.getText().toString());
			break;
		default:
			break;
		}
	}

	@Override
	protected void setListener() 
	{
		title_back_img.setOnClickListener(this);
		refund_btn.setOnClickListener(this);
		feedback_content.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count) {
				// The counter shows the current length out of 300, so 42 characters display as
				// "42/300"; this listener only updates the text.
				String value = s.length()+"/300";
				watcher_tv2.setText(value);
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				 
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				 
			}
		});
	}

	@Override
	protected void processLogic() 
	{
		 initPage();
	}
	
	
	//初始化页面信息
	private void initPage()
	{
		// Registration is skipped if the page is already subscribed, since registering twice
		// throws.
		if(!EventBus.getDefault().isRegistered(this))
		{
			EventBus.getDefault().register(this);
		}

	}
	
	@Override
	public void onEventMainThread(EventMessage event)
	{
		int code = event.getRequestCode();
		if(code==requestCode && event.getSendType().equals(VideoEngine.TAG))
		{
			mActivity.dismissLoadingDialog();
			// On failure the loading dialog closes but the page stays, keeping the typed reason
			// for another try.
			if(event.isSuccess())
			{
				// Success returns with an empty bundle and true, unlike the back button's plain
				// popBackStack().
				popBackStack(new Bundle(), true);
			}
		}
	}

	 
}

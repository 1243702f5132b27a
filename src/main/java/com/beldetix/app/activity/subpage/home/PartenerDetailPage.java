/*
 * Loads one partner program by the id in the "key" argument through OtherEngine. It fills the
 * name, summary, direction, mode, requirements and picture from the PartenerBean in the reply. The
 * confirm button leads to PartenerBaomingPage when a user id is present; otherwise it goes to
 * LoginFragment first, and a successful login result continues to the application form. The button
 * is set to a non-clickable applied state after the form returns, or when the reply's apply status
 * is "1".
 */
package com.beldetix.app.activity.subpage.home;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.beldetix.app.CLConstants;
import com.beldetix.app.R;
import com.beldetix.app.activity.base.BaseSubFragment;
import com.beldetix.app.activity.subpage.register_login.LoginFragment;
import com.beldetix.app.application.CLLApp;
import com.beldetix.app.bean.PartenerBean;
import com.beldetix.app.engine.OtherEngine;
import de.greenrobot.event.EventBus;
import com.event.EventMessage;
import com.nostra13.universalimageloader.core.ImageLoader;

public class PartenerDetailPage extends BaseSubFragment 
{
	private View title_back_img;
	private Button confire_appo_bt;
	private TextView name;
	private TextView des;
	private TextView fangxiang;
	/**
	 * Echoed in the detail reply so onEventMainThread can match it.
	 */
	private int requestCode=200059;
	private Bundle bundle;
	private PartenerBean bean;
	private TextView moshi;
	private TextView yaoqiu;
	private ImageView live_img_iv;
	private int REG_CODE=200058;//报名的请求码


	@Override
	protected View loadViewLayout(LayoutInflater inflater, ViewGroup container) 
	{
		return inflater.inflate(R.layout.page_sub_partener_detail, null);
	}

	@Override
	protected void findViewById(View view) 
	{
		title_back_img = view.findViewById(R.id.title_back_img);
		confire_appo_bt = (Button) view.findViewById(R.id.confire_appo_bt);
		name = (TextView) view.findViewById(R.id.name);
		des = (TextView) view.findViewById(R.id.des);
		fangxiang = (TextView) view.findViewById(R.id.fangxiang);
		moshi = (TextView) view.findViewById(R.id.moshi);
		yaoqiu = (TextView) view.findViewById(R.id.yaoqiu);
		live_img_iv = (ImageView) view.findViewById(R.id.live_img_iv);
	}

	@Override
	public void onClick(View v) 
	{
		switch (v.getId()) 
		{
			case R.id.title_back_img:
				popBackStack();
				break;
			case R.id.confire_appo_bt:
				// An empty user id is treated as not logged in, which routes to the login page
				// instead.
				if (!TextUtils.isEmpty(CLLApp.getInstance().getCurrentUser().getUid())) 
				{
					// The page's own arguments, holding the program id, are passed on as the
					// form's arguments.
					mActivity.changeSubFragment(this, mActivity.fragment_content_id, PartenerBaomingPage.class.getName(),bundle);
				}else {
					Bundle bundle=new Bundle();
					bundle.putBoolean("isFromSub", true);
					// The login result comes back through onFragmentResult, which continues to the
					// form on success.
					mActivity.changeSubFragment(this, mActivity.fragment_content_id, LoginFragment.class.getName(),bundle);
				}
			
				break;
			default:
				break;
		}

	}

	@Override
	protected void setListener() 
	{
		title_back_img.setOnClickListener(this);
		confire_appo_bt.setOnClickListener(this);//确认
		
		confire_appo_bt.setOnClickListener(this);
	}

	@Override
	protected void processLogic() {

		initPage();

	}

	private void initPage() 
	{
		if(!EventBus.getDefault().isRegistered(this))
		{
			EventBus.getDefault().register(this);
		}
		bundle = getArguments();
		if (bundle!=null) 
		{
			mActivity.showLoadingDialog("加载中...");
			// The request carries both the current user id and the program id; the reply's apply
			// status decides the button state in initDate.
			OtherEngine.getInstance().getCooperationInfo(mActivity, requestCode, CLLApp.getInstance().getCurrentUser().getUid(),bundle.getString("key"));
		}
	}

	private void initDate(PartenerBean partenerBean) 
	{
		
		name.setText(partenerBean.getName());
		des.setText(partenerBean.getBrief());
		
		fangxiang.setText(partenerBean.getResearch());
		moshi.setText(partenerBean.getPattern());
		yaoqiu.setText(partenerBean.getContent());
		
		
		// The image address is CLConstants.IMG_HOST followed by the image value from the bean.
		ImageLoader.getInstance().displayImage(CLConstants.IMG_HOST+partenerBean.getImage(), live_img_iv);
		
		// Only "1" counts as applied; any other value, including null, leaves the button active.
		if ("1".equals(partenerBean.getApply_status())) 
		{
			confire_appo_bt.setClickable(false);
			confire_appo_bt.setText("已报名");
		}
	}

	@Override
	public void onEventMainThread(EventMessage event) 
	{
		int code=event.getRequestCode();
		if (code==requestCode && event.getSendType().equals(OtherEngine.TAG)) 
		{
			
			mActivity.dismissLoadingDialog();
			if(event.isSuccess())
			{
				// A failed request or a missing bean leaves the fields as they are in the layout.
				bean=(PartenerBean) event.getBundle().get("key");
				if (bean!=null) 
				{
					initDate(bean);
				}
			}
		}
	}
	
	@Override
	public void onFragmentResult(Fragment fragment, Bundle bundle) {
		super.onFragmentResult(fragment, bundle);
		if (fragment instanceof LoginFragment)
		{
			if(bundle!=null)
			{
				boolean success=bundle.getBoolean("isSuccess");
				if(success)
				{
					// Uses this.bundle, the page arguments, because the parameter named bundle
					// here holds the login result.
					mActivity.changeSubFragment(PartenerDetailPage.this, mActivity.fragment_content_id, PartenerBaomingPage.class.getName(),this.bundle);
				}
			}
		}else if (fragment instanceof PartenerBaomingPage) 
		{
			// Any return from the form marks the program as applied, without asking the server
			// again.
			confire_appo_bt.setClickable(false);
			confire_appo_bt.setText("已报名");
		}
	}
	



}

/*
 * A form for applying to a partner program. On confirm it sends the current user id, the program
 * id from the "key" argument and the five typed fields through OtherEngine, and the reply comes
 * back as an EventBus message. On success it opens RegResultPage with the arguments plus the
 * returned message. When that page returns, this page pops itself with an empty result.
 */
package com.beldetix.app.activity.subpage.home;

import android.os.Bundle;
import android.support.v4.app.Fragment;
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

public class PartenerBaomingPage extends BaseSubFragment 
{
	private View title_back_img;
	private EditText app_name_et;
	private EditText app_phone_et;
	private EditText city_tv;
	private EditText qq_tv;
	private View com_btn;
	/**
	 * Echoed in the reply so onEventMainThread can pick out this page's submission.
	 */
	private int requestCode=200060;
	private EditText wx_tv;
	private Bundle bundle;


	@Override
	protected View loadViewLayout(LayoutInflater inflater, ViewGroup container) 
	{
		return inflater.inflate(R.layout.page_sub_partener_baoming, null);
	}

	@Override
	protected void findViewById(View view) 
	{
		title_back_img = view.findViewById(R.id.title_back_img);
		app_name_et = (EditText) view.findViewById(R.id.app_name_et);
		app_phone_et = (EditText) view.findViewById(R.id.app_phone_et);
		city_tv = (EditText) view.findViewById(R.id.city_tv);
		qq_tv = (EditText) view.findViewById(R.id.qq_tv);
		com_btn = view.findViewById(R.id.com_btn);
		wx_tv = (EditText) view.findViewById(R.id.wx_tv);

	}

	@Override
	public void onClick(View v) 
	{
		switch (v.getId()) 
		{
			case R.id.title_back_img:
				popBackStack();
				break;
			case R.id.com_btn:
				mActivity.showLoadingDialog("预约中");
				// The fields are read as they stand at click time. bundle is the arguments saved
				// in initPage, so processLogic must have run before this click.
				OtherEngine.getInstance().applyCooperation(mActivity, requestCode, CLLApp.getInstance().getCurrentUser().getUid(), bundle.getString("key"), app_name_et.getText().toString(),app_phone_et.getText().toString(), city_tv.getText().toString(), qq_tv.getText().toString(), wx_tv.getText().toString());
				break;
			default:
				break;
		}

	}

	@Override
	protected void setListener() 
	{
		title_back_img.setOnClickListener(this);
		com_btn.setOnClickListener(this);//确认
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
	}

	@Override
	public void onEventMainThread(EventMessage event) 
	{
		int code=event.getRequestCode();
		if (code==requestCode && event.getSendType().equals(OtherEngine.TAG)) 
		{
			
			mActivity.dismissLoadingDialog();
			// On failure only the dialog is closed, and the form stays filled for another try.
			if(event.isSuccess())
			{
				// Adds the reply message to the same arguments bundle, so RegResultPage also
				// receives "key" and the other arguments.
				bundle.putString("payInfo_msg", event.getBundle().getString("payInfo_msg"));
				mActivity.changeSubFragment(this, mActivity.fragment_content_id, RegResultPage.class.getName(),bundle);
			}
		}
	}
	
	@Override
	public void onFragmentResult(Fragment fragment, Bundle bundle) {
		super.onFragmentResult(fragment, bundle);
		if (fragment instanceof RegResultPage) 
		{
			// Popping with a result bundle reports back to the opener, which then shows the
			// program as applied.
			popBackStack(new Bundle(), true);
		}
	}


}

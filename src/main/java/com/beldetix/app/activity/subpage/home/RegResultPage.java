/*
 * Shows the result message of a registration payment, read from the "payInfo_msg" argument.
 * Leaving the page by the title back icon or by the hardware back key does the same two steps. It
 * pops the back stack with a bundle holding key=true. It then posts an event with OrderManager's
 * refresh code and tag, so that listeners for that code can reload their orders.
 */
package com.beldetix.app.activity.subpage.home;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.beldetix.app.R;
import com.beldetix.app.activity.base.BaseSubFragment;
import com.beldetix.app.activity.subpage.myself.OrderManager;
import de.greenrobot.event.EventBus;
import com.event.EventMessage;
import com.util.StringUtils;

/**
 * 报名结果页面
 */
public class RegResultPage extends BaseSubFragment {
	private View title_back_img;
	private TextView title_center_tv, result_tv, des_tv;
	private int requestCode = 1;

	@Override
	protected View loadViewLayout(LayoutInflater inflater, ViewGroup container) {
		return inflater.inflate(R.layout.page_sub_home_regresult, null);
	}

	@Override
	protected void findViewById(View v) {
		title_back_img = v.findViewById(R.id.title_back_img);
		title_center_tv = (TextView)v.findViewById(R.id.title_center_tv);
		result_tv = (TextView)v.findViewById(R.id.result_tv);
		des_tv = (TextView)v.findViewById(R.id.des_tv);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.title_back_img:
			Bundle bundle=new Bundle();
			bundle.putBoolean("key",true);
			// Pops first, then posts the refresh event. The hardware back handler in onResume
			// follows the same order.
			popBackStack(bundle, true);
			EventBus.getDefault().post(new EventMessage(OrderManager.FRESH_aleady_CODE, OrderManager.Tag, null));
			break;
		}
	}

	@Override
	protected void setListener() {
		title_back_img.setOnClickListener(this);
	}

	@Override
	protected void processLogic() {
		initPage();
	}

	/**
	 * 初始化
	 */
	private void initPage() {
		// Requires arguments to have been set. A missing "payInfo_msg" value shows as an empty
		// string, not "null".
		String payInfo_msg = getArguments().getString("payInfo_msg");
		des_tv.setText(StringUtils.nullStrToEmpty(payInfo_msg));
	}
	@Override
	public void onResume() {
		super.onResume();
		// The root view has to be focusable and focused to get key events. Otherwise the back key
		// would skip the listener and not send the refresh event.
		getView().setFocusableInTouchMode(true);
		getView().requestFocus();
		// The listener is installed again on each resume, replacing the one from before.
		getView().setOnKeyListener(new View.OnKeyListener(){
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Only the key-up of back is handled, so one press runs the exit once and not
				// twice for down and up.
				if( event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK){

					Bundle bundle=new Bundle();
					bundle.putBoolean("key",true);
					popBackStack(bundle, true);
					EventBus.getDefault().post(new EventMessage(OrderManager.FRESH_aleady_CODE, OrderManager.Tag, null));
					// Returning true consumes the back key, so the default back handling does not
					// run a second time. Other keys return false and pass through.
					return true;
				}
				return false;
			}
		});
	}

	
	@Override
	public void onEventMainThread(EventMessage event) {
		int _requestCode = event.getRequestCode();
	}
}

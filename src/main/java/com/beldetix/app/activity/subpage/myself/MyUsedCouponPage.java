/*
 * Shows the current user's coupons in a list with pulling turned off, loaded once when the page
 * opens. processLogic attaches the adapter and disables pull. initPage then registers on EventBus,
 * shows a loading dialog and asks UserEngine for the coupons. onEventMainThread matches the reply
 * by request code and sender, and either fills the adapter or shows an empty-state view.
 */
package com.beldetix.app.activity.subpage.myself;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.beldetix.app.R;
import com.beldetix.app.activity.base.BaseSubFragment;
import com.beldetix.app.adapter.CouponAdapter;
import com.beldetix.app.application.CLLApp;
import com.beldetix.app.bean.CouponBean;
import com.beldetix.app.engine.UserEngine;
import de.greenrobot.event.EventBus;
import com.event.EventMessage;
import com.util.ListUtils;
import com.view.pulltorefresh.PullToRefreshBase;
import com.view.pulltorefresh.PullToRefreshListView;

import java.util.List;

public class MyUsedCouponPage extends BaseSubFragment{
	private PullToRefreshListView coupon_list;
	private CouponAdapter adapter;
	/**
	 * Request code tying the coupon request to its reply among all EventBus messages this page
	 * receives.
	 */
	private int requestCode = 200024;
	private View emptyView = null;
	@Override
	protected View loadViewLayout(LayoutInflater inflater, ViewGroup container) {
		return inflater.inflate(R.layout.page_sub_not_coupon, null);
	}

	@Override
	protected void findViewById(View view) {
		coupon_list = (PullToRefreshListView) view.findViewById(R.id.coupon_list);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back_img:
			popBackStack();
			break;
		default:
			break;
		}
	}

	@Override
	protected void setListener() {
	}

	@Override
	protected void processLogic() {
		adapter = new CouponAdapter(mActivity,false);
		coupon_list.setAdapter(adapter);
		// With pull disabled, the list is loaded only once, when the page is created.
		coupon_list.setMode(PullToRefreshBase.Mode.DISABLED);
		initPage();
	}

	private void initPage() {
		if(!EventBus.getDefault().isRegistered(this)){
			EventBus.getDefault().register(this);
		}
		mActivity.showLoadingDialog("加载中...");
		// The request sends the uid with the fixed argument "2" and null as its last argument.
		UserEngine.getInstance().getCoupon(mActivity, requestCode, CLLApp.getInstance().getCurrentUser().getUid(), "2",null);
	}

	@Override
	public void onEventMainThread(EventMessage event) {
		int code = event.getRequestCode();
		if(code == requestCode&& event.getSendType().equals(UserEngine.TAG)){
			mActivity.dismissLoadingDialog();
			List<CouponBean>listb = (List<CouponBean>) event.getBundle().getSerializable("key");
			// A null or empty list falls through to the empty view.
			if(!ListUtils.isEmpty(listb)){
				adapter.resetData(listb);
			}else{
				// The empty view is inflated once and reused, and it gets its hint text each time.
				if(emptyView==null)emptyView = View.inflate(mActivity, R.layout.empty_data_layout, null);
				((TextView)emptyView.findViewById(R.id.empty_hint_tv)).setText("暂无历史优惠券");
				coupon_list.setAdapter(null);
				coupon_list.setEmptyView(emptyView);
			}
		}
	}
}

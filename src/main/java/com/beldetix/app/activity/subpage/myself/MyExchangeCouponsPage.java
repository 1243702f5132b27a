/*
 * Shows the user's coupons in a list with pulling turned off, loaded once when the page starts.
 * initPage registers for EventBus before calling UserEngine.getCouponlist, and the reply reaching
 * onEventMainThread is matched by request code and sender tag.
 */
package com.beldetix.app.activity.subpage.myself;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.beldetix.app.R;
import com.beldetix.app.activity.base.BaseSubFragment;
import com.beldetix.app.adapter.ExchangeCouponsAdapter;
import com.beldetix.app.bean.CouponBean;
import com.beldetix.app.engine.UserEngine;
import de.greenrobot.event.EventBus;
import com.event.EventMessage;
import com.util.ListUtils;
import com.view.pulltorefresh.PullToRefreshBase;
import com.view.pulltorefresh.PullToRefreshListView;

import java.util.List;

/**
 * 我的兑换券
 * 
 */
public class MyExchangeCouponsPage extends BaseSubFragment {
	private PullToRefreshListView order_list;
	private ExchangeCouponsAdapter adapter;
	private View title_back_img;

	private int requestCode = 200025;

	@Override
	protected View loadViewLayout(LayoutInflater inflater, ViewGroup container) {
		return inflater
				.inflate(R.layout.page_sub_myself_exchange_coupon, null);
	}

	@Override
	protected void findViewById(View view) {
		title_back_img = view.findViewById(R.id.title_back_img);
		order_list = (PullToRefreshListView) view.findViewById(R.id.coupon_list);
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
		title_back_img.setOnClickListener(this);
	}

	@Override
	protected void processLogic() {
			initPage();
	}

	private void initPage() {
		// Registration comes before the request, otherwise the reply could be posted before this
		// fragment listens.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
		adapter = new ExchangeCouponsAdapter(mActivity);
		order_list.setAdapter(adapter);
		// DISABLED turns off both pull directions, so the list is loaded only here.
		order_list.setMode(PullToRefreshBase.Mode.DISABLED);
		mActivity.showLoadingDialog("加载中...");
		UserEngine.getInstance().getCouponlist(mActivity,requestCode);
	}


	@SuppressWarnings("unchecked")
	@Override
	public void onEventMainThread(EventMessage event) {
		int code = event.getRequestCode();
		if (code == requestCode
				&& event.getSendType().equals(UserEngine.TAG)) {
			// The dialog closes on any reply with this code, successful or not.
			mActivity.dismissLoadingDialog();
			if (event.isSuccess()) {
				List<CouponBean> list = (List<CouponBean>) event.getBundle()
						.getSerializable("key");
				// A failed reply or an empty list leaves the adapter with whatever it held, which
				// after a fresh start is no rows and no empty view.
				if (!ListUtils.isEmpty(list)) {
					adapter.resetData(list);
				}
			}
		}
	}

}

/*
 * Lists coupons that can be bought with points and sends an exchange request when one is tapped. A
 * tap shows a loading dialog and calls UserEngine.exchangeCoupon tagged with requestCode. The
 * adapter registers itself with EventBus in its constructor. onEventMainThread closes the dialog
 * once an event arrives that carries that code and UserEngine's send type.
 */
package com.beldetix.app.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.newbee.activity.base.BaseActivity;

import com.beldetix.app.R;
import com.beldetix.app.application.CLLApp;
import com.beldetix.app.bean.CouponBean;
import com.beldetix.app.engine.UserEngine;
import de.greenrobot.event.EventBus;
import com.event.EventMessage;
import com.util.ListUtils;

import java.util.ArrayList;
import java.util.List;

public class ExchangeCouponsAdapter extends BaseAdapter {
	/**
	 * Tags this adapter's exchange requests. onEventMainThread ignores replies that carry any
	 * other code.
	 */
	private int requestCode = 200052;
	private BaseActivity mActivity;
	List<CouponBean> customers;

	public ExchangeCouponsAdapter(BaseActivity activity) {
		this.mActivity = activity;
		// The isRegistered check keeps the same object from being registered twice, which
		// greenrobot EventBus refuses by throwing.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
	}

	public void resetData(List<CouponBean> Contacts) {
		if (!ListUtils.isEmpty(Contacts))
			this.customers = Contacts;

		this.notifyDataSetChanged();
	}

	public void addData(ArrayList list) {
		if (customers == null) {
			customers = new ArrayList<CouponBean>();
		}
		if (!ListUtils.isEmpty(list))
			customers.addAll(list);

		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return !ListUtils.isEmpty(customers) ? customers.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return customers.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View conView, ViewGroup parent) {
		if (conView == null) {
			conView = View.inflate(mActivity,
					R.layout.item_exchange_coupons_list, null);
		}
		final CouponBean bean = customers.get(position);

		final TextView flag_tv = (TextView) ViewHolder.get(conView,
				R.id.flag_tv);
		final TextView monry_tv = (TextView) ViewHolder.get(conView,
				R.id.monry_tv);
		final TextView use_it_tv = (TextView) ViewHolder.get(conView,
				R.id.use_it_tv);
		final TextView time_tv = (TextView) ViewHolder.get(conView,
				R.id.time_tv);
		// validity_name is inserted as-is into the phrase "valid within … after exchange".
		time_tv.setText("兑换后" + bean.getValidity_name() + "内有效");
		monry_tv.setText(bean.getPrice() + "元");
		use_it_tv.setText("满" + bean.getUse_it() + "元可用");
		flag_tv.setText(bean.getScore() + "积分兑换");
		conView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog stays up until a matching reply arrives. Each tap sends its own
				// request, and every request uses the same code.
				mActivity.showLoadingDialog("兑换中...");
				UserEngine.getInstance().exchangeCoupon(mActivity, requestCode,
						CLLApp.getInstance().getCurrentUser().getUid(),
						bean.getCoupon_id());
			}
		});

		return conView;
	}

	/**
	 * EventBus calls this on the main thread for each posted EventMessage. Both the request code
	 * and the sender tag must match, so an event with the same code from another sender is
	 * ignored.
	 */
	public void onEventMainThread(EventMessage event) {
		int code = event.getRequestCode();
		if (code == requestCode && event.getSendType().equals(UserEngine.TAG)) {
			// The dialog is closed for both success and failure replies.
			mActivity.dismissLoadingDialog();
			if (event.isSuccess()) {

			}
		}
	}

}

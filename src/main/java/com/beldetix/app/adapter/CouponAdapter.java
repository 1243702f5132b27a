/*
 * Lists coupons in item_coupon_list rows, each showing the amount, the minimum spend, the expiry
 * minute and a status tag in the corner. The tag reads used, expired or a plain coupon label,
 * depending on the status string. The flag given at construction hides that tag on every row.
 */
package com.beldetix.app.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.newbee.activity.base.BaseActivity;

import com.beldetix.app.R;
import com.beldetix.app.bean.CouponBean;
import com.util.ListUtils;
import com.util.TimeUtils;

import java.util.ArrayList;
import java.util.List;

public class CouponAdapter extends BaseAdapter{
	
	private BaseActivity mActivity;
	List<CouponBean> customers;
	
	public CouponAdapter(BaseActivity activity,boolean flag) {
		this.mActivity = activity;
		this.flag=flag;
	}
	//用来判断是否隐藏左上角的图片 true 隐藏  false 显示
	private boolean flag;
	
	public void resetData(List<CouponBean> Contacts) {
		if(!ListUtils.isEmpty(Contacts))
			this.customers = Contacts;

		this.notifyDataSetChanged();
	}

	/**
	 * Unlike resetData, this keeps the existing rows. A null holder list is created first, and an
	 * empty or null argument only triggers a redraw.
	 */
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
	public CouponBean getItem(int position) {
		return customers.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View conView, ViewGroup parent) {
		if (conView == null) {
			conView = View.inflate(mActivity, R.layout.item_coupon_list, null);
		}
		CouponBean bean=customers.get(position);
		
		final TextView flag_tv=(TextView) ViewHolder.get(conView, R.id.flag_tv);
		final TextView monry_tv=(TextView) ViewHolder.get(conView, R.id.monry_tv);
		final TextView use_it_tv=(TextView) ViewHolder.get(conView, R.id.use_it_tv);
		final TextView time_tv=(TextView) ViewHolder.get(conView, R.id.time_tv);
		
		monry_tv.setText(bean.getPrice()+"元");
		use_it_tv.setText("满"+bean.getUse_it()+"元可用");
		// end_time is treated as Unix time and formatted to the minute.
		time_tv.setText(TimeUtils.getDateStringForLongForUnix(
				bean.getEnd_time(), "yyyy-MM-dd HH:mm"));
		// Any status other than "2" must be an integer string, because Integer.valueOf throws on
		// anything else. A status other than "2" and "-1" gets the layout's own label back, as
		// recycled rows keep the previous text.
		String state=bean.getStatus();
		//状态：2已使用 -1已过期
		if(state.equals("2")){
			flag_tv.setText("已使用");
		}else if(Integer.valueOf(state).intValue()==-1){
			flag_tv.setText("已过期");
		}else{
			flag_tv.setText("优惠券");
		}
		
		// Visibility is set in both branches because a recycled row may still carry the other
		// setting.
		if(flag){
			flag_tv.setVisibility(View.GONE);
		}else{
			flag_tv.setVisibility(View.VISIBLE);
		}

		return conView;
	}
	
}

/*
 * Lists lesson packages held as RegistratBean items and routes taps on each row to other sub-pages
 * of the hosting SubActivity. Callers load rows through resetData or addData, and both refresh the
 * list. getView then fills the recycled row layout from the bean at that position and attaches two
 * click handlers. A row tap opens the appointment detail page, while the row's button opens order
 * confirmation for a user with a uid, or the login page otherwise. The flag given at construction
 * is forwarded unchanged in both bundles.
 */
package com.beldetix.app.adapter;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.newbee.activity.base.BaseFragment;
import app.newbee.activity.base.SubActivity;

import com.beldetix.app.R;
import com.beldetix.app.activity.subpage.home.ConfireOrderPage;
import com.beldetix.app.activity.subpage.myself.AppointmentDetailPage;
import com.beldetix.app.activity.subpage.register_login.LoginFragment;
import com.beldetix.app.application.CLLApp;
import com.beldetix.app.bean.RegistratBean;
import com.util.ListUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

public class OnLineAdapter extends BaseAdapter {

	private SubActivity mActivity;
	private BaseFragment page;
	/**
	 * Passed through to the detail and order pages under the keys flag and regflag; this adapter
	 * never reads it itself.
	 */
	private Boolean flag;
	public OnLineAdapter(SubActivity context,BaseFragment page,Boolean flag) {
		mActivity = context;
		this.page = page;
		this.flag = flag;
	}

	/**
	 * A null or empty list leaves the current rows in place rather than clearing them, but the
	 * view is notified either way.
	 */
	public void resetData(List<RegistratBean> Contacts) {
		if (!ListUtils.isEmpty(Contacts)) {
			customers = Contacts;
		}
		notifyDataSetChanged();
	}
	
	/**
	 * Appends to the current rows, creating the list on first use so that addData can be called
	 * before any resetData.
	 */
	public void addData(ArrayList<RegistratBean> orders){
		if (customers == null) {
			customers = new ArrayList<RegistratBean>();
		}
		if (!ListUtils.isEmpty(orders)) {
			customers.addAll(orders);
		}
		notifyDataSetChanged();
	}
	
	List<RegistratBean> customers;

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
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(mActivity, R.layout.item_linereg_list,
					null);
		}
		final  RegistratBean bean = customers.get(position);
		 
		TextView course_num_tv = ViewHolder.get(convertView, R.id.course_num_tv);
		TextView course_des_tv = ViewHolder.get(convertView, R.id.course_des_tv);
		TextView course_time_tv = ViewHolder.get(convertView, R.id.course_time_tv);
		TextView money_tv = ViewHolder.get(convertView, R.id.money_tv);
		TextView total_course_tv = ViewHolder.get(convertView,R.id.total_course_tv);
		
		// A times value of "1" shows the single-lesson label; any other value, for example "10",
		// shows as a 10-lesson package.
		if(bean.getTimes().equals("1")){
			course_num_tv.setText("单课时");
		}else{
			course_num_tv.setText(bean.getTimes()+"课时套餐");
		}
		course_des_tv.setText(bean.getFor_people());
		course_time_tv.setText("有效期:"+bean.getValidity()+"个月");
		money_tv.setText("¥"+bean.getPrice());
		// The price over the lessons, to the cent. For example, price 500 with times 3 shows
		// "166.67/课时", and a times of 0 shows the whole price.
		total_course_tv.setText(new BigDecimal(bean.getPrice()).divide(new BigDecimal(bean.getTimes()).max(BigDecimal.ONE), 2, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString()+"/课时"); 
		 
		View button = ViewHolder.get(convertView,R.id.imme_btn);
		
		// 点击条目进入预约详情
		convertView.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putSerializable("key", bean);
				bundle.putBoolean("flag", flag);
				mActivity.changeSubFragment(page, mActivity.fragment_content_id, AppointmentDetailPage.class.getName(), bundle);
			}
		});
		//线上立即预约按钮	
		button
			.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					   // An empty uid on the current user is taken as not logged in, so the login
					   // page opens with isFromSub set instead of the order page.
					   if(!TextUtils.isEmpty(CLLApp.getInstance().getCurrentUser().getUid())){
						    Bundle bundle = new Bundle();
						    bundle.putSerializable("regkey", bean);
						    bundle.putBoolean("regflag", flag);
							mActivity.changeSubFragment(page,
									mActivity.fragment_content_id,
									ConfireOrderPage.class.getName(), bundle);
					   }else{
						   	Bundle bundle = new Bundle();
						    bundle.putBoolean("isFromSub", true);
							mActivity.changeSubFragment(page,
									mActivity.fragment_content_id,
									LoginFragment.class.getName(), bundle );
					   }
				}
			});
		return convertView;
	}
	
	
}

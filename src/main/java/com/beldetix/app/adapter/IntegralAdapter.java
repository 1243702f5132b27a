/*
 * Lists point records as CouponBean rows showing title, signed score and time. resetData ignores
 * null or empty input, keeping the previous rows, and getCount reports zero rows while no list is
 * set.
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

import java.util.List;

public class IntegralAdapter extends BaseAdapter {

	List<CouponBean> customers;
	private BaseActivity mActivity;
	public IntegralAdapter(BaseActivity context) {
		this.mActivity = context;
	}
	public void resetData(List<CouponBean> Contacts) {
		if (!ListUtils.isEmpty(Contacts)) {
			customers = Contacts;
		}
		notifyDataSetChanged();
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
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView==null){
			convertView = View.inflate(mActivity, R.layout.item_integral_list, null);
		}
		
		TextView name_tv=ViewHolder.get(convertView, R.id.name_tv);
		TextView fen_tv=ViewHolder.get(convertView, R.id.fen_tv);
		TextView time_tv=ViewHolder.get(convertView, R.id.time_tv);
		
		CouponBean bean=customers.get(position);
		
		name_tv.setText(bean.getTitle());
		// The score string is parsed to decide the sign: "5" shows as "+5", while "0" or "-3" are
		// shown unchanged; a non-numeric score throws NumberFormatException.
		if(Integer.valueOf(bean.getScore())>0){
			fen_tv.setText("+"+bean.getScore());
		}else{
			fen_tv.setText(bean.getScore());
		}
		// ctime is passed to TimeUtils.getDateStringForLongForUnix and formatted as "yyyy-MM-dd
		// HH:mm".
		time_tv.setText(TimeUtils.getDateStringForLongForUnix(bean.getCtime(), "yyyy-MM-dd HH:mm"));
		return convertView;
	}

}

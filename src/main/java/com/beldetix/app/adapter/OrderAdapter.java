/*
 * Renders a list of OrderBean orders. Each row shows the order number, the creation time, a status
 * label, an order type with a course name, and an amount. getView looks up the bean and its nested
 * CourseBean and resets the status button to a neutral style. It then restyles the button by
 * status code and picks the type label from the order type and, for type 1, the course type. The
 * flag given at construction chooses which amount field is shown.
 */
package com.beldetix.app.adapter;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.newbee.activity.base.SubActivity;

import com.beldetix.app.R;
import com.beldetix.app.activity.base.BaseSubFragment;
import com.beldetix.app.bean.CourseBean;
import com.beldetix.app.bean.OrderBean;
import com.util.ListUtils;
import com.util.TimeUtils;

import java.util.ArrayList;
import java.util.List;

public class OrderAdapter extends BaseAdapter {

	private SubActivity mActivity;
	private BaseSubFragment page;
	private boolean flag;
	public OrderAdapter(SubActivity context,BaseSubFragment page,boolean flag ) {
		mActivity = context;
		this.page = page;
		this.flag = flag;
	}

	/**
	 * A null or empty list keeps the existing orders; only a non-empty list replaces them.
	 */
	public void resetData(List<OrderBean> Contacts) {
		if (!ListUtils.isEmpty(Contacts)) {
			customers = Contacts;
		}
		notifyDataSetChanged();
	}
	
	/**
	 * Creates the backing list if needed and appends, so paged loads accumulate in arrival order.
	 */
	public void addData(ArrayList<OrderBean> orders){
		if (customers == null) {
			customers = new ArrayList<OrderBean>();
		}
		if (!ListUtils.isEmpty(orders)) {
			customers.addAll(orders);
		}
		notifyDataSetChanged();
	}
	
	List<OrderBean> customers;

	@Override
	public int getCount() {
		return !ListUtils.isEmpty(customers) ? customers.size() : 0;
	}

	@Override
	public OrderBean getItem(int position) {
		return customers.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(mActivity, R.layout.item_order_list,
					null);
		}
		
		OrderBean bean = customers.get(position);
		CourseBean Cbean = bean.get_course_info();
		TextView action_btn = ViewHolder.get(convertView, R.id.btn);
		 
		TextView order_name_tv = ViewHolder.get(convertView, R.id.order_name_tv);
		TextView order_type_tv = ViewHolder.get(convertView, R.id.order_type_tv);
		TextView order_sum_tv = ViewHolder.get(convertView, R.id.order_sum_tv);
		TextView order_date_tv = ViewHolder.get(convertView, R.id.order_date_tv);
		TextView money_tv = ViewHolder.get(convertView, R.id.money_tv);
	
		
		order_sum_tv.setText("订单编号:" + bean.getOrder_sn());
		order_date_tv.setText("下单时间:" + TimeUtils.getDateStringForLongForUnix(bean.getCtime(), "yyyy-MM-dd HH:mm"));
		
 
		
		String orderState = bean.getStatus();
		//1 已完成 2待付款 3已取消 4已超时 5退款中  6已退款  7已评价
		action_btn.setBackgroundDrawable(null);
		action_btn.setTextColor(mActivity.getResources().getColor(R.color.gray));
		action_btn.setClickable(false);
		if("1".equals(orderState)){
			action_btn.setText("已完成");
		}else if("2".equals(orderState)){
			action_btn.setText("立即支付");
			action_btn.setTextColor(mActivity.getResources().getColor(R.color.white));
			action_btn.setBackgroundResource(R.drawable.button_blue_shape);
		}else if("3".equals(orderState)){
			action_btn.setText("已取消");
		}else if("4".equals(orderState)){
			action_btn.setText("已超时");
		}else if("5".equals(orderState)){
			action_btn.setText("退款中");
		}else if("6".equals(orderState)){
			action_btn.setText("已退款");
		}else if("7".equals(orderState)){
			action_btn.setText("已评价");
		}
		//判断订单类型
		if("1".equals(bean.getType())){
			  // A missing course counts as course type 1, so such an order is labelled as a hot
			  // live session and shows an empty name.
			  String ctype = Cbean==null?"1":Cbean.getType();
			if("1".equals(ctype)){
				order_type_tv.setText("热门直播");
			}else{
				order_type_tv.setText("公开课");
				// For a public class awaiting payment, the status-2 label is replaced with a
				// sign-up label while keeping the blue style set above.
				if("2".equals(orderState)){
					action_btn.setText("立即报名");
				}
			}
			order_name_tv.setText(Cbean==null?"":Cbean.getTitle());
		}else if("2".equals(bean.getType())){
			 order_type_tv.setText("视频课程");
			 order_name_tv.setText(Cbean==null?"":Cbean.getTitle());
		}else{
			order_type_tv.setText("在线报名");
			order_name_tv.setText(Cbean==null?"":Cbean.getCourse_name());
		}
			
		
		// True shows the paid amount from getPay_money; false shows the listed price.
		if(flag){
			money_tv.setText("订单金额: ¥" + bean.getPay_money());
		}else{
			money_tv.setText("订单金额: ¥" + bean.getPrice());
		}
		Bundle bundle = new Bundle();
		bundle.putSerializable("OrderBean", bean);
		
		return convertView;
		
	}
 
	
}

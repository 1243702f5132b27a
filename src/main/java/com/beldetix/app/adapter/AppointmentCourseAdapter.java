/*
 * Supplies rows of the item_appoint_course layout with no data bound to them. The stored list only
 * decides how many rows appear.
 */
package com.beldetix.app.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import app.newbee.activity.base.SubActivity;

import com.beldetix.app.R;
import com.util.ListUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 预约课程列表
 */
public class AppointmentCourseAdapter extends BaseAdapter {

	private SubActivity mActivity;

	List customers;

	public AppointmentCourseAdapter(SubActivity context) {
		mActivity = context;
	}

	/**
	 * Null or empty input leaves the current list unchanged, and the redraw still runs.
	 */
	public void resetData(List Contacts) {
		if (!ListUtils.isEmpty(Contacts)) {
			customers = Contacts;
		}
		notifyDataSetChanged();
	}

	public void addData(ArrayList orders) {
		if (ListUtils.isEmpty(customers)) {
			customers = new ArrayList();
		}
		if (!ListUtils.isEmpty(orders)) {
			customers.addAll(orders);
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// With no list, or an empty one, five rows are reported. getView never reads the list, so
		// those five rows still render as bare layouts.
		return !ListUtils.isEmpty(customers) ? customers.size() : 5;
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
			convertView = View.inflate(mActivity,
					R.layout.item_appoint_course, null);
		}

		return convertView;
	}

}

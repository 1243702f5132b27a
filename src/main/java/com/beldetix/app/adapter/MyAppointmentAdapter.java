/*
 * Keeps a raw list but binds none of it: getView only inflates item_collection_list, and getCount
 * reports five rows whenever the list is null or empty. resetData ignores null or empty input and
 * keeps the current list.
 */
package com.beldetix.app.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import app.newbee.activity.base.BaseFragment;
import app.newbee.activity.base.SubActivity;

import com.beldetix.app.R;
import com.util.ListUtils;

import java.util.ArrayList;
import java.util.List;

public class MyAppointmentAdapter extends BaseAdapter {
	private SubActivity mActivity;
	List customers;
	private Boolean flag;
	private BaseFragment page;

	public MyAppointmentAdapter(SubActivity context, BaseFragment page) {
		this.mActivity = context;
		this.flag = flag;
		this.page = page;
	}

	public void resetData(List Contacts) {
		if (!ListUtils.isEmpty(Contacts)) {
			customers = Contacts;
		}
		notifyDataSetChanged();
	}

	/**
	 * Null or empty input replaces the list with a new empty one, clearing earlier rows; otherwise
	 * the orders are appended, creating the list first if needed.
	 */
	public void addData(ArrayList orders) {
		if (ListUtils.isEmpty(orders) || customers == null) {
			customers = new ArrayList();
		}
		if (!ListUtils.isEmpty(orders)) {
			customers.addAll(orders);
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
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
			convertView = View.inflate(mActivity, R.layout.item_collection_list, null);
		}
		return convertView;
	}
}

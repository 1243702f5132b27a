/*
 * Shows item_breath_train rows that carry no data of their own. getView only inflates the layout,
 * and the held list only decides how many rows appear.
 */
package com.beldetix.app.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import app.newbee.activity.base.BaseActivity;

import com.beldetix.app.R;
import com.util.ListUtils;

import java.util.ArrayList;
import java.util.List;

public class BreathTrainAdapter extends BaseAdapter {

	private BaseActivity mActivity;
	List customers;

	public BreathTrainAdapter(BaseActivity activity) {
		this.mActivity = activity;
	}

	/**
	 * Empty or null input is ignored and the earlier list is kept, but a redraw is still
	 * requested.
	 */
	public void resetData(List Contacts) {
		if (!ListUtils.isEmpty(Contacts))
			this.customers = Contacts;

		this.notifyDataSetChanged();
	}

	public void addData(ArrayList list) {
		if (ListUtils.isEmpty(list)) {
			customers = new ArrayList();
		}
		if (!ListUtils.isEmpty(list))
			customers.addAll(list);

		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// With no data the list still shows five rows of the bare layout. For example, before any
		// load five identical rows appear.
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
	public View getView(int position, View conView, ViewGroup parent) {

		if (conView == null) {
			conView = View.inflate(mActivity, R.layout.item_breath_train, null);
		}

		return conView;
	}
}

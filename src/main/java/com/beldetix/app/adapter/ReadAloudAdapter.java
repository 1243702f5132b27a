/*
 * Supplies rows of the item_read_aloud_list layout to a list view without binding any data to
 * them. The held list only decides how many rows appear.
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

public class ReadAloudAdapter extends BaseAdapter{
	
	private BaseActivity mActivity;
 	List customers;
	
	public ReadAloudAdapter(BaseActivity context) {
		this.mActivity = context;
	}	
	
	/**
	 * A null or empty list leaves the previous contents in place, but the view is refreshed either
	 * way.
	 */
	public void resetData(List Contacts){
		 if(!ListUtils.isEmpty(Contacts))
		  this.customers = Contacts;
		 notifyDataSetChanged();
	}
	/**
	 * Appending starts a new ArrayList when nothing is held yet, and an empty batch adds nothing.
	 */
	public void addData(ArrayList orders) {
		 if(ListUtils.isEmpty(customers))
			 customers = new ArrayList();
		 if(!ListUtils.isEmpty(orders))
		    this.customers.addAll(orders);
		 notifyDataSetChanged();
	}

	
	@Override
	public int getCount() {
		// With nothing held, five rows are reported, so five unbound layouts are shown.
		return !ListUtils.isEmpty(customers)?customers.size():5;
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
		if(convertView == null){
			 convertView = View.inflate(mActivity, R.layout.item_read_aloud_list, null);
		}
		return convertView;
	}

}

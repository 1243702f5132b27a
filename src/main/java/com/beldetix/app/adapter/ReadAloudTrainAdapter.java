/*
 * Supplies rows of the item_read_aloud layout to a list view, binding no data to them. The held
 * list serves only to set the row count.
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

public class ReadAloudTrainAdapter extends BaseAdapter{
	
	private BaseActivity mActivity;
 	List customers;
	
	public ReadAloudTrainAdapter(BaseActivity context) {
		this.mActivity = context;
	}	
	
	/**
	 * Replaces the held list only when the new one has entries, and requests a redraw in every
	 * case.
	 */
	public void resetData(List Contacts){
		 if(!ListUtils.isEmpty(Contacts))
		  this.customers = Contacts;
		 notifyDataSetChanged();
	}
	/**
	 * Creates the backing ArrayList on first use before adding the batch, then redraws.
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
		// Falls back to five rows when the list is null or empty, e.g. a fresh adapter shows five
		// blank items.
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
			 convertView = View.inflate(mActivity, R.layout.item_read_aloud, null);
		}
		return convertView;
	}

}

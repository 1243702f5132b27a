/*
 * Supplies rows of the item_read_score_list layout and shows or hides each row's score text
 * according to the flag fixed at construction. No other row data is bound, and the held list only
 * sets the row count.
 */
package com.beldetix.app.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.newbee.activity.base.BaseActivity;

import com.beldetix.app.R;
import com.util.ListUtils;

import java.util.ArrayList;
import java.util.List;

public class ReadScoreAdapter extends BaseAdapter{
	
	private BaseActivity mActivity;
 	List customers;
 	/**
 	 * Boxed, but assigned only from the constructor's primitive boolean, so unboxing it in getView
 	 * never meets null.
 	 */
 	private Boolean flag;
	
	public ReadScoreAdapter(BaseActivity context,boolean flag) {
		this.mActivity = context;
		this.flag = flag;
	}	
	
	/**
	 * A null or empty list keeps the current contents; the view is redrawn anyway.
	 */
	public void resetData(List Contacts){
		 if(!ListUtils.isEmpty(Contacts))
		  this.customers = Contacts;
		 notifyDataSetChanged();
	}
	/**
	 * Starts a new ArrayList when nothing is held, then appends any non-empty batch.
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
		// An empty adapter reports five rows, so five score rows are inflated with no data.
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
			 convertView = View.inflate(mActivity, R.layout.item_read_score_list, null);
		}
		TextView Score_tv = ViewHolder.get(convertView, R.id.Score_tv);
		// The flag is re-applied on every bind because recycled rows keep the visibility set by
		// their last use.
		if(flag){
			Score_tv.setVisibility(View.VISIBLE);
		}else{
			Score_tv.setVisibility(View.GONE);
		}
		
		return convertView;
	}

}

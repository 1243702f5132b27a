/*
 * Inflates item_collection_list rows and hides their rl layout, without reading the stored list.
 * When no data is set it still reports five rows, each hidden the same way.
 */
package com.beldetix.app.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;

import app.newbee.activity.base.BaseActivity;

import com.beldetix.app.R;
import com.util.ListUtils;

import java.util.ArrayList;
import java.util.List;

public class LiveCourseAdapter extends BaseAdapter {

	List customers;
	private BaseActivity mActivity;
	public LiveCourseAdapter(BaseActivity context) {
		this.mActivity = context;
	}
	/**
	 * A null or empty list leaves the stored data unchanged; the view is refreshed either way.
	 */
	public void resetData(List Contacts) {
		if (!ListUtils.isEmpty(Contacts)) {
			customers = Contacts;
		}
		notifyDataSetChanged();
	}
	
	// 添加数据  
    public void addData(ArrayList orders) {  
        // A null or empty list is replaced by a new raw ArrayList before orders are appended.
        if (ListUtils.isEmpty(customers)) {
			customers  = new ArrayList();
		}
		if (!ListUtils.isEmpty(orders)) {
			customers.addAll(orders);
		}
		notifyDataSetChanged();
    }
	
	@Override
	public int getCount() {
		// With no data the list shows 5 rows; getView never touches customers, so these rows bind
		// without a list.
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
		if(convertView==null){
			convertView = View.inflate(mActivity, R.layout.item_collection_list, null);
		}
		RelativeLayout rl=ViewHolder.get(convertView, R.id.rl);
		rl.setVisibility(View.GONE);
		return convertView;
	}

}

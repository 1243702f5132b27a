/*
 * Shows partner organisations as image rows, reusing the online-list row layout but hiding its
 * name text so only the picture remains. Rows come from resetData or addData, and getView loads
 * each partner's image by joining CLConstants.IMG_HOST with the bean's image path.
 */
package com.beldetix.app.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.newbee.activity.base.SubActivity;

import com.beldetix.app.CLConstants;
import com.beldetix.app.R;
import com.beldetix.app.activity.base.BaseSubFragment;
import com.beldetix.app.bean.PartenerBean;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.util.ListUtils;

import java.util.ArrayList;
import java.util.List;

public class PartenerAdapter extends BaseAdapter {

	private SubActivity mActivity;
	private BaseSubFragment page;
	public PartenerAdapter(SubActivity context) {
		mActivity = context;
		this.page = page;
	}

	/**
	 * A null or empty list leaves the current rows unchanged.
	 */
	public void resetData(List<PartenerBean> Contacts) {
		if (!ListUtils.isEmpty(Contacts)) {
			customers = Contacts;
		}
		notifyDataSetChanged();
	}
	
	public void addData(ArrayList orders){
		// An empty current list, not just a null one, is replaced by a fresh list before
		// appending.
		if (ListUtils.isEmpty(customers)) {
			customers = new ArrayList<PartenerBean>();
		}
		if (!ListUtils.isEmpty(orders)) {
			customers.addAll(orders);
		}
		notifyDataSetChanged();
	}
	
	private List<PartenerBean> customers;

	@Override
	public int getCount() {
		// Returns 0 for a null or empty list, so getView is not asked for a row before data
		// arrives.
		return !ListUtils.isEmpty(customers) ? customers.size() : 0;
	}

	@Override
	public PartenerBean getItem(int position) {
		return customers.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(mActivity, R.layout.item_online_list,
					null);
		}
		final PartenerBean bean =  customers.get(position);
		TextView online_name_tv = ViewHolder.get(convertView, R.id.online_name_tv);
		ImageView online_img_iv = ViewHolder.get(convertView, R.id.online_img_iv );
		 
		online_name_tv.setText(bean.getName());
		// The name is still written before hiding, so the view holds the partner name though it
		// takes no space.
		online_name_tv.setVisibility(View.GONE);
	
		ImageLoader.getInstance().displayImage(CLConstants.IMG_HOST + bean.getImage(), online_img_iv);		
		
		return convertView;
	}
	
	
}

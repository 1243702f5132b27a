/*
 * Shows a fixed menu of eight registration entries whose titles, images and destinations all come
 * from the row position, not from the stored list. getView picks the label and image for positions
 * 0 to 7. The click handler builds a bundle with a title and a c_id before opening one of three
 * sub-pages of the hosting SubActivity. Position 0 opens HotLivePage and position 7 opens
 * PartenerPage. Positions 1 to 6 open OnLineRegPage with a flag that is true for the online
 * entries 2, 4 and 6 and false for the offline entries 1, 3 and 5.
 */
package com.beldetix.app.adapter;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.newbee.activity.base.SubActivity;

import com.beldetix.app.R;
import com.beldetix.app.activity.base.BaseSubFragment;
import com.beldetix.app.activity.subpage.home.HotLivePage;
import com.beldetix.app.activity.subpage.home.OnLineRegPage;
import com.beldetix.app.activity.subpage.home.PartenerPage;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.util.ListUtils;

import java.util.ArrayList;
import java.util.List;

public class OnlineRegAdapter extends BaseAdapter {

	private SubActivity mActivity;
	private BaseSubFragment page;
	public OnlineRegAdapter(SubActivity context,BaseSubFragment page) {
		mActivity = context;
		this.page = page;
	}

	public void resetData(List Contacts) {
		if (!ListUtils.isEmpty(Contacts)) {
			customers = Contacts;
		}
		notifyDataSetChanged();
	}
	
	public void addData(ArrayList orders){
		if (customers == null) {
			customers = new ArrayList();
		}
		if (!ListUtils.isEmpty(orders)) {
			customers.addAll(orders);
		}
		notifyDataSetChanged();
	}
	
	/**
	 * Stored by resetData and addData but read only by getCount and getItem; the rows drawn do not
	 * depend on its contents.
	 */
	private List customers;

	@Override
	public int getCount() {
		// With no stored items the list still reports 8 rows, exactly the positions getView knows
		// how to label; a stored list of any size replaces that count.
		return !ListUtils.isEmpty(customers) ? customers.size() : 8;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(mActivity, R.layout.item_online_list,
					null);
		}
		
		TextView online_name_tv = ViewHolder.get(convertView, R.id.online_name_tv);
		ImageView online_img_iv = ViewHolder.get(convertView, R.id.online_img_iv);
  
		if(position == 0){
			online_name_tv.setText("免费线下公开课");
			ImageLoader.getInstance().displayImage("drawable://2130837670", online_img_iv);
		}else if(position == 1){
			online_img_iv.setImageDrawable(null);
			online_name_tv.setText("线下口吃矫正VIP 1对1");
			ImageLoader.getInstance().displayImage("drawable://2130837664", online_img_iv);
		}else if(position == 2){
			online_name_tv.setText("线上口吃矫正VIP 1对1");
			ImageLoader.getInstance().displayImage("drawable://2130837665", online_img_iv);
		}else if(position == 3){
			online_name_tv.setText("线下吐字不清VIP 1对1");
			ImageLoader.getInstance().displayImage("drawable://2130837666", online_img_iv);
		}else if(position == 4){
			online_name_tv.setText("线上吐字不清VIP 1对1");
			ImageLoader.getInstance().displayImage("drawable://2130837667", online_img_iv);
		}else if(position == 5){
			online_name_tv.setText("线下正音普通话VIP 1对1");
			ImageLoader.getInstance().displayImage("drawable://2130837668", online_img_iv);
		}else if(position == 6){
			online_name_tv.setText("线上正音普通话VIP 1对1");
			ImageLoader.getInstance().displayImage("drawable://2130837669", online_img_iv);
		}else if(position == 7){
			online_name_tv.setText("合作机构报名");
			ImageLoader.getInstance().displayImage("drawable://2130837671", online_img_iv);
		}
		
		convertView.setOnClickListener(new View.OnClickListener() {	 
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				// Bundle titles are the row labels without the VIP 1对1 suffix, for example row 2
				// sends 线上口吃矫正.
				if(position == 0){ 
					bundle.putString("title", "免费线下公开课");
					bundle.putString("c_id","7");
					mActivity.changeSubFragment(page, mActivity.fragment_content_id, HotLivePage.class.getName(), bundle);
				}else{
					if(position == 1){ 
						bundle.putString("title", "线下口吃矫正");
						bundle.putString("c_id","1");
						bundle.putBoolean("flag", false);
					}else if(position == 2){
						bundle.putString("title", "线上口吃矫正");
						bundle.putString("c_id","2");
						bundle.putBoolean("flag", true);
					}else if(position == 3){
						bundle.putString("title", "线下吐字不清");
						bundle.putString("c_id","5");
						bundle.putBoolean("flag", false);
					}else if(position == 4){
						bundle.putString("title", "线上吐字不清");
						bundle.putString("c_id","6");
						bundle.putBoolean("flag", true);
					}else if(position == 5){
						bundle.putString("title", "线下正音普通话");
						bundle.putString("c_id","3");
						bundle.putBoolean("flag", false);
					}else if(position == 6){
						bundle.putString("title", "线上正音普通话");
						bundle.putString("c_id","4");
						bundle.putBoolean("flag", true);
					}else if(position == 7){
						bundle.putString("title", "合作机构报名");
						bundle.putString("c_id","8");
						mActivity.changeSubFragment(page, mActivity.fragment_content_id, PartenerPage.class.getName(), bundle);
						// Returning here keeps position 7 from falling through to the
						// OnLineRegPage call below, which every other nonzero position reaches.
						return;
					}

					// Reached by positions 1 to 6, and also by any position above 7, which arrives
					// with an empty bundle.
					mActivity.changeSubFragment(page, mActivity.fragment_content_id, OnLineRegPage.class.getName(), bundle);
				}
				
			}
		});
		return convertView;
	}
	
	
}

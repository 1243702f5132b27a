/*
 * Lists Train items with start time, name and duration, plus two images whose keys depend on the
 * type passed to the constructor. resetData stores whatever list it gets, including null, which
 * getCount treats as zero rows.
 */
package com.beldetix.app.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.beldetix.app.CLConstants;
import com.beldetix.app.R;
import com.beldetix.app.bean.train.Train;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.util.ListUtils;

import java.util.List;

public class JoinCLLTrainAdapter extends BaseAdapter {
	private Activity mActivity;
	private int type;
	List<Train> trains;

	public JoinCLLTrainAdapter(Activity context, int type) {
		super();
		this.mActivity = context;
		this.type = type;
	}

	/**
	 * Unlike the other adapters' resetData, a null or empty list is stored as is, so it does clear
	 * the rows.
	 */
	public void resetData(List<Train> trains) {
		this.trains = trains;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return !ListUtils.isEmpty(trains) ? trains.size() : 0;
	}

	@Override
	public Train getItem(int position) {
		return trains.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(mActivity, R.layout.item_choose_train_temp, null);
		}
		final Train train = getItem(position);
		TextView tv_train_start_time = ViewHolder.get(convertView, R.id.tv_train_start_time);
		TextView tv_train_name = ViewHolder.get(convertView, R.id.tv_train_name);
		TextView tv_train_keeptime = ViewHolder.get(convertView, R.id.tv_train_keeptime);
		ImageView iv_1 = ViewHolder.get(convertView, R.id.iv_1);
		ImageView iv_2 = ViewHolder.get(convertView, R.id.iv_2);

		tv_train_start_time.setText(train.getStartTime());
		tv_train_name.setText(train.getTrainName());
		// A one-character duration gets a leading space so it lines up with longer ones, e.g. "5"
		// gives " 5min" and "30" gives "30min".
		String keepTime = train.getKeepTime();
		tv_train_keeptime.setText(keepTime.length() > 1 ? keepTime + "min" : " " + keepTime
				+ "min");

		// images are loaded from drawable resource ids
		switch (type) {
		// Each key is CLConstants.Drawable_Key followed by a fixed number string; type 0, 1 and 2
		// each load their own pair.
		case 0:
			ImageLoader.getInstance().displayImage(
					CLConstants.Drawable_Key + "2130837632", iv_1);
			ImageLoader.getInstance().displayImage(
					CLConstants.Drawable_Key + "2130837633", iv_2);
			break;
		case 1:
			ImageLoader.getInstance().displayImage(
					CLConstants.Drawable_Key + "2130837696", iv_1);
			ImageLoader.getInstance().displayImage(
					CLConstants.Drawable_Key + "2130837697", iv_2);
			break;
		case 2:
			ImageLoader.getInstance().displayImage(
					CLConstants.Drawable_Key + "2130837643", iv_1);
			ImageLoader.getInstance().displayImage(
					CLConstants.Drawable_Key + "2130837644", iv_2);
			break;

		// Any other type loads nothing, so a recycled row keeps the images it showed before.
		default:
			break;
		}

		return convertView;
	}

}

/*
 * Backs a dialog list of city names and marks the chosen entries with a check icon, based on each
 * DialogBean's state. resetData swaps the list by reference and redraws, and null yields an empty
 * list.
 */
package com.beldetix.app.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.beldetix.app.R;
import com.beldetix.app.bean.DialogBean;
import com.util.ListUtils;

import java.util.List;

public class DialogAdapter extends BaseAdapter {

	private Activity mActivity;

	List<DialogBean> items;

	public DialogAdapter(Activity activity) {
		this.mActivity = activity;
	}

	public void resetData(List<DialogBean> items) {
		this.items = items;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return !ListUtils.isEmpty(items) ? items.size() : 0;
	}

	@Override
	public DialogBean getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View conView, ViewGroup parent) {

		if (conView == null) {
			conView = View.inflate(mActivity, R.layout.item_dialog, null);
		}

		DialogBean bean = items.get(position);

		final ImageView iv = (ImageView) ViewHolder.get(conView,
				R.id.check_state);
		final TextView city_name = (TextView) ViewHolder.get(conView,
				R.id.city_name);

		// INVISIBLE keeps the icon's space, so the city name stays in place whether the entry is
		// checked or not. The else branch also clears a check left over from a recycled row.
		if (bean.isState()) {
			iv.setVisibility(View.VISIBLE);
		}else{
			iv.setVisibility(View.INVISIBLE);
		}
		
		city_name.setText(bean.getCity_name());
		return conView;
	}
}

/*
 * Supplies a fixed list of two rows, each a title and a one-line hint, to a list view. Row views
 * are inflated once and then reused. ViewHolder caches the two text views inside each row, so
 * binding a recycled row only sets text.
 */
package com.beldetix.app.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.newbee.activity.base.SubActivity;

import com.beldetix.app.R;

/**
 * The two fixed rows of the DAF entrance: training with the material list, and free DAF.
 * DAFEntrancePage handles the clicks by position.
 */
public class DAFEntranceAdapter extends BaseAdapter {

	/**
	 * NAMES and HINTS pair up by index and must keep the same length, since the row count comes
	 * from NAMES alone.
	 */
	private static final String[] NAMES = { "DAF素材训练", "自由DAF训练" };
	private static final String[] HINTS = { "选择一篇素材，朗读时延迟听到自己的声音", "不用素材，自由说话时延迟听到自己的声音" };

	private SubActivity mActivity;

	public DAFEntranceAdapter(SubActivity context) {
		mActivity = context;
	}

	@Override
	public int getCount() {
		return NAMES.length;
	}

	@Override
	public Object getItem(int position) {
		// The item is the row's title string, and its id is its position.
		return NAMES[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflated without a parent. A recycled row skips this step and is only rebound below.
			convertView = View.inflate(mActivity, R.layout.item_daf_entrance, null);
		}
		TextView daf_name_tv = ViewHolder.get(convertView, R.id.daf_name_tv);
		TextView daf_hint_tv = ViewHolder.get(convertView, R.id.daf_hint_tv);
		daf_name_tv.setText(NAMES[position]);
		daf_hint_tv.setText(HINTS[position]);
		return convertView;
	}
}

/*
 * Stand-in for the wheel library's AbstractWheelTextAdapter: makes one item view per index from
 * an item layout (or a plain TextView for TEXT_VIEW_ITEM_RESOURCE) and puts getItemText(index)
 * into its text view.
 */
package com.view.wheel;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public abstract class AbstractWheelTextAdapter {

	/** Item resource meaning "a plain TextView made in code". */
	public static final int TEXT_VIEW_ITEM_RESOURCE = -1;

	protected Context context;
	private int itemResourceId;
	private int itemTextResourceId;
	/** Text size in sp, for TextView items made in code. */
	private int textSize = 24;

	protected AbstractWheelTextAdapter(Context context, int itemResource, int itemTextResource) {
		this.context = context;
		this.itemResourceId = itemResource;
		this.itemTextResourceId = itemTextResource;
	}

	public abstract CharSequence getItemText(int index);

	public abstract int getItemsCount();

	public void setItemTextResource(int itemTextResourceId) {
		this.itemTextResourceId = itemTextResourceId;
	}

	public void setTextSize(int textSize) {
		this.textSize = textSize;
	}

	public View getItem(int index, View convertView, ViewGroup parent) {
		if (index < 0 || index >= getItemsCount()) {
			return null;
		}
		View view = convertView;
		if (view == null) {
			if (itemResourceId == TEXT_VIEW_ITEM_RESOURCE) {
				TextView textView = new TextView(context);
				textView.setGravity(Gravity.CENTER);
				textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
				textView.setTextColor(0xff333333);
				textView.setLines(1);
				view = textView;
			} else {
				view = LayoutInflater.from(context).inflate(itemResourceId, parent, false);
			}
		}
		TextView textView = itemTextResourceId == 0 || itemResourceId == TEXT_VIEW_ITEM_RESOURCE
				? (view instanceof TextView ? (TextView) view : null)
				: (TextView) view.findViewById(itemTextResourceId);
		if (textView != null) {
			CharSequence text = getItemText(index);
			textView.setText(text == null ? "" : text);
		}
		return view;
	}
}

package com.beldetix.app.adapter;

import android.content.Context;

import com.beldetix.app.R;
import com.view.wheel.AbstractWheelTextAdapter;

/**
 * The simple Array wheel adapter
 * 
 * @param <T>
 *            the element type
 */
public class ArrayWheelAdapter<T> extends AbstractWheelTextAdapter {
	
	// items
	private T items[];
	private Context context;
	
	/**
	 * Constructor
	 * 
	 * @param context
	 *            the current context
	 * @param items
	 *            the items
	 */
	public ArrayWheelAdapter(Context context, T items[]) {
		super(context, R.layout.item_property, R.id.tempValue);
		
		this.items = items;
	}
	
	@Override
	public CharSequence getItemText(int index) {
		// An index out of range returns null instead of throwing. A null element inside the array
		// would throw on toString.
		if (index >= 0 && index < items.length) {
			T item = items[index];
			if (item instanceof CharSequence) {
				return (CharSequence) item;
			}
			return item.toString();
		}
		return null;
	}
	
	
	@Override
	public void setTextSize(int size) {
		// The requested size is ignored, and the text size is always 12.
		size = 12;
		super.setTextSize(size);
	}
	
	@Override
	public int getItemsCount() {
		return items.length;
	}
	
}

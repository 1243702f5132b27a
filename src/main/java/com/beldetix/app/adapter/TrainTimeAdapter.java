/*
 * Feeds a wheel picker sixty minute choices, each drawn as text into the tempValue view of
 * item_property.
 */
package com.beldetix.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.beldetix.app.R;
import com.view.wheel.AbstractWheelTextAdapter;

public class TrainTimeAdapter extends AbstractWheelTextAdapter {

    public TrainTimeAdapter(Context context) {
        super(context, R.layout.item_property, 0);
        setItemTextResource(R.id.tempValue);
    }

    @Override
    public CharSequence getItemText(int index) {
    	// Indexes are zero-based, so index 0 reads "1min" and the last index, 59, reads "60min".
    	return (index+1)+"min";
    }

    @Override
	public int getItemsCount() {
		return 60;
	}

	@Override
    public View getItem(int index, View cachedView, ViewGroup parent) {
        return super.getItem(index, cachedView, parent);
    }
}

/*
 * Feeds a wheel picker one name per given train, in list order, drawn as text into the tempValue
 * view of item_property.
 */
package com.beldetix.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.beldetix.app.R;
import com.beldetix.app.bean.train.Train;
import com.view.wheel.AbstractWheelTextAdapter;

import java.util.ArrayList;
import java.util.List;

public class TrainTypeAdapter extends AbstractWheelTextAdapter {

	private List<Train> trains;
    public TrainTypeAdapter(Context context, ArrayList<Train> trains) {
        super(context, R.layout.item_property, 0);
        // The list passed in is kept as the same object, so later changes to it show in the wheel.
        this.trains = trains;
        setItemTextResource(R.id.tempValue);
    }

    @Override
    public CharSequence getItemText(int index) {
    	return trains.get(index).getTrainName();
    }

    @Override
	public int getItemsCount() {
		// The count follows the list size, which keeps the indexes given to getItemText inside the
		// list.
		return trains.size();
	}

	@Override
    public View getItem(int index, View cachedView, ViewGroup parent) {
        return super.getItem(index, cachedView, parent);
    }
}

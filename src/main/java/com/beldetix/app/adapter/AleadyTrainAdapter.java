/*
 * Shows a list of finished training sessions, one row each with the start time, name and duration
 * taken from a Train. Callers hand a new list to resetData, which swaps it in and asks for a
 * redraw. getCount, getItem and getView then read that same list.
 */
package com.beldetix.app.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.beldetix.app.R;
import com.beldetix.app.activity.mainpage.TrainPage;
import com.beldetix.app.bean.train.Train;
import com.util.ListUtils;

import java.util.List;

/**
 * 已训练
 */
public class AleadyTrainAdapter extends BaseAdapter {

    private Activity mActivity;

    List<Train> aleadyTrains ;

    public AleadyTrainAdapter(Activity context, TrainPage trainPage) {
        mActivity = context;
    }

    /**
     * Keeps the caller's list reference as given, so later changes to that list appear after the
     * next redraw. A null or empty list gives zero rows.
     */
    public void resetData(List<Train> trains) {
        aleadyTrains = trains;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return !ListUtils.isEmpty(aleadyTrains) ? aleadyTrains.size() : 0;
    }

    @Override
    public Train getItem(int position) {
        return aleadyTrains.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A fresh row is inflated only when the list view has no recycled one to reuse.
        if (convertView == null) {
            convertView = View.inflate(mActivity, R.layout.item_aleady_train, null);
        }

        Train train = getItem(position);

        TextView tv_train_start_time = ViewHolder.get(convertView, R.id.tv_train_start_time);
        TextView tv_train_name = ViewHolder.get(convertView, R.id.tv_train_name);
        TextView tv_train_keeptime = ViewHolder.get(convertView, R.id.tv_train_keeptime);

        tv_train_start_time.setText(train.getStartTime());
        tv_train_name.setText(train.getTrainName());
        tv_train_keeptime.setText(train.getKeepTime());

        return convertView;
    }

    private AlertDialog logoutDialog ;

}

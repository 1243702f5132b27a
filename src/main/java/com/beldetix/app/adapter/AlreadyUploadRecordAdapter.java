/*
 * Lists the user's uploaded recordings, showing title, length and upload time, plus either the
 * score with advice or an unscored label. Data comes in through resetData or is appended through
 * addData. Tapping a row packs that record into a Bundle and opens ShowMyReadAloudActivity with
 * scoring turned off.
 */
package com.beldetix.app.adapter;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.newbee.activity.base.BaseActivity;

import com.beldetix.app.R;
import com.beldetix.app.activity.subpage.myself.readAloud.ShowMyReadAloudActivity;
import com.beldetix.app.bean.AlreadyUploadRecord;
import com.beldetix.app.bean.AudioData;
import com.util.ListUtils;
import com.util.StringUtils;
import com.util.TimeUtils;

import java.util.ArrayList;
import java.util.List;

public class AlreadyUploadRecordAdapter extends BaseAdapter {

    private BaseActivity mActivity;

    public AlreadyUploadRecordAdapter(BaseActivity context) {
        mActivity = context;
    }

    List<AlreadyUploadRecord> customers;

    /**
     * Null or empty input is ignored, so the rows already shown stay, though the redraw still
     * runs.
     */
    public void resetData(List<AlreadyUploadRecord> Contacts) {
        if (!ListUtils.isEmpty(Contacts)) {
            customers = Contacts;
        }
        notifyDataSetChanged();
    }

    /**
     * Starts a new list when there is none or it is empty, then appends. An empty batch adds
     * nothing but still triggers a redraw.
     */
    public void addData(ArrayList orders) {
        if (ListUtils.isEmpty(customers)) {
            customers = new ArrayList();
        }
        if (!ListUtils.isEmpty(orders)) {
            customers.addAll(orders);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return !ListUtils.isEmpty(customers) ? customers.size() : 0;
    }

    @Override
    public AlreadyUploadRecord getItem(int position) {
        return customers.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = View.inflate(mActivity, R.layout.item_already_upload_record, null);
        }

        TextView tv_record_name = ViewHolder.get(convertView, R.id.tv_record_name);
        TextView tv_record_duration_time = ViewHolder.get(convertView, R.id.tv_record_duration_time);
        TextView tv_record_time = ViewHolder.get(convertView, R.id.tv_record_time);
        TextView tv_record_no_score = ViewHolder.get(convertView, R.id.tv_record_no_score);
        View ll_aleady_srore = ViewHolder.get(convertView, R.id.ll_aleady_srore);
        TextView tv_record_score = ViewHolder.get(convertView, R.id.tv_record_score);
        TextView tv_record_suggest = ViewHolder.get(convertView, R.id.tv_record_suggest);

        final AlreadyUploadRecord item = getItem(position);

        tv_record_name.setText(item.getTitle());
        tv_record_duration_time.setText("时长: " + item.getTime_length());
        // ctime is a numeric string read with Long.valueOf, so a value that is not a number throws
        // NumberFormatException before the row is drawn. It is printed down to the second.
        tv_record_time.setText(TimeUtils.getDateStringForLongForUnix(Long.valueOf(item.getCtime()).longValue(), "yyyy-MM-dd HH:mm:ss"));

        // A reply_id that is empty or "0" counts as unscored. Any other value, e.g. "12", shows
        // the score and the reply text, which is passed through StringUtils.nullStrToEmpty first.
        if (!StringUtils.isEmpty(item.getReply_id()) && !item.getReply_id().equals("0")) {
            //参加了评分
            ll_aleady_srore.setVisibility(View.VISIBLE);
            tv_record_no_score.setVisibility(View.GONE);
            tv_record_score.setText("评分: " + item.getScore());
            tv_record_suggest.setText("建议: " + StringUtils.nullStrToEmpty(item.getReply()));
        } else {
            // Both branches set the visibility of both views, because a recycled row may have last
            // shown the other case.
            ll_aleady_srore.setVisibility(View.GONE);
            tv_record_no_score.setVisibility(View.VISIBLE);
            tv_record_no_score.setText("未评分");
        }

        // The listener is rebound on every bind, so a recycled row opens the record it now
        // displays, which it captures through the final item.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The player receives a one-item list built from the record: the audio id, the
                // text to read, and the recording URL stored in have_voice. The record itself and
                // canScore false go into the same Bundle.
                Bundle bundle = new Bundle();
                AudioData audioData = new AudioData();
                audioData.setAudio_id(item.getAudio_id());
                audioData.setRead_text(item.getRead_text());
                audioData.setHave_voice(item.getRecord_url());

                ArrayList<AudioData> audioDataList = new ArrayList<AudioData>();
                audioDataList.add(audioData);

                bundle.putSerializable("audioDataList",audioDataList);
                bundle.putSerializable("alreadyUploadRecord",item);
                bundle.putBoolean("canScore",false);
                mActivity.gotoSubActivity(ShowMyReadAloudActivity.class,null,bundle);
            }
        });

        return convertView;
    }


}

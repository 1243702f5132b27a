/*
 * Lists scored recordings with title, length, upload time, score and the uploader's nickname.
 * resetData replaces the list outright and addData appends to it. Tapping a row opens
 * ShowMyReadAloudActivity on that single recording with scoring off.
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
import com.util.TimeUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 已评分记录
 */
public class AudioAlreadScoreAdapter extends BaseAdapter {

    private BaseActivity mActivity;

    public AudioAlreadScoreAdapter(BaseActivity context) {
        mActivity = context;
    }

    List<AlreadyUploadRecord> customers;

    /**
     * Unlike the append path, any input is stored exactly as given, so null or an empty list
     * clears the rows.
     */
    public void resetData(List<AlreadyUploadRecord> Contacts) {
        customers = Contacts;
        notifyDataSetChanged();
    }

    /**
     * A null or empty current list is replaced by a new one before appending. The redraw runs even
     * when the batch is empty.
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
        // Reports zero rows when the list is null or empty, so getItem is not reached in that
        // case.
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
            convertView = View.inflate(mActivity, R.layout.item_already_score_record, null);
        }

        TextView tv_record_name = ViewHolder.get(convertView, R.id.tv_record_name);
        TextView tv_record_duration_time = ViewHolder.get(convertView, R.id.tv_record_duration_time);
        TextView tv_record_time = ViewHolder.get(convertView, R.id.tv_record_time);
        TextView tv_upload_user = ViewHolder.get(convertView, R.id.tv_upload_user);
        TextView tv_record_score = ViewHolder.get(convertView, R.id.tv_record_score);

        final AlreadyUploadRecord item = getItem(position);

        tv_record_name.setText(item.getTitle());
        tv_record_duration_time.setText("时长: " + item.getTime_length());
        // ctime is Unix seconds, formatted as for upload records. A non-numeric ctime throws.
        tv_record_time.setText(TimeUtils.getDateStringForLongForUnix(Long.valueOf(item.getCtime()).longValue(), "yyyy-MM-dd HH:mm:ss"));
        // The score is printed with the 分 unit; for example, a score of "85" gives 评分: 85分.
        tv_record_score.setText("评分: " + item.getScore() + "分");
        tv_upload_user.setText("上传人: " + item.getNickname());

        // Rebound on every bind, so a recycled row opens the record it currently shows.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The player gets a single-entry AudioData list carrying the audio id, the read
                // text and the recording URL in have_voice. The record itself and canScore set to
                // false go into the same Bundle.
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

/*
 * Fills a list with uploaded read-aloud recordings, one item_no_score_record row each, and opens
 * ShowMyReadAloudActivity with scoring enabled for the tapped one. Rows arrive through resetData
 * or addData, and both ask the list to redraw. getView binds the title, length, upload time and
 * uploader, then sets a click listener that packs that row's record into a Bundle for the next
 * screen.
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

public class AudioNoScoreAdapter extends BaseAdapter {
	private BaseActivity mActivity;
	private List<AlreadyUploadRecord> customers;

	public AudioNoScoreAdapter(BaseActivity activity) {
		this.mActivity = activity;
	}

	/**
	 * Replaces the rows by reference, without copying the list. Null is accepted and shows no
	 * rows, because getCount then returns 0.
	 */
	public void resetData(List<AlreadyUploadRecord> Contacts) {
		this.customers = Contacts;
		this.notifyDataSetChanged();
	}

	/**
	 * An empty or null argument drops every row by putting in a new empty list. A non-empty one is
	 * added to the end of the rows already held.
	 */
	public void addData(ArrayList list) {
		if (ListUtils.isEmpty(list)) {
			customers = new ArrayList<AlreadyUploadRecord>();
		}
		if (!ListUtils.isEmpty(list))
			customers.addAll(list);

		this.notifyDataSetChanged();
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
	public View getView(int position, View conView, ViewGroup parent) {
		if (conView == null) {
			conView = View.inflate(mActivity, R.layout.item_no_score_record,
					null);
		}
		TextView tv_record_name = (TextView) ViewHolder.get(conView,
				R.id.tv_record_name);
		TextView tv_record_duration_time = (TextView) ViewHolder.get(conView,
				R.id.tv_record_duration_time);
		TextView tv_record_time = (TextView) ViewHolder.get(conView,
				R.id.tv_record_time);
		TextView tv_upload_user = (TextView) ViewHolder.get(conView,
				R.id.tv_upload_user);
		// The record is final so that the click listener set below captures this position's
		// record. The listener is replaced on every bind, so a recycled row never opens an older
		// record.
		final AlreadyUploadRecord item = getItem(position);
		tv_record_name.setText(item.getTitle());
		tv_record_duration_time.setText("时长: " + item.getTime_length());
		// ctime holds Unix time as a numeric string, and Long.valueOf throws NumberFormatException
		// on anything non-numeric.
		tv_record_time.setText(TimeUtils.getDateStringForLongForUnix(
				Long.valueOf(item.getCtime()), "yyyy-MM-dd HH:mm:ss"));
		tv_upload_user.setText("上传人: " + item.getNickname());
		conView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				AudioData audioData = new AudioData();
				audioData.setAudio_id(item.getAudio_id());
				audioData.setRead_text(item.getRead_text());
				audioData.setHave_voice(item.getRecord_url());
				// ShowMyReadAloudActivity receives a list of AudioData, so the single recording
				// goes in as a one-element list under "audioDataList". The full record and
				// canScore=true are passed beside it.
				ArrayList<AudioData> audioDataList = new ArrayList<AudioData>();
				audioDataList.add(audioData);
				bundle.putSerializable("audioDataList", audioDataList);
				bundle.putSerializable("alreadyUploadRecord", item);
				bundle.putBoolean("canScore", true);
				mActivity.gotoSubActivity(ShowMyReadAloudActivity.class, null,
						bundle);
			}
		});

		return conView;
	}
}

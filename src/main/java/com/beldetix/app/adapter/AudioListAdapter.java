/*
 * Renders audio items as rows with a cover image, title, voice gender and length category. The
 * flag given at construction picks one of two title layouts for every row. resetData swaps the
 * list in, addData appends to it, and getData hands back the list the adapter is showing.
 */
package com.beldetix.app.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.newbee.activity.base.BaseActivity;

import com.beldetix.app.CLConstants;
import com.beldetix.app.R;
import com.beldetix.app.application.ImageLoaderManager;
import com.beldetix.app.bean.AudioData;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.util.ListUtils;

import java.util.ArrayList;

/**
 * 首页 呼吸训练 适配器
 */
public class AudioListAdapter extends BaseAdapter {

	private BaseActivity mActivity;

	ArrayList<AudioData> audioDataList;

	/**
	 * Fixed for the adapter's lifetime. True shows the ll_readloud block and hides the single
	 * title view; false does the reverse.
	 */
	private boolean flag ;

	public AudioListAdapter(BaseActivity context, boolean f) {
		mActivity = context;
		flag = f;
	}
	
	/**
	 * Returns the adapter's own list object, so changes made to it alter the rows after the next
	 * notifyDataSetChanged.
	 */
	public ArrayList<AudioData> getData(){
		return audioDataList;
	}


	public void resetData(ArrayList Contacts) {
		audioDataList = Contacts;
		notifyDataSetChanged();
	}

	/**
	 * Redraws only when the batch holds items. An empty batch still leaves a non-null list behind.
	 */
	public void addData(ArrayList<AudioData> orders) {
		if (ListUtils.isEmpty(audioDataList)) {
			audioDataList = new ArrayList<AudioData>();
		}
		if (!ListUtils.isEmpty(orders)) {
			audioDataList.addAll(orders);
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return !ListUtils.isEmpty(audioDataList) ? audioDataList.size() : 0;
	}

	@Override
	public AudioData getItem(int position) {
		return audioDataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = View.inflate(mActivity, R.layout.item_breath_train,
					null);
		}

		ImageView iv_audio_img = ViewHolder.get(convertView, R.id.iv_audio_img);
        TextView tv_audio_name = ViewHolder.get(convertView, R.id.tv_audio_name);
		TextView category_tv = ViewHolder.get(convertView, R.id.category_tv);
		TextView sex_tv = ViewHolder.get(convertView, R.id.sex_tv);
		TextView name_tv = ViewHolder.get(convertView, R.id.name_tv);

		LinearLayout ll_readloud = ViewHolder.get(convertView,R.id.ll_readloud);


        AudioData item = getItem(position);

		// The image path is appended to CLConstants.IMG_HOST to form the full address.
		ImageLoader.getInstance().displayImage(CLConstants.IMG_HOST + item.getImage(), iv_audio_img, ImageLoaderManager.getDisplayImageOptions1());

		tv_audio_name.setText(item.getTitle());
		name_tv.setText(item.getTitle());

		if (flag) {
			ll_readloud.setVisibility(View.VISIBLE);
			tv_audio_name.setVisibility(View.GONE);
		}else {
			ll_readloud.setVisibility(View.GONE);
			tv_audio_name.setVisibility(View.VISIBLE);
		}

		// A sex of "1" gives 男声 and "2" gives 女声. Any other value leaves the text the recycled
		// view already had.
		if("1".equals(item.getSex())){
			sex_tv.setText("男声");
		}else if("2".equals(item.getSex())){
			sex_tv.setText("女声");
		}

		// A length_type of "1" shows long, "2" medium and "3" short. Other values set no text.
		if("2".equals(item.getLength_type())){
			category_tv.setText("中篇");
		}else if("1".equals(item.getLength_type())){
			category_tv.setText("长篇");
		}else if("3".equals(item.getLength_type())){
			category_tv.setText("短篇");
		}

		return convertView;
	}

}

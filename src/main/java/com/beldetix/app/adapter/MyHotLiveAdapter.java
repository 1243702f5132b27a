/*
 * Lists the user's live courses, binding each row from the LiveBean nested in a MyLiveBean.
 * Tapping a row opens HotLiveDetailPage with the course, the flag and the MyLiveBean. Tapping the
 * button opens ConfireOrderPage and saves the row position, which get_chose_position later reads
 * back. The flag chosen at construction makes every price read as free. resetData keeps the old
 * list when given an empty one, while addData with empty input clears it.
 */
package com.beldetix.app.adapter;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.newbee.activity.base.BaseFragment;
import app.newbee.activity.base.SubActivity;

import com.beldetix.app.CLConstants;
import com.beldetix.app.R;
import com.beldetix.app.activity.subpage.home.ConfireOrderPage;
import com.beldetix.app.activity.subpage.home.HotLiveDetailPage;
import com.beldetix.app.application.ImageLoaderManager;
import com.beldetix.app.bean.LiveBean;
import com.beldetix.app.bean.MyLiveBean;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.util.ListUtils;
import com.util.TimeUtils;

import java.util.ArrayList;
import java.util.List;

public class MyHotLiveAdapter extends BaseAdapter {
	private SubActivity mActivity;
	List<MyLiveBean> customers;
	private Boolean flag;
	private BaseFragment page;

	public MyHotLiveAdapter(SubActivity context, boolean flag, BaseFragment page) {
		this.mActivity = context;
		this.flag = flag;
		this.page = page;
	}

	/**
	 * Because null or empty input is ignored, this method cannot clear the rows; addData with
	 * empty input does.
	 */
	public void resetData(List<MyLiveBean> Contacts) {
		if (!ListUtils.isEmpty(Contacts)) {
			customers = Contacts;
		}
		notifyDataSetChanged();
	}

	public void addData(ArrayList<MyLiveBean> orders) {
		// Example: addData(null) leaves a new empty list, so getCount returns 0.
		if (ListUtils.isEmpty(orders) || customers == null) {
			customers = new ArrayList<>();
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
	public Object getItem(int position) {
		return customers.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Set by the button listener in getView and read by get_chose_position; it is 0 until a button
	 * is tapped.
	 */
	private int chose_position;
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(mActivity, R.layout.item_live_list, null);
		}
		final MyLiveBean bean = customers.get(position);
		final LiveBean Cbean = bean.getCourse_info();
		TextView money_tv = ViewHolder.get(convertView, R.id.money_tv);
		TextView live_title_tv = ViewHolder.get(convertView, R.id.live_title_tv);
		TextView live_teacher_tv = ViewHolder.get(convertView, R.id.live_teacher_tv);
		TextView live_sum_tv = ViewHolder.get(convertView, R.id.live_sum_tv);
		TextView live_time_tv = ViewHolder.get(convertView, R.id.live_time_tv);
		ImageView video_img = ViewHolder.get(convertView, R.id.video_img);
		View btn = ViewHolder.get(convertView, R.id.btn);
		TextView course_state_tv = ViewHolder.get(convertView, R.id.course_state_tv);

		RelativeLayout rl = ViewHolder.get(convertView, R.id.rl);
		// Recycled rows keep earlier visibility and colour, so both are set again on each bind
		// before the status branch.
		rl.setVisibility(View.GONE);
		course_state_tv.setVisibility(View.VISIBLE);
		course_state_tv.setTextColor(mActivity.getResources().getColor(R.color.tx_lv));

		live_title_tv.setText(Cbean.getTitle());
		live_teacher_tv.setText(Cbean.getTeacher());
		live_time_tv.setText(TimeUtils.getDateStringForLongForUnix(Cbean.getBegin_time(), "yyyy-MM-dd ") + TimeUtils.getDateStringForLongForUnix(Cbean.getBegin_time(), "HH:mm") + "~" + TimeUtils.getDateStringForLongForUnix(Cbean.getEnd_time(), "HH:mm"));
		// Statuses "1" and "2" get their own label and colour; any other value, null included,
		// gets the last branch, since "1".equals(null) is false.
		live_sum_tv.setText("已报名:" + Cbean.getNow_people() + "/" + Cbean.getMax_people());		if("1".equals(Cbean.getStatus())){
			course_state_tv.setText("未开始");
			course_state_tv.setTextColor(mActivity.getResources().getColor(R.color.tx_fen));
			btn.setClickable(true);
		} else if("2".equals(Cbean.getStatus())){
			course_state_tv.setText("进行中");
			course_state_tv.setTextColor(mActivity.getResources().getColor(R.color.tx_lv));
			btn.setClickable(false);
		} else {
			course_state_tv.setText("已完成");
			course_state_tv.setTextColor(mActivity.getResources().getColor(R.color.gray));
			btn.setClickable(false);
		}

		// Listeners are attached again on each bind so they capture this row's beans and position
		// rather than those of the row the view last showed.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putSerializable("key", Cbean);
				bundle.putBoolean("flag", flag);
				bundle.putSerializable("mylive",bean);
				mActivity.changeSubFragment(page, mActivity.fragment_content_id, HotLiveDetailPage.class.getName(), bundle);
			}
		});
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Bundle bundle = new Bundle();
				bundle.putSerializable("livekey",Cbean);
				chose_position = position;
				mActivity.changeSubFragment(page, mActivity.fragment_content_id, ConfireOrderPage.class.getName(), bundle);
			}
		});
		// setOnClickListener makes the button clickable again, so only a course not yet started
		// keeps it clickable.
		btn.setClickable("1".equals(Cbean.getStatus()));
		// The image URL is CLConstants.IMG_HOST followed by the course's image path.
		ImageLoader.getInstance().displayImage(CLConstants.IMG_HOST + Cbean.getImage(), video_img, ImageLoaderManager.getDisplayImageOptions1());
		// The Boolean field is set from the constructor's primitive argument, so unboxing it here
		// cannot meet null.
		if (flag) {
			money_tv.setText("免费");
		} else {
			money_tv.setText("¥" + Cbean.getPrice());
		}
		return convertView;
	}

	/**
	 * Reads the list as it is now at the last saved position, so if the list was replaced since
	 * that tap, the item may differ.
	 */
	public MyLiveBean get_chose_position(){
		return customers.get(chose_position);
	}
}

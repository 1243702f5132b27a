/*
 * Shows LiveBean sessions as rows with title, teacher, schedule, sign-up count and an action
 * button. Tapping the button opens ConfireOrderPage with the bean when the current user has a uid,
 * or LoginFragment otherwise. resetData replaces the list only when given a non-empty one, while
 * addData appends, and both refresh the view. The tapped row's position is stored so
 * get_chose_position can return that bean later. The flag picks between free mode, where the
 * button shows whether the session has ended, started or is open, and priced mode, which shows the
 * price.
 */
package com.beldetix.app.adapter;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.newbee.activity.base.BaseFragment;
import app.newbee.activity.base.SubActivity;

import com.beldetix.app.CLConstants;
import com.beldetix.app.R;
import com.beldetix.app.activity.subpage.home.ConfireOrderPage;
import com.beldetix.app.activity.subpage.register_login.LoginFragment;
import com.beldetix.app.application.CLLApp;
import com.beldetix.app.application.ImageLoaderManager;
import com.beldetix.app.bean.LiveBean;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.util.ListUtils;
import com.util.TimeUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class HotLiveAdapter extends BaseAdapter {
	private SubActivity mActivity;

	List<LiveBean> customers;
	private Boolean flag;
	/**
	 * Index of the last row whose button was tapped by a logged-in user; stays 0 until a tap.
	 */
	private int chose_position;
	private Date opentime;
	private BaseFragment page;

	public HotLiveAdapter(SubActivity context, boolean flag, BaseFragment page) {
		this.mActivity = context;
		this.flag = flag;
		this.page = page;
	}

	/**
	 * A null or empty list leaves the current rows in place, so a reset can never clear the
	 * adapter, though the view is still refreshed.
	 */
	public void resetData(List<LiveBean> Contacts) {
		if (!ListUtils.isEmpty(Contacts)) {
			customers = Contacts;
		}
		notifyDataSetChanged();
	}

	// 添加数据
	public void addData(ArrayList<LiveBean> orders) {
		// A null or empty list is swapped for a fresh ArrayList before appending, so the first
		// addData works without a prior resetData.
		if (ListUtils.isEmpty(customers)) {
			customers = new ArrayList<LiveBean>();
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
	public LiveBean getItem(int position) {
		return customers.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(mActivity, R.layout.item_live_list, null);
		}
		final LiveBean bean = customers.get(position);
		TextView money_tv = (TextView) ViewHolder.get(convertView, R.id.money_tv);
		TextView live_title_tv = (TextView) ViewHolder.get(convertView, R.id.live_title_tv);
		TextView live_teacher_tv = (TextView) ViewHolder.get(convertView, R.id.live_teacher_tv);
		TextView live_sum_tv = (TextView) ViewHolder.get(convertView, R.id.live_sum_tv);
		TextView live_time_tv = (TextView) ViewHolder.get(convertView, R.id.live_time_tv);
		ImageView video_img = (ImageView) ViewHolder.get(convertView, R.id.video_img);
		TextView btn = (TextView) ViewHolder.get(convertView, R.id.btn);

		live_title_tv.setText(bean.getTitle());
		live_teacher_tv.setText(bean.getTeacher());
		// Builds "yyyy-MM-dd HH:mm~HH:mm" from begin_time and end_time; the trailing space in the
		// first pattern separates the date from the start time.
		live_time_tv
				.setText(TimeUtils.getDateStringForLongForUnix(bean.getBegin_time(), "yyyy-MM-dd ")
						+ TimeUtils.getDateStringForLongForUnix(bean.getBegin_time(), "HH:mm")
						+ "~"
						+ TimeUtils
								.getDateStringForLongForUnix(bean.getEnd_time(), "HH:mm"));
		// Shows enrolled over capacity, e.g. now 3 and max 20 give "已报名:3/20".
		live_sum_tv.setText("已报名:" + bean.getNow_people() + "/" + bean.getMax_people());
		btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// A non-empty uid on the current user counts as logged in.
				if (!TextUtils.isEmpty(CLLApp.getInstance().getCurrentUser().getUid())) {
					Bundle bundle = new Bundle();
					bundle.putSerializable("livekey", bean);
					getItemId(position);
					// Lets get_chose_position return this bean after the order page opens.
					chose_position = position;
					mActivity.changeSubFragment(page, mActivity.fragment_content_id,
							ConfireOrderPage.class.getName(), bundle);
				} else {
					Bundle bundle = new Bundle();
					bundle.putBoolean("isFromSub", true);
					mActivity.changeSubFragment(page, mActivity.fragment_content_id,
							LoginFragment.class.getName(), bundle);
				}
			}
		});
		ImageLoader.getInstance().displayImage(CLConstants.IMG_HOST + bean.getImage(), video_img,
				ImageLoaderManager.getDisplayImageOptions1());
		// Free mode hides both the teacher and the price, so the "免费" text is set but not shown.
		if (flag) {
			money_tv.setText("免费");
			live_teacher_tv.setVisibility(View.GONE);
			money_tv.setVisibility(View.GONE);
			// begin/end times are unix seconds; appending "000" turns them into milliseconds
			if (System.currentTimeMillis() > Long.valueOf(bean.getEnd_time() + "000")) {
				btn.setText("已进行");
				// Must run after setOnClickListener above, which makes the view clickable again on
				// each bind.
				btn.setClickable(false);
				btn.setBackgroundColor(mActivity.getResources().getColor(R.color.gray));
			} else if (System.currentTimeMillis() > Long.valueOf(bean.getBegin_time() + "000")) {
				btn.setText("已开始");
				btn.setClickable(false);
				btn.setBackgroundColor(mActivity.getResources().getColor(R.color.gray));
			} else {
				btn.setText("立即报名");
				btn.setClickable(true);
				btn.setBackgroundColor(mActivity.getResources().getColor(R.color.color_saffron));
			}
		} else {
			// Priced mode shows the price with a "¥" prefix, e.g. price 99 gives "¥99".
			money_tv.setText("¥" + bean.getPrice());
		}
		return convertView;
	}

	/**
	 * Reads the current list at call time, so after a reset it returns whatever bean now sits at
	 * the stored index.
	 */
	public LiveBean get_chose_position() {
		return customers.get(chose_position);
	}

}

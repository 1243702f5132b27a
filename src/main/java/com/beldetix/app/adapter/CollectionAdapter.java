/*
 * Lists a user's collected courses in three row layouts, chosen from each entry's course_type, and
 * sends taps to a detail sub-fragment. getItemViewType turns the type into a layout index. getView
 * uses that index both to inflate a fresh row and to pick which fields to bind, so a recycled row
 * must have been built for the same index. Type-0 rows are copied into a LiveBean for
 * HotLiveDetailPage, and type-2 rows into a RegistratBean for AppointmentDetailPage. Each is
 * passed under "key" through the host SubActivity's changeSubFragment, together with this
 * adapter's page.
 */
package com.beldetix.app.adapter;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.newbee.activity.base.SubActivity;

import com.beldetix.app.CLConstants;
import com.beldetix.app.R;
import com.beldetix.app.activity.base.BaseSubFragment;
import com.beldetix.app.activity.subpage.home.HotLiveDetailPage;
import com.beldetix.app.activity.subpage.myself.AppointmentDetailPage;
import com.beldetix.app.application.ImageLoaderManager;
import com.beldetix.app.bean.CollectionBean;
import com.beldetix.app.bean.DadCollectionBean;
import com.beldetix.app.bean.LiveBean;
import com.beldetix.app.bean.RegistratBean;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.util.ListUtils;
import com.util.TimeUtils;
import com.util.ViewUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

public class CollectionAdapter extends BaseAdapter {
	/**
	 * Rows in display order. getItemViewType and getView index it directly, while getCount treats
	 * null as zero rows.
	 */
	List<DadCollectionBean> customers;
	private SubActivity mActivity;
	/**
	 * Handed to changeSubFragment, along with the detail page's class name, on every tap that
	 * opens a detail page.
	 */
	private BaseSubFragment page;

	public CollectionAdapter(SubActivity activity, BaseSubFragment page) {
		this.mActivity = activity;
		this.page = page;
	}

	/**
	 * Empty or null input keeps the current rows. Anything else replaces them by reference.
	 */
	public void resetData(List<DadCollectionBean> Contacts) {
		if (!ListUtils.isEmpty(Contacts))
			this.customers = Contacts;

		this.notifyDataSetChanged();
	}

	/**
	 * An empty or null argument clears the rows with a new empty list. A non-empty one is appended
	 * to the rows already held.
	 */
	public void addData(ArrayList<DadCollectionBean> list) {
		if (ListUtils.isEmpty(list)) {
			customers = new ArrayList<DadCollectionBean>();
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
	public int getViewTypeCount() {
		// Must cover the three indices that getItemViewType returns (0, 1, 2), so that ListView
		// keeps a separate pool of recycled rows for each layout.
		return 3;
	}

	@Override
	public int getItemViewType(int position) {

		// course_type is a numeric string. For example, "1" gives layout 0 (live), "2" gives 1
		// (recorded) and "3" or any other integer gives 2 (offline). A non-numeric value throws
		// NumberFormatException.
		int type = Integer.valueOf(customers.get(position).getCourse_type());
		if (type == 1) {
			return 0;
		} else if (type == 2) {
			return 1;
		} else {
			return 2;
		}
	}

	@Override
	public DadCollectionBean getItem(int position) {
		return customers.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View conView, ViewGroup parent) {
		// The type is computed once and drives both switches. The layout inflated here therefore
		// always holds the views that the binding switch looks up.
		int type = getItemViewType(position);

		final DadCollectionBean Dadbean = customers.get(position);
		final CollectionBean bean = Dadbean.getCourse_info();
		if (conView == null) {
			switch (type) {
			case 0:
				conView = View.inflate(mActivity, R.layout.item_live_list, null);
				break;
			case 1:
				conView = View.inflate(mActivity,
						R.layout.item_video_course_list, null);
				break;
			case 2:
				conView = View.inflate(mActivity, R.layout.item_linereg_list,
						null);
				break;
			default:
				break;
			}
		}

		switch (type) {
		case 0:// 直播课
			final TextView money_tv = (TextView) ViewHolder.get(conView,
					R.id.money_tv);
			final TextView live_title_tv = (TextView) ViewHolder.get(conView,
					R.id.live_title_tv);
			final TextView live_teacher_tv = (TextView) ViewHolder.get(conView,
					R.id.live_teacher_tv);
			final TextView live_sum_tv = (TextView) ViewHolder.get(conView,
					R.id.live_sum_tv);
			final TextView live_time_tv = (TextView) ViewHolder.get(conView,
					R.id.live_time_tv);
			final TextView course_state_tv = (TextView) ViewHolder.get(conView,
					R.id.course_state_tv);
			final ImageView video_img = (ImageView) ViewHolder.get(conView,
					R.id.video_img);

			course_state_tv.setVisibility(View.VISIBLE);
			// Type "1" labels the row as live. Any other value labels it as an open class.
			if (bean.getType().equals("1")) {
				course_state_tv.setText("直播");
			} else {
				course_state_tv.setText("公开课");
			}

			live_title_tv.setText(bean.getTitle());
			live_teacher_tv.setText(bean.getTeacher());
			money_tv.setText("¥" + bean.getPrice());
			// Shows the day once, then the start and end clock times, as "yyyy-MM-dd HH:mm~HH:mm"
			// built from begin_time and end_time.
			live_time_tv.setText(TimeUtils.getDateStringForLongForUnix(
					bean.getBegin_time(), "yyyy-MM-dd ")
					+ TimeUtils.getDateStringForLongForUnix(
							bean.getBegin_time(), "HH:mm")
					+ "~"
					+ TimeUtils.getDateStringForLongForUnix(
							bean.getEnd_time(), "HH:mm"));

			live_sum_tv.setText("已报名:" + bean.getNow_people() + "/"
					+ bean.getMax_people());
			ViewUtils.highlightText(live_sum_tv, bean.getNow_people());

			ImageLoader.getInstance().displayImage(
					CLConstants.IMG_HOST + bean.getImage(), video_img,
					ImageLoaderManager.getDisplayImageOptions1());

			// The LiveBean is built only when the row is tapped, from the CollectionBean captured
			// for this row.
			conView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Bundle bundle = new Bundle();
					LiveBean livebean = new LiveBean();
					livebean.setLive_id(bean.getLive_id());
					livebean.setTitle(bean.getTitle());
					livebean.setPrice(bean.getPrice());
					livebean.setTeacher(bean.getTeacher());
					livebean.setMin_people(bean.getMin_people());
					livebean.setMax_people(bean.getMax_people());
					livebean.setNow_people(bean.getNow_people());
					livebean.setBegin_time(bean.getBegin_time());
					livebean.setEnd_time(bean.getEnd_time());
					livebean.setDescribes(bean.getDescribes());
					livebean.setImage(bean.getImage());
					livebean.setStatus(bean.getStatus());
					livebean.setCtime(bean.getCtime());
					livebean.setIs_favourite(bean.getIs_favourite());
					bundle.putSerializable("key", livebean);
					mActivity.changeSubFragment(page,
							mActivity.fragment_content_id,
							HotLiveDetailPage.class.getName(), bundle);

				}
			});

			break;

		case 1:// 录播课
			final LinearLayout ll = (LinearLayout) ViewHolder.get(conView,
					R.id.ll);
			// Two child rows are inflated again on every bind, so the old ones are removed first.
			// Without this, a recycled row would gain two more children each time it is reused.
			ll.removeAllViews();
			for (int i = 0; i < 2; i++) {
				View view = View.inflate(mActivity, R.layout.item_video_class,
						null);
				ll.addView(view);
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
					}
				});
			}

			break;

		case 2:// 线下课
			final TextView course_num_tv = (TextView) ViewHolder.get(conView,
					R.id.course_num_tv);
			final TextView course_des_tv = (TextView) ViewHolder.get(conView,
					R.id.course_des_tv);
			final TextView course_time_tv = (TextView) ViewHolder.get(conView,
					R.id.course_time_tv);
			final TextView money_tv2 = (TextView) ViewHolder.get(conView,
					R.id.money_tv);
			final TextView total_course_tv = (TextView) ViewHolder.get(conView,
					R.id.total_course_tv);
			// Type "1" prefixes the course name with offline. Any other value prefixes it with
			// online.
			if (bean.getType().equals("1")) {
				course_num_tv.setText("线下" + bean.getCourse_name());
			} else {
				course_num_tv.setText("线上" + bean.getCourse_name());
			}

			course_des_tv.setText(bean.getFor_people());
			// validity is shown as a number of years.
			course_time_tv.setText("有效期:" + bean.getValidity() + "年");

			money_tv2.setText("¥" + bean.getPrice());
			// The price over the lessons, to the cent. Price "1000" with times "3" shows
			// "333.33/课时", and a times of "0" shows the whole price.
			total_course_tv.setText(new BigDecimal(bean.getPrice()).divide(new BigDecimal(bean.getTimes()).max(BigDecimal.ONE),
					2, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString() + "/课时");

			conView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The RegistratBean is filled only on tap, from the fields of the captured
					// CollectionBean.
					Bundle bundle = new Bundle();
					RegistratBean registratBean = new RegistratBean();
					registratBean.setCourse_id(bean.getCourse_id());
					registratBean.setCourse_name(bean.getCourse_name());
					registratBean.setPrice(bean.getPrice());
					registratBean.setTimes(bean.getTimes());
					registratBean.setStatus(bean.getStatus());
					registratBean.setFor_people(bean.getFor_people());
					registratBean.setValidity(bean.getValidity());
					registratBean.setDeadline(bean.getDeadline());
					registratBean.setStatus(bean.getStatus());
					registratBean.setCtime(bean.getCtime());
					registratBean.setDescription(bean.getDescription());
					registratBean.setIs_favourite(bean.getIs_favourite());
					bundle.putSerializable("key", registratBean);
					if (bean.getType().equals("1")) {
						bundle.putBoolean("flag", false);
					} else {
						bundle.putBoolean("flag", false);
					}

					mActivity.changeSubFragment(page,
							mActivity.fragment_content_id,
							AppointmentDetailPage.class.getName(), bundle);

				}
			});

			break;

		default:
			break;
		}

		return conView;
	}
}

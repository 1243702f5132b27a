/*
 * Shows the user's course appointments as expandable rows, each holding a nested list of child
 * views, plus an optional first row that sums up the free consultations. resetData stores both
 * lists, getCount derives the row count from them, and getView inflates the nested children for
 * each row on every bind. A cancel button sends cancelReserve under this adapter's request code
 * and parks the matching local edit in cancelled. When the EventBus reply arrives on the main
 * thread, that edit is applied only on success and the rows are redrawn. The adapter registers
 * itself with the default EventBus when it is constructed.
 */
package com.beldetix.app.adapter;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.newbee.activity.base.BaseFragment;
import app.newbee.activity.base.SubActivity;

import com.beldetix.app.R;
import com.beldetix.app.activity.base.BaseSubFragment;
import com.beldetix.app.activity.subpage.home.ImdAppointPage;
import com.beldetix.app.activity.subpage.myself.MyRegconPage;
import com.beldetix.app.bean.AppointmentBean;
import com.beldetix.app.bean.ConsultsBean;
import com.beldetix.app.bean.CourseBean;
import com.beldetix.app.bean.RegistratBean;
import com.beldetix.app.engine.VideoEngine;
import de.greenrobot.event.EventBus;
import com.event.EventMessage;
import com.util.ListUtils;
import com.util.TimeUtils;

import java.util.List;

public class MyAppCourseAdapter extends BaseAdapter {
	private SubActivity mActivity;
	private LayoutInflater mInflater;
	List<AppointmentBean> customers;
	List<ConsultsBean> consults;
	private BaseFragment page;
	/**
	 * Tags this adapter's cancel requests so that onEventMainThread can pick out their replies
	 * among all EventMessages.
	 */
	private int requestCode = 200014;
	private int ChoicePosition,Choicei;
	/**
	 * The local edits of the cancel in flight, made when its success reply arrives.
	 */
	private Runnable cancelled;
	/**
	 * The isRegistered check keeps the bus from registering this instance twice; registration is
	 * what delivers replies to onEventMainThread.
	 */
	public MyAppCourseAdapter(SubActivity context, BaseSubFragment page) {
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
		mActivity = context;
		this.page = page;
		mInflater = LayoutInflater.from(context);
	}
	/**
	 * Both lists are stored exactly as given, null or empty included, and getCount and getView
	 * test each one for emptiness.
	 */
	public void resetData(List<AppointmentBean> appointments,List<ConsultsBean> consults) {
		this.customers = appointments;
		this.consults = consults;
		notifyDataSetChanged();
	}


	@Override
	public int getCount() {
		// Example: 3 appointments and 2 consults give 4 rows, 3 appointments and no consults give
		// 3, no appointments and 2 consults give 1, and both empty give 0.
		return !ListUtils.isEmpty(customers) && !ListUtils.isEmpty(consults)? customers.size() + 1 : !ListUtils.isEmpty(customers) && ListUtils.isEmpty(consults)? customers.size() : ListUtils.isEmpty(customers) && !ListUtils.isEmpty(consults)? 1 :0;
	}

	@Override
	public Object getItem(int position) {
		// Indexes customers by the raw position; getView applies its own shift for the consult
		// row.
		return customers.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}


	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(mActivity, R.layout.item_myappcourse_list, null);
		}
		TextView course_name_tv = ViewHolder.get(convertView, R.id.course_name_tv);
		TextView course_not_use_tv = ViewHolder.get(convertView, R.id.course_not_use_tv);
		final LinearLayout ll = ViewHolder.get(convertView, R.id.ll);
		// Position 0 is the consult summary only while consults is non-empty; otherwise every
		// position is an appointment.
		if(!ListUtils.isEmpty(consults) && position == 0) {
			course_name_tv.setText("免费预约咨询列表");
			course_not_use_tv.setText("共"+consults.size()+"条预约");
			// A recycled row still holds the children of its previous binding, so they are cleared
			// before new ones are added.
			ll.removeAllViews();
			for(int i = 0; i < consults.size(); i ++) {
				View view = mInflater.inflate(R.layout.item_myappcourse_list_item, parent, false);
				Button btn_bt = view.findViewById(R.id.btn_bt);

				TextView app_time_tv = view.findViewById(R.id.app_time_tv);
				TextView state_tv = view.findViewById(R.id.state_tv);
				TextView app_name = view.findViewById(R.id.app_name);
				TextView app_phone = view.findViewById(R.id.app_phone);
				TextView app_qq = view.findViewById(R.id.app_qq);
				TextView des_tv = view.findViewById(R.id.des_tv);
				state_tv.setTextColor(mActivity.getResources().getColor(R.color.gray));
				final ConsultsBean cbean = consults.get(i);
				app_time_tv.setText("预约时间:"+cbean.getTime());
				app_phone.setText(cbean.getMobile());
				app_qq.setText("问题:"+cbean.getQuestion());
				app_name.setText("联系人:"+cbean.getName());
				des_tv.setText("说明:\n" + cbean.getDescription());
				btn_bt.setText("查看咨询");
				// Opens MyRegconPage with this consult in the bundle under "key".
				btn_bt.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						Bundle bundle = new Bundle();
						bundle.putSerializable("key", cbean);
						mActivity.changeSubFragment(page, mActivity.fragment_content_id, MyRegconPage.class.getName(), bundle);
					}
				});
				state_tv.setVisibility(View.GONE);
				ll.addView(view);
			}
		} else if(!ListUtils.isEmpty(customers)){
			// Subtracts one for the consult summary row at position 0, when there is one.
			final int index = ListUtils.isEmpty(consults) ? position : position - 1;
			// Example: with consults present, position 1 reads customers index 0; without
			// consults, position 1 reads index 1.
			final AppointmentBean bean = customers.get(index);
			final List<RegistratBean> list = bean.get_reservation();
			final CourseBean course = bean.get_course_info();
			course_name_tv.setText(course.getCourse_name());
			// A package whose times is "1" gets the single-lesson label; any other value is shown
			// as its lesson count. Both show the remaining count from the appointment.
			if("1".equals(course.getTimes())){
				course_not_use_tv.setText("单课时套餐－剩"+bean.getCourse_times()+"课时");
			}else{
				course_not_use_tv.setText(course.getTimes()+"课时套餐－剩"+bean.getCourse_times()+"课时");
			}
			ll.removeAllViews();
			for(int i = 0; i < list.size(); i ++) {
			final int finalI = i;
			View view = mInflater.inflate(R.layout.item_myappcourse_list_item, parent, false);

				TextView app_time_tv = view.findViewById(R.id.app_time_tv);
				TextView state_tv = view.findViewById(R.id.state_tv);
				TextView app_name = view.findViewById(R.id.app_name);
				TextView app_phone = view.findViewById(R.id.app_phone);
				TextView app_qq = view.findViewById(R.id.app_qq);
				TextView des_tv = view.findViewById(R.id.des_tv);

				final RegistratBean reg = list.get(i);

				Button btn_bt = view.findViewById(R.id.btn_bt);
				// Shows the begin date and time, then "~" and the end time, each formatted from
				// the reservation's Unix times.
				app_time_tv.setText(TimeUtils.getDateStringForLongForUnix(list.get(i).getBegin_time(),"yyyy-MM-dd ")+TimeUtils.getDateStringForLongForUnix(list.get(i).getBegin_time(),"HH:mm")+"~"+TimeUtils.getDateStringForLongForUnix(list.get(i).getEnd_time(),"HH:mm"));
				app_name.setText("联系人:"+reg.getName());
				app_phone.setText(reg.getMobile());
				app_qq.setText("QQ:"+reg.getQq());
				if(TextUtils.isEmpty(reg.getDescription())){
					des_tv.setText("说明:\n暂无");
				} else {
					des_tv.setText("说明:\n"+reg.getDescription());
				}
				// The status string picks the label and button: "1" and "3" offer a cancel, "2"
				// offers a re-booking, "4" hides the button, and any other value keeps the
				// layout's defaults.
				if(reg.getStatus().equals("1")) {
					state_tv.setText("预约成功");
					btn_bt.setText("取消预约");
					btn_bt.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							mActivity.showLoadingDialog("取消中...");
							// The local list is edited and the rows are redrawn only when the
							// matching success event arrives.
							VideoEngine.getInstance().cancelReserve(mActivity , requestCode, reg.getReservation_id());
							// Holds only the most recent click's edit; a second cancel before the
							// first reply replaces it.
							cancelled = new Runnable() {
								@Override
								public void run() {
									// Drops the reservation, and the whole appointment row when it
									// has no reservations left.
									list.remove(reg);// TODO: 取消预约是否重新添加课时？
									if(ListUtils.isEmpty(list)) {
										customers.remove(bean);
									}
								}
							};
						}
					});
				} else if(reg.getStatus().equals("2")) {
					state_tv.setText("预约失败");
					state_tv.setTextColor(mActivity.getResources().getColor(R.color.tx_fen));
					btn_bt.setText("重新预约");
					// Passes the appointment under "key" and this reservation under "regBean" to
					// ImdAppointPage.
					btn_bt.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							Bundle bundle = new Bundle();
							bundle.putSerializable("key", bean);
							bundle.putSerializable("regBean", list.get(finalI));
							mActivity.changeSubFragment(page, mActivity.fragment_content_id, ImdAppointPage.class.getName(), bundle);
						}
					});
				} else if(reg.getStatus().equals("4")) {
					state_tv.setText("预约完成");
					state_tv.setTextColor(mActivity.getResources().getColor(R.color.gray));
					btn_bt.setVisibility(View.GONE);
				} else if(reg.getStatus().equals("3")) {
					state_tv.setText("预约中");
					btn_bt.setText("取消预约");
					btn_bt.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							mActivity.showLoadingDialog("取消中...");
							VideoEngine.getInstance().cancelReserve(mActivity , requestCode, reg.getReservation_id());
							cancelled = new Runnable() {
								@Override
								public void run() {
									// Unlike the status "1" cancel, this one gives one lesson
									// back; Integer.valueOf throws NumberFormatException if
									// course_times is not a number.
									bean.setCourse_times(""+(Integer.valueOf(bean.getCourse_times()) + 1));
									list.remove(reg);
									if(ListUtils.isEmpty(list)) {
										customers.remove(bean);
									}
								}
							};
						}
					});
				}
				ll.addView(view);
			}
		}

		final ImageView flag_iv = ViewHolder.get(convertView, R.id.flag_iv);
		// The expanded or collapsed state belongs to the recycled view, so a row that reuses it
		// starts in that state.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if(ll.getVisibility()==View.GONE){
					ll.setVisibility(View.VISIBLE);
					flag_iv.setBackgroundResource(R.drawable.expand_open);
				}else{
					ll.setVisibility(View.GONE);
					flag_iv.setBackgroundResource(R.drawable.expand_close);
				}
			}
		});
		return convertView;
	}

	/**
	 * Runs on the main thread. The loading dialog closes for any matching reply, but the cancel's
	 * local edits are made and the list is refreshed only on success.
	 */
	public void onEventMainThread(EventMessage event) {
		int code = event.getRequestCode();
		// A reply counts only when both its request code and its send type match.
		if (code == requestCode && event.getSendType().equals(VideoEngine.TAG)) {
			mActivity.dismissLoadingDialog();
			// An adapter of an earlier visit to the page hears the reply too, with no cancel of
			// its own in flight.
			if (event.isSuccess() && cancelled != null) {
					cancelled.run();
					// Cleared after running so that a later reply cannot apply the same edit
					// twice.
					cancelled = null;
					notifyDataSetChanged();
			}
		}
	}
}

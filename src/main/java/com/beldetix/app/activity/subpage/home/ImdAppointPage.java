/*
 * Runs the page for booking a course session, or rebooking an existing reservation. initPage,
 * reached through processLogic, builds twelve hourly slots from 09:00-10:00 to 20:00-21:00. It
 * also reads the booking and an optional previous reservation from the arguments and pre-fills the
 * contact fields and, when still valid, the earlier date and slot. The date picker and the wheel
 * popup fill the date and slot views and share the flag field, which marks a same-day booking so
 * that slots whose start has already passed are refused. Confirming validates every field, then
 * sends putReservation or againReserve tagged with requestCode; onEventMainThread matches that
 * code and pops back with a result when the request succeeds.
 */
package com.beldetix.app.activity.subpage.home;

import android.annotation.SuppressLint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.newbee.activity.base.BaseFragment;

import com.beldetix.app.R;
import com.beldetix.app.activity.base.BaseSubFragment;
import com.beldetix.app.adapter.TrainTypeAdapter;
import com.beldetix.app.application.CLLApp;
import com.beldetix.app.bean.AppointmentBean;
import com.beldetix.app.bean.CourseBean;
import com.beldetix.app.bean.RegistratBean;
import com.beldetix.app.bean.UserBean;
import com.beldetix.app.bean.train.Train;
import com.beldetix.app.engine.VideoEngine;
import de.greenrobot.event.EventBus;
import com.event.EventMessage;
import com.util.TimeUtils;
import com.view.common.DateTimePickerPopUpWindow;
import com.view.wheel.OnWheelChangedListener;
import com.view.wheel.WheelView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

@SuppressLint("SimpleDateFormat")
public class ImdAppointPage extends BaseSubFragment
{

	private View	view;
	// 预约日期
	private TextView order_date_tv;
	// 预约时间
	private TextView order_time_tv;
	// 联系电话
	private EditText contact_phone_tv;
	// QQ
	private EditText qq_tv;
	// 预约人姓名
	private EditText appointment_people_tv;
	// 确认预约按钮
	private View confire_appo_bt;
	// 返回键
	private View title_back_img;
	// 标题
	private TextView course_title_tv;
	// 预约日期
	private RelativeLayout appoint_date_rl;
	// 开始时间
	private TextView tv_start_time;
	// 结束时间
	private TextView tv_end_time;
	// 日期-时间
	private RelativeLayout appoint_time_rl;

	/**
	 * Booking data read from the "key" argument; its user course id goes into both reservation
	 * requests, and its course info drives the whole initPage fill.
	 */
	private AppointmentBean abean;
	private CourseBean Coursebean;
	private TextView appointment_course_tv;
	private TextView course_name_tv;

	private TextView converview_cancelview;
	private TextView converview_commitview;
	private WheelView converview_wheelview;
	private PopupWindow converview_popupview;
	// 时间集合
	private ArrayList<Train> list;
	/**
	 * Start of the chosen slot, parsed with "HH:mm" only, so it holds a time of day on a fixed
	 * base date and is compared only with the current time parsed the same way.
	 */
	private Date chosestarttime;
	/**
	 * Non-null only when a "regBean" argument was passed; it switches confirmation to rebooking
	 * and supplies the previous contact data and times.
	 */
	private RegistratBean regBean;
	// 请求码
	private int requestCode = 200012;

	@Override
	protected View loadViewLayout(LayoutInflater inflater, ViewGroup container)
	{
		// Kept in a field because the slot popup is anchored to this root view in showAtLocation.
		view = inflater.inflate(R.layout.page_sub_home_appointment, null);
		return view;
	}

	@Override
	protected void findViewById(View view)
	{
		// 获取资源
		title_back_img = view.findViewById(R.id.title_back_img);
		confire_appo_bt = view.findViewById(R.id.confire_appo_bt);
		course_title_tv = (TextView) view.findViewById(R.id.course_title_tv);
		order_date_tv = (TextView) view.findViewById(R.id.order_date_tv);
		contact_phone_tv = (EditText) view.findViewById(R.id.contact_phone_tv);
		qq_tv = (EditText) view.findViewById(R.id.qq_tv);
		appointment_people_tv = (EditText) view.findViewById(R.id.appointment_people_tv);
		appoint_date_rl = (RelativeLayout) view.findViewById(R.id.appoint_date_rl);
		tv_start_time = (TextView) view.findViewById(R.id.tv_start_time);
		tv_end_time = (TextView) view.findViewById(R.id.tv_end_time);
		order_date_tv = (TextView) view.findViewById(R.id.order_date_tv);
		course_name_tv = (TextView) view.findViewById(R.id.course_name_tv);
		appointment_course_tv = (TextView) view.findViewById(R.id.appointment_course_tv);
		order_time_tv = (TextView) view.findViewById(R.id.order_time_tv);
		appoint_time_rl = (RelativeLayout) view.findViewById(R.id.appoint_time_rl);

	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.title_back_img:
			// 返回
			popBackStack();
			break;
		case R.id.confire_appo_bt:
			// 预约
			// 1.判断条件 2.调用接口
			if (TextUtils.isEmpty(order_date_tv.getText()
					.toString()))
			{
				showToast("预约日期不能为空");
				return;
			}
			if (TextUtils.isEmpty(tv_start_time.getText()
					.toString()))
			{
				showToast("预约时间不能为空");
				return;
			}
			if (TextUtils.isEmpty(appointment_people_tv.getText()
					.toString()))
			{
				showToast("预约人不能为空");
				return;
			}
			if (TextUtils.isEmpty(contact_phone_tv.getText()
					.toString()))
			{
				showToast("联系电话不能为空");
				return;
			}
			
			if (TextUtils.isEmpty(qq_tv.getText().toString()))
			{
				showToast("QQ不能为空");
				return;
			}
			// 请求服务器 预约
			mActivity.showLoadingDialog("加载中...");
			UserBean user = CLLApp.getInstance()
					.getCurrentUser();
			// The presence of regBean decides between a new booking and rebooking its reservation
			// id.
			if (regBean == null)
			{// 直接预约
				// Start and end are sent as "yyyy-MM-dd HH:mm" strings, built by joining the
				// chosen date with each half of the slot, e.g. the date plus " 10:00" and the date
				// plus " 11:00".
				VideoEngine.getInstance()
						.putReservation(mActivity, requestCode, user.getUid(), abean.getUser_course_id(), order_date_tv.getText() + " " + tv_start_time.getText(),
								order_date_tv.getText() + " " + tv_end_time.getText(), appointment_people_tv.getText()
										.toString(), contact_phone_tv.getText()
										.toString(), qq_tv.getText()
										.toString());
			}
			else
			{// 再次预约
				// Same values as a new booking, plus the previous reservation id from regBean.
				VideoEngine.getInstance()
						.againReserve(mActivity, requestCode, user.getUid(), abean.getUser_course_id(), order_date_tv.getText() + " " + tv_start_time.getText(),
								order_date_tv.getText() + " " + tv_end_time.getText(), appointment_people_tv.getText()
										.toString(), contact_phone_tv.getText()
										.toString(), qq_tv.getText()
										.toString(), regBean.getReservation_id());
			}
			break;
		case R.id.appoint_date_rl:
			// 从底部显示
			DateTimePickerPopUpWindow dateTimePickerPopUpWindow = new DateTimePickerPopUpWindow(mActivity, "选择开始时间", new DateTimePickerPopUpWindow.onOkButtonClickListener()
			{
				@SuppressLint("SimpleDateFormat")
				@Override
				public void onOkButtonClick(String date, String time)
				{
					try
					{

						// Parsing with a date-only pattern gives midnight of the chosen day, so it
						// can be compared exactly with today's midnight below.
						SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
						Date chosedate = sdf.parse(date);// 选择的时间
						Date nowdate = sdf.parse(TimeUtils.getFormatDate("yyyy-MM-dd"));
						// The limit is 1,209,600,000 ms (14 days), measured from the current
						// moment, and it still fits in an int; a rejected date leaves the old date
						// and flag unchanged.
						if (chosedate.getTime() - new Date().getTime() > 14 * 24 * 3600 * 1000)
						{
							BaseFragment.showToast("只能选择两周内");
						}
						else
						{
							// This equality test must come before the less-than test, because
							// today's midnight is also earlier than now and would otherwise be
							// refused as a past date.
							if (chosedate.getTime() == nowdate.getTime())
							{// 判断时间
								order_date_tv.setText(date);
								flag = true;
							}
							else if (chosedate.getTime() < new Date().getTime())
							{// 小于当前时间
								BaseFragment.showToast("不能小于当前时间");
							}
							else
							{
								// A future day clears the same-day flag, so the slot picker
								// accepts any hour for it.
								flag = false;
								order_date_tv.setText(date);
							}
						}
					}
					catch (ParseException e)
					{
						e.printStackTrace();
					}

				}
			});
			// Opened at the bottom of the activity's main view, not this fragment's root.
			dateTimePickerPopUpWindow.show(mActivity.findViewById(R.id.main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

			break;

		case R.id.appoint_time_rl:
			// 显示
			if (converview_popupview == null)
			{
				// Created lazily on the first open and then reused; the adapter and click handlers
				// below are set again on each open.
				initpopview();
			}
			TrainTypeAdapter trainTypeAdapter = new TrainTypeAdapter(mActivity, list);
			converview_wheelview.setViewAdapter(trainTypeAdapter);
			converview_wheelview.addChangingListener(new OnWheelChangedListener()
			{
				@Override
				public void onChanged(WheelView wheel, int oldValue, int newValue)
				{

				}
			});
			// Replaces any earlier commit handler, so only the latest one runs.
			converview_commitview.setOnClickListener(new View.OnClickListener()
			{
				@SuppressLint("SimpleDateFormat")
				@Override
				public void onClick(View v)
				{
					// The wheel position indexes the same list the adapter shows; splitting
					// "09:00-10:00" on "-" gives "09:00" and "10:00".
					Train train = list.get(converview_wheelview.getCurrentItem());
					String _time = train.getTrainName();// 时间9-10
					String starttime = _time.split("-")[0];// 开始时间09：00
					String endtime = _time.split("-")[1];// 结束时间10:00
					try
					{
						SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
						chosestarttime = sdf.parse(starttime);
						// Both times carry the same base date, so only the time of day counts: at
						// 14:30 the 14:00 slot is refused and the 15:00 slot is accepted.
						Date nowtime = sdf.parse(TimeUtils.getFormatDate("HH:mm"));
						// A slot can be set only after a date, because the same-day check needs
						// the flag that the date choice sets.
						if (!TextUtils.isEmpty(order_date_tv.getText()
								.toString()))
						{
							if (flag)
							{// 当天预约
								if (chosestarttime.getTime() < nowtime.getTime())
								{
									BaseFragment.showToast("不能小于当前时间");
								}
								else
								{
									tv_start_time.setText(starttime);
									tv_end_time.setText(endtime);
									order_time_tv.setText(train.getTrainName());
								}

							}
							else
							{// 非当天预约
								tv_start_time.setText(starttime);
								tv_end_time.setText(endtime);
								order_time_tv.setText(train.getTrainName());

							}
						}
						else
						{
							BaseFragment.showToast("请先选择预约日期");
						}

					}
					catch (ParseException e)
					{
						e.printStackTrace();
					}

					// Dismissed whatever the outcome, including a refused slot or a parse failure.
					converview_popupview.dismiss();
				}
			});
			converview_cancelview.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					converview_popupview.dismiss();

				}
			});
			// Anchored to the fragment's root view at the bottom edge.
			converview_popupview.showAtLocation(view, Gravity.BOTTOM, 0, 0);

			break;
		default:
			break;
		}

	}

	@Override
	protected void setListener()
	{
		title_back_img.setOnClickListener(this);
		confire_appo_bt.setOnClickListener(this);
		appoint_date_rl.setOnClickListener(this);
		tv_start_time.setOnClickListener(this);
		tv_end_time.setOnClickListener(this);
		appoint_time_rl.setOnClickListener(this);
		// Whenever the date changes, it is joined with the current start time. If that moment is
		// already past, the slot is cleared: for example, switching to today at 15:00 with a 14:00
		// slot empties all three time views. With no start time, parsing fails and the exception
		// is caught, so nothing is cleared.
		order_date_tv.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
				if (!TextUtils.isEmpty(order_date_tv.getText()
						.toString()))
				{
					try
					{
						String _time = order_date_tv.getText()
								.toString();
						String _date = tv_start_time.getText()
								.toString();
						String newTime = _time + " " + _date;
						SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
						Date newdate = sdf.parse(newTime);
						if (newdate.getTime() < new Date().getTime())
						{
							tv_start_time.setText("");
							tv_end_time.setText("");
							order_time_tv.setText("");
						}
					}
					catch (ParseException e)
					{
						e.printStackTrace();
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{

			}

			@Override
			public void afterTextChanged(Editable s)
			{

			}
		});
	}

	/**
	 * Focusable and outside-touchable with a background drawable, so a touch outside the popup
	 * closes it; the three child views are cached for the handlers set in onClick.
	 */
	private void initpopview()
	{
		View converview = View.inflate(mActivity, R.layout.pop_wheel, null);
		// 宽度铺满，高度自适应
		converview_popupview = new PopupWindow(converview, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		converview_popupview.setFocusable(true);
		converview_popupview.setOutsideTouchable(true);
		converview_popupview.setContentView(converview);
		converview_popupview.setBackgroundDrawable(new BitmapDrawable());
		converview_cancelview = (TextView) converview.findViewById(R.id.pop_cancel);
		converview_commitview = (TextView) converview.findViewById(R.id.pop_commit);
		converview_wheelview = (WheelView) converview.findViewById(R.id.pop_wheelview);
	}

	@Override
	protected void processLogic()
	{
		// The check avoids registering the same subscriber twice when processLogic runs again.
		if (!EventBus.getDefault()
				.isRegistered(this))
		{
			EventBus.getDefault()
					.register(this);
		}
		// 数据填充“UI”
		initPage();
	}

	@SuppressLint("SimpleDateFormat")
	private void initPage()
	{
		// Rebuilt on each call, so the slot list always holds exactly these twelve entries.
		list = new ArrayList<>();
		// 添加时间
		for (int i = 9; i < 21; i++)
		{
			Train train = new Train();
			// Only the first hour needs a leading zero; every later hour already has two digits.
			if (i == 9)
			{
				train.setTrainName("09:00" + "-" + (i + 1) + ":00");
			}
			else
			{
				train.setTrainName(i + ":00" + "-" + (i + 1) + ":00");
			}
			list.add(train);

		}
		// 同步数据
		Bundle bundle = getArguments();
		// Every pre-fill step needs a non-null bundle, booking and course info; if any is missing,
		// the form stays empty apart from the time list.
		if (bundle != null)
		{
			abean = (AppointmentBean) bundle.getSerializable("key");
			if (abean != null)
			{
				regBean = (RegistratBean) bundle.getSerializable("regBean");
				Coursebean = abean.get_course_info();
				if (Coursebean != null)
				{
					// 同步数据
					if (regBean != null)
					{

						appointment_people_tv.setText(regBean.getName());// 预约人

						qq_tv.setText(regBean.getQq());// qq

						contact_phone_tv.setText(regBean.getMobile());// 联系电话

						// 解决时间冲突---当预约预约时间小于当前时间
						try
						{
							SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
							// The previous date and end time both come from regBean's Unix end
							// time, so a reservation that crosses midnight is dated by its end.
							String date = TimeUtils.getDateStringForLongForUnix(regBean.getEnd_time(), "yyyy-MM-dd");
							Date chosedate = sdf.parse(date);// 选择的预约日期--时间
							Date nowdate = sdf.parse(TimeUtils.getFormatDate("yyyy-MM-dd"));// 当前日期--时间

							SimpleDateFormat sdfHour = new SimpleDateFormat("HH:mm");
							String endtime = TimeUtils.getDateStringForLongForUnix(regBean.getEnd_time(), "HH:mm");
							Date chooseTime = sdfHour.parse(endtime);
							Date nowtime = sdfHour.parse(TimeUtils.getFormatDate("HH:mm"));
							// A future date restores both date and slot. Today restores the date,
							// sets the flag, and restores the slot only if its end is not yet
							// past; for example, at 14:30 a 14:00-15:00 slot is kept. An earlier
							// date restores nothing, so the user must choose again.
							if (chosedate.getTime() > nowdate.getTime())
							{
								order_date_tv.setText(date);
								tv_start_time.setText(TimeUtils.getDateStringForLongForUnix(regBean.getBegin_time(), "HH:mm"));
								tv_end_time.setText(TimeUtils.getDateStringForLongForUnix(regBean.getEnd_time(), "HH:mm"));
								order_time_tv.setText(TimeUtils.getDateStringForLongForUnix(regBean.getBegin_time(), "HH:mm") + "-"
										+ TimeUtils.getDateStringForLongForUnix(regBean.getEnd_time(), "HH:mm"));
							}
							else if (chosedate.getTime() == nowdate.getTime())
							{
								order_date_tv.setText(date);
								flag = true;
								if (chooseTime.getTime() >= nowtime.getTime())
								{
									tv_start_time.setText(TimeUtils.getDateStringForLongForUnix(regBean.getBegin_time(), "HH:mm"));
									tv_end_time.setText(TimeUtils.getDateStringForLongForUnix(regBean.getEnd_time(), "HH:mm"));
									order_time_tv.setText(TimeUtils.getDateStringForLongForUnix(regBean.getBegin_time(), "HH:mm") + "-"
											+ TimeUtils.getDateStringForLongForUnix(regBean.getEnd_time(), "HH:mm"));

								}

							}
						}
						catch (ParseException e)
						{
							e.printStackTrace();
						}
					}
					else
					{
						// 预约姓名
						appointment_people_tv.setText(abean.getName());

						// qq
						qq_tv.setText(abean.getQq());

						// 联系电话
						contact_phone_tv.setText(abean.getMobile());

					}
					// 标题
					course_title_tv.setText(Coursebean.getCourse_name());
					// 课时套餐
					course_name_tv.setText(Coursebean.getTimes() + "课时套餐");
					// Session number is total times minus course_times plus one, e.g. 10 and 3
					// give "课时8"; both values must parse as integers.
					appointment_course_tv.setText("课时" + (Integer.valueOf(Coursebean.getTimes()) - Integer.valueOf(abean.getCourse_times()) + 1));

				}
			}
		}
	}

	// 传入几小时+后的结束点
	public String ExchageHour(int dis, String hour)
	{
		// Adds dis to the hour part and keeps the minutes, e.g. (2, "9:30") gives "11:30"; the
		// hour is neither zero-padded nor wrapped past 23.
		String _huor = hour.split(":")[0];
		int realHour = Integer.valueOf(_huor) + dis;
		return realHour + ":" + hour.split(":")[1];
	}

	@Override
	public void onEventMainThread(EventMessage event)
	{
		int eventRequestCode = event.getRequestCode();
		// Both the request code and VideoEngine's send type must match, since other pages may use
		// the same code.
		if (eventRequestCode == requestCode && event.getSendType()
				.equals(VideoEngine.TAG))
		{
			mActivity.dismissLoadingDialog();
			if (event.isSuccess())
			{
				// 预约成功
				Bundle bundle = new Bundle();
				// The result bundle tells the page returned to that a booking succeeded and that
				// it came from this page; on failure the user stays here with the form intact.
				bundle.putBoolean("flag", true);
				bundle.putString("key", "ImdAppointPage");
				popBackStack(bundle, true);
			}
		}
	}

	// 是否为当天预约
	private boolean flag;

}

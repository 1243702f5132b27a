/*
 * Shows purchased course packages with the lessons left, the expiry and the package size, plus a
 * button whose action depends on the package state. resetData replaces the AppointmentBean list
 * and addData appends to it. A button tap stores its row in choose_position and opens
 * EvaluationPage or ImdAppointPage in the activity's fragment container, passing the bean under
 * "key". get_ChooseBean later returns the bean at that stored position.
 */
package com.beldetix.app.adapter;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.newbee.activity.base.BaseFragment;
import app.newbee.activity.base.SubActivity;

import com.beldetix.app.R;
import com.beldetix.app.activity.subpage.home.EvaluationPage;
import com.beldetix.app.activity.subpage.home.ImdAppointPage;
import com.beldetix.app.bean.AppointmentBean;
import com.beldetix.app.bean.CourseBean;
import com.util.ListUtils;
import com.util.TimeUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 预约列表
 */
public class AppointmentAdapter extends BaseAdapter {

    /**
     * Row index of the last tapped button. It starts at 0 and is read by get_ChooseBean.
     */
    private int choose_position ;

    private SubActivity mActivity;

    List<AppointmentBean> appointmentBeans ;

    private BaseFragment page;

    public AppointmentAdapter(SubActivity context, BaseFragment page) {
        mActivity = context;
        this.page = page;
    }

    /**
     * Null or empty input keeps the current list; only a non-empty list replaces it.
     */
    public void resetData(List<AppointmentBean> appointmentBeanList) {
        if (!ListUtils.isEmpty(appointmentBeanList)) {
            appointmentBeans = appointmentBeanList;
        }
        notifyDataSetChanged();
    }

    public void addData(ArrayList<AppointmentBean> orders) {
        if (ListUtils.isEmpty(appointmentBeans)) {
            appointmentBeans = new ArrayList<>();
        }
        if (!ListUtils.isEmpty(orders)) {
            appointmentBeans.addAll(orders);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return !ListUtils.isEmpty(appointmentBeans) ? appointmentBeans.size() : 0;
    }

    @Override
    public AppointmentBean getItem(int position) {
        return appointmentBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = View.inflate(mActivity, R.layout.item_collection_list, null);
        }


        final AppointmentBean bean = getItem(position);
        // Course info for the package. Its times value is compared below with the remaining count
        // and is also shown as the package size.
        final CourseBean rbean = bean.get_course_info();

        TextView money_tv = ViewHolder.get(convertView, R.id.money_tv);
        TextView course_aleady_reg_tv = ViewHolder.get(convertView, R.id.course_aleady_reg_tv);
        TextView course_name_tv = ViewHolder.get(convertView, R.id.course_name_tv);
        TextView course_time_tv = ViewHolder.get(convertView, R.id.course_time_tv);
        TextView btn = ViewHolder.get(convertView, R.id.btn);

        // A course_times of "0" means no lessons are left, and is_comment and status then pick the
        // label. With is_comment "0" and status "4" the evaluate button is shown. With is_comment
        // "0" and any other status the row reads as fully booked. With is_comment "1" it reads as
        // already evaluated.
        if(bean.getCourse_times().equals("0")){//用尽或失效
            if(bean.getIs_comment().equals("0")) {//未评价
                if (bean.getStatus().equals("4")) {//完成预约
                    money_tv.setText("已完成预约");
                    btn.setText("立即评价");
                    btn.setVisibility(View.VISIBLE);
                    // The listener is bound on every pass, so a recycled row acts on the bean it
                    // now shows.
                    btn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            choose_position = position;
                            Bundle bundle=new Bundle();
                            bundle.putSerializable("key",bean);
                            mActivity.changeSubFragment(page, mActivity.fragment_content_id, EvaluationPage.class.getName(),bundle);
                        }
                    });// 去评价
                }else {
                    money_tv.setText("已全部预约");
                    btn.setVisibility(View.INVISIBLE);
                }
            }else if(bean.getIs_comment().equals("1")){//已评价
                money_tv.setText("已评价");
                btn.setVisibility(View.INVISIBLE);
            }
        }else {
            // The counts are compared as strings. For example, course_times "10" against times
            // "10" shows not yet booked, while "3" against "10" shows 剩余3课时. Both cases offer
            // booking through ImdAppointPage.
            if(bean.getCourse_times().equals(rbean.getTimes())) {
                money_tv.setText("尚未预约");
                btn.setText("立即预约");
                btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        choose_position = position;
                        Bundle bundle=new Bundle();
                        bundle.putSerializable("key",bean);
                        mActivity.changeSubFragment(page, mActivity.fragment_content_id, ImdAppointPage.class.getName(),bundle);
                    }
                });// 预约

                btn.setVisibility(View.VISIBLE);
            }else{
                money_tv.setText("剩余"+bean.getCourse_times()+"课时");
                btn.setText("立即预约");
                btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        choose_position = position;
                        Bundle bundle=new Bundle();
                        bundle.putSerializable("key",bean);
                        mActivity.changeSubFragment(page, mActivity.fragment_content_id, ImdAppointPage.class.getName(),bundle);
                    }
                });// 预约

                btn.setVisibility(View.VISIBLE);
            }
        }
        // end_time is passed as a Unix timestamp and shown down to the minute.
        course_time_tv.setText("有效期至:" + TimeUtils.getDateStringForLongForUnix(bean.getEnd_time(), "yyyy-MM-dd HH:mm"));
        course_name_tv.setText(rbean.getCourse_name());
        // A times of "1" reads 单课. Any other value, e.g. "5", reads 5课时套餐.
        if(!rbean.getTimes().equals("1"))
            course_aleady_reg_tv.setText(rbean.getTimes()+"课时套餐");
        else
            course_aleady_reg_tv.setText("单课");

        return convertView;
    }

    /**
     * Returns the bean at the last tapped row, or at row 0 if no button was tapped. The index
     * points into the current list, so after resetData or addData it yields whatever now sits at
     * that position.
     */
    public AppointmentBean get_ChooseBean() {
        return appointmentBeans.get(choose_position);
    }
}

/*
 * Shows MyLiveBean entries as course rows, each bound from the LiveBean returned by
 * getCourse_info: cover image, title, duration, teacher, price and score. Data arrives through
 * resetData or addData, and both refresh the view. Tapping a row starts PlayerActivity with the
 * course's url_all as the data URI and a content id derived from that URL.
 */
package com.beldetix.app.adapter;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import app.newbee.activity.base.SubActivity;

import com.beldetix.app.CLConstants;
import com.beldetix.app.R;
import com.beldetix.app.activity.base.BaseSubFragment;
import com.beldetix.app.application.ImageLoaderManager;
import com.beldetix.app.bean.LiveBean;
import com.beldetix.app.bean.MyLiveBean;
import com.google.android.exoplayer.demo.PlayerActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.util.ListUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class VideoAdapter extends BaseAdapter {

    private SubActivity mActivity;
    private BaseSubFragment page;
    List<MyLiveBean> customers;

    public VideoAdapter(SubActivity context, BaseSubFragment page) {
        this.mActivity = context;
        this.page = page;
    }

    /**
     * A null or empty list keeps the rows already shown; the view is refreshed regardless.
     */
    public void resetData(List<MyLiveBean> Contacts) {
        if (!ListUtils.isEmpty(Contacts))
            this.customers = Contacts;
        notifyDataSetChanged();
    }

    /**
     * Appends a batch, first creating the list when none is held, so rows can be added before any
     * reset.
     */
    public void addData(ArrayList<MyLiveBean> orders) {
        if (ListUtils.isEmpty(customers))
            customers = new ArrayList<MyLiveBean>();
        if (!ListUtils.isEmpty(orders))
            this.customers.addAll(orders);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return !ListUtils.isEmpty(customers) ? customers.size() : 0;
    }

    @Override
    public MyLiveBean getItem(int position) {
        return customers.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(mActivity, R.layout.item_my_video_class, null);
        }
        // Every entry's getCourse_info must return a LiveBean, because its fields are read below
        // without a check.
        MyLiveBean bean = customers.get(position);
        final LiveBean vbean = bean.getCourse_info();
        ImageView video_img = (ImageView) convertView.findViewById(R.id.video_img);
        TextView video_name_tv = (TextView) convertView.findViewById(R.id.video_name_tv);
        TextView video_sum_tv = (TextView) convertView.findViewById(R.id.video_sum_tv);
        TextView video_teacher_tv = (TextView) convertView.findViewById(R.id.video_teacher_tv);
        TextView money_tv = (TextView) convertView.findViewById(R.id.money_tv);
        TextView tv_score_tv = (TextView) convertView.findViewById(R.id.tv_score_tv);
        TextView no_money_tv = (TextView) convertView.findViewById(R.id.no_money_tv);
        Button button = (Button) convertView.findViewById(R.id.btn);
        no_money_tv.setVisibility(View.GONE);
        money_tv.setText("\u00a5" + vbean.getPrice());
        video_teacher_tv.setText("主讲人:" + vbean.getTeacher());
        video_name_tv.setText(vbean.getTitle());
        video_sum_tv.setText("课程时长:" + vbean.getVideo_time());
        tv_score_tv.setText(vbean.getScore());
        ImageLoader.getInstance().displayImage(CLConstants.IMG_HOST + vbean.getImage(), video_img, ImageLoaderManager.getDisplayImageOptions1());
        // The listener is replaced on each bind and captures this row's LiveBean, so a recycled
        // view plays the course it currently shows.
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String url = vbean.url_all;
                Intent mpdIntent = new Intent(mActivity, PlayerActivity.class)
                        .setData(Uri.parse(url))
                        .putExtra("content_id",
                                url.toLowerCase(Locale.US).replaceAll("\\s", ""))
                        .putExtra("content_type",
                                3);
                mActivity.startActivity(mpdIntent);
            }
        });

        return convertView;
    }

}

/*
 * Renders a list of video-course categories, each row holding its category name, a detail link and
 * a collapsible strip with one inflated item per video showing price, teacher, duration, score and
 * cover image. Data comes in through resetData or addData, and getView rebuilds a row's video
 * strip on every call. Tapping a video opens the order page for an unbought video, or the login
 * page when the current user has no uid, or launches the player for a bought one. All page
 * switches go through the SubActivity and host fragment given to the constructor.
 */
package com.beldetix.app.adapter;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.newbee.activity.base.BaseFragment;
import app.newbee.activity.base.SubActivity;

import com.beldetix.app.CLConstants;
import com.beldetix.app.R;
import com.beldetix.app.activity.subpage.home.ConfireOrderPage;
import com.beldetix.app.activity.subpage.home.VideoCourseDetailPage;
import com.beldetix.app.activity.subpage.register_login.LoginFragment;
import com.beldetix.app.application.CLLApp;
import com.beldetix.app.application.ImageLoaderManager;
import com.beldetix.app.bean.DadVideoBean;
import com.beldetix.app.bean.VideoBean;
import com.beldetix.app.engine.VideoEngine;
import com.google.android.exoplayer.demo.PlayerActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.util.ListUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class VideoCourseAdapter extends BaseAdapter {

	/**
	 * Stays null until resetData or addData supplies data, so getCount reports 0 until then.
	 * resetData holds the caller's list object itself, so a later addData appends into that same
	 * list.
	 */
	List<DadVideoBean> customers;
	private SubActivity mActivity;
	
	private BaseFragment page;
	private Boolean flag;
	public VideoCourseAdapter(SubActivity context, boolean flag,BaseFragment page) {
		mActivity = context;
		this.flag = flag;
		this.page = page;
	}

	/**
	 * A null or empty list leaves the current rows untouched, but observers are still notified so
	 * the list redraws.
	 */
	public void resetData(List<DadVideoBean> Contacts) {
		if (!ListUtils.isEmpty(Contacts)) {
			customers =  Contacts;
		}
		notifyDataSetChanged();
	}

	/**
	 * Starts a fresh ArrayList when nothing is held yet; a null or empty batch adds nothing but
	 * still triggers a redraw.
	 */
	public void addData(ArrayList<DadVideoBean> orders) {
		if (ListUtils.isEmpty(customers)) {
			customers = new ArrayList<DadVideoBean>();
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

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Only the row shell is recycled; the per-video children are inflated fresh below for each
		// bind.
		if (convertView == null) {
			convertView = View.inflate(mActivity, R.layout.item_video_course_list, null);
		}
		
		final DadVideoBean bean = customers.get(position);
		TextView video_title_tv = (TextView) ViewHolder.get(convertView, R.id.video_title_tv);// 一级标题
		RelativeLayout detail_rl = (RelativeLayout)ViewHolder.get(convertView, R.id.detail_rl);
		final ImageView flag_iv = (ImageView)ViewHolder.get(convertView, R.id.flag_iv);
		TextView detail_tv = (TextView)ViewHolder.get(convertView, R.id.detail_tv);
		video_title_tv.setText(bean.getCategory_name());
		List<VideoBean> list = bean.get_videos();
		final LinearLayout ll = (LinearLayout) ViewHolder.get(convertView, R.id.ll);
		// Cleared first because a recycled row may still hold the video views of the category it
		// showed before.
		ll.removeAllViews();
		for (int i = 0; i < list.size(); i++) {

			final VideoBean vbean = list.get(i);

			View view = View.inflate(mActivity, R.layout.item_video_class, null);
			ImageView video_img = (ImageView) view.findViewById(R.id.video_img);
			TextView video_name_tv = (TextView)view.findViewById(R.id.video_name_tv);
			TextView video_sum_tv = (TextView) view.findViewById(R.id.video_sum_tv);
			TextView video_teacher_tv = (TextView)view.findViewById(R.id.video_teacher_tv);
			TextView money_tv = (TextView)view.findViewById(R.id.money_tv);
			TextView tv_score_tv = (TextView)view.findViewById(R.id.tv_score_tv);
			TextView no_money_tv = (TextView)view.findViewById(R.id.no_money_tv);
			Button button = (Button)view.findViewById(R.id.btn);
			View view_line = view.findViewById(R.id.view_line);
			money_tv.setText("¥"+vbean.getPrice());
			video_teacher_tv.setText("主讲人:"+vbean.getTeacher());
			video_name_tv.setText(vbean.getTitle());
			video_sum_tv.setText("课程时长:"+vbean.getVideo_time());
			tv_score_tv.setText(vbean.getScore());
			ImageLoader.getInstance().displayImage(CLConstants.IMG_HOST + vbean.getImage(),
					video_img, ImageLoaderManager.getDisplayImageOptions1());
			ll.addView(view);
			// The bought value is read as an integer: a negative value counts as not bought and
			// leads to the order flow, while zero or above takes the player branch. For example
			// "-1" shows the member-free note and opens the order page on tap, while "0" opens the
			// player.
			if( Integer.valueOf(vbean.getBought()) < 0){//未购买
				//显示购买
				money_tv.setText("¥"+vbean.getPrice());
				money_tv.setTextColor(mActivity.getResources().getColor(R.color.gray));
				no_money_tv.setText("(会员免费)");
				no_money_tv.setTextColor(mActivity.getResources().getColor(R.color.tx_fen));
				
				view_line.setVisibility(View.GONE); //隐藏划线
				//跳转到订单详情页面
				view.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View view) {
						//跳转到视频订单界面
						if(!TextUtils.isEmpty(CLLApp.getInstance().getCurrentUser().getUid())){
							
							Bundle bundle = new Bundle();
							bundle.putSerializable("videokey", vbean);
							mActivity.changeSubFragment(page,mActivity.fragment_content_id, ConfireOrderPage.class.getName(), bundle);
						
						}else{
							//用户没有登陆过
							Bundle bundle = new Bundle();
							bundle.putBoolean("isFromSub", true);
							mActivity.changeSubFragment(page,mActivity.fragment_content_id, LoginFragment.class.getName(),bundle);
						}
					}
				});
			}else {						//已经购买的跳转播放器

				// Vip level "1" marks a member. Any other value shows the list price in gray, a
				// member price of zero and makes view_line visible, while members get the same
				// price layout as the unbought case.
				if (!CLLApp.getInstance().getCurrentUser().getVip_level().equals("1")) {//不是会员，显示差价
					no_money_tv.setText("¥"+vbean.getPrice());
					no_money_tv.setTextColor(mActivity.getResources().getColor(R.color.gray));
					money_tv.setText("会员价:"+"¥0.00");
					money_tv.setTextColor(mActivity.getResources().getColor(R.color.tx_fen));
					view_line.setVisibility(View.VISIBLE); //显示一条线
				}else{//会员，免费下单
					//显示购买
					money_tv.setText("¥"+vbean.getPrice());
					money_tv.setTextColor(mActivity.getResources().getColor(R.color.gray));
					no_money_tv.setText("(会员免费)");
					no_money_tv.setTextColor(mActivity.getResources().getColor(R.color.tx_fen));
					
					view_line.setVisibility(View.GONE); //隐藏划线
				}

				view.setOnClickListener(new View.OnClickListener() {//已经购买的跳转播放器

					@Override
					public void onClick(View view) {
						//播放器跳转
						if (!CLLApp.getInstance().getCurrentUser().getVip_level().equals("1")){
							//调用点击视频次数的接口
							VideoEngine.getInstance().vipView(mActivity,CLLApp.getInstance().getCurrentUser().getUid(),vbean.getVideo_id());
						}
						String urlEncoded = vbean.getUrl_all();
						Intent mpdIntent = new Intent(mActivity, PlayerActivity.class)
								.setData(Uri.parse(urlEncoded))
								.putExtra("content_id", 
								urlEncoded.toLowerCase(Locale.US).replaceAll("\\s", ""))
								.putExtra("content_type", 3);
						mActivity.startActivity(mpdIntent);
					
					}
				});
			}
		}
		
		detail_tv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				//传过去一级标题bean即可 
				Bundle bundle = new Bundle();
				bundle.putSerializable("key", bean);
				mActivity.changeSubFragment(page,mActivity.fragment_content_id, VideoCourseDetailPage.class.getName(), bundle);
				
			}
		});
		
		
	
		// Toggles the strip and swaps the arrow drawable; a strip in any state other than VISIBLE
		// or GONE is left as it is.
		detail_rl.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// 一级标题点击  ll展开收缩
				if(ll.getVisibility() == View.VISIBLE){//显示,点击后隐藏
					ll.setVisibility(View.GONE);
					flag_iv.setBackgroundResource(R.drawable.expand_close);
				}else if(ll.getVisibility() == View.GONE){
					ll.setVisibility(View.VISIBLE);
					flag_iv.setBackgroundResource(R.drawable.expand_open);
				}
				
			}
		});
		//默认第一个广告栏显示出来，   其他广告栏点击后再展开或者隐藏
		if(position == 0){
			// This runs on every bind, so any row other than the first collapses again when it is
			// rebound, even if the user had expanded it.
			ll.setVisibility(View.VISIBLE);
		}else{
			ll.setVisibility(View.GONE);
		}
		return convertView;
	}

}

/*
 * Shows the read-aloud scoring screen as a fragment: a ViewPager with an unscored page at index 0
 * and a scored page at index 1, inside the page_sub_myself_couponmanager layout. Tapping a tab
 * text sets the colours, underline images and pager item directly. After a swipe,
 * PageListener.onPageSelected applies the same styling, so both paths leave the headers in the
 * same state. processLogic builds the pages, then initPage sets the tab labels and registers this
 * fragment with the default EventBus.
 */
package com.beldetix.app.activity.subpage.myself.readAloud;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.beldetix.app.R;
import com.beldetix.app.activity.base.BaseSubFragment;
import com.beldetix.app.activity.subpage.myself.MyExchangeCouponsPage;
import com.beldetix.app.activity.subpage.myself.readAloud.readAloudEvaluate.AleadyScorePage;
import com.beldetix.app.activity.subpage.myself.readAloud.readAloudEvaluate.NotScorePage;
import com.beldetix.app.adapter.MyPageAdapter;
import com.beldetix.app.bean.ParcelPage;
import de.greenrobot.event.EventBus;
import com.event.EventMessage;

import java.util.ArrayList;

/**
 * function:朗读评分
 */
public class ReadScoreManager extends BaseSubFragment{
	/**
	 * static final makes this request code a compile-time constant that can be read without an
	 * instance.
	 */
	public static final int refresh_requestCode=300013;
	
//	 tab切换
	private TextView not_order_tv;
	private TextView history_coupn_tv;
//	 右侧 文本
	private TextView title_right_tv;
//	 标题 文本
	private TextView title_center_tv;
	private ViewPager coupon_view_pager;
	private ImageView iv_not_used;
	private ImageView aleady_used_iv;
	private View title_back_img;
	
	@Override
	protected View loadViewLayout(LayoutInflater inflater,ViewGroup container) {
		// No parent is passed, so the root element's layout_ attributes are not applied by this
		// inflate call.
		return inflater.inflate(R.layout.page_sub_myself_couponmanager, null);
	}
	@Override
	protected void findViewById(View view) {
		title_back_img=view.findViewById(R.id.title_back_img);
		not_order_tv=(TextView)view.findViewById(R.id.not_order_tv);
		history_coupn_tv=(TextView)view.findViewById(R.id.history_coupn_tv);
		title_right_tv=(TextView)view.findViewById(R.id.title_right_tv);
		coupon_view_pager=(ViewPager)view.findViewById(R.id.coupon_view_pager);
		title_center_tv=(TextView)view.findViewById(R.id.title_center_tv);
		iv_not_used=(ImageView)view.findViewById(R.id.iv_not_used);
		aleady_used_iv=(ImageView)view.findViewById(R.id.aleady_used_iv);
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.title_back_img:
			popBackStack();
			break;
		case R.id.title_right_tv:
			// Opens MyExchangeCouponsPage in the host's content container. processLogic sets this
			// view GONE, and a GONE view gets no clicks until it is made visible.
			mActivity.changeSubFragment(this,mActivity.fragment_content_id,MyExchangeCouponsPage.class.getName(),null);
			break;
		case R.id.not_order_tv:
			// A tab tap styles the headers itself, since onPageSelected fires only if the pager
			// actually changes page.
			not_order_tv.setTextColor(getResources().getColor(R.color.black));
			history_coupn_tv.setTextColor(getResources().getColor(R.color.gray));
			coupon_view_pager.setCurrentItem(0);
			iv_not_used.setVisibility(View.VISIBLE);
			// GONE frees the hidden underline's layout space, unlike the INVISIBLE used on the
			// read-aloud screens.
			aleady_used_iv.setVisibility(View.GONE);
			break;
		case R.id.history_coupn_tv:
			history_coupn_tv.setTextColor(getResources().getColor(R.color.black));
			not_order_tv.setTextColor(getResources().getColor(R.color.gray));
			coupon_view_pager.setCurrentItem(1);
			iv_not_used.setVisibility(View.GONE);
			aleady_used_iv.setVisibility(View.VISIBLE);
			break;
		}
	}
	@Override
	protected void setListener() {
		title_back_img.setOnClickListener(this);
		not_order_tv.setOnClickListener(this);
		history_coupn_tv.setOnClickListener(this);
		title_right_tv.setOnClickListener(this);
		// Only the two tab texts are passed. The listener reads the underline images from the
		// outer fragment's fields.
		coupon_view_pager.setOnPageChangeListener(new PageListener(mActivity, not_order_tv, history_coupn_tv));
	}
	@Override
	protected void processLogic() {
		// The right title is hidden before the pages are built, so this screen shows no right-hand
		// action.
		title_right_tv.setVisibility(View.GONE);
		title_center_tv.setText("朗读评分");
		// Adding in this order makes index 0 unscored and index 1 scored, matching both tab cases.
		ArrayList<ParcelPage> list = new ArrayList<ParcelPage>();
		NotScorePage myPage=new NotScorePage();
		AleadyScorePage userCouponPage=new AleadyScorePage();
		list.add( new ParcelPage("未评分", myPage));
		list.add( new ParcelPage("已评分", userCouponPage));
		MyPageAdapter madapter = new MyPageAdapter(getFragmentManager(), mActivity, list);
		// A limit of 2 with two pages keeps both pages alive while the user switches between them.
		coupon_view_pager.setOffscreenPageLimit(list.size());
		coupon_view_pager.setAdapter(madapter);
		// initPage runs after the adapter is attached. It only labels the tabs and registers for
		// events.
		initPage();
	}
	private void initPage(){
		not_order_tv.setText("未评分");
		history_coupn_tv.setText("已评分");
		// EventBus throws if the same subscriber registers twice, so this check keeps a second
		// call from failing.
		if(!EventBus.getDefault().isRegistered(this)){
			EventBus.getDefault().register(this);
		}
	}
	/**
	 * Repeats the tab-tap styling for page changes made by swiping, working directly on the outer
	 * fragment's views.
	 */
	class PageListener implements ViewPager.OnPageChangeListener{
		private TextView mTextView1;
		private TextView mTextView2;
		private Activity mActivity;
		public PageListener(Activity activity,TextView textView1,TextView textView2){
			this.mActivity=activity;
			mTextView1=textView1;
			mTextView2=textView2;
		}
		@Override
		public void onPageScrollStateChanged(int position){

		}
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}
		@Override
		public void onPageSelected(int position) {
			// Only positions 0 and 1 are styled, which matches the two pages in the adapter.
			if(position==0){
				not_order_tv.setTextColor(getResources().getColor(R.color.black));
				history_coupn_tv.setTextColor(getResources().getColor(R.color.gray));
				iv_not_used.setVisibility(View.VISIBLE);
				aleady_used_iv.setVisibility(View.GONE);
			}else if (position == 1) {
				history_coupn_tv.setTextColor(getResources().getColor(R.color.black));
				not_order_tv.setTextColor(getResources().getColor(R.color.gray));
				iv_not_used.setVisibility(View.GONE);
				aleady_used_iv.setVisibility(View.VISIBLE);
			}
		}
	}
	@Override
	public void onEventMainThread(EventMessage message) {
		message.getRequestCode();
	}
}

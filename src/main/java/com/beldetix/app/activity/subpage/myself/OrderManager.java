/*
 * Two-tab order screen that hosts an unpaid-orders page and a paid-orders page in a ViewPager. It
 * uses the child fragment manager because both pages are nested inside this fragment. Tapping a
 * tab label restyles the labels and indicators and moves the pager. Swiping fires PageListener,
 * which restyles the same views. An EventBus event carrying FRESH_aleady_CODE and the send type
 * Tag switches to the paid tab by simulating a tap on its label.
 */
package com.beldetix.app.activity.subpage.myself;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.beldetix.app.R;
import com.beldetix.app.activity.base.BaseSubFragment;
import com.beldetix.app.adapter.MyPageAdapter;
import com.beldetix.app.bean.ParcelPage;
import de.greenrobot.event.EventBus;
import com.event.EventMessage;

import java.util.ArrayList;

public class OrderManager extends BaseSubFragment {
	/**
	 * Code of the event that switches this screen to the paid tab; it is matched together with
	 * Tag.
	 */
	public static int FRESH_aleady_CODE = 200054;
	private ViewPager coupon_view_pager;
	private TextView not_order_tv, history_coupn_tv, title_center_tv, title_right_tv;
	/**
	 * Indicator views: exactly one is visible, under the selected tab.
	 */
	private View title_back_img, aleady_used_iv, iv_not_used;
	private int requestCode = 1;
	/**
	 * Send type an event must carry for onEventMainThread to act on it.
	 */
	public static String Tag = "OrderManager";

	@Override
	protected View loadViewLayout(LayoutInflater inflater, ViewGroup container) {
		return inflater.inflate(R.layout.page_sub_myself_couponmanager, null);
	}

	@Override
	protected void findViewById(View view) {

		this.title_back_img = view.findViewById(R.id.title_back_img);
		this.not_order_tv = (TextView) view.findViewById(R.id.not_order_tv);
		this.history_coupn_tv = (TextView) view.findViewById(R.id.history_coupn_tv);
		this.title_right_tv = (TextView) view.findViewById(R.id.title_right_tv);
		this.coupon_view_pager = (ViewPager) view.findViewById(R.id.coupon_view_pager);
		this.title_center_tv = (TextView) view.findViewById(R.id.title_center_tv);
		this.iv_not_used = view.findViewById(R.id.iv_not_used);
		this.aleady_used_iv = view.findViewById(R.id.aleady_used_iv);

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.title_back_img:
			popBackStack();
			break;
		case R.id.not_order_tv:
			// Tapping the unpaid label sets the labels to black and gray, shows its indicator and
			// moves to page 0; a page change then also triggers onPageSelected, which applies the
			// same styling.
			not_order_tv.setTextColor(getResources().getColor(R.color.black));
			history_coupn_tv.setTextColor(getResources().getColor(R.color.gray));
			iv_not_used.setVisibility(View.VISIBLE);
			aleady_used_iv.setVisibility(View.GONE);
			coupon_view_pager.setCurrentItem(0);
			break;
		case R.id.history_coupn_tv:
			history_coupn_tv.setTextColor(getResources().getColor(R.color.black));
			not_order_tv.setTextColor(getResources().getColor(R.color.gray));
			iv_not_used.setVisibility(View.GONE);
			aleady_used_iv.setVisibility(View.VISIBLE);
			coupon_view_pager.setCurrentItem(1);
			break;

		default:
			break;
		}

	}

	@Override
	protected void setListener() {

		title_back_img.setOnClickListener(this);
		not_order_tv.setOnClickListener(this);
		history_coupn_tv.setOnClickListener(this);
		title_right_tv.setOnClickListener(this);
		// Keeps the tab styling in step when the user swipes instead of tapping.
		coupon_view_pager.setOnPageChangeListener(new PageListener(mActivity, not_order_tv, history_coupn_tv)); // 页面

	}

	@Override
	protected void processLogic() {
		not_order_tv.setText("未支付");
		history_coupn_tv.setText("已支付");
		title_right_tv.setVisibility(View.GONE);
		title_center_tv.setText("我的订单");
		ArrayList<ParcelPage> parcelPages = new ArrayList<ParcelPage>();

		MyOrderPage myPage = new MyOrderPage();// 未支付
		MyAleadyOrderPage userCouponPage = new MyAleadyOrderPage();// 已支付

		// List order sets the page index: unpaid is 0 and paid is 1, matching onClick and
		// onPageSelected.
		parcelPages.add(new ParcelPage("未支付", myPage));
		parcelPages.add(new ParcelPage("已支付", userCouponPage));
		MyPageAdapter adapter = new MyPageAdapter(getChildFragmentManager(), mActivity, parcelPages);// 这个重要
		// With two pages, a limit of 2 keeps both pages' fragments alive when switching tabs.
		coupon_view_pager.setOffscreenPageLimit(2);
		coupon_view_pager.setAdapter(adapter);

		// Registration comes after the pager is set up, so an event that arrives can already
		// switch tabs.
		initPage();
	}

	private void initPage() {

		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
	}

	/**
	 * 翻页时同步标签的文字颜色和指示条
	 */
	class PageListener implements ViewPager.OnPageChangeListener {
		private Activity mActivity;
		private TextView mTextView1;
		private TextView mTextView2;

		public PageListener(Activity ac, TextView textView1, TextView textView2) {
			this.mActivity = ac;
			this.mTextView1 = textView1;
			this.mTextView2 = textView2;
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int postion) {
			// Only positions 0 and 1 exist; any other value leaves the styling unchanged.
			if (postion == 0) {
				not_order_tv.setTextColor(getResources().getColor(R.color.black));
				history_coupn_tv.setTextColor(getResources().getColor(R.color.gray));
				iv_not_used.setVisibility(View.VISIBLE);
				aleady_used_iv.setVisibility(View.GONE);
			} else if (postion == 1) {
				history_coupn_tv.setTextColor(getResources().getColor(R.color.black));
				not_order_tv.setTextColor(getResources().getColor(R.color.gray));
				iv_not_used.setVisibility(View.GONE);
				aleady_used_iv.setVisibility(View.VISIBLE);
			}

		};

	}

	@Override
	public void onEventMainThread(EventMessage event) {
		int _requestCode = event.getRequestCode();
		if (_requestCode == FRESH_aleady_CODE && event.getSendType().equals(Tag)) {
			// Simulating the tap sends the switch through onClick, so the styling and the page
			// change follow the same path as a user tap.
			history_coupn_tv.performClick();
		}
	}

}

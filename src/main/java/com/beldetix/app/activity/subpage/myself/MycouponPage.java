/*
 * Lists the user's coupons. When opened with a price argument it works as a picker: the title bar
 * appears, and tapping a coupon returns it to the caller. initPage registers with EventBus, reads
 * the price, shows a loading dialog and requests coupons for that price. onEventMainThread fills
 * the list or shows an empty view. An event carrying FRESH_CODE from UserEngine requests the list
 * again without a price.
 */
package com.beldetix.app.activity.subpage.myself;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.beldetix.app.R;
import com.beldetix.app.activity.base.BaseSubFragment;
import com.beldetix.app.adapter.CouponAdapter;
import com.beldetix.app.application.CLLApp;
import com.beldetix.app.bean.CouponBean;
import com.beldetix.app.engine.UserEngine;
import de.greenrobot.event.EventBus;
import com.event.EventMessage;
import com.util.ListUtils;
import com.view.pulltorefresh.PullToRefreshBase;
import com.view.pulltorefresh.PullToRefreshListView;

import java.util.List;

/**
 * 
 * @ClassName: MycouponPage
 * @Description: 优惠券
 */
public class MycouponPage extends BaseSubFragment {

	private PullToRefreshListView coupon_list;
	private CouponAdapter adapter;
	private int requestCode = 200022;
	/**
	 * Public and static so code outside this class can refer to it; an event with this code
	 * triggers a reload.
	 */
	public static int FRESH_CODE = 200032;
	private View emptyView = null;
	private View title_back_img;
	/**
	 * Null or empty means browse mode, where taps do nothing.
	 */
	private String price;
	private RelativeLayout title_rl;

	@Override
	protected View loadViewLayout(LayoutInflater inflater, ViewGroup container) {
		return inflater.inflate(R.layout.page_sub_not_coupon, null);
	}

	@Override
	protected void findViewById(View view) {

		this.coupon_list = (PullToRefreshListView) view.findViewById(R.id.coupon_list);
		this.title_rl = (RelativeLayout) view.findViewById(R.id.title_rl);
		this.title_back_img = view.findViewById(R.id.title_back_img);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.title_back_img:
			popBackStack();
			break;
		default:
			break;
		}
	}

	@Override
	protected void setListener() {

		coupon_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				if (!TextUtils.isEmpty(price)) {
					// Row positions count a leading header in this list, so row 1 maps to the
					// adapter's first coupon.
					CouponBean couponMobel = adapter.getItem(position - 1);
					Bundle bundle = new Bundle();
					bundle.putSerializable("key", couponMobel);
					// Hands the chosen coupon, under "key", back to the page that opened this one.
					popBackStack(bundle, true);
				}

			}
		});
		title_back_img.setOnClickListener(this);
	}

	@Override
	protected void processLogic() {

		adapter = new CouponAdapter(mActivity, true);
		coupon_list.setAdapter(adapter);
		// Pull gestures are switched off; the list is loaded only by initPage and FRESH_CODE
		// events.
		coupon_list.setMode(PullToRefreshBase.Mode.DISABLED);
		initPage();
	}

	private void initPage() {

		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
		Bundle bundle = getArguments();
		if (bundle != null) {
			// The title bar stays hidden unless a price is given.
			price = (String) bundle.getSerializable("key");
			if (!TextUtils.isEmpty(price)) {
				title_rl.setVisibility(View.VISIBLE);
			}
		}
		mActivity.showLoadingDialog("加载中...");
		// The price is passed through as is and may be null in browse mode.
		UserEngine.getInstance().getCoupon(mActivity, requestCode, CLLApp.getInstance().getCurrentUser().getUid(), "1",
				price);
	}

	@Override
	public void onEventMainThread(EventMessage event) {
		int _requestCode = event.getRequestCode();
		if (_requestCode == requestCode && event.getSendType().equals(UserEngine.TAG)) {
			mActivity.dismissLoadingDialog();
			@SuppressWarnings("unchecked")
			List<CouponBean> list = (List<CouponBean>) event.getBundle().getSerializable("key");
			if (!ListUtils.isEmpty(list)) {
				// 有数据
				adapter.resetData(list);
				// Clears an empty view left over from an earlier empty result.
				coupon_list.removeEmptyView(emptyView);
				coupon_list.setAdapter(adapter);
			} else {
				if (emptyView == null) {
					emptyView = View.inflate(mActivity, R.layout.empty_data_layout, null);
				}
				TextView tv = (TextView) emptyView.findViewById(R.id.empty_hint_tv);
				tv.setText("暂无可用优惠券");
				coupon_list.setAdapter(null);
				coupon_list.setEmptyView(emptyView);

			}
		} else if (_requestCode == FRESH_CODE && event.getSendType().equals(UserEngine.TAG)) {
			// Reuses requestCode so the reply lands in the first branch; the price is dropped, so
			// the reload lists coupons without a price filter.
			UserEngine.getInstance().getCoupon(mActivity, requestCode, CLLApp.getInstance().getCurrentUser().getUid(),
					"1", null);
		}
	}
}

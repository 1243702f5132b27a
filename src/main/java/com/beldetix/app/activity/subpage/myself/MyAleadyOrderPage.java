/*
 * Lists the current user's orders fetched through VideoEngine, reloads them on pull-down and opens
 * AleadyOrderDetail for a tapped row. initPage sends the requests, and the results return as
 * EventMessage objects on the main thread, where onEventMainThread either fills the adapter or
 * swaps in an empty view. The index of the last tapped row is kept so that a detail page's result,
 * or a Fresh_Order_list event, can change that row's status in place.
 */
package com.beldetix.app.activity.subpage.myself;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.beldetix.app.R;
import com.beldetix.app.activity.base.BaseSubFragment;
import com.beldetix.app.activity.subpage.home.AleadyOrderDetail;
import com.beldetix.app.adapter.OrderAdapter;
import com.beldetix.app.application.CLLApp;
import com.beldetix.app.bean.OrderBean;
import com.beldetix.app.engine.VideoEngine;
import de.greenrobot.event.EventBus;
import com.event.EventMessage;
import com.util.ListUtils;
import com.util.PreferencesUtils;
import com.util.TimeUtils;
import com.view.pulltorefresh.ILoadingLayout;
import com.view.pulltorefresh.PullToRefreshBase;
import com.view.pulltorefresh.PullToRefreshListView;

import java.util.List;

public class MyAleadyOrderPage extends BaseSubFragment {

	
	/**
	 * Stamped on each list request; onEventMainThread accepts a VideoEngine reply only when it
	 * carries this code.
	 */
	private int requestCode = 200037;
	public static String TAG = "MyAleadyOrderPage";
	private View title_back_img;
	private PullToRefreshListView order_list;
	private OrderAdapter adapter;
	/**
	 * Preferences key under which the time of the last refresh is stored.
	 */
	private String tag_refresh = "HotLivePage";
	private ILoadingLayout loadingLayoutProxy;
	private int page = 1;
	private View emptyView = null;
	/**
	 * Public so that other code can post an EventMessage with this code and TAG, which sets the
	 * last tapped order's status to "7".
	 */
	public static int Fresh_Order_list = 200049;

	@Override
	protected View loadViewLayout(LayoutInflater inflater, ViewGroup container) {
		return inflater.inflate(R.layout.page_sub_myself_order, null);
	}

	@Override
	protected void findViewById(View view) {
		title_back_img = view.findViewById(R.id.title_back_img);
		order_list = (PullToRefreshListView) view.findViewById(R.id.order_list);
		loadingLayoutProxy = order_list.getLoadingLayoutProxy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back_img:
			popBackStack();
			break;

		}
	}

	/**
	 * Adapter index of the last tapped row; set on click and read by the status updates in
	 * onEventMainThread and onFragmentResult.
	 */
	int position;

	@Override
	protected void setListener() {
		title_back_img.setOnClickListener(this);
		order_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int index,
					long id) {
				// The click index runs one ahead of the adapter index, so 1 is subtracted both
				// here and for getItem.
				position = index - 1;
				Bundle bundle = new Bundle();
				bundle.putSerializable("OrderBean",
						adapter.getItem(index - 1));
				mActivity.changeSubFragment(MyAleadyOrderPage.this,
						mActivity.fragment_content_id,
						AleadyOrderDetail.class.getName(), bundle);
			}
		});
		order_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// The label shows the previous refresh time, or the current time on the first
				// pull, while the current time is saved for the next pull.
				String refresh_time = PreferencesUtils
						.getString(mActivity, tag_refresh,
								TimeUtils.getFormatDate("yyyy-MM-dd HH:mm"));
				PreferencesUtils.putString(mActivity, tag_refresh,
						TimeUtils.getFormatDate("yyyy-MM-dd HH:mm"));
				loadingLayoutProxy.setLastUpdatedLabel("最后更新: " + refresh_time);
				page = 1;
				initPage(requestCode);
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {

			}
		});
	}

	@Override
	protected void processLogic() {
		if(!EventBus.getDefault().isRegistered(this)){
			EventBus.getDefault().register(this);
		}
		adapter = new OrderAdapter(mActivity, this,true);
		order_list.setAdapter(adapter);

		// Only pull-down is enabled, which fits the single-page request in initPage.
		order_list.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

		mActivity.showLoadingDialog("加载中...");
		initPage(requestCode);
	}

	private void initPage(int requestCode) {
		// Always asks for page "1", whatever page holds; the reply arrives later as an
		// EventMessage.
		VideoEngine.getInstance().getOrderList(mActivity, requestCode,
				CLLApp.getInstance().getCurrentUser().getUid(), "1");
	}

	@Override
	public void onEventMainThread(EventMessage event) {
		int requestCode = event.getRequestCode();
		if (requestCode == this.requestCode
				&& event.getSendType().equals(VideoEngine.TAG)) {
			mActivity.dismissLoadingDialog();
			List<OrderBean> list = (List<OrderBean>) event.getBundle()
					.getSerializable("key");
			if (!ListUtils.isEmpty(list)) {
				adapter.resetData(list);
				// The adapter is set again because the empty branch detaches it with
				// setAdapter(null).
				order_list.setAdapter(adapter);
			} else {
				// The empty view is inflated once and reused on later empty replies.
				if (emptyView == null) {
					emptyView = View.inflate(mActivity,
							R.layout.empty_data_layout, null);
				}
				((TextView) emptyView.findViewById(R.id.empty_hint_tv))
						.setText("暂无已支付订单");
				order_list.setAdapter(null);
				order_list.setEmptyView(emptyView);
			}
			// Stops the pull-to-refresh spinner in both branches.
			order_list.onRefreshComplete();
		}else if (requestCode == Fresh_Order_list
				&& event.getSendType().equals(MyAleadyOrderPage.TAG)){
			adapter.getItem(position).setStatus("7");
			adapter.notifyDataSetChanged();
		}else if(requestCode==OrderManager.FRESH_aleady_CODE
				&&event.getSendType().equals(OrderManager.Tag)){
			// An OrderManager refresh event reloads the list with this page's own code, so the
			// reply is handled by the first branch.
			initPage(this.requestCode);
		}
	}
	
	@Override
	public void onFragmentResult(Fragment fragment, Bundle bundle) {
		super.onFragmentResult(fragment, bundle);
		// Returning from the order detail sets the tapped order's status to "5"; this relies on
		// position still pointing at that row.
		if(fragment instanceof AleadyOrderDetail ){
			adapter.getItem(position).setStatus("5");
			adapter.notifyDataSetChanged();
		}
	}
}

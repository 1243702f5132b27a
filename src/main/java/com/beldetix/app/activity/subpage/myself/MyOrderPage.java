/*
 * Shows the current user's orders in a list the user can pull down to refresh, and opens
 * ConfireOrderPage for a tapped order. processLogic registers on EventBus, attaches the adapter,
 * shows a loading dialog and makes the first request. A pull-down repeats the same request.
 * onEventMainThread fills the list, or shows an empty-state view, and ends the refresh animation.
 * The index of the tapped row is kept, so that when ConfireOrderPage returns, onFragmentResult can
 * remove that order or change its status.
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
import com.beldetix.app.activity.subpage.home.ConfireOrderPage;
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

public class MyOrderPage extends BaseSubFragment {
	private View title_back_img;//返回
	private PullToRefreshListView order_list;
	private OrderAdapter adapter;
	
	private int requestCode = 200036;
	private List<OrderBean>listbean;
	private String tag_refresh = "HotLivePage";
	private ILoadingLayout loadingLayoutProxy;
	private int page = 1;
	/**
	 * Adapter index of the last tapped order, already shifted by one; it is set in onItemClick and
	 * read in onFragmentResult.
	 */
	int position;
	private View emptyView = null;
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
		default:
			break;
		}
	}

	@Override
	protected void setListener() {
		title_back_img.setOnClickListener(this);
		order_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The code treats list position 0 as the pull header, so tapping the first order
				// gives position 1 and adapter index 0.
				MyOrderPage.this.position = position-1;
				Bundle bundle = new Bundle();
				OrderBean item = adapter.getItem(position-1);
				bundle.putSerializable("OrderBean", item);
				mActivity.changeSubFragment(MyOrderPage.this, mActivity.fragment_content_id, ConfireOrderPage.class.getName(), bundle);
			}
		
		});
		order_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// The time of the previous refresh is read, falling back to now if none is saved,
				// and then replaced with now. The label therefore shows when the list was last
				// refreshed before this pull.
				String refresh_time = PreferencesUtils.getString(mActivity, tag_refresh, TimeUtils.getFormatDate("yyyy-MM-dd HH:mm"));
				PreferencesUtils.putString(mActivity, tag_refresh, TimeUtils.getFormatDate("yyyy-MM-dd HH:mm"));
				loadingLayoutProxy.setLastUpdatedLabel("最后更新: "+refresh_time);
				page =1;
				initPage(requestCode);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			}
		});
	}

	@Override
	protected void processLogic() {
		if(!EventBus.getDefault().isRegistered(this)){
			EventBus.getDefault().register(this);
		}
		adapter = new OrderAdapter(mActivity,this,false);
		order_list.setAdapter(adapter);
		// Only pull-down is enabled, so the empty onPullUpToRefresh above is never reached.
		order_list.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		mActivity.showLoadingDialog("加载中...");
		initPage(requestCode);
	}
	private void initPage(int requestCode) {
		// The first load and every refresh send the same request: the current user's uid with the
		// fixed argument "2". The result arrives in onEventMainThread.
		VideoEngine.getInstance().getOrderList(mActivity, requestCode, CLLApp.getInstance().getCurrentUser().getUid(), "2");
	}
	@Override
	public void onEventMainThread(EventMessage event) {
		int code = event.getRequestCode();
		if(code == requestCode && event.getSendType().equals(VideoEngine.TAG)){
			mActivity.dismissLoadingDialog();
			listbean = (List<OrderBean>) event.getBundle().getSerializable("key");
			if(!ListUtils.isEmpty(listbean)){
				adapter.resetData(listbean);
				// The adapter is attached again because an earlier empty reply may have set the
				// list's adapter to null.
				order_list.setAdapter(adapter);
			}else{
				// The empty view is inflated once and reused on later empty replies.
				if(emptyView==null)emptyView = View.inflate(mActivity, R.layout.empty_data_layout, null);
				((TextView)emptyView.findViewById(R.id.empty_hint_tv)).setText("暂无未支付订单");
				order_list.setAdapter(null);
				order_list.setEmptyView(emptyView);
			}
			// This runs for full and empty replies alike, so the pull-down spinner always stops.
			order_list.onRefreshComplete();
		}
	}
	@Override
	public void onFragmentResult(Fragment fragment, Bundle bundle) {
		super.onFragmentResult(fragment, bundle);
		if(fragment instanceof ConfireOrderPage){
			if(bundle!=null){
				boolean success = bundle.getBoolean("key");
				String state = bundle.getString("state");
				// position was set by the last tap, which opened the ConfireOrderPage now
				// returning.
				OrderBean item = adapter.getItem(position);
				// On success the order is removed from listbean and the list is redrawn. Any other
				// result leaves the row in place with status "3".
				if(success){
					listbean.remove(position);
					adapter.notifyDataSetChanged();
				}else if(!success||"3".equals(state)){
					item.setStatus("3");
					adapter.notifyDataSetChanged();
				}
			}
		}
	}
}

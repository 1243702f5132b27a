/*
 * Shows a paged list of partner organisations and opens a detail page for the tapped row. Rows are
 * fetched five at a time through OtherEngine, and the replies come back as EventBus events. The
 * request code sent with each fetch tells the event handler what to do with the reply. A refresh
 * code replaces the list, or shows an empty view when nothing comes back. A load code appends
 * rows. The page field is shared between the pull listeners and initPage, so it must be set before
 * each request.
 */
package com.beldetix.app.activity.subpage.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.beldetix.app.R;
import com.beldetix.app.activity.base.BaseSubFragment;
import com.beldetix.app.adapter.PartenerAdapter;
import com.beldetix.app.bean.PartenerBean;
import com.beldetix.app.engine.OtherEngine;
import de.greenrobot.event.EventBus;
import com.event.EventMessage;
import com.util.ListUtils;
import com.util.PreferencesUtils;
import com.util.PromptManager;
import com.util.TimeUtils;
import com.view.pulltorefresh.ILoadingLayout;
import com.view.pulltorefresh.PullToRefreshBase;
import com.view.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class PartenerPage extends BaseSubFragment {
	private View title_back_img;
	private PullToRefreshListView order_list;
	private PartenerAdapter adapter;
	private TextView title_center_tv;

	/**
	 * Proxy for the pull header, fetched once in findViewById so the refresh listener can update
	 * its last-updated label.
	 */
	private ILoadingLayout loadingLayoutProxy;

	/**
	 * Request codes that the event handler matches: this one replaces the list, while
	 * load_requestcode appends to it.
	 */
	private int REFRESH_VIDEO_CODE = 200056;
	private int load_requestcode = 200057;

	/**
	 * One-based page number sent with the next request; pull-down resets it to 1 and pull-up adds
	 * 1 before fetching.
	 */
	private int page = 1;
	/**
	 * Preferences key that stores the time of the previous pull-down refresh.
	 */
	private String tag_refresh = "PartenerPage";

	@Override
	protected View loadViewLayout(LayoutInflater inflater, ViewGroup container) {
		return inflater.inflate(R.layout.page_sub_home_online_reg, null);
	}

	@Override
	protected void findViewById(View view) {
		title_back_img = view.findViewById(R.id.title_back_img);
		title_center_tv = (TextView)view.findViewById(R.id.title_center_tv);
		order_list = (PullToRefreshListView)view.findViewById(R.id.order_list);
		loadingLayoutProxy = order_list.getLoadingLayoutProxy();
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.title_back_img:
			popBackStack();
			break;
		}
	}

	@Override
	protected void setListener() {
		title_back_img.setOnClickListener(this);
		order_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Bundle bundle = new Bundle();
				// The list position is one above the adapter index, so 1 is taken off before
				// indexing: position 3 reads adapter item 2.
				bundle.putString("key", adapter.getItem(position -1).getCooperation_id());
				mActivity.changeSubFragment(PartenerPage.this, mActivity.fragment_content_id, PartenerDetailPage.class.getName(), bundle);
			}
		});
		order_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// The stored time defaults to now, so the very first pull shows the current time.
				// Later pulls show the previous pull's time, because the new time is saved only
				// after the old one has been read.
				String refresh_time = PreferencesUtils.getString(mActivity, tag_refresh, TimeUtils.getFormatDate("yyyy-MM-dd HH:mm"));
				PreferencesUtils.putString(mActivity, tag_refresh, TimeUtils.getFormatDate("yyyy-MM-dd HH:mm"));
				loadingLayoutProxy.setLastUpdatedLabel("最后更新: " + refresh_time);

				page = 1;
				initPage(REFRESH_VIDEO_CODE);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				page ++;
				initPage(load_requestcode);
			}

		});
	}

	private View emptyView = null;
	@Override
	protected void processLogic() {
		title_center_tv.setText("合作机构");
		// greenrobot EventBus throws if an object that is already registered registers again, so
		// this guard keeps a repeat processLogic from failing.
		if(!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
		adapter = new PartenerAdapter(mActivity);
		order_list.setAdapter(adapter);
		// BOTH enables pull-down refresh and pull-up loading at once.
		order_list.setMode(PullToRefreshBase.Mode.BOTH);

		// Only the first load shows the dialog. Both reply branches dismiss it.
		mActivity.showLoadingDialog("加载中...");
		initPage(REFRESH_VIDEO_CODE);
	}

	/**
	 * The code passed in decides whether the reply resets or appends. The page size is 5.
	 */
	private void initPage(int requestcode){
		OtherEngine.getInstance().getCooperationList(mActivity, requestcode, page, 5);
	}

	@Override
	public void onEventMainThread(EventMessage event) {
		int requestCode = event.getRequestCode();
		// The sender tag is checked as well as the code, so events that other senders post with
		// the same number are ignored.
		if(requestCode == REFRESH_VIDEO_CODE && event.getSendType().equals(OtherEngine.TAG)){
			@SuppressWarnings("unchecked")
			List<PartenerBean> list = (List<PartenerBean>) event.getBundle().getSerializable("key");
			if(!ListUtils.isEmpty(list)){
				adapter.resetData(list);
				// Set again, since an earlier empty reply detached it.
				order_list.setAdapter(adapter);
			}else{
				// The empty view is inflated only once and reused on later empty refreshes.
				if(emptyView == null) {
					emptyView = View.inflate(mActivity, R.layout.empty_data_layout, null);
				}
				((TextView)emptyView.findViewById(R.id.empty_hint_tv)).setText("暂无公开课");
				// The adapter is detached so that the list shows the empty view instead of old
				// rows.
				order_list.setAdapter(null);
				order_list.setEmptyView(emptyView);
			}

			mActivity.dismissLoadingDialog();
			// Ends the pull animation whichever way the reply went.
			order_list.onRefreshComplete();
		}else if(requestCode == load_requestcode && event.getSendType().equals(OtherEngine.TAG)){
			mActivity.dismissLoadingDialog();

			@SuppressWarnings("unchecked")
			ArrayList<PartenerBean> orders = (ArrayList<PartenerBean>)event.getBundle().getSerializable("key");
			if(!ListUtils.isEmpty(orders)){
				adapter.addData(orders);
			}else{
				// An empty page only shows a toast. Rows already loaded stay as they are.
				PromptManager.showCustomToast(mActivity, "没有更多数据");
			}

			order_list.onRefreshComplete();
		}
	}
}

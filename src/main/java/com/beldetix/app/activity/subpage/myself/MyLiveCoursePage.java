/*
 * Lists the user's live courses with the same paged pull-to-refresh pattern as the favorites page,
 * but fetching through VideoEngine.getMyCourse and reusing the favorites layout with its own
 * title. Pull-down and a reload event restart at page 1 and replace the rows; pull-up asks for the
 * next page and appends. The page field is shared between the pull listeners and
 * onEventMainThread, which rolls it back when a page comes back empty. An event with
 * OrderManager.FRESH_aleady_CODE sent by OrderManager.Tag also triggers a reload.
 */
package com.beldetix.app.activity.subpage.myself;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.beldetix.app.R;
import com.beldetix.app.activity.base.BaseSubFragment;
import com.beldetix.app.adapter.MyHotLiveAdapter;
import com.beldetix.app.application.CLLApp;
import com.beldetix.app.bean.MyLiveBean;
import com.beldetix.app.engine.VideoEngine;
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

/**
 * 我的直播课程
 * 
 */
public class MyLiveCoursePage extends BaseSubFragment {
	private PullToRefreshListView order_list;
	private MyHotLiveAdapter adapter;
	private View title_back_img;
	private TextView title_center_tv;
	private TextView title_right_tv;
	private int requestCode = 200038;
	/**
	 * Key under which the last pull-down time is saved in preferences; any other code using the
	 * same key shares the stored time.
	 */
	private String tag_refresh = "HotLivePage";
	private ILoadingLayout loadingLayoutProxy;
	private int page = 1;
	/**
	 * Same numbers as in MyCollectionPage; replies are kept apart by requiring VideoEngine.TAG as
	 * sender.
	 */
	private int REFRESH_VIDEO_CODE = 200039;
	private int load_requestcode = 200040;
	private View emptyView = null;

	@Override
	protected View loadViewLayout(LayoutInflater inflater, ViewGroup container) {
		return inflater.inflate(R.layout.page_sub_myself_collection, null);
	}

	@Override
	protected void findViewById(View view) {
		title_back_img = view.findViewById(R.id.title_back_img);
		order_list = (PullToRefreshListView) view.findViewById(R.id.order_list);
		title_center_tv = (TextView) view.findViewById(R.id.title_center_tv);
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
		order_list
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Shows the previous pull's saved time, or now on the first pull, then
						// stores now for the next one.
						String refresh_time = PreferencesUtils.getString(
								BaseSubFragment.mActivity, tag_refresh,
								TimeUtils.getFormatDate("yyyy-MM-dd HH:mm"));
						PreferencesUtils.putString(
								BaseSubFragment.mActivity,
								tag_refresh,
								TimeUtils
										.getFormatDate("yyyy-MM-dd HH:mm"));
						loadingLayoutProxy.setLastUpdatedLabel("最后更新: "
								+ refresh_time);
						page = 1;
						initPage(REFRESH_VIDEO_CODE);
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Advances before asking, so from page 1 the request is for page 2; an
						// empty reply steps it back.
						page++;
						initPage(load_requestcode);
					}

				});
	}

	@Override
	protected void processLogic() {
		// The layout is shared with the favorites page, so the title is set in code.
		title_center_tv.setText("我的直播课程");
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
		adapter = new MyHotLiveAdapter(mActivity, false,this);
		order_list.setAdapter(adapter);
		mActivity.showLoadingDialog("加载中...");
		initPage(REFRESH_VIDEO_CODE);
	}
	
	private void initPage(int requestCode) {
			// The third argument is the fixed string "1" for every request; the page goes out as a
			// decimal string.
			VideoEngine.getInstance().getMyCourse(mActivity, requestCode, CLLApp.getInstance().getCurrentUser().getUid(),"1", "" + page);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onEventMainThread(EventMessage event) {
		int code = event.getRequestCode();
		// Only VideoEngine replies with the refresh code reach this branch, which replaces all
		// rows.
		if (code == REFRESH_VIDEO_CODE
				&& event.getSendType().equals(VideoEngine.TAG)) {
			List<MyLiveBean> list = (List<MyLiveBean>) event.getBundle()
					.getSerializable("key");
			if (!ListUtils.isEmpty(list)) {
				adapter.resetData(list);
				// Re-attaching is required since the empty branch sets the adapter to null.
				order_list.setAdapter(adapter);
			} else {
				if (emptyView == null) {
					emptyView = View.inflate(mActivity, R.layout.empty_data_layout,
							null);
				}
				((TextView) emptyView.findViewById(R.id.empty_hint_tv))
						.setText("暂无直播课程");
				// Removes earlier rows so the empty view can appear.
				order_list.setAdapter(null);
				order_list.setEmptyView(emptyView);
			}
			mActivity.dismissLoadingDialog();
			// Ends the pull indicator for both the first load and later pull-downs.
			order_list.onRefreshComplete();
		} else if (code == load_requestcode
				&& event.getSendType().equals(VideoEngine.TAG)) {
			mActivity.dismissLoadingDialog();
			ArrayList<MyLiveBean> orders = (ArrayList<MyLiveBean>) event
					.getBundle().getSerializable("key");
			if (!ListUtils.isEmpty(orders)) {
				adapter.addData(orders);
			} else {
				// An empty or failed append reply keeps the current rows and shows a toast. The page
				// goes back, so the next pull asks for the same page again.
				page--;
				PromptManager.showCustomToast(mActivity, "没有更多数据");
			}
			order_list.onRefreshComplete();
		}else if(code==OrderManager.FRESH_aleady_CODE&&event.getSendType().equals(OrderManager.Tag)){
			page = 1;
			initPage(REFRESH_VIDEO_CODE);
		}
	}

	@Override
	public void onFragmentResult(Fragment fragment, Bundle bundle) {
		super.onFragmentResult(fragment, bundle);
	}
}

/*
 * Lists the current user's reservations and consults in a pull-to-refresh list. processLogic
 * registers with EventBus, attaches the adapter, shows a loading dialog and requests the reserve
 * list from VideoEngine, and each pull down repeats that request. onEventMainThread takes the
 * matching VideoEngine result, fills the adapter with both lists, shows an empty hint when both
 * are empty, and ends the loading dialog and the refresh spinner.
 */
package com.beldetix.app.activity.subpage.myself;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.beldetix.app.R;
import com.beldetix.app.activity.base.BaseSubFragment;
import com.beldetix.app.adapter.MyAppCourseAdapter;
import com.beldetix.app.application.CLLApp;
import com.beldetix.app.bean.AppointmentBean;
import com.beldetix.app.bean.ConsultsBean;
import com.beldetix.app.engine.VideoEngine;
import de.greenrobot.event.EventBus;
import com.event.EventMessage;
import com.util.ListUtils;
import com.util.PreferencesUtils;
import com.util.TimeUtils;
import com.view.pulltorefresh.ILoadingLayout;
import com.view.pulltorefresh.PullToRefreshBase;
import com.view.pulltorefresh.PullToRefreshBase.Mode;
import com.view.pulltorefresh.PullToRefreshBase.OnRefreshListener2;
import com.view.pulltorefresh.PullToRefreshListView;

import java.util.List;

/**
 * 我的预约课程
 */
public class AppMentCoursePage extends BaseSubFragment {
	// 标题栏返回键
	private View title_back_img;
	private PullToRefreshListView order_list;
	private MyAppCourseAdapter adapter;
	private ILoadingLayout loadingLayoutProxy;
	private int requestCode = 200013;
	/**
	 * Preferences key under which the time of the last pull-down refresh is stored.
	 */
	private String tag_refresh = "AppMentCoursePage";
	private View emptyView = null;

	@Override
	protected View loadViewLayout(LayoutInflater inflater, ViewGroup container) {
		return inflater.inflate(R.layout.page_sub_myself_myappointment,
				null);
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
		order_list
				.setOnRefreshListener(new OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Reads the stored time of the previous pull, defaulting to now, then
						// stores now, so a pull at 10:05 after one at 10:00 shows 10:00 and saves
						// 10:05.
						String refresh_time = PreferencesUtils.getString(
								mActivity, tag_refresh,
								TimeUtils.getFormatDate("yyyy-MM-dd HH:mm"));
						PreferencesUtils.putString(mActivity, tag_refresh,
								TimeUtils.getFormatDate("yyyy-MM-dd HH:mm"));
						loadingLayoutProxy.setLastUpdatedLabel("最后更新: "
								+ refresh_time);
						initPage(requestCode);

					}

					// Left empty because the mode set in processLogic allows pulling from the
					// start only.
					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {

					}
				});

	}

	@Override
	protected void processLogic() {
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
		adapter = new MyAppCourseAdapter(mActivity, this);
		order_list.setAdapter(adapter);
		// Only pull-down refresh is enabled; initPage takes no page argument and reloads the whole
		// list each time.
		order_list.setMode(Mode.PULL_FROM_START);
		mActivity.showLoadingDialog("加载中...");
		initPage(requestCode);
	}

	private void initPage(int requestCode) {
		VideoEngine.getInstance()
				.getReserveList(mActivity, requestCode,
						CLLApp.getInstance().getCurrentUser().getUid());
	}

	@Override
	public void onEventMainThread(EventMessage event) {
		int code = event.getRequestCode();
		// Handles only this request code sent by VideoEngine; reservations arrive under key and
		// consults under ckey.
		if (code == requestCode && event.getSendType().equals(VideoEngine.TAG)) {
			List<AppointmentBean> bean = (List<AppointmentBean>) event
					.getBundle().getSerializable("key");
			List<ConsultsBean> cbean = (List<ConsultsBean>) event.getBundle()
					.getSerializable("ckey");
			adapter.resetData(bean, cbean);
			order_list.setAdapter(adapter);
			// When both lists are empty the adapter is removed and the empty view shows the
			// no-reservations hint; the view is inflated once and reused by later refreshes.
			if (ListUtils.isEmpty(bean) && ListUtils.isEmpty(cbean)) {
				if (emptyView == null) {
					emptyView = View.inflate(mActivity,
							R.layout.empty_data_layout, null);
				}
				((TextView) emptyView.findViewById(R.id.empty_hint_tv))
						.setText("暂无预约");
				order_list.setAdapter(null);
				order_list.setEmptyView(emptyView);
			}

			// Runs for empty and non-empty results alike, so both the first-load dialog and a
			// pull-down spinner end here.
			mActivity.dismissLoadingDialog();
			order_list.onRefreshComplete();
		}
	}

}

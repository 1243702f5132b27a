/*
 * Lists live sessions, or open courses when a c_id argument is given, in a pull-to-refresh list.
 * Pulling down reloads the first page and pulling up appends the next one. Each request carries
 * one of two request codes, and onEventMainThread uses the code to decide whether to replace or
 * extend the adapter's data. Tapping a row opens HotLiveDetailPage; when that page or the order
 * page reports a completed sign-up, the matching row's sign-up count is raised by one.
 */
package com.beldetix.app.activity.subpage.home;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.beldetix.app.R;
import com.beldetix.app.activity.base.BaseSubFragment;
import com.beldetix.app.activity.subpage.register_login.LoginFragment;
import com.beldetix.app.adapter.HotLiveAdapter;
import com.beldetix.app.application.CLLApp;
import com.beldetix.app.bean.LiveBean;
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
 * 热门直播
 * 
 * @class HotLivePage
 */
public class HotLivePage extends BaseSubFragment {
	private View title_back_img;
	private PullToRefreshListView order_list;
	private HotLiveAdapter adapter;
	private TextView title_center_tv;
	/**
	 * Request codes: this one replaces the list with the first page, while load_requestcode
	 * appends the next page.
	 */
	private int REFRESH_VIDEO_CODE = 20006;
	private int load_requestcode = 20007;
	private ILoadingLayout loadingLayoutProxy;
	/**
	 * Page number sent with each request, starting at 1: reset to 1 on pull-down and raised by one
	 * on pull-up.
	 */
	private int page = 1;
	/**
	 * Preference key under which the time of the last refresh is stored.
	 */
	private String tag_refresh = "HotLivePage";
	/**
	 * True when a non-empty title came in the arguments. It is handed to the adapter and to the
	 * detail page as "flag", where it selects the free-session layout.
	 */
	private boolean flag = false;
	private View emptyView = null;
	private String c_id;
	/**
	 * Adapter index of the last opened row, used when the detail page returns its result.
	 */
	private int position;

	@Override
	protected View loadViewLayout(LayoutInflater inflater, ViewGroup container) {
		return inflater.inflate(R.layout.page_sub_home_hotlive, null);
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
						// The stored time is read before it is overwritten with the current time,
						// so the label shows the previous refresh; on the first refresh the
						// default is the current time.
						String refresh_time = PreferencesUtils.getString(mActivity, tag_refresh,
								TimeUtils.getFormatDate("yyyy-MM-dd HH:mm"));
						PreferencesUtils.putString(mActivity, tag_refresh,
								TimeUtils.getFormatDate("yyyy-MM-dd HH:mm"));
						loadingLayoutProxy.setLastUpdatedLabel("最后更新: " + refresh_time);
						page = 1;
						initPage(REFRESH_VIDEO_CODE);
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						page++;
						initPage(load_requestcode);
					}
				});
		order_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int index,
					long id) {
				// the list has a header row, so adapter positions are shifted by one
				position = index-1;
				Bundle bundle = new Bundle();
				bundle.putSerializable("key", adapter.getItem(index - 1));
				bundle.putBoolean("flag", flag);
				mActivity.changeSubFragment(HotLivePage.this, mActivity.fragment_content_id,
						HotLiveDetailPage.class.getName(), bundle);
			}
		});

	}

	@Override
	protected void processLogic() {
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
		Bundle bundle = getArguments();
		if (bundle != null) {
			String title = bundle.getString("title");
			if(!TextUtils.isEmpty(title)){
				title_center_tv.setText(title);
				flag = true;
			}
			c_id = bundle.getString("c_id");
		}
		adapter = new HotLiveAdapter(mActivity,flag,HotLivePage.this);
		order_list.setAdapter(adapter);
		// BOTH enables pull-down refresh and pull-up paging.
		order_list.setMode(PullToRefreshBase.Mode.BOTH);
		// The loading dialog is closed in onEventMainThread when the reply arrives.
		mActivity.showLoadingDialog("加载中...");
		initPage(REFRESH_VIDEO_CODE);
	}

	private void initPage(int requestcode) {
		String refresh_time = PreferencesUtils.getString(mActivity, tag_refresh,
				TimeUtils.getFormatDate("yyyy-MM-dd HH:mm"));
		PreferencesUtils.putString(mActivity, tag_refresh,
				TimeUtils.getFormatDate("yyyy-MM-dd HH:mm"));
		loadingLayoutProxy.setLastUpdatedLabel("最后更新: " + refresh_time);
		// Without c_id the live list is fetched, with c_id the open-course list; both send the
		// user's uid and the page. c_id itself is not sent.
		if(TextUtils.isEmpty(c_id)){
			VideoEngine.getInstance().getLiveList(mActivity, requestcode,
					"" + page, CLLApp.getInstance().getCurrentUser().getUid());
			}else{
				VideoEngine.getInstance().getOpenCourse(mActivity, requestcode,
						CLLApp.getInstance().getCurrentUser().getUid(), "" + page);			
				}
		}

	@SuppressWarnings("unchecked")
	@Override
	public void onEventMainThread(EventMessage event) {
		int code = event.getRequestCode();
		if (code == REFRESH_VIDEO_CODE
				&& event.getSendType().equals(VideoEngine.TAG)) {
			List<LiveBean> list = (List<LiveBean>) event.getBundle()
					.getSerializable("key");
			// A non-empty first page replaces all rows. An empty one detaches the adapter and
			// shows the empty view with its hint; the empty view is inflated once and reused.
			if (!ListUtils.isEmpty(list)) {
				adapter.resetData(list);
				// Set again, since an earlier empty page detached it.
				order_list.setAdapter(adapter);
				} else {
				if (emptyView == null) {
					emptyView = View.inflate(mActivity,
							R.layout.empty_data_layout, null);
				}
				TextView textView = (TextView) emptyView
						.findViewById(R.id.empty_hint_tv);
				textView.setText("暂无热门直播");
				order_list.setAdapter(null);
				order_list.setEmptyView(emptyView);
				}
			mActivity.dismissLoadingDialog();
			// Stops the pull indicator for every matching first-page reply, empty or not.
			order_list.onRefreshComplete();
			} else if (code == load_requestcode
				&& event.getSendType().equals(VideoEngine.TAG)) {
			mActivity.dismissLoadingDialog();
			ArrayList<LiveBean> orders = (ArrayList<LiveBean>) event
					.getBundle().getSerializable("key");
			// An empty next page only shows a no-more-data toast, and the rows already shown stay.
			if (!ListUtils.isEmpty(orders)) {
				adapter.addData(orders);
				} else {
				PromptManager.showCustomToast(mActivity, "没有更多数据");
				}
			order_list.onRefreshComplete();
			}
		}

	/**
	 * 接收前面页面的回调
	 * 
	 * @param fragment
	 * @param bundle
	 */
	@Override
	public void onFragmentResult(Fragment fragment, Bundle bundle) {
		super.onFragmentResult(fragment, bundle);
		if (fragment instanceof LoginFragment) {
			if (bundle != null) {
				boolean success = bundle.getBoolean("isSuccess");
				if (success) {
					// After a login the list is requested again so the rows reflect the new user.
					mActivity.showLoadingDialog("");
					initPage(REFRESH_VIDEO_CODE);
				}
			}
		} else if(fragment instanceof ConfireOrderPage){
			// Only {"key": true} (a completed order) is a sign-up; backing out returns false.
			if (bundle != null && bundle.getBoolean("key")) {
				// The row is the one the adapter reports as chosen. Its count is a string, so "3"
				// becomes "4".
				LiveBean item = adapter.get_chose_position();
				item.setNow_people(""+(Integer.valueOf(item.getNow_people())+1));
				adapter.notifyDataSetChanged();
			}
		} else if(fragment instanceof HotLiveDetailPage){
			// The detail page sends its sign-up flag under "key" when it is left; true raises the
			// count of the row saved in position.
			boolean flag = bundle.getBoolean("key");
			if (flag) {
				LiveBean item = adapter.getItem(position );
				item.setNow_people(""+(Integer.valueOf(item.getNow_people())+1));
				adapter.notifyDataSetChanged();
			}
		}
	}
}

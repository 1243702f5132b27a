/*
 * Shows the current user's video courses in a pull-to-refresh list. It loads page 1 on start and
 * on pull-down, and on pull-up it asks for the next page and appends it. Each request goes through
 * VideoEngine.getMyCourse tagged with one of two request codes. The reply comes back later through
 * EventBus to onEventMainThread, which uses that code to choose between replacing the list (or
 * showing an empty view) and appending to it. The page field is shared between the refresh
 * listener and initPage, so it must be set before each request.
 */
package com.beldetix.app.activity.subpage.myself;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.beldetix.app.R;
import com.beldetix.app.activity.base.BaseSubFragment;
import com.beldetix.app.adapter.VideoAdapter;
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
 * 
 * @ClassName: MyVideoPage
 * @Description: 我的视频
 */
public class MyVideoPage extends BaseSubFragment {

	private PullToRefreshListView order_list;
	private View title_back_img;
	private TextView title_center_tv, title_right_tv;
	private int requestCode = 1;
	private VideoAdapter adapter;

	private ILoadingLayout loadingLayoutProxy;
	/**
	 * Preferences key under which the time of the previous pull-down refresh is stored.
	 */
	private String tag_refresh = "HotLivePage";
	/**
	 * One-based page number sent with every request; pull-down resets it to 1 and pull-up adds
	 * one.
	 */
	private int page = 1;
	/**
	 * Request code for first-page loads; replies carrying it replace the list contents.
	 */
	private int REFRESH_VIDEO_CODE = 200044;
	/**
	 * Request code for next-page loads; replies carrying it are appended to the adapter.
	 */
	private int load_requestcode = 200045;
	/**
	 * Inflated on the first empty result and reused after that.
	 */
	private View emptyView = null;

	@Override
	protected View loadViewLayout(LayoutInflater inflater, ViewGroup container) {
		return inflater.inflate(R.layout.page_sub_myself_video, null);
	}

	@Override
	protected void findViewById(View view) {

		this.title_back_img = view.findViewById(R.id.title_back_img);
		this.order_list = (PullToRefreshListView) view.findViewById(R.id.order_list);
		this.title_center_tv = (TextView) view.findViewById(R.id.title_center_tv);
		this.title_right_tv = (TextView) view.findViewById(R.id.title_right_tv);
		// Kept so the pull-down handler can update the "last updated" label.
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
		order_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

				// The old time is read before it is overwritten, so the label shows the previous
				// refresh. For example, a refresh at 10:05 followed by one at 10:30 shows 10:05
				// and stores 10:30; the very first refresh falls back to the current time.
				String refresh_time = PreferencesUtils.getString(mActivity, tag_refresh,
						TimeUtils.getFormatDate("yyyy-MM-dd HH:mm"));
				PreferencesUtils.putString(mActivity, tag_refresh, TimeUtils.getFormatDate("yyyy-MM-dd HH:mm"));
				loadingLayoutProxy.setLastUpdatedLabel("最后更新: " + refresh_time);

				// Reset before initPage because initPage reads the field, not a parameter.
				page = 1;
				initPage(REFRESH_VIDEO_CODE);

			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

				// The counter is not rolled back when a page comes back empty. If page 3 is empty,
				// the next pull-up asks for page 4.
				page += 1;
				initPage(load_requestcode);

			}
		});

	}

	@Override
	protected void processLogic() {

		// Registration must happen before the first request so its reply reaches
		// onEventMainThread. The check is there because greenrobot EventBus throws if the same
		// subscriber registers twice.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
		adapter = new VideoAdapter(mActivity, this);
		order_list.setAdapter(adapter);
		title_right_tv.setVisibility(View.GONE);
		title_center_tv.setText("我的视频课程");
		// Dismissed in whichever reply branch handles the result.
		mActivity.showLoadingDialog("加载中...");
		initPage(REFRESH_VIDEO_CODE);

	}

	private void initPage(int requestcode) {

		// Sends the user's uid, the fixed argument "2" and the page as a string; the request code
		// comes back on the reply event.
		VideoEngine.getInstance().getMyCourse(mActivity, requestcode, CLLApp.getInstance().getCurrentUser().getUid(),
				"2", page + "");

	}

	@Override
	public void onEventMainThread(EventMessage event) {
		int requestCode = event.getRequestCode();
		// Both the code and the sender tag must match, so events from other engines that reuse a
		// number are ignored.
		if (requestCode == this.REFRESH_VIDEO_CODE && event.getSendType().equals(VideoEngine.TAG)) {
			@SuppressWarnings("unchecked")
			List<MyLiveBean> list = (List<MyLiveBean>) event.getBundle().getSerializable("key");
			if (!ListUtils.isEmpty(list)) {
				adapter.resetData(list);
				// Reattached because the empty branch detaches the adapter.
				order_list.setAdapter(adapter);
			} else {
				if (emptyView == null) {
					emptyView = View.inflate(mActivity, R.layout.empty_data_layout, null);
				}
				TextView tv = (TextView) emptyView.findViewById(R.id.empty_hint_tv);
				tv.setText("暂无视频");
				// Detaching the adapter lets the empty view take over the list area.
				order_list.setAdapter(null);
				order_list.setEmptyView(emptyView);
			}
			mActivity.dismissLoadingDialog();
			// Ends the pull indicator whether data arrived or not.
			order_list.onRefreshComplete();
		} else if (this.load_requestcode == requestCode && event.getSendType().equals(VideoEngine.TAG)) {
			mActivity.dismissLoadingDialog();
			ArrayList<MyLiveBean> orders = (ArrayList<MyLiveBean>) event.getBundle().getSerializable("key");
			if (!ListUtils.isEmpty(orders)) {
				adapter.addData(orders);
			} else {
				// When there is no further page, the shown items stay and only a toast appears.
				PromptManager.showCustomToast(mActivity, "没有更多数据");
			}
			order_list.onRefreshComplete();
		}

	}

}

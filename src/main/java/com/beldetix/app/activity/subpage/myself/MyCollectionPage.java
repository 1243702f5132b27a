/*
 * Shows the current user's favorites in a paged pull-to-refresh list. Requests go through
 * UserEngine.getMyFavorite, and replies reach onEventMainThread over EventBus, which picks a
 * branch by request code and sender tag: the refresh code replaces the rows or shows an empty
 * view, and the load code appends. The page field is shared between the pull listeners, which move
 * it before a request, and the handler, which steps it back when nothing more comes.
 */
package com.beldetix.app.activity.subpage.myself;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.beldetix.app.R;
import com.beldetix.app.activity.base.BaseSubFragment;
import com.beldetix.app.adapter.CollectionAdapter;
import com.beldetix.app.application.CLLApp;
import com.beldetix.app.bean.DadCollectionBean;
import com.beldetix.app.engine.UserEngine;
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
 * 我的收藏
 * 
 */
public class MyCollectionPage extends BaseSubFragment {
	/**
	 * Public so other code can post an event with this code and Tag as send type; the handler then
	 * reloads from page 1.
	 */
	public static int FRESH_COLLECTION_CODE = 200051;
	public static String Tag = "MyCollectionPage";
	private PullToRefreshListView order_list;
	private CollectionAdapter adapter;
	private View title_back_img;
	/**
	 * These two codes carry the same numbers in MyLiveCoursePage; replies are told apart by the
	 * sender tag, here UserEngine.TAG.
	 */
	private int REFRESH_VIDEO_CODE = 200039;
	private int load_requestcode = 200040;
	/**
	 * One-based page index sent with every request; pull-up moves 1 to 2 before the request, and
	 * an empty reply moves it back to 1.
	 */
	private int page = 1;
	private String tag_refresh = "MyCollectionPage";
	private ILoadingLayout loadingLayoutProxy;
	private View emptyView = null;

	@Override
	protected View loadViewLayout(LayoutInflater inflater, ViewGroup container) {
		return inflater.inflate(R.layout.page_sub_myself_collection, null);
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
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Reads the time saved by the previous pull, defaulting to now on the
						// first pull, then saves now, so the label shows when the list was last
						// refreshed before this pull.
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
						page++;
						initPage(load_requestcode);
					}

				});
	}

	@Override
	protected void processLogic() {
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
		adapter = new CollectionAdapter(mActivity,this);
		order_list.setAdapter(adapter);
		order_list.setMode(PullToRefreshBase.Mode.BOTH);
		mActivity.showLoadingDialog("加载中...");
		initPage(REFRESH_VIDEO_CODE);
	}

	/**
	 * The request code decides which branch of onEventMainThread handles the reply; the page goes
	 * out as a decimal string, so page 2 is sent as "2".
	 */
	private void initPage(int requestCode) {
			UserEngine.getInstance().getMyFavorite(mActivity, requestCode,
					CLLApp.getInstance().getCurrentUser().getUid(),
					"" + page);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onEventMainThread(EventMessage event) {
		int code = event.getRequestCode();
		if (code == REFRESH_VIDEO_CODE
				&& event.getSendType().equals(UserEngine.TAG)) {
			List<DadCollectionBean> list = (List<DadCollectionBean>) event
					.getBundle().getSerializable("key");
			if (!ListUtils.isEmpty(list)) {
				adapter.resetData(list);
				// Re-attaching is needed because the empty branch detaches the adapter; without
				// it, rows loaded after an empty result would not show.
				order_list.setAdapter(adapter);
			} else {
				if (emptyView == null) {
					emptyView = View.inflate(mActivity, R.layout.empty_data_layout,
							null);
				}
				((TextView) emptyView.findViewById(R.id.empty_hint_tv))
						.setText("暂无我的收藏");
				// Detaching the adapter removes stale rows so the list falls back to the empty
				// view.
				order_list.setAdapter(null);
				order_list.setEmptyView(emptyView);
			}
			mActivity.dismissLoadingDialog();
			order_list.onRefreshComplete();
		} else if (code == load_requestcode
				&& event.getSendType().equals(UserEngine.TAG)) {
			mActivity.dismissLoadingDialog();
			ArrayList<DadCollectionBean> orders = (ArrayList<DadCollectionBean>) event
					.getBundle().getSerializable("key");
			if (!ListUtils.isEmpty(orders)) {
				adapter.addData(orders);
			} else {
				// An empty or failed append reply leaves the existing rows and shows a toast. The
				// page goes back, so the next pull asks for the same page again.
				page--;
				PromptManager.showCustomToast(mActivity, "没有更多数据");
			}
			order_list.onRefreshComplete();
		}else if(code==FRESH_COLLECTION_CODE&&event.getSendType().equals(Tag)){
			page = 1;
			initPage(REFRESH_VIDEO_CODE);
		}
	}

}

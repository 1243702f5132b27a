/*
 * Lists the current user's uploaded recordings in a pull-to-refresh list, fetched one page at a
 * time through AudioEngine.getMyRecord. Pulling down resets page to 1 and sends
 * REFRESH_VIDEO_CODE. Pulling up advances page and sends load_requestcode. Replies come back
 * through onEventMainThread and are matched on both request code and sender tag: a refresh reply
 * replaces the rows or shows an empty view, and a load reply appends rows. findViewById must set
 * coupon_list and loadingLayoutProxy before setListener or processLogic run, since both
 * dereference them.
 */
package com.beldetix.app.activity.subpage.myself.readAloud.myReadAloud;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.beldetix.app.R;
import com.beldetix.app.activity.base.BaseSubFragment;
import com.beldetix.app.activity.subpage.myself.readAloud.MyReadAloudActivity;
import com.beldetix.app.adapter.AlreadyUploadRecordAdapter;
import com.beldetix.app.application.CLLApp;
import com.beldetix.app.bean.AlreadyUploadRecord;
import com.beldetix.app.engine.AudioEngine;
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
 * 我的配音  -- 已上传录音
 */
public class AleadyUploadPage extends BaseSubFragment {
	
	private AlreadyUploadRecordAdapter adapter;
	/**
	 * 1-based page number sent with every request; refresh sets it to 1, pull-up adds one, and an
	 * empty load reply takes that step back.
	 */
	private int page = 1;
	private PullToRefreshListView coupon_list;
	/**
	 * Refresh and load requests carry different codes because onEventMainThread tells their
	 * replies apart only by this code and the sender tag.
	 */
	private int REFRESH_VIDEO_CODE = 30004;
	private int load_requestcode = 30005;
	/**
	 * Preference key for the last refresh time; AleadyScorePage uses the same string, so the two
	 * pages read and write one stored value.
	 */
	private String tag_refresh = "AleadyScorePage";
	
	@Override
	protected View loadViewLayout(LayoutInflater inflater, ViewGroup container) {
		return inflater.inflate(R.layout.page_sub_not_coupon,null);
	}

	@Override
	protected void findViewById(View view) {
		
		coupon_list = (PullToRefreshListView) view.findViewById(R.id.coupon_list);
		loadingLayoutProxy = coupon_list.getLoadingLayoutProxy();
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
		
		coupon_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Reads the previous time before overwriting it, so the label shows the last
				// refresh rather than this one; on the first pull the default is now, so both
				// times match.
				String refresh_time = PreferencesUtils.getString(mActivity, tag_refresh, TimeUtils.getFormatDate("yyyy-MM-dd HH:mm"));
				PreferencesUtils.putString(mActivity,tag_refresh,TimeUtils.getFormatDate("yyyy-MM-dd HH:mm"));
				loadingLayoutProxy.setLastUpdatedLabel("最后更新: "+refresh_time);
				page =1;
				initPage(REFRESH_VIDEO_CODE);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				page++;
				initPage(load_requestcode);
			}
		});
		
	}
	/**
	 * Inflated on the first empty or failed refresh and reused afterwards, so only one instance is
	 * added or removed as the empty view.
	 */
	private View emptyView = null;
	private ILoadingLayout loadingLayoutProxy;
	@Override
	protected void processLogic() {
		
		adapter = new AlreadyUploadRecordAdapter(mActivity);
		coupon_list.setAdapter(adapter);
		
		// The dialog is shown only for this first load; both reply branches dismiss it.
		mActivity.showLoadingDialog("正在加载...");
		initPage(REFRESH_VIDEO_CODE);
		
	}
	
	private void initPage(int requestcode) {
		// Sends whatever page holds at call time, so callers set page first; getCurrentUser() is
		// dereferenced, so a current user must exist.
		AudioEngine.getInstance().getMyRecord(mActivity, requestcode, CLLApp.getInstance().getCurrentUser().getUid(),page);
	}

	@Override
	public void onEventMainThread(EventMessage event) {
		int code = event.getRequestCode();
		if(code == REFRESH_VIDEO_CODE && event.getSendType().equals(AudioEngine.TAG)){
			
			if (event.isSuccess()) {
				@SuppressWarnings("unchecked")
				List<AlreadyUploadRecord> list = (List<AlreadyUploadRecord>) event.getBundle().getSerializable("audioList");
				if (!ListUtils.isEmpty(list)) {
					
					adapter.resetData(list);
					// An earlier empty reply detached the adapter and set an empty view, so both
					// are undone here before the rows show again.
					coupon_list.removeEmptyView(emptyView);
					coupon_list.setAdapter(adapter);
					
				} else {
					if (emptyView == null) {
						emptyView = View.inflate(mActivity, R.layout.empty_data_layout, null);
					}
					((TextView) emptyView.findViewById(R.id.empty_hint_tv)).setText("暂无已上传录音 \n 赶快充值会员 , 去上传吧");
					// Detaching the adapter lets the empty view show; the adapter keeps its old
					// rows until the next non-empty refresh attaches it again.
					coupon_list.setAdapter(null);
					coupon_list.setEmptyView(emptyView);
				}
				
			} else {
				
				// A failed refresh is shown the same way as an empty list.
				if (emptyView == null) {
					emptyView = View.inflate(mActivity, R.layout.empty_data_layout, null);
				}
				((TextView) emptyView.findViewById(R.id.empty_hint_tv)).setText("暂无已上传录音 \n 赶快充值会员 , 去上传吧");
				coupon_list.setAdapter(null);
				coupon_list.setEmptyView(emptyView);
			}
			mActivity.dismissLoadingDialog();
			// Ends the pull animation whether the reply succeeded or not.
			coupon_list.onRefreshComplete();
			
			
		}else if(code == load_requestcode && event.getSendType().equals(AudioEngine.TAG)){
			
			mActivity.dismissLoadingDialog();
			
			@SuppressWarnings("unchecked")
			ArrayList<AlreadyUploadRecord> orders = (ArrayList<AlreadyUploadRecord>) event.getBundle().getSerializable("audioList");
			if (!ListUtils.isEmpty(orders)) {
				adapter.addData(orders);
			} else {
				// The rows already shown stay as they are, and the toast tells the user there is
				// nothing more. The page goes back, so after an empty or failed reply the next pull
				// asks for the same page again.
				page--;
				PromptManager.showCustomToast(mActivity,"没有更多数据");
			}
			coupon_list.onRefreshComplete();
			
		}else if(code == MyReadAloudActivity.refresh_list_request && event.getSendType().equals(MyReadAloudActivity.class.getName())){
			// Another screen asked for a reload: restart from page 1 without the loading dialog.
			page =1;
			initPage(REFRESH_VIDEO_CODE);
		}
		
	}

}

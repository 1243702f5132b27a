/*
 * Lists the user's practice recordings that are not yet scored, fetched one page at a time through
 * AudioEngine.getPracticeList with "1" as the last argument. Pulling down resets page to 1 and
 * sends REFRESH_VIDEO_CODE. Pulling up advances page and sends load_requestcode. onEventMainThread
 * routes each reply by code and sender tag. A successful refresh replaces the adapter contents
 * even when the list is empty, and load replies append rows. ShowMyReadAloudActivity can trigger a
 * reload from page 1 by posting ReadScoreManager.refresh_requestCode.
 */
package com.beldetix.app.activity.subpage.myself.readAloud.readAloudEvaluate;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.beldetix.app.R;
import com.beldetix.app.activity.base.BaseSubFragment;
import com.beldetix.app.activity.subpage.myself.readAloud.ReadScoreManager;
import com.beldetix.app.activity.subpage.myself.readAloud.ShowMyReadAloudActivity;
import com.beldetix.app.adapter.AudioNoScoreAdapter;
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
 * 未评分录音
 */
public class NotScorePage extends BaseSubFragment {
	private AudioNoScoreAdapter adapter;
	private View title_back_img;
	/**
	 * 1-based page number; a refresh sets it to 1, a pull-up adds one, and an empty load reply
	 * subtracts it again.
	 */
	private int page = 1;
	private PullToRefreshListView ptr_lv_no_score;
	/**
	 * Kept distinct so onEventMainThread can route refresh and load replies apart.
	 */
	private int REFRESH_VIDEO_CODE = 300011;
	private int load_requestcode = 300010;
	/**
	 * This page has its own key, so its last refresh time is stored apart from the other pages.
	 */
	private String tag_refresh = "NotScorePage";
	
	@Override
	protected View loadViewLayout(LayoutInflater inflater, ViewGroup container) {
		return inflater.inflate(R.layout.page_sub_audio_not_score,null);
	}

	@Override
	protected void findViewById(View view) {
		
		ptr_lv_no_score = (PullToRefreshListView) view.findViewById(R.id.ptr_lv_no_score);
		loadingLayoutProxy = ptr_lv_no_score.getLoadingLayoutProxy();
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back_img:
			break;


		default:
			break;
		}
	}

	@Override
	protected void setListener() {
		
		ptr_lv_no_score.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// The label shows the time saved by the previous pull, while now is stored for the
				// next one.
				String refresh_time = PreferencesUtils.getString(mActivity, tag_refresh, TimeUtils.getFormatDate("yyyy-MM-dd HH:mm"));
				PreferencesUtils.putString(mActivity,tag_refresh,TimeUtils.getFormatDate("yyyy-MM-dd HH:mm"));
				loadingLayoutProxy.setLastUpdatedLabel("最后更新: "+refresh_time);
				page =1;
				initPage(REFRESH_VIDEO_CODE);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Incremented before the request so initPage sends the next page number, for
				// example from 2 to 3.
				page++;
				initPage(load_requestcode);
			}
		});
		
	}
	private ILoadingLayout loadingLayoutProxy;
	@Override
	protected void processLogic() {
		
		adapter = new AudioNoScoreAdapter(mActivity);
		// BOTH turns on pull-down refresh and pull-up loading.
		ptr_lv_no_score.setMode(PullToRefreshBase.Mode.BOTH);
		ptr_lv_no_score.setAdapter(adapter);
		initPage(REFRESH_VIDEO_CODE);
		
	}
	
	private void initPage(int requestcode) {
		// The last argument "1" is the only difference from AleadyScorePage's request.
		AudioEngine.getInstance().getPracticeList(mActivity, requestcode, CLLApp.getInstance().getCurrentUser().getUid(),page,"1");
	}

	@Override
	public void onEventMainThread(EventMessage event) {
		int code = event.getRequestCode();
		if(code == REFRESH_VIDEO_CODE  && event.getSendType().equals(AudioEngine.TAG)){
			
			if (event.isSuccess()) {
				@SuppressWarnings("unchecked")
				List<AlreadyUploadRecord> list = (List<AlreadyUploadRecord>) event.getBundle().getSerializable("audioList");
				// A failed refresh keeps the previous rows; an empty one clears them.
				adapter.resetData(list);
			} 
			mActivity.dismissLoadingDialog();
			// Ends the pull animation for every refresh reply, successful or not.
			ptr_lv_no_score.onRefreshComplete();
			
		}else if(code == load_requestcode && event.getSendType().equals(AudioEngine.TAG)){
			
			// A load reply's success flag is not read; only whether the list has rows decides the
			// branch.
			mActivity.dismissLoadingDialog();
			
			@SuppressWarnings("unchecked")
			ArrayList<AlreadyUploadRecord> orders = (ArrayList<AlreadyUploadRecord>) event.getBundle().getSerializable("audioList");
			if (!ListUtils.isEmpty(orders)) {
				adapter.addData(orders);
			} else {
				// Existing rows are kept and the toast signals the end. The page goes back, so after
				// an empty or failed reply the next pull asks for the same page again.
				page--;
				PromptManager.showCustomToast(mActivity,"没有更多数据");
			}
			ptr_lv_no_score.onRefreshComplete();
			
		}else if(code == ReadScoreManager.refresh_requestCode && event.getSendType().equals(ShowMyReadAloudActivity.class.getName())){
			// Reload from page 1 without showing the loading dialog.
			page =1;
			initPage(REFRESH_VIDEO_CODE);
		}
	}

}

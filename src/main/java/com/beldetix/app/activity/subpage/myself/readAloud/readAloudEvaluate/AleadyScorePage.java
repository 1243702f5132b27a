/*
 * Lists the user's scored practice recordings, fetched one page at a time through
 * AudioEngine.getPracticeList with "2" as the last argument. Pulling down resets page to 1 and
 * sends REFRESH_VIDEO_CODE. Pulling up advances page and sends load_requestcode. onEventMainThread
 * matches replies by code and sender tag, replacing rows on refresh and appending them on load.
 * Unlike the upload page, an empty or failed refresh leaves the current rows in place with no
 * empty view, and reloads are triggered by ReadScoreManager.refresh_requestCode from
 * ShowMyReadAloudActivity.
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
import com.beldetix.app.adapter.AudioAlreadScoreAdapter;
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
 * 已评分录音
 */
public class AleadyScorePage extends BaseSubFragment {
	private AudioAlreadScoreAdapter adapter;
	/**
	 * 1-based page number; reset on refresh, increased on pull-up, and stepped back when a load
	 * reply is empty.
	 */
	private int page = 1;
	private PullToRefreshListView ptr_lv_alread_score;
	/**
	 * The two codes must differ, because they are the only way onEventMainThread tells refresh
	 * replies from load replies.
	 */
	private int REFRESH_VIDEO_CODE = 300009;
	private int load_requestcode = 300008;
	/**
	 * The same key string as AleadyUploadPage's, so both pages share one stored refresh time.
	 */
	private String tag_refresh = "AleadyScorePage";
	
	@Override
	protected View loadViewLayout(LayoutInflater inflater, ViewGroup container) {
		return inflater.inflate(R.layout.page_sub_audio_alread_score,null);
	}

	@Override
	protected void findViewById(View view) {
		
		ptr_lv_alread_score = (PullToRefreshListView) view.findViewById(R.id.ptr_lv_alread_score);
		loadingLayoutProxy = ptr_lv_alread_score.getLoadingLayoutProxy();
		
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
		
		ptr_lv_alread_score.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// The label shows the previously stored time, and the current time is saved for
				// next pull; on the first pull both equal now.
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
	private ILoadingLayout loadingLayoutProxy;
	@Override
	protected void processLogic() {
		
		adapter = new AudioAlreadScoreAdapter(mActivity);
		// BOTH enables pull-down refresh and pull-up loading.
		ptr_lv_alread_score.setMode(PullToRefreshBase.Mode.BOTH);
		ptr_lv_alread_score.setAdapter(adapter);
		// No loading dialog is shown here, though the reply handler still calls
		// dismissLoadingDialog.
		initPage(REFRESH_VIDEO_CODE);
		
	}
	
	private void initPage(int requestcode) {
		// Matches NotScorePage's request except for the last argument, "2" here and "1" there.
		AudioEngine.getInstance().getPracticeList(mActivity, requestcode, CLLApp.getInstance().getCurrentUser().getUid(),page,"2");
	}

	@Override
	public void onEventMainThread(EventMessage event) {
		int code = event.getRequestCode();
		if(code == REFRESH_VIDEO_CODE && event.getSendType().equals(AudioEngine.TAG)){
			
			if (event.isSuccess()) {
				@SuppressWarnings("unchecked")
				List<AlreadyUploadRecord> list = (List<AlreadyUploadRecord>) event.getBundle().getSerializable("audioList");
				// A null or empty list leaves the adapter untouched, so an empty or failed refresh
				// still shows the earlier rows.
				if (!ListUtils.isEmpty(list)) {
					adapter.resetData(list);
					
				}
			} 
			mActivity.dismissLoadingDialog();
			// Stops the pull animation on every refresh reply.
			ptr_lv_alread_score.onRefreshComplete();
			
		}else if(code == load_requestcode && event.getSendType().equals(AudioEngine.TAG)){
			
			mActivity.dismissLoadingDialog();
			
			@SuppressWarnings("unchecked")
			ArrayList<AlreadyUploadRecord> orders = (ArrayList<AlreadyUploadRecord>) event.getBundle().getSerializable("audioList");
			if (!ListUtils.isEmpty(orders)) {
				adapter.addData(orders);
			} else {
				// The existing rows stay and the toast reports the empty page. The page goes back, so
				// after an empty or failed reply the next pull asks for the same page again.
				page--;
				PromptManager.showCustomToast(mActivity,"没有更多数据");
			}
			ptr_lv_alread_score.onRefreshComplete();
			
		}else if(code == ReadScoreManager.refresh_requestCode && event.getSendType().equals(ShowMyReadAloudActivity.class.getName())){
			
			// Reload requested from ShowMyReadAloudActivity: start again at page 1.
			page =1;
			initPage(REFRESH_VIDEO_CODE);
		}
	}

}

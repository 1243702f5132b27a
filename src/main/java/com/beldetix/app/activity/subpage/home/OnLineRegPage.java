/*
 * Lists the courses of one subject in a pull-to-refresh list, fetched page by page through
 * VideoEngine and delivered back as EventBus messages on the main thread. processLogic reads the
 * subject id, the charge flag and the title from the arguments, builds the adapter and requests
 * page 1. Pulling down resets to page 1 and replaces the rows; pulling up asks for the next page
 * and appends it. The two request codes tell the replies apart, and page is the cursor both paths
 * move. A successful login reported by LoginFragment reloads page 1.
 */
package com.beldetix.app.activity.subpage.home;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.beldetix.app.R;
import com.beldetix.app.activity.base.BaseSubFragment;
import com.beldetix.app.activity.subpage.register_login.LoginFragment;
import com.beldetix.app.adapter.OnLineAdapter;
import com.beldetix.app.bean.RegistratBean;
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

public class OnLineRegPage extends BaseSubFragment
{
	private PullToRefreshListView order_list;
	private OnLineAdapter adapter;
	private View title_back_img;
	private ILoadingLayout loadingLayoutProxy;
	/**
	 * Request code for first-page loads, whose reply replaces the adapter data; load_requestcode
	 * marks next-page replies, which append.
	 */
	private int REFRESH_CODE=20009;
	private int load_requestcode = 200010;
	/**
	 * Page number starting at 1, sent to the server as a string.
	 */
	private int page=1;
	private String c_id; //科目id
	private TextView title_center_tv;
	private boolean falg; // 是否收费
	private String tag_refresh="OnLineRegPage";

	
	@Override
	protected View loadViewLayout(LayoutInflater inflater, ViewGroup container) 
	{
		return inflater.inflate(R.layout.page_sub_home_online, null);
	}

	@Override
	protected void findViewById(View view) 
	{
		title_back_img = view.findViewById(R.id.title_back_img);
		order_list = (PullToRefreshListView) view.findViewById(R.id.order_list);
		title_center_tv = (TextView) view.findViewById(R.id.title_center_tv);
		loadingLayoutProxy=order_list.getLoadingLayoutProxy();
	}

	@Override
	public void onClick(View v) 
	{
		switch (v.getId()) 
		{
			case R.id.title_back_img:
				popBackStack();
				break;
			default:
				break;
		}

	}
	
	@Override
	protected void setListener() 
	{
		title_back_img.setOnClickListener(this);
		order_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// page goes back when the next page comes back empty or fails.
				page++;
				initPage(load_requestcode);
			}
			
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// The label shows the time stored by the previous pull, or now on the first pull,
				// and the current time is saved for the next one. For example, a pull at 10:05
				// after one at 10:00 shows 10:00.
				String refresh_time=PreferencesUtils.getString(mActivity,tag_refresh, TimeUtils.getFormatDate("yyyy-MM-dd HH:mm"));
				PreferencesUtils.putString(mActivity, tag_refresh, TimeUtils.getFormatDate("yyyy-MM-dd HH:mm"));
				loadingLayoutProxy.setLastUpdatedLabel("最后更新: "+refresh_time);
				page=1;
				initPage(REFRESH_CODE);
				
			}
		});
	}

	@Override
	protected void processLogic() 
	{
		if(!EventBus.getDefault().isRegistered(this))
		{
			EventBus.getDefault().register(this);
		}
		
		Bundle bunlde=getArguments();
		if (bunlde!=null)
		{
			c_id = bunlde.getString("c_id");
			falg = bunlde.getBoolean("flag");
			String title=bunlde.getString("title");
			if(!TextUtils.isEmpty(title))
			{
				title_center_tv.setText(title);
			}
		}

		adapter=new OnLineAdapter(mActivity, this,falg);
		order_list.setAdapter(adapter);
		// BOTH turns on pull-down refresh and pull-up loading, which drive the two listener
		// callbacks above.
		order_list.setMode(PullToRefreshBase.Mode.BOTH);
		mActivity.showLoadingDialog("加载中...");
		initPage(REFRESH_CODE);
	}

	private void initPage(int requestcode) 
	{
		
		// The result arrives later in onEventMainThread, carrying requestcode back so the reply
		// can be matched to first-page or next-page handling.
		VideoEngine.getInstance().getCourseList(mActivity,requestcode,""+page,c_id);
		
	}
	
	@Override
	public void onEventMainThread(EventMessage event) 
	{
		int code=event.getRequestCode();
		// Both the code and the sender tag must match, so events from other engines that carry the
		// same number are ignored.
		if(code == REFRESH_CODE && event.getSendType().equals(VideoEngine.TAG))
		{
			if(event.isSuccess())
			{
				Bundle b=event.getBundle();
				@SuppressWarnings("unchecked")
				List<RegistratBean> bean=(List<RegistratBean>) b.getSerializable("key");
				
				
				// An empty or missing first page leaves the rows already shown in place.
				if(!ListUtils.isEmpty(bean))
				{
					adapter.resetData(bean);
				}
				
			}
			// The dialog and the refresh indicator are cleared whether or not the request
			// succeeded.
			mActivity.dismissLoadingDialog();
			order_list.onRefreshComplete();
		}else if (code == load_requestcode && event.getSendType().equals(VideoEngine.TAG)) {
				mActivity.dismissLoadingDialog();
				Bundle b=event.getBundle();
				ArrayList<RegistratBean> r_bean=(ArrayList<RegistratBean>) b.getSerializable("key");
				if(!ListUtils.isEmpty(r_bean))
				{
					// New rows go after the ones already shown, so earlier pages stay visible.
					adapter.addData(r_bean);
				}else {
					// The page number goes back, so the next pull asks for the same page again.
					page--;
					PromptManager.showCustomToast(mActivity, "没有更多数据");
				}
				
				order_list.onRefreshComplete();
			}
		}
		
		@Override
		public void onFragmentResult(Fragment fragment, Bundle bundle) {
			super.onFragmentResult(fragment, bundle);
			if(fragment instanceof LoginFragment && bundle!=null)
			{
				boolean success=bundle.getBoolean("isSuccess");
				if (success) {
					mActivity.showLoadingDialog("");
					// Resetting the cursor makes the reload start over from the first page rather
					// than append.
					page=1;
				   	initPage(REFRESH_CODE);
				}
			}
		}

}

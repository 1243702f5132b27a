/*
 * Shows the user's appointment list, loaded page by page through VideoEngine.getReservation.
 * Pull-down resets page to 1 and replaces the list, while pull-up increments page and appends to
 * it. Each kind of request uses its own code, so onEventMainThread can tell a reload reply from a
 * load-more reply. A tapped row opens OnlineDetailPage, and when that page, an appointment page or
 * an evaluation page returns, onFragmentResult updates the affected bean and refreshes the
 * adapter.
 */
package com.beldetix.app.activity.subpage.myself;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.beldetix.app.R;
import com.beldetix.app.activity.base.BaseSubFragment;
import com.beldetix.app.activity.subpage.home.EvaluationPage;
import com.beldetix.app.activity.subpage.home.ImdAppointPage;
import com.beldetix.app.activity.subpage.home.OnlineDetailPage;
import com.beldetix.app.adapter.AppointmentAdapter;
import com.beldetix.app.application.CLLApp;
import com.beldetix.app.bean.AppointmentBean;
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

public class MyAppointmentPage extends BaseSubFragment {

	private View title_back_img;
	private PullToRefreshListView order_list;
	private AppointmentAdapter adapter;
	private TextView title_center_tv;
	private TextView title_right_tv;
	private TextView btn;
	/**
	 * Code for a first-page load; its reply replaces the adapter's data.
	 */
	private int REFRESH_VIDEO_CODE = 200010;
	/**
	 * Code for the next page; its reply is appended to the adapter.
	 */
	private int load_requestcode = 200011;
	/**
	 * Page number starting at 1, sent as text with every request.
	 */
	private int page = 1;
	private ILoadingLayout loadingLayoutProxy;
	private String tag_refresh = "MyAppointmentPage";
	private View emptyView = null;
	/**
	 * Items from the last first-page reply; onFragmentResult edits it in place, and it is null
	 * until that reply arrives.
	 */
	private List<AppointmentBean> list;

	@Override
	protected View loadViewLayout(LayoutInflater inflater, ViewGroup container) {
		return inflater.inflate(R.layout.page_sub_myself_appointment, null);
	}

	@Override
	protected void findViewById(View view) {
		title_back_img = view.findViewById(R.id.title_back_img);
		order_list = (PullToRefreshListView) view.findViewById(R.id.order_list);
		title_center_tv = (TextView) view.findViewById(R.id.title_center_tv);
		title_right_tv = (TextView) view.findViewById(R.id.title_right_tv);
		btn = (TextView) view.findViewById(R.id.btn);
		loadingLayoutProxy = order_list.getLoadingLayoutProxy();
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back_img:
			popBackStack();
			break;
		case R.id.btn:
			// The btn opens MyRegconPage with no arguments.
			mActivity.changeSubFragment(MyAppointmentPage.this,
					mActivity.fragment_content_id, MyRegconPage.class.getName(), null);
			break;
		}
		
	}

	@Override
	protected void setListener() {
		title_back_img.setOnClickListener(this);
		btn.setOnClickListener(this);
		order_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				String refresh_time = PreferencesUtils
						.getString(mActivity, tag_refresh,
								TimeUtils.getFormatDate("yyyy-MM-dd HH:mm"));
				PreferencesUtils.putString(mActivity, tag_refresh,
						TimeUtils.getFormatDate("yyyy-MM-dd HH:mm"));
				// The label shows the previous refresh time, or the current time on the first
				// pull, and the current time is stored for the next pull.
				loadingLayoutProxy.setLastUpdatedLabel("最后更新: " + refresh_time);
				page = 1;
				initPage(REFRESH_VIDEO_CODE);
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// page is not rolled back when a load-more reply comes back empty, so after page 3
				// returns nothing the next pull-up asks for page 4.
				page++;
				initPage(load_requestcode);
			}
		});
		order_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView,
					int index, long id) {
				// The click index runs one ahead of the adapter index; position is kept so
				// onFragmentResult can replace this row.
				position = index-1;
				Bundle bundle = new Bundle();
				bundle.putSerializable("key", adapter.getItem(index-1));
				mActivity.changeSubFragment(MyAppointmentPage.this,
						mActivity.fragment_content_id,
						OnlineDetailPage.class.getName(), bundle);
			}
		});
	}

	@Override
	protected void processLogic() {
		if(!EventBus.getDefault().isRegistered(this)){
			EventBus.getDefault().register(this);
		}
		adapter = new AppointmentAdapter(mActivity, this);
		order_list.setAdapter(adapter);
		// BOTH enables pull-down reload and pull-up load-more.
		order_list.setMode(PullToRefreshBase.Mode.BOTH);
		
		mActivity.showLoadingDialog("加载中...");
		initPage(REFRESH_VIDEO_CODE);
	}
	
	private void initPage(int requestcode) {
		// page is read when the call is made, so callers update it first.
		VideoEngine.getInstance().getReservation(mActivity, requestcode, CLLApp.getInstance().getCurrentUser().getUid(),""+page);
	}

	@Override
	public void onEventMainThread(EventMessage event) {
		int requestCode = event.getRequestCode();
		if(requestCode==REFRESH_VIDEO_CODE&&event.getSendType().equals(VideoEngine.TAG)){
			list = (List<AppointmentBean>) event.getBundle().getSerializable("key");
			if(!ListUtils.isEmpty(list)){
				adapter.resetData(list);
				// The adapter is set again because the empty branch detaches it with
				// setAdapter(null).
				order_list.setAdapter(adapter);
			}else{
				if(emptyView==null){
					emptyView = View.inflate(mActivity, R.layout.empty_data_layout, null);
				}
				((TextView) emptyView.findViewById(R.id.empty_hint_tv)).setText("您目前暂未购买课程，请购买课程后预约");
				order_list.setAdapter(null);
				order_list.setEmptyView(emptyView);
			}
			// Also dismisses the loading dialog that processLogic showed for the first request.
			mActivity.dismissLoadingDialog();
			order_list.onRefreshComplete();
		}else if(requestCode==load_requestcode&&event.getSendType().equals(VideoEngine.TAG)){
			mActivity.dismissLoadingDialog();
			ArrayList<AppointmentBean> orders = (ArrayList<AppointmentBean>) event.getBundle().getSerializable("key");
			if(!ListUtils.isEmpty(orders)){
				// Appends to what the adapter holds and leaves list as it was after the last
				// reload.
				adapter.addData(orders);
			}else{
				PromptManager.showCustomToast(mActivity, "没有更多数据");
			}
			order_list.onRefreshComplete();
		}
	}
	/**
	 * Index of the last tapped row, set in onItemClick and used to replace that entry in list.
	 */
	private int position;
	@Override
	public void onFragmentResult(Fragment fragment, Bundle bundle) {
		super.onFragmentResult(fragment, bundle);
		if(fragment instanceof ImdAppointPage ){//我的预约直接预约	
			// The bean is taken from the adapter's own selection, not from position.
			AppointmentBean bean = adapter.get_ChooseBean();
			// course_times is stored as text, so "3" becomes "2"; a non-numeric value makes
			// Integer.valueOf throw NumberFormatException.
			bean.setCourse_times(""+(Integer.valueOf(bean.getCourse_times())-1));
			adapter.notifyDataSetChanged();
		}else if(fragment instanceof EvaluationPage){	//更新评论
			adapter.get_ChooseBean().setIs_comment("1");
			adapter.notifyDataSetChanged();
		}else if(fragment instanceof OnlineDetailPage){
			AppointmentBean bean = (AppointmentBean) bundle.getSerializable("key");	
			// Puts the bean that the detail page returned under "key" at the tapped index so the
			// row shows its new state; position indexes list, which holds the items from the last
			// reload.
			list.remove(position);
			list.add(position, bean);
			adapter.notifyDataSetChanged();
		}
	}
	
}

/*
 * Loads the catalogue page by page through VideoEngine and receives each reply as an EventMessage.
 * A reply with REFRESH_CODE replaces the list and rebuilds the banner pager; a reply with
 * LOAD_CODE appends to the list. page is the number to ask for next: a refresh resets it to 1 and
 * each pull up advances it. onFragmentResult starts a new refresh when a login or order page hands
 * back success.
 */
package com.beldetix.app.activity.subpage.home;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.beldetix.app.R;
import com.beldetix.app.activity.base.BaseSubFragment;
import com.beldetix.app.activity.subpage.register_login.LoginFragment;
import com.beldetix.app.adapter.VideoCourseAdapter;
import com.beldetix.app.adapter.VideoImagePagerAdapter;
import com.beldetix.app.application.CLLApp;
import com.beldetix.app.bean.Banner;
import com.beldetix.app.bean.Banner2;
import com.beldetix.app.bean.DadVideoBean;
import com.beldetix.app.engine.VideoEngine;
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
 * 视频课程: the video course catalogue, one row per category with its videos, under a banner
 * pager. Rows buy (order page, login first), play or show the course detail themselves.
 */
public class VideoCoursePage extends BaseSubFragment {
	private View title_back_img;
	private TextView title_center_tv;
	private ViewPager video_banner_pager;
	private PullToRefreshListView video_course_list;
	private ILoadingLayout loadingLayoutProxy;
	private VideoCourseAdapter adapter;
	/**
	 * The request codes tell this page's replies apart from other events on the bus; each is
	 * checked together with VideoEngine.TAG.
	 */
	private int REFRESH_CODE = 200063;
	private int LOAD_CODE = 200064;
	/**
	 * Counts from 1; a refresh always asks for page 1.
	 */
	private int page = 1;
	/**
	 * Preference key that holds the time of the last pull-down refresh.
	 */
	private String tag_refresh = "VideoCoursePage";

	@Override
	protected View loadViewLayout(LayoutInflater inflater, ViewGroup container) {
		return inflater.inflate(R.layout.page_sub_video_course, container, false);
	}

	@Override
	protected void findViewById(View view) {
		title_back_img = view.findViewById(R.id.title_back_img);
		title_center_tv = (TextView) view.findViewById(R.id.title_center_tv);
		video_banner_pager = (ViewPager) view.findViewById(R.id.video_banner_pager);
		video_course_list = (PullToRefreshListView) view.findViewById(R.id.video_course_list);
		loadingLayoutProxy = video_course_list.getLoadingLayoutProxy();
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
		video_course_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// The stored time is read before it is overwritten, so the label shows the
				// previous refresh. A refresh at 10:05 after one at 09:30 shows 09:30 and stores
				// 10:05. The very first refresh has nothing stored and shows the current time.
				String refresh_time = PreferencesUtils.getString(mActivity, tag_refresh,
						TimeUtils.getFormatDate("yyyy-MM-dd HH:mm"));
				PreferencesUtils.putString(mActivity, tag_refresh, TimeUtils.getFormatDate("yyyy-MM-dd HH:mm"));
				loadingLayoutProxy.setLastUpdatedLabel("最后更新: " + refresh_time);
				page = 1;
				initPage(REFRESH_CODE);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// The number advances before the request is sent; an empty reply takes it back.
				page++;
				initPage(LOAD_CODE);
			}
		});
	}

	@Override
	protected void processLogic() {
		title_center_tv.setText("视频课程");
		adapter = new VideoCourseAdapter(mActivity, false, this);
		video_course_list.setAdapter(adapter);
		// BOTH allows pulling down to refresh and pulling up for the next page.
		video_course_list.setMode(PullToRefreshBase.Mode.BOTH);
		// Only the first load shows the loading dialog; pulls rely on the list's own indicator.
		mActivity.showLoadingDialog("加载中...");
		initPage(REFRESH_CODE);
	}

	/**
	 * All categories, no price sorting; the uid lets the server mark the videos already bought.
	 */
	private void initPage(int requestCode) {
		VideoEngine.getInstance().getVideoList(mActivity, requestCode, "", "" + page, "",
				CLLApp.getInstance().getCurrentUser().getUid());
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onEventMainThread(EventMessage event) {
		int code = event.getRequestCode();
		// The sender tag is compared as well, so only VideoEngine replies with this code are
		// handled.
		if (code == REFRESH_CODE && event.getSendType().equals(VideoEngine.TAG)) {
			mActivity.dismissLoadingDialog();
			// Completed on failure too, so the pull indicator stops either way.
			video_course_list.onRefreshComplete();
			// A failed refresh keeps the old rows and banners.
			if (event.isSuccess()) {
				adapter.resetData((List<DadVideoBean>) event.getBundle().getSerializable("key"));
				ArrayList<Banner> banners = ImagePagerPage.conversionBannerData(
						(List<Banner2>) event.getBundle().getSerializable("bannerkey"));
				video_banner_pager.setAdapter(new VideoImagePagerAdapter(mActivity, banners, mActivity, this)
						.setInfiniteLoop(!banners.isEmpty()));
				// With no banners this is page 0 and the pager does not loop; with 2 banners it
				// starts at page 200.
				video_banner_pager.setCurrentItem(banners.size() * 100, false);
			}
		} else if (code == LOAD_CODE && event.getSendType().equals(VideoEngine.TAG)) {
			mActivity.dismissLoadingDialog();
			video_course_list.onRefreshComplete();
			ArrayList<DadVideoBean> list = null;
			// A failed load is treated like an empty page.
			if (event.isSuccess()) {
				list = (ArrayList<DadVideoBean>) event.getBundle().getSerializable("key");
			}
			if (!ListUtils.isEmpty(list)) {
				adapter.addData(list);
			} else {
				// The page number goes back, so the next pull asks for the same page again.
				page--;
				PromptManager.showCustomToast(mActivity, "没有更多数据");
			}
		}
	}

	/**
	 * After a login or a paid order the list is loaded again, so the bought marks are current.
	 */
	@Override
	public void onFragmentResult(Fragment fragment, Bundle bundle) {
		super.onFragmentResult(fragment, bundle);
		// A null result means there is nothing to reload.
		if (bundle == null) {
			return;
		}
		// LoginFragment reports success under isSuccess and ConfireOrderPage under key; results
		// from any other page are ignored.
		if ((fragment instanceof LoginFragment && bundle.getBoolean("isSuccess"))
				|| (fragment instanceof ConfireOrderPage && bundle.getBoolean("key"))) {
			// Reset to the first page, because a refresh replaces the whole list.
			page = 1;
			mActivity.showLoadingDialog("加载中...");
			initPage(REFRESH_CODE);
		}
	}
}

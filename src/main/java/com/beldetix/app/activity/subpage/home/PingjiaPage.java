/*
 * Shows a course's comments as a child of VideoCourseDetailPage, which does the fetching. On start
 * the page clears its adapter and asks the parent for comment page 1. The parent then passes each
 * page's rows into addData. setVideoCourseDetailPage must be called before this fragment starts,
 * because initData calls back into the parent.
 */
package com.beldetix.app.activity.subpage.home;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.beldetix.app.R;
import com.beldetix.app.activity.base.BaseSubFragment;
import com.beldetix.app.adapter.PingJiaAdapter;
import com.beldetix.app.bean.train.Comments;
import de.greenrobot.event.EventBus;
import com.event.EventMessage;
import com.util.ListUtils;
import com.view.common.LinearLayoutForListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 课程评价页面
 */
public class PingjiaPage extends BaseSubFragment {
	private View title_back_img;
	/**
	 * A linear layout that acts like a list: each added row must be followed by addLayout to build
	 * its view.
	 */
	private LinearLayoutForListView lv;
	private int requestCode = 1;
	private VideoCourseDetailPage videoCourseDetailPage;
	private PingJiaAdapter adapter;
	
	@Override
	protected View loadViewLayout(LayoutInflater inflater, ViewGroup container) {
		return inflater.inflate(R.layout.page_sub_pingjia, null);
	}

	@Override
	protected void findViewById(View v) {
		title_back_img = v.findViewById(R.id.title_back_img);
		lv = (LinearLayoutForListView)v.findViewById(R.id.order_list);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.title_back_img:
			popBackStack();
			break;
		}
	}

	@Override
	protected void setListener() {
	}

	@Override
	protected void processLogic() {
		// Registers before the first load is requested, so this page is subscribed before any
		// reply arrives.
		initPage();
		adapter = new PingJiaAdapter(mActivity);
		lv.setAdapter(adapter);
		initData();
	}

	/**
	 * 初始化
	 */
	private void initPage() {
		if(!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
	}
	
	public void initData() {
		// Starts from an empty list, so showing the page again does not keep old comments.
		adapter.resetData(new ArrayList<Comments>());
		lv.setAdapter(adapter);
		// The page number is fixed at 1 here. Later pages come from the parent's pull-up handler.
		videoCourseDetailPage.loadComment(1);
	}
	
	public void addData(List<Comments> commentses) {
		// A null or empty list changes nothing, and visibility is left as it was.
		if(!ListUtils.isEmpty(commentses)) {
			lv.setVisibility(View.VISIBLE);
			for (Comments comments : commentses) {
				// Each comment is added and then laid out one at a time, so rows build up in the
				// same order as in the list.
				adapter.addOneData(comments);
				lv.addLayout();
			}
		}
	}

	@Override
	public void onEventMainThread(EventMessage event) {
		// Events are taken but not acted on, since comment replies are handled by the parent.
		int _requestCode = event.getRequestCode();
	}

	public void setVideoCourseDetailPage(VideoCourseDetailPage videoCourseDetailPage) {
		this.videoCourseDetailPage = videoCourseDetailPage;
	}
}

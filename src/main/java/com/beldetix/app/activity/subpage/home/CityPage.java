/*
 * Loads a region list from VideoEngine and shows it in a list with pulling turned off. When a row
 * is tapped, that row's DialogBean is put under "key" and handed back through popBackStack. The
 * reply is matched by its request code and sender tag; an empty or failed reply leaves the list as
 * it is.
 */
package com.beldetix.app.activity.subpage.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.beldetix.app.R;
import com.beldetix.app.activity.base.BaseSubFragment;
import com.beldetix.app.adapter.DialogAdapter;
import com.beldetix.app.bean.DialogBean;
import com.beldetix.app.engine.VideoEngine;
import de.greenrobot.event.EventBus;
import com.event.EventMessage;
import com.util.ListUtils;
import com.view.pulltorefresh.PullToRefreshBase;
import com.view.pulltorefresh.PullToRefreshListView;

import java.util.List;

/**
 * Description:地域选择
 */
public class CityPage extends BaseSubFragment {
	private View title_back_img;
	private PullToRefreshListView provice_lv;
	private DialogAdapter adapter;
	/**
	 * It is sent with the city request and compared in onEventMainThread to pick out this page's
	 * reply.
	 */
	private int requestCode = 200015;

	@Override
	protected View loadViewLayout(LayoutInflater inflater, ViewGroup container) {
		return inflater.inflate(R.layout.page_sub_home_city, null);
	}

	@Override
	protected void findViewById(View view) {
		title_back_img = view.findViewById(R.id.title_back_img);
		provice_lv = (PullToRefreshListView) view.findViewById(R.id.provice_lv);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.title_back_img:
				popBackStack();
				break;
		}
	}

	@Override
	protected void setListener() {
		title_back_img.setOnClickListener(this);
		provice_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Bundle bundle = new Bundle();
				// The tapped position counts one row before the adapter data, so position - 1 is
				// the adapter index; the second row, at position 2, returns item 1.
				DialogBean bean = adapter.getItem(position - 1);
				bundle.putSerializable("key", bean);
				// The bundle and true are handed to popBackStack so the chosen region is returned
				// to the previous page.
				popBackStack(bundle, true);
			}
		});
	}

	@Override
	protected void processLogic() {
		initPage();
	}

	private void initPage() {
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
		adapter = new DialogAdapter(mActivity);
		provice_lv.setAdapter(adapter);
		// DISABLED turns off both pull directions, so the list is loaded once per page visit.
		provice_lv.setMode(PullToRefreshBase.Mode.DISABLED);
		// The loading dialog is opened before the request and closed when a matching reply
		// arrives, whether it succeeded or failed.
		mActivity.showLoadingDialog("加载中...");
		VideoEngine.getInstance().getCitylist(mActivity, requestCode);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onEventMainThread(EventMessage event) {
		int code = event.getRequestCode();
		if (code == requestCode && event.getSendType().equals(VideoEngine.TAG)) {
			mActivity.dismissLoadingDialog();
			if (event.isSuccess()) {
				List<DialogBean> list = (List<DialogBean>) event.getBundle().getSerializable("key");
				if (!ListUtils.isEmpty(list)) {
					// The adapter contents are replaced only when the list is not empty.
					adapter.resetData(list);
				}
			}
		}
	}

}

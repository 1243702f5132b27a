/*
 * Shows the DAF training entry screen: a list filled by DAFEntranceAdapter with pull-to-refresh
 * turned off, a back button, and a right title button that opens ExplainPage with the key
 * "DAFEntrancePage" so that page shows the DAF text. A Train taken from the arguments is forwarded
 * to whichever list row is tapped. Row 1 opens AudioEntrancePage marked with the DAF train type,
 * and row 2 starts DAFActivity.
 */
package com.beldetix.app.activity.subpage.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.beldetix.app.R;
import com.beldetix.app.activity.base.BaseSubFragment;
import com.beldetix.app.activity.train.daf.DAFActivity;
import com.beldetix.app.adapter.DAFEntranceAdapter;
import com.beldetix.app.bean.train.Train;
import com.beldetix.app.bean.train.TrainType;
import com.event.EventMessage;
import com.view.pulltorefresh.PullToRefreshBase;
import com.view.pulltorefresh.PullToRefreshListView;

/**
 * 描述:DAF训练入口界面
 */
@SuppressWarnings("ALL")
public class DAFEntrancePage extends BaseSubFragment {

	private int page = 1;

	private String tag_refresh = "HotLivePage";

	private View title_back_img, title_right_tv;
	/**
	 * listview
	 */
	private PullToRefreshListView ptr_list_daf;

	/**
	 * 数据适配
	 */
	private DAFEntranceAdapter adapter;

	/**
	 * Read from the arguments under "train" in processLogic. When it is null, tapped rows open
	 * their targets without it.
	 */
	private Train train;

	@Override
	protected View loadViewLayout(LayoutInflater inflater, ViewGroup container) {
		return inflater.inflate(R.layout.page_sub_daf_entrance, null);
	}

	@Override
	protected void findViewById(View view) {
		title_back_img = view.findViewById(R.id.title_back_img);
		ptr_list_daf = (PullToRefreshListView) view
				.findViewById(R.id.ptr_list_daf);
		title_right_tv = view.findViewById(R.id.title_right_tv);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back_img:
			popBackStack();
			break;
		case R.id.title_right_tv:
			Bundle bundle = new Bundle();
			// ExplainPage picks its explanation text from this key.
			bundle.putString("key", "DAFEntrancePage");
			mActivity.changeSubFragment(this, mActivity.fragment_content_id,
					ExplainPage.class.getName(), bundle);
			break;
		default:
			break;
		}
	}

	@Override
	protected void setListener() {
		title_back_img.setOnClickListener(this);
		title_right_tv.setOnClickListener(this);

		ptr_list_daf.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				Bundle bundle = new Bundle();
				if (train != null) {
					bundle.putSerializable("train", train);
				}
				// Only positions 1 and 2 lead anywhere. Any other row builds the bundle and then
				// drops it.
				switch (position) {
					case 1:
						// Tells AudioEntrancePage, under "entrance", that it was opened from the
						// DAF entry.
						bundle.putString("entrance", TrainType.DAF.getType());
						mActivity.changeSubFragment(DAFEntrancePage.this,
								mActivity.fragment_content_id,
								AudioEntrancePage.class.getName(), bundle);
						break;
					case 2:
						mActivity.gotoSubActivity(DAFActivity.class, bundle);
						break;
				}
			}
		});
	}

	@Override
	protected void processLogic() {
		// getArguments() must be non-null here. The cast yields null when no "train" entry was
		// put.
		train = (Train) getArguments().getSerializable("train");

		adapter = new DAFEntranceAdapter(mActivity);
		ptr_list_daf.setAdapter(adapter);
		// With refreshing disabled, the list acts as a plain fixed menu.
		ptr_list_daf.setMode(PullToRefreshBase.Mode.DISABLED);// 关闭滑动刷新
	}

	@Override
	public void onEventMainThread(EventMessage event) {
		event.getRequestCode();
	}

}

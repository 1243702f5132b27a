/*
 * Shows a fixed menu inside a page host. The title is set in code, and the list adapter is given
 * the host and this page so its rows can open their pages from here. The back arrow in the title
 * bar pops the page.
 */
package com.beldetix.app.activity.subpage.home;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.beldetix.app.R;
import com.beldetix.app.activity.base.BaseSubFragment;
import com.beldetix.app.adapter.OnlineRegAdapter;

/**
 * 在线报名: the menu of registration offers (free open classes, the VIP 1-to-1 subjects, partner
 * institutions). The rows are fixed and open their pages themselves.
 */
public class OnlineregistrationPage extends BaseSubFragment {
	private View title_back_img;
	private TextView title_center_tv;
	private ListView online_reg_list;

	@Override
	protected View loadViewLayout(LayoutInflater inflater, ViewGroup container) {
		return inflater.inflate(R.layout.page_sub_online_registration, container, false);
	}

	@Override
	protected void findViewById(View view) {
		title_back_img = view.findViewById(R.id.title_back_img);
		title_center_tv = (TextView) view.findViewById(R.id.title_center_tv);
		online_reg_list = (ListView) view.findViewById(R.id.online_reg_list);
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
	}

	@Override
	protected void processLogic() {
		title_center_tv.setText("在线报名");
		// mActivity is the shared static host field. It is set in onAttach, before onCreateView
		// runs, so here it points at this page's host.
		online_reg_list.setAdapter(new OnlineRegAdapter(mActivity, this));
	}
}

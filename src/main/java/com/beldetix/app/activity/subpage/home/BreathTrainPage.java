/*
 * Shows a breathing-training list with a back button and registers the page on the EventBus. The
 * title becomes "放松训练" only when the argument key is "relaxtrain".
 */
package com.beldetix.app.activity.subpage.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.beldetix.app.R;
import com.beldetix.app.activity.base.BaseSubFragment;
import com.beldetix.app.adapter.BreathTrainAdapter;
import de.greenrobot.event.EventBus;
import com.event.EventMessage;
import com.view.pulltorefresh.PullToRefreshListView;

public class BreathTrainPage extends BaseSubFragment {
	private PullToRefreshListView order_list;
	private View title_back_img;
	private TextView title_center_tv;

	private int requestCode = 1;
	@Override
	protected View loadViewLayout(LayoutInflater inflater, ViewGroup container) {
		// The layout is inflated with no parent.
		return inflater.inflate(R.layout.page_home_breath_train, null);
	}

	@Override
	protected void findViewById(View view) {
		title_back_img = view.findViewById(R.id.title_back_img);
		order_list = (PullToRefreshListView) view.findViewById(R.id.order_list);
		title_center_tv = (TextView) view.findViewById(R.id.title_center_tv);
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
		// The adapter is created here and attached to the pull-to-refresh list.
		BreathTrainAdapter breathTrainAdapter=new BreathTrainAdapter(mActivity);
		order_list.setAdapter(breathTrainAdapter);
		initPage();
	}

	private void initPage(){
		// The check stops a second registration of this instance, which EventBus would reject.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
		Bundle bundle=getArguments();
		// With no arguments, or any other key, the title is left as it is in the layout.
		if(bundle!=null){
			String key=bundle.getString("key");
			if("relaxtrain".equals(key)){
				title_center_tv.setText("放松训练");
			}
		}
	}

	@Override
	public void onEventMainThread(EventMessage event) {
		event.getRequestCode();
	}

}

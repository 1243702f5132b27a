/*
 * Lets the user rate an order with stars and a written note, then sends both and closes the page
 * once the reply arrives. processLogic registers the page on EventBus and reads the order passed
 * in under "key". Tapping commit sends the order's sn, the note and the rating through
 * VideoEngine, tagged with pingjia_request. onEventMainThread picks out that reply, hides the
 * loading dialog and, on success, pops back and asks MyAleadyOrderPage to refresh its order list.
 */
package com.beldetix.app.activity.subpage.myself;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RatingBar;

import com.beldetix.app.R;
import com.beldetix.app.activity.base.BaseSubFragment;
import com.beldetix.app.bean.OrderBean;
import com.beldetix.app.engine.VideoEngine;
import de.greenrobot.event.EventBus;
import com.event.EventMessage;

public class MyOrderEvaluationPage extends BaseSubFragment{
	private View title_back_img;//返回
	private View title_commit;//提交
	private EditText feedback_content;//留言
	private RatingBar ratingBar;//评价分数
	private String target_id;//目标id
	private OrderBean bean;//订单
	/**
	 * Request code tying the comment call to its reply among all EventBus messages this page
	 * receives.
	 */
	private int pingjia_request = 200048;
	@Override
	protected View loadViewLayout(LayoutInflater inflater, ViewGroup container) {
		return inflater.inflate(R.layout.page_sub_order_evaluation, null);
	}

	@Override
	protected void findViewById(View view) {
		title_back_img = view.findViewById(R.id.title_back_img);
		title_commit = view.findViewById(R.id.title_commit);
		feedback_content = (EditText) view.findViewById(R.id.feedback_content);
		ratingBar = (RatingBar) view.findViewById(R.id.ratingBar);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back_img:
			popBackStack();
			break;
		case R.id.title_commit:
			String content = feedback_content.getText().toString();
			float rating = ratingBar.getRating();
			mActivity.showLoadingDialog("评价中...");
			// The float rating is sent as text, so four and a half stars goes out as "4.5".
			VideoEngine.getInstance().createComment(mActivity, pingjia_request, bean.getOrder_sn(), content, String.valueOf(rating));
			break;
		default:
			break;
		}
	}

	@Override
	protected void setListener() {
		title_back_img.setOnClickListener(this);
		title_commit.setOnClickListener(this);
	}

	@Override
	protected void processLogic() {
		initPage();
		Bundle bundle = getArguments();
		if(bundle!=null){
			bean = (OrderBean) bundle.getSerializable("key");
		}
	}

	private void initPage() {
		if(!EventBus.getDefault().isRegistered(this)){
			EventBus.getDefault().register(this);
		}
	}
	@Override
	public void onEventMainThread(EventMessage event) {
		int code = event.getRequestCode();
		// The reply must match both this request code and the VideoEngine sender tag; any other
		// event is ignored.
		if(code == pingjia_request&& event.getSendType().equals(VideoEngine.TAG)){
			mActivity.dismissLoadingDialog();
			boolean success = event.getBundle().getBoolean("success");
			// On failure only the dialog is closed, and the page stays open with the user's input
			// still in place.
			if(success){
				showToast("评价成功");
				// The page pops back before the refresh message is posted, so the order list
				// reloads after this page has left.
				popBackStack(new Bundle(), true);
				EventBus.getDefault().post(new EventMessage(MyAleadyOrderPage.Fresh_Order_list, MyAleadyOrderPage.TAG, null));
			}
		}
	}

}

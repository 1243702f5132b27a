/*
 * Sends the user's typed opinion, together with the current user's uid, and waits for the reply
 * event that matches requestCode and OtherEngine's tag. The loading dialog covers the wait, and
 * only a successful reply closes the page. A failed reply just removes the dialog and leaves the
 * text in place for another try.
 */
package com.beldetix.app.activity.subpage.myself;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.beldetix.app.R;
import com.beldetix.app.activity.base.BaseSubFragment;
import com.beldetix.app.application.CLLApp;
import com.beldetix.app.engine.OtherEngine;
import com.event.EventMessage;

/**
 * 意见反馈: the user types an opinion and sends it (query "putOpinion"); the page closes once the
 * server has taken it.
 */
public class FeedBackPage extends BaseSubFragment {
	private View title_back_img;
	private TextView title_center_tv;
	private EditText feedback_et;
	private View feedback_submit_bt;
	/**
	 * Identifies this page's reply among the events on the bus.
	 */
	private int requestCode = 200065;

	@Override
	protected View loadViewLayout(LayoutInflater inflater, ViewGroup container) {
		return inflater.inflate(R.layout.page_sub_myself_feedback, container, false);
	}

	@Override
	protected void findViewById(View view) {
		title_back_img = view.findViewById(R.id.title_back_img);
		title_center_tv = (TextView) view.findViewById(R.id.title_center_tv);
		feedback_et = (EditText) view.findViewById(R.id.feedback_et);
		feedback_submit_bt = view.findViewById(R.id.feedback_submit_bt);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back_img:
			// The keyboard is hidden before the pop, while feedback_et is still attached and has a
			// window token.
			mActivity.colseSoftInputMethod(feedback_et);
			popBackStack();
			break;
		case R.id.feedback_submit_bt:
			String content = feedback_et.getText().toString().trim();
			// Input is trimmed first, so text made only of spaces counts as empty and nothing is
			// sent.
			if (content.length() == 0) {
				showToast("请输入您的意见");
				return;
			}
			mActivity.colseSoftInputMethod(feedback_et);
			mActivity.showLoadingDialog("提交中...");
			OtherEngine.getInstance().putOpinion(mActivity, requestCode,
					CLLApp.getInstance().getCurrentUser().getUid(), content);
			break;
		default:
			break;
		}
	}

	@Override
	protected void setListener() {
		title_back_img.setOnClickListener(this);
		feedback_submit_bt.setOnClickListener(this);
	}

	@Override
	protected void processLogic() {
		title_center_tv.setText("意见反馈");
	}

	@Override
	public void onEventMainThread(EventMessage event) {
		if (event.getRequestCode() == requestCode && event.getSendType().equals(OtherEngine.TAG)) {
			// Dismissed on success and failure alike, because the user cannot cancel the dialog.
			mActivity.dismissLoadingDialog();
			if (event.isSuccess()) {
				showToast("提交成功，感谢您的反馈");
				popBackStack();
			}
		}
	}
}

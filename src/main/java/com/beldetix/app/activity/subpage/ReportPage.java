/*
 * Lets the user report a target by toggling reason rows and writing a required note. Each row
 * click flips its checkbox and adds or removes that reason's label in list, and the note field
 * updates a live counter. On commit, the labels are joined, both parts are checked for emptiness
 * and the report is sent through OtherEngine with the target_id, type and action taken from the
 * fragment arguments. The reply arrives over EventBus in onEventMainThread, which closes the
 * loading dialog and, on success, shows a toast and leaves the page.
 */
package com.beldetix.app.activity.subpage;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.beldetix.app.R;
import com.beldetix.app.activity.base.BaseSubFragment;
import com.beldetix.app.application.CLLApp;
import com.beldetix.app.engine.OtherEngine;
import de.greenrobot.event.EventBus;
import com.event.EventMessage;

import java.util.ArrayList;

public class ReportPage extends BaseSubFragment implements
		CompoundButton.OnCheckedChangeListener {
	/**
	 * Replies are matched on this code plus OtherEngine.TAG as the sender.
	 */
	public static int report_requestcode = 200004;
	private View title_back_img;
	private EditText addition_et;
	private TextView text_sum_tv;
	private TextView title_commit;
	/**
	 * 举报原因的选择
	 */
	private CheckBox seqing_cb, qizha_cb, wuru_cb, saorao_cb, zhengzhi_cb,
			qingquan_cb;
	private RelativeLayout rl_seqing, rl_qizha, rl_wuru, rl_saorao_cb,
			rl_zhengzhi, rl_qinquan;
	private String target_id, type, action;
	/**
	 * Selected reason labels in click order, created in processLogic and read when the report is
	 * committed.
	 */
	private ArrayList<String> list;

	@Override
	protected View loadViewLayout(LayoutInflater inflater, ViewGroup container) {

		return inflater
				.inflate(R.layout.page_sub_message_report, container, false);
	}

	@Override
	protected void findViewById(View view) {
		title_back_img = view.findViewById(R.id.title_back_img);
		addition_et = (EditText) view.findViewById(R.id.addition_et);
		text_sum_tv = (TextView) view.findViewById(R.id.text_sum_tv);
		title_commit = (TextView) view.findViewById(R.id.title_commit);
		seqing_cb = (CheckBox) view.findViewById(R.id.seqing_cb);
		qizha_cb = (CheckBox) view.findViewById(R.id.qizha_cb);
		wuru_cb = (CheckBox) view.findViewById(R.id.wuru_cb);
		saorao_cb = (CheckBox) view.findViewById(R.id.saorao_cb);
		zhengzhi_cb = (CheckBox) view.findViewById(R.id.zhengzhi_cb);
		qingquan_cb = (CheckBox) view.findViewById(R.id.qinquan_cb);
		rl_seqing = (RelativeLayout) view.findViewById(R.id.rl_seqing);
		rl_qizha = (RelativeLayout) view.findViewById(R.id.rl_qizha);
		rl_wuru = (RelativeLayout) view.findViewById(R.id.rl_wuru);
		rl_saorao_cb = (RelativeLayout) view.findViewById(R.id.rl_saorao_cb);
		rl_zhengzhi = (RelativeLayout) view.findViewById(R.id.rl_zhengzhi);
		rl_qinquan = (RelativeLayout) view.findViewById(R.id.rl_qinquan);
		addition_et.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				// Shows 200 minus the current length, so a 15-character note displays 185.
				text_sum_tv.setText(200 - s.length() + "");
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back_img:
			mActivity.colseSoftInputMethod(v);
			popBackStack();
			break;
		case R.id.title_commit:// 提交内容
			mActivity.colseSoftInputMethod(v);
			String explain = "";
			// Each label is prefixed with a space, so choosing 色情 then 政治 gives " 色情 政治"; with no
			// reasons explain stays "" and fails the check below.
			for (int i = 0; i < list.size(); i++) {
				String string = list.get(i);
				explain = explain + " " + string;
			}
			// Trimmed so a note of only spaces counts as empty.
			String addition = addition_et.getText().toString().trim();

			CLLApp.getInstance().getCurrentUser();
			// break leaves the switch, so nothing is sent while a check fails.
			if (TextUtils.isEmpty(explain)) {
				showToast("原因不能为空");
				break;
			} else if (TextUtils.isEmpty(addition)) {
				showToast("补充说明不能为空");
				break;
			}
			mActivity.showLoadingDialog("提交中...");
			// The loading dialog is closed in onEventMainThread when the report_requestcode reply
			// arrives.
			OtherEngine.getInstance().report(mActivity, report_requestcode,
					CLLApp.getInstance().getCurrentUser().getUid(),
					explain, addition, target_id,type,action);
			break;
		case R.id.rl_seqing:
			// The whole row is the click target; the checkbox and list are kept in step here, and
			// a label is added only while unchecked, so each label is in list at most once.
			if (seqing_cb.isChecked()) {
				seqing_cb.setChecked(false);
				// remove(Object) drops the matching label by equals, not by position.
				list.remove("色情");
			} else if (!seqing_cb.isChecked()) {
				seqing_cb.setChecked(true);
				list.add("色情");
			}
			break;
		case R.id.rl_qizha:
			if (qizha_cb.isChecked()) {
				qizha_cb.setChecked(false);
				list.remove("欺诈");
			} else if (!qizha_cb.isChecked()) {
				qizha_cb.setChecked(true);
				list.add("欺诈");
			}
			break;
		case R.id.rl_wuru:
			if (wuru_cb.isChecked()) {
				wuru_cb.setChecked(false);
				list.remove("侮辱/诋毁");
			} else if (!wuru_cb.isChecked()) {
				wuru_cb.setChecked(true);
				list.add("侮辱/诋毁");
			}
			break;
		case R.id.rl_saorao_cb:
			if (saorao_cb.isChecked()) {
				saorao_cb.setChecked(false);
				list.remove("广告骚扰");
			} else if (!saorao_cb.isChecked()) {
				saorao_cb.setChecked(true);
				list.add("广告骚扰");
			}
			break;
		case R.id.rl_zhengzhi:
			if (zhengzhi_cb.isChecked()) {
				zhengzhi_cb.setChecked(false);
				list.remove("政治");
			} else if (!zhengzhi_cb.isChecked()) {
				zhengzhi_cb.setChecked(true);
				list.add("政治");
			}
			break;
		case R.id.rl_qinquan:
			if (qingquan_cb.isChecked()) {
				qingquan_cb.setChecked(false);
				list.remove("侵权举报");
			} else if (!qingquan_cb.isChecked()) {
				qingquan_cb.setChecked(true);
				list.add("侵权举报");
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void setListener() {
		title_back_img.setOnClickListener(this);
		title_commit.setOnClickListener(this);
		rl_seqing.setOnClickListener(this);
		rl_qizha.setOnClickListener(this);
		rl_wuru.setOnClickListener(this);
		rl_saorao_cb.setOnClickListener(this);
		rl_zhengzhi.setOnClickListener(this);
		rl_qinquan.setOnClickListener(this);

	}

	@Override
	protected void processLogic() {
		// Registering twice would make EventBus throw, so a repeat processLogic call skips it.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
		list = new ArrayList<String>();
		// Without arguments, target_id, type and action stay null and are passed to the report
		// call as null.
		Bundle bundle = getArguments();
		if (bundle != null) {
			target_id = getArguments().getString("target_id");
			type=getArguments().getString("type");
			action=getArguments().getString("action");
		}

	}

	@Override
	public void onEventMainThread(EventMessage event) {
		int eventCode = event.getRequestCode();
		if (eventCode == report_requestcode
				&& event.getSendType().equals(OtherEngine.TAG)) {
			mActivity.dismissLoadingDialog();
			boolean success;
			// Reads the "success" flag from the event bundle; when it is false the dialog closes
			// and the page stays open with no message.
			success = event.getBundle().getBoolean("success");
			if (success == true) {
				showToast("举报成功");
				popBackStack();
			}
		}

	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		buttonView.getId();
	}
}

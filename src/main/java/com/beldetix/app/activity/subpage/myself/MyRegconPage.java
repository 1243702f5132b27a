/*
 * A consultation form that collects a question, details, name, phone, city and a suitable contact
 * time, then submits them through OtherEngine. The city comes back from CityPage through
 * onFragmentResult. The time is picked from a popup list of five fixed options built in
 * processLogic, and choosing "其他" shows other_et so a free-form time can be typed. Submitting
 * checks the fields for emptiness, shows a loading dialog, and closes the page when a successful
 * reply comes back on EventBus. If a ConsultsBean is passed under "key", initPage fills every
 * field from it and hides the submit button, so the page only displays that consultation.
 */
package com.beldetix.app.activity.subpage.myself;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.beldetix.app.R;
import com.beldetix.app.activity.base.BaseSubFragment;
import com.beldetix.app.activity.subpage.home.CityPage;
import com.beldetix.app.adapter.DialogAdapter;
import com.beldetix.app.application.CLLApp;
import com.beldetix.app.bean.ConsultsBean;
import com.beldetix.app.bean.DialogBean;
import com.beldetix.app.engine.OtherEngine;
import de.greenrobot.event.EventBus;
import com.event.EventMessage;

import java.util.ArrayList;
import java.util.List;

public class MyRegconPage extends BaseSubFragment{
	private View title_back_img;//返回
	private EditText problem_et;//问题
	private EditText feedback_content;//内容
	private EditText app_phone_et;//电话
	private EditText app_name_et;//申请人姓名
	private TextView watcher_tv1;//问题字数
	private TextView watcher_tv2;//详情字数
	private EditText city_tv;//城市
	private EditText time_tv;//合适时间
	private View button_blue_shape;//提交
	private EditText other_et;
	/**
	 * Adapter shown in the time popup; it and timeAdapter are both given the same timelist.
	 */
	private DialogAdapter adapter;
	/**
	 * Last picked time option, kept so its selected state can be cleared when a different option
	 * is picked.
	 */
	private DialogBean timeBean;//选中的时间
	private List<DialogBean>timelist;
	private DialogAdapter timeAdapter;
	private PopupWindow city_pp;
	private ListView lv;
	/**
	 * Anchor view for showing the time popup at the bottom of the screen.
	 */
	private View parent;
	private int GET_REQUEST_CODE = 200019;
	@Override
	protected View loadViewLayout(LayoutInflater inflater, ViewGroup container) {
		View view = inflater.inflate(R.layout.page_sub_home_regcon, null);
		// parent is captured here, before findViewById runs, from the same inflated layout.
		parent = view.findViewById(R.id.parent);
		return view;
	}

	@Override
	protected void findViewById(View view) {
		title_back_img = view.findViewById(R.id.title_back_img);
		problem_et = (EditText) view.findViewById(R.id.problem_et);
		feedback_content = (EditText) view.findViewById(R.id.feedback_content);
		app_phone_et = (EditText) view.findViewById(R.id.app_phone_et);
		app_name_et = (EditText) view.findViewById(R.id.app_name_et);
		watcher_tv1 = (TextView) view.findViewById(R.id.watcher_tv1);
		watcher_tv2 = (TextView) view.findViewById(R.id.watcher_tv2);
		city_tv = (EditText) view.findViewById(R.id.city_tv);
		time_tv = (EditText) view.findViewById(R.id.time_tv);
		other_et = (EditText) view.findViewById(R.id.other_et);
		button_blue_shape = view.findViewById(R.id.com_btn);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back_img:
			mActivity.colseSoftInputMethod(title_back_img);
			popBackStack();
			break;
		case R.id.com_btn:
			mActivity.colseSoftInputMethod(title_back_img);
			// Fields are checked in screen order. The first empty one shows a toast and the break
			// leaves the switch without sending, so only one message appears per tap.
			if(TextUtils.isEmpty(problem_et.getText().toString())){
				showToast("问题不能为空");
				break;
			}
			if(TextUtils.isEmpty(feedback_content.getText().toString())){
				showToast("问题详情不能为空");
				break;
			}
			if(TextUtils.isEmpty(app_name_et.getText().toString())){
				showToast("姓名不能为空");
				break;
			}
			if(TextUtils.isEmpty(app_phone_et.getText().toString())){
				showToast("电话不能为空");
				break;
			}
			if(TextUtils.isEmpty(city_tv.getText().toString())){
				showToast("城市不能为空");
				break;
			}
			if(TextUtils.isEmpty(time_tv.getText().toString())){
				showToast("时间不能为空");
				break;
			}
			// With "其他" picked, the time typed into other_et is sent in its place.
			String time = time_tv.getText().toString();
			// If "其他" is picked but other_et is left empty, the literal "其他" is sent as the time.
			if("其他".equals(time)&&!TextUtils.isEmpty(other_et.getText().toString()))time = other_et.getText().toString();
			mActivity.showLoadingDialog("提交中...");
			// Only the details text is trimmed; the question, name, phone and city are sent
			// exactly as typed, and the city is passed last.
			OtherEngine.getInstance().putConsult(mActivity, GET_REQUEST_CODE, CLLApp.getInstance().getCurrentUser().getUid(), 
					problem_et.getText().toString(), feedback_content.getText().toString().trim()
					, app_name_et.getText().toString(), app_phone_et.getText().toString()
					, time, city_tv.getText().toString());
			break;
		case R.id.city_tv:
			mActivity.changeSubFragment(this, mActivity.fragment_content_id, CityPage.class.getName(), null);
			break;
		case R.id.time_tv:
			// The popup is built on the first tap and reused afterwards.
			if(city_pp==null)init_Pop();
			city_pp.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
			break;
		default:
			break;
		}
	}

	@Override
	protected void setListener() {
		title_back_img.setOnClickListener(this);
		button_blue_shape.setOnClickListener(this);
		city_tv.setOnClickListener(this);
		time_tv.setOnClickListener(this);
		problem_et.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// The counter only reports the length against 20, for example 7 characters shows
				// "7/20"; nothing here cuts the text.
				watcher_tv1.setText(s.length()+"/20");
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		feedback_content.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// The details counter uses the same 20 as the question counter.
				watcher_tv2.setText(s.length()+"/20");
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}
	@Override
	protected void processLogic() {
		// All five options start unselected, and their order in timelist is the order the popup
		// lists them.
		adapter = new DialogAdapter(mActivity);
		DialogBean each = new DialogBean();
		each.setState(false);
		each.setCity_name("每天白天");
		
		DialogBean each1 = new DialogBean();
		each1.setState(false);
		each1.setCity_name("每天晚上10点之前");
		
		DialogBean each2 = new DialogBean();
		each2.setState(false);
		each2.setCity_name("工作日白天");
		
		DialogBean each3 = new DialogBean();
		each3.setState(false);
		each3.setCity_name("工作日晚间10点之前");
		
		DialogBean each4 = new DialogBean();
		each4.setState(false);
		each4.setCity_name("其他");
		
		timelist = new ArrayList<DialogBean>();
		timelist.add(each);timelist.add(each1);timelist.add(each2);timelist.add(each3);timelist.add(each4);
		
		timeAdapter = new DialogAdapter(mActivity);
		timeAdapter.resetData(timelist);
		adapter.resetData(timelist);
		initPage();
	}

	private void initPage() {
		// Registration is guarded so that running processLogic again does not register the page on
		// EventBus twice.
		if(!EventBus.getDefault().isRegistered(this))EventBus.getDefault().register(this);
		Bundle bundle = getArguments();
		if(bundle!=null){
			ConsultsBean bean = (ConsultsBean) bundle.getSerializable("key");
			if(bean!=null){
				problem_et.setText(bean.getQuestion());
				feedback_content.setText(bean.getDescription());
				app_name_et.setText(bean.getName());
				app_phone_et.setText(bean.getMobile());
				city_tv.setText(bean.getCity());
				time_tv.setText(bean.getTime());
				// Fields filled from the bean remain editable, but with the button gone nothing
				// can be submitted.
				button_blue_shape.setVisibility(View.GONE);
			}
		}
		
	}

	private void init_Pop(){
		city_pp = new PopupWindow(mActivity);
		View view = mActivity.getLayoutInflater().inflate(R.layout.dialog_listview, null);
		lv = (ListView) view.findViewById(R.id.lv);
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The popup list has no header row, so position indexes the adapter directly.
				DialogBean item = adapter.getItem(position);
				time_tv.setText(item.getCity_name());
				if("其他".equals(item.getCity_name())){
					other_et.setVisibility(View.VISIBLE);
				}else{
					other_et.setVisibility(View.GONE);
				}
				// The tapped option is marked selected, and the previous choice is cleared only if
				// its name differs. Picking the same option twice leaves it selected.
				item.setState(true);
				if(timeBean!=null){
					if(!timeBean.getCity_name().equals(item.getCity_name()))timeBean.setState(false);
				}
				timeBean = item;
				city_pp.dismiss();
			}
		});
		
		city_pp.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		city_pp.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		city_pp.setBackgroundDrawable(mActivity.getResources().getDrawable(R.drawable.bg_transparent));
		// The transparent background, focus and outside-touch settings together let a tap outside
		// the popup close it.
		city_pp.setFocusable(true);
		city_pp.setOutsideTouchable(true);
		city_pp.setContentView(view);
	}	
	@Override
	public void onEventMainThread(EventMessage event) {
		int code = event.getRequestCode();
		if(code == GET_REQUEST_CODE&& event.getSendType().equals(OtherEngine.TAG)){
			mActivity.dismissLoadingDialog();
			// Success is read from event.isSuccess() here, not from a value in the event's bundle.
			boolean success = event.isSuccess();
			if(success){
				showToast("提交成功");
				// A failed reply only hides the dialog, so the form stays filled in for another
				// try.
				popBackStack();
			}
		}
	}

	@Override
	public void onFragmentResult(Fragment fragment, Bundle bundle) {
		super.onFragmentResult(fragment, bundle);
		if(fragment instanceof CityPage){
			// CityPage returns the chosen city as a DialogBean under "key"; its city name fills
			// city_tv.
			DialogBean bean = (DialogBean) bundle.getSerializable("key");
			if(bean!=null){
				city_tv.setText(bean.getCity_name());
			}
		}
	}
	
}

/*
 * Shows the user's daily training plan and handles the daily sign-in. updatadata reads the chosen
 * template from preferences and loads that template's Train rows from the database on a worker
 * thread. For templates 1 and 2 it stores the fixed lists the first time, then sorts the rows,
 * registers alarms and hands them to TrainAdapter on the UI thread. The sign button is enabled
 * only when every listed training was completed today. Sign-in and sign-in status go through
 * OtherEngine, and their replies arrive in onEventMainThread, which also reruns updatadata on
 * refresh events from the template chooser, the DIY page and this page.
 */
package com.beldetix.app.activity.mainpage;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.newbee.activity.base.BaseFragment;
import app.newbee.activity.base.SubActivity;

import com.beldetix.app.CLConstants;
import com.beldetix.app.R;
import com.beldetix.app.activity.base.BaseMainFragment;
import com.beldetix.app.activity.subpage.train.ChooseTrainTemplatePage;
import com.beldetix.app.activity.subpage.train.PersonDIYPage;
import com.beldetix.app.adapter.TrainAdapter;
import com.beldetix.app.application.CLLApp;
import com.beldetix.app.bean.TrainSign;
import com.beldetix.app.bean.train.Train;
import com.beldetix.app.bean.train.TrainUtil;
import com.beldetix.app.engine.OtherEngine;
import com.beldetix.app.util.TrainAlarm;
import de.greenrobot.event.EventBus;
import com.event.EventMessage;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.util.ListUtils;
import com.util.PreferencesUtils;
import com.util.TimeUtils;
import com.view.common.ListViewForScrollView;

import java.util.Collections;
import java.util.List;

/**
 * 训练页面
 */
public class TrainPage extends BaseMainFragment {
	private Button bt_train_sign;
	private ListViewForScrollView lv_training;
	private RelativeLayout rl_change_train_temp;
	private TextView tv_train_type;
	private TextView tv_train_hint_type;
	private TextView tv_train_sign_hint;
	private TrainAdapter trainAdapter;
	/**
	 * Request codes identify this page's OtherEngine replies in onEventMainThread, together with
	 * OtherEngine.TAG as the sender; the two must differ so a sign-in reply is not handled as a
	 * status reply.
	 */
	private int trainSign_requestCode=300014;
	private int getTrainSign_requestCode=300015;
	@Override
	protected View loadViewLayout(LayoutInflater inflater, ViewGroup container) {
		// attachToRoot is false, so the inflated view is returned without being added to
		// container.
		return inflater.inflate(R.layout.page_main_train, container, false);
	}
	@Override
	protected void findViewById(View view) {
		rl_change_train_temp=(RelativeLayout) view.findViewById(R.id.rl_change_train_temp);
		lv_training=(ListViewForScrollView) view.findViewById(R.id.lv_training);
		tv_train_type=(TextView) view.findViewById(R.id.tv_train_type);
		tv_train_hint_type=(TextView) view.findViewById(R.id.tv_train_type);
		bt_train_sign=(Button) view.findViewById(R.id.bt_train_sign);
		tv_train_sign_hint=(TextView) view.findViewById(R.id.tv_train_sign_hint);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.rl_change_train_temp:
			// Picking a template there is picked up by onEventMainThread, which reruns updatadata
			// on a refresh_train_page_data event sent by ChooseTrainTemplatePage.
			mActivity.gotoSubActivity(SubActivity.class, ChooseTrainTemplatePage.class.getName(), null);
			break;
		case R.id.bt_train_sign:
			// Clicks only arrive once updatadata has found every training completed today and made
			// the button clickable.
			trainSign();					
			break;
		}
	}

	@Override
	protected void setListener() {
		rl_change_train_temp.setOnClickListener(this);
		bt_train_sign.setOnClickListener(this);
	}

	@Override
	protected void processLogic() {
		// Registering the same subscriber twice makes EventBus throw, so a second processLogic run
		// must not register again.
		if(!EventBus.getDefault().isRegistered(this)){
			EventBus.getDefault().register(this);
		}
		// The loading dialog opened here is closed when the getTrainSign_requestCode reply
		// arrives.
		getTrainSign();
		// The adapter must exist before updatadata, which calls resetType and resetData on it.
		trainAdapter=new TrainAdapter(mActivity,this);
		lv_training.setAdapter(trainAdapter);
		updatadata();
	}

	public void updatadata() {
		// 0 is the DIY plan, 1 and 2 are the two fixed plans, and 1 is used when nothing was
		// saved; any other value leaves the labels as they were but still queries that template.
		final int TRAIN_SELECT_TEMP=PreferencesUtils.getInt(mActivity,"TRAIN_SELECT_TEMP",1);
		switch (TRAIN_SELECT_TEMP) {
		case 0:
			tv_train_type.setText("个人DIY训练");
			tv_train_type.setTextColor(getResources().getColor(R.color.train_diy_text));
			tv_train_hint_type.setTextColor(getResources().getColor(R.color.train_diy_text));
			trainAdapter.resetType(0);
			break;
		case 1:
			tv_train_type.setText("未参加超流利训练");
			tv_train_type.setTextColor(getResources().getColor(R.color.train_un_join_text));
			tv_train_hint_type.setTextColor(getResources().getColor(R.color.train_un_join_text));
			trainAdapter.resetType(1);
			break;
		case 2:
			tv_train_type.setText("已参加超流利训练");
			tv_train_type.setTextColor(getResources().getColor(R.color.train_join_text));
			tv_train_hint_type.setTextColor(getResources().getColor(R.color.train_join_text));
			trainAdapter.resetType(2);
			break;
		default:
			break;
		}
		// Database reads run off the main thread, and every view update is posted back with
		// runOnUiThread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// For template 0 an empty result stays empty, because only templates 1 and 2
					// are seeded below.
					List<Train> trains=CLLApp.getInstance().getCLLDb().findAll(Selector.from(Train.class).where("trainTemplate", "=", TRAIN_SELECT_TEMP));
					// Templates 1 and 2 are TrainUtil's fixed lists: they are stored in this user's
					// database the first time one is the plan, so completion can be saved on them.
					if(ListUtils.isEmpty(trains)&&(TRAIN_SELECT_TEMP==1||TRAIN_SELECT_TEMP==2)){
						trains=TRAIN_SELECT_TEMP==1?TrainUtil.getInstance().getUnJoinInTemp():TrainUtil.getInstance().getJoinInTemp();
						for (Train train : trains) {
							CLLApp.getInstance().getCLLDb().saveOrUpdate(train);
						}
					}
					// listed by start time, as the DIY pages list them
					if(trains!=null){
						Collections.sort(trains);
					}
					// Copied into a final local so the anonymous UI Runnable can capture it.
					final List<Train> diy_trains=trains;
					TrainAlarm.registerAlarm(mActivity, diy_trains, false);
					mActivity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							trainAdapter.resetData(diy_trains,TRAIN_SELECT_TEMP);
							// 今天全部训练完成才能签到
							boolean allComplete=true;
							// Example: three trainings, two completed today and one yesterday; the
							// loop stops at the third and the button stays gray. A null or empty
							// list also counts as not complete.
							if(!ListUtils.isEmpty(diy_trains)){
								for (Train diy_train : diy_trains) {									
									if(!TimeUtils.isToday(diy_train.getCompleteTime())){
										allComplete=false;
										break;
									}
								}
							}else{
								allComplete=false;
							}
							if(allComplete){
								bt_train_sign.setClickable(true);//可点击
								bt_train_sign.setTextColor(getResources().getColor(R.color.white));
								bt_train_sign.setBackgroundDrawable(getResources().getDrawable(R.drawable.cll_button_shape));
								// The toast shows on every run that finds all trainings complete,
								// including refreshes.
								BaseFragment.showToast("训练已经全部完成, 赶快签到吧!");
							}else{
								bt_train_sign.setClickable(false);
								bt_train_sign.setTextColor(getResources().getColor(R.color.semi_transparent));
								bt_train_sign.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_gray_shape));
							}
						}
					});
				} catch (DbException e) {
					// On a database error the adapter is cleared, but the sign button keeps its
					// previous state.
					e.printStackTrace();
					mActivity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							trainAdapter.resetData(null,TRAIN_SELECT_TEMP);								
						}
					});
				}
			}
		}).start();
		
	}
	private void trainSign(){
		mActivity.showLoadingDialog("签到中...");
		// Needs a logged-in user for the uid; the result returns as an EventMessage with
		// trainSign_requestCode.
		OtherEngine.getInstance().trainSign(mActivity, trainSign_requestCode, CLLApp.getInstance().getCurrentUser().getUid());
	}
	private void getTrainSign(){
		mActivity.showLoadingDialog("...");
		OtherEngine.getInstance().getTrainSign(mActivity, getTrainSign_requestCode, CLLApp.getInstance().getCurrentUser().getUid());
	}
	@Override
	public void onEventMainThread(EventMessage event) {
		 int requestCode = event.getRequestCode();
		 // Each of the three refresh cases reloads the list; a refresh code from any other sender
		 // is ignored.
		 if(requestCode == CLConstants.refresh_train_page_data && event.getSendType().equals(ChooseTrainTemplatePage.class.getName())){
         updatadata();
			 
		 }else if(requestCode == CLConstants.refresh_train_page_data && event.getSendType().equals(TrainPage.class.getName())){
        updatadata();
			 
		 }else if(requestCode == CLConstants.refresh_train_page_one_data && event.getSendType().equals(PersonDIYPage.class.getName())){
      updatadata();
			 
		 }else if(requestCode==trainSign_requestCode && event.getSendType().equals(OtherEngine.TAG)){
			 // The dialog closes on both success and failure, but the hint changes only on
			 // success, using the TrainSign stored under "trainSign" in the event bundle.
			 mActivity.dismissLoadingDialog();
			 if(event.isSuccess()){
				TrainSign trainSign =  (TrainSign) event.getBundle().getSerializable("trainSign");
				tv_train_sign_hint.setText("已连续签到"+trainSign.getSign_times()+"天，总积分："+trainSign.getScore());
			 }
		 }else if(requestCode==getTrainSign_requestCode && event.getSendType().equals(OtherEngine.TAG)){
			 // The status fetched in processLogic fills the same hint view as the sign-in reply.
			 mActivity.dismissLoadingDialog();
			 if(event.isSuccess()){				 
				TrainSign trainSign =  (TrainSign) event.getBundle().getSerializable("trainSign");
				tv_train_sign_hint.setText("已连续签到"+trainSign.getSign_times()+"次，总积分："+trainSign.getScore());
			 }
		 }
	}
}

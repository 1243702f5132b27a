/*
 * Shows training items as swipeable rows with start time, name and duration, plus icons chosen by
 * the type number set through resetData or resetType. A row whose complete time falls today is
 * locked: its check-mark image shows, and swiping and tapping are disabled. Any other row opens an
 * entrance page for its training kind when tapped. Swiping it right reveals a complete button that
 * stamps the train as done, saves it on a pool thread, then on the UI thread shows a toast and
 * asks the owning TrainPage to reload.
 */
package com.beldetix.app.adapter;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.newbee.activity.base.BaseActivity;

import com.beldetix.app.CLConstants;
import com.beldetix.app.R;
import com.beldetix.app.activity.base.SubTrainActivity;
import com.beldetix.app.activity.mainpage.TrainPage;
import com.beldetix.app.activity.subpage.home.AudioEntrancePage;
import com.beldetix.app.activity.subpage.home.DAFEntrancePage;
import com.beldetix.app.application.CLLApp;
import com.beldetix.app.bean.train.Train;
import com.beldetix.app.bean.train.TrainType;
import com.daimajia.swipe.SwipeLayout;
import com.lidroid.xutils.exception.DbException;
import com.manager.ThreadPoolManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.util.ListUtils;
import com.util.PromptManager;
import com.util.TimeUtils;

import java.util.List;

public class TrainAdapter extends BaseAdapter{
	
	private BaseActivity mActivity;
	private TrainPage mTrainPage;
 	List<Train> trains;
 	/**
 	 * Only the values 0, 1 and 2 select images; any other value leaves the image views as they
 	 * were last set.
 	 */
 	private int type;//当前训练项目用来显示图标
	
	public TrainAdapter(BaseActivity context,TrainPage page) {
		this.mActivity = context;
		this.mTrainPage = page;
	}	
	
	public List<Train> getTrains() {
		return trains;
	}

	/**
	 * Takes the caller's list and icon type together, then redraws; a null or empty list shows no
	 * rows.
	 */
	public void resetData(List<Train> trains,int type){
		this.trains = trains;
		this.type = type;
	    notifyDataSetChanged();
	}
	/**
	 * Changes only the icon type and redraws the current trains.
	 */
	public void resetType(int type){
		this.type = type;
	    notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return !ListUtils.isEmpty(trains)?trains.size():0;
	}

	@Override
	public Train getItem(int position) {
	    return trains.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView == null){
			 convertView = View.inflate(mActivity, R.layout.item_train, null);
		}
		final Train train = getItem(position);
		SwipeLayout sample1 = (SwipeLayout) convertView.findViewById(R.id.sample1);
		TextView tv_train_start_time = ViewHolder.get(convertView, R.id.tv_train_start_time);
		TextView tv_train_name = ViewHolder.get(convertView, R.id.tv_train_name);
		TextView tv_train_keeptime = ViewHolder.get(convertView, R.id.tv_train_keeptime);
		tv_train_start_time.setText(train.getStartTime());
		tv_train_name.setText(train.getTrainName());
		// Duration is shown in minutes, e.g. a keep time of 15 reads "15min".
		tv_train_keeptime.setText(train.getKeepTime()+"min");
		ImageView iv_1 =ViewHolder.get(convertView, R.id.iv_1);
		ImageView iv_2 =ViewHolder.get(convertView, R.id.iv_2);
		final 	ImageView cb_train_complete =ViewHolder.get(convertView, R.id.cb_train_complete);
		// Each type value maps to a fixed pair of keys under CLConstants.Drawable_Key, loaded
		// through ImageLoader.
		switch (type) {
		case 0:
			ImageLoader.getInstance().displayImage(CLConstants.Drawable_Key + "2130837632",iv_1);
			ImageLoader.getInstance().displayImage(CLConstants.Drawable_Key + "2130837633",iv_2);
			break;
        case 1:
        	ImageLoader.getInstance().displayImage(CLConstants.Drawable_Key + "2130837696",iv_1);
			ImageLoader.getInstance().displayImage(CLConstants.Drawable_Key + "2130837697",iv_2);
			break;
        case 2:
        	ImageLoader.getInstance().displayImage(CLConstants.Drawable_Key + "2130837643",iv_1);
			ImageLoader.getInstance().displayImage(CLConstants.Drawable_Key + "2130837644",iv_2);
			break;
		default:
			break;
		}
		// A train completed today shows its check mark and loses its drag edge and its tap, so the
		// complete action can no longer be swiped out and no entrance page opens.
		if(TimeUtils.isToday(train.getCompleteTime())){
			cb_train_complete.setVisibility(View.VISIBLE);
			sample1.getDragEdgeMap().clear();
			// A recycled row may still hold another train's entrance listener.
			sample1.getSurfaceView().setOnClickListener(null);
			// The check-mark image follows the same type numbers as the row icons.
			switch (type) {
			case 0:
				ImageLoader.getInstance().displayImage(CLConstants.Drawable_Key + "2130837690",cb_train_complete);
				break;
	        case 1:
	        	ImageLoader.getInstance().displayImage(CLConstants.Drawable_Key + "2130837692",cb_train_complete);
				break;
	        case 2:
	        	ImageLoader.getInstance().displayImage(CLConstants.Drawable_Key + "2130837691",cb_train_complete);
				break;
			default:
				break;
			}
		}else{
			// INVISIBLE rather than GONE keeps the check mark's space, so the row layout does not
			// shift between the two states.
			cb_train_complete.setVisibility(View.INVISIBLE);
	        //set show mode.
			sample1.setShowMode(SwipeLayout.ShowMode.PullOut);

			//add drag edge.(If the BottomView has 'layout_gravity' attribute, this line is unnecessary)
			sample1.addDrag(SwipeLayout.DragEdge.Right, sample1.findViewById(R.id.bottom_wrapper_2));

			
			sample1.getSurfaceView().setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Bundle bundle=new Bundle();
					bundle.putSerializable("train", train);
					
					// READLOUD, BREATHE and EASY all open AudioEntrancePage with type "1" and
					// their own entrance key, while DAF opens DAFEntrancePage with only the train;
					// a kind matched by no case opens nothing.
					switch (TrainType.getTrainType(train.getTrainType())) {
					case READLOUD:
						bundle.putString("type", "1");
						bundle.putString("entrance", TrainType.READLOUD.getType());
						mActivity.gotoSubActivity(SubTrainActivity.class, AudioEntrancePage.class.getName(), bundle);
						break;
					case DAF:
						mActivity.gotoSubActivity(SubTrainActivity.class, DAFEntrancePage.class.getName(), bundle);
						break;
					case BREATHE:
						bundle.putString("type", "1");
						bundle.putString("entrance", TrainType.BREATHE.getType());
						mActivity.gotoSubActivity(SubTrainActivity.class, AudioEntrancePage.class.getName(), bundle);
						break;
					case EASY:
						bundle.putString("type", "1");
						bundle.putString("entrance", TrainType.EASY.getType());
						mActivity.gotoSubActivity(SubTrainActivity.class, AudioEntrancePage.class.getName(), bundle);
						break;
					}
				}
			});
			
			sample1.findViewById(R.id.tv_complete_train).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The in-memory train is marked complete with the current formatted time
					// before the save, so the stored row carries both values.
					train.setIsComplete(true);
					train.setCompleteTime(TimeUtils.getFormatDate1());
					// The database write runs off the UI thread; if it throws DbException, the
					// stack trace is printed and the toast and reload still run.
					ThreadPoolManager.getInstance().addTask(new Runnable() {
						
						@Override
						public void run() {
							try {
								CLLApp.getInstance().getCLLDb().saveOrUpdate(train);
							} catch (DbException e) {
								e.printStackTrace();
							}
							// The toast touches views, so it and the page reload are posted back
							// to the UI thread.
							mActivity.runOnUiThread(new Runnable() {
								
								@Override
								public void run() {
									PromptManager.showCustomToast(mActivity, train.getTrainName()+"已经完成了");
									mTrainPage.updatadata();
								}
							});
						}
					});
				}
			});
		}
		return convertView;
	}

}

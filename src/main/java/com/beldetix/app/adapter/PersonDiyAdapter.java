/*
 * Lists the user's custom training entries as swipeable rows, each showing start time, name and
 * duration in minutes. A tap on the row surface opens the edit page with the Train attached. The
 * delete button in the right-side pull-out menu removes the entry from the app database on a pool
 * thread. After a delete attempt the adapter posts an EventBus refresh message for PersonDIYPage
 * and notifies the list on the UI thread.
 */
package com.beldetix.app.adapter;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.newbee.activity.base.SubActivity;

import com.beldetix.app.CLConstants;
import com.beldetix.app.R;
import com.beldetix.app.activity.subpage.train.AddAndEditDiyTrainPage;
import com.beldetix.app.activity.subpage.train.PersonDIYPage;
import com.beldetix.app.application.CLLApp;
import com.beldetix.app.bean.train.Train;
import com.daimajia.swipe.SwipeLayout;
import de.greenrobot.event.EventBus;
import com.event.EventMessage;
import com.lidroid.xutils.exception.DbException;
import com.manager.ThreadPoolManager;
import com.util.ListUtils;

import java.util.List;

public class PersonDiyAdapter extends BaseAdapter {
	private SubActivity mActivity;
	private PersonDIYPage personDIYPage;
	private List<Train> trains;

	public PersonDiyAdapter(SubActivity activity,
			PersonDIYPage personDIYPage) {
		this.mActivity = activity;
		this.personDIYPage = personDIYPage;
	}

	/**
	 * 覆盖原有数据
	 */
	public void resetData(List _train) {
		// Unlike the guarded resets in the other adapters, a null or empty list is stored as is,
		// which clears the rows since getCount then returns 0.
		trains = _train;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return (!ListUtils.isEmpty(trains)) ? trains.size() : 0;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(mActivity,
					R.layout.item_train_person_diy, null);
		}
		// The item captured here is the one both click handlers act on, even if the list changes
		// before they fire.
		final Train item = getItem(position);
		TextView tv_train_start_time = ViewHolder.get(convertView,
				R.id.tv_train_start_time);
		TextView tv_train_name = ViewHolder.get(convertView, R.id.tv_train_name);
		TextView tv_train_keeptime = ViewHolder.get(convertView,
				R.id.tv_train_keeptime);

		tv_train_start_time.setText(item.getStartTime());
		tv_train_name.setText(item.getTrainName());
		tv_train_keeptime.setText(item.getKeepTime() + "min");

		SwipeLayout sample1 = (SwipeLayout) convertView
				.findViewById(R.id.sample1);
		// PullOut moves the menu in alongside the surface as the row is dragged, rather than
		// revealing it underneath.
		sample1.setShowMode(SwipeLayout.ShowMode.PullOut);
		sample1.addDrag(SwipeLayout.DragEdge.Right, sample1
				.findViewById(R.id.ll_diy_train_control));// 设置右侧的菜单页面
		sample1.getSurfaceView().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putSerializable("DIY_Train", item);
				mActivity.changeSubFragment(personDIYPage,
						mActivity.fragment_content_id,
						AddAndEditDiyTrainPage.class.getName(), bundle);
			}
		});
		sample1.findViewById(R.id.tv_delete_train).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The database delete runs off the UI thread; all changes to trains and to
						// the adapter are posted back with runOnUiThread.
						ThreadPoolManager.getInstance().addTask(
								new Runnable() {
									@Override
									public void run() {
										try {
											CLLApp.getInstance().getCLLDb()
													.delete(item);
											// The item leaves the list only if the database delete
											// did not throw, on the UI thread that reads the list.
											mActivity.runOnUiThread(new Runnable() {

												@Override
												public void run() {
													trains.remove(item);
												}
											});
										} catch (DbException e) {
											e.printStackTrace();
										}finally{
											// The finally block runs whether the delete succeeded
											// or threw. Because it posts after the removal
											// runnable, the UI thread applies the removal first,
											// then sends the refresh event and redraws.
											mActivity.runOnUiThread(new Runnable() {
												
												@Override
												public void run() {
													EventBus.getDefault().post(
															new EventMessage(
																	CLConstants.refresh_train_page_one_data,
																	PersonDIYPage.class.getName(), null));

													notifyDataSetChanged();	
												}
											});
											
										}
									}
								});
					}
				});

		return convertView;
	}
}

package com.beldetix.app.adapter;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.newbee.activity.base.BaseActivity;

import com.beldetix.app.CLConstants;
import com.beldetix.app.R;
import com.beldetix.app.activity.subpage.myself.readAloud.MyReadAloudActivity;
import com.beldetix.app.activity.subpage.myself.readAloud.ShowMyReadAloudActivity;
import com.beldetix.app.application.CLLApp;
import com.beldetix.app.bean.AudioData;
import com.beldetix.app.bean.RecordData;
import com.beldetix.app.engine.AudioEngine;
import de.greenrobot.event.EventBus;
import com.event.EventMessage;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;
import com.manager.ThreadPoolManager;
import com.util.FileUtils;
import com.util.ListUtils;
import com.util.PromptManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists locally saved recordings (RecordData) and subscribes to the default EventBus to hear
 * upload results. Tapping a row opens ShowMyReadAloudActivity with that recording as a single
 * AudioData, scoring off. The upload button sets MyReadAloudActivity.iUpLoading and calls
 * AudioEngine with request code 30003; onEventMainThread clears the flag when the matching result
 * arrives and, on success, deletes the row and file off the UI thread and posts a refresh event.
 * In edit state each row shows a delete button that removes the row and file, reloads all records
 * and resets the list.
 */
public class LocalRecordAdapter extends BaseAdapter {

	List<RecordData> customers;
	private boolean isEditState = false;
	/**
	 * Tags this adapter's uploads; onEventMainThread ignores events carrying any other request
	 * code.
	 */
	private int uploadFileRequestCode = 30003;
	private BaseActivity mActivity;
	
	public LocalRecordAdapter(BaseActivity context) {
		// Registration is what lets EventBus deliver EventMessage posts to onEventMainThread.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
		this.mActivity = context;
	}
	public boolean isEditState(){
		return isEditState ;
	}
	/**
	 * Refreshes every row so the delete buttons appear or disappear at once.
	 */
	public void setIsEditState( boolean isEditState_){
		this.isEditState = isEditState_;
		notifyDataSetChanged();
	}
	/**
	 * Any list is accepted, including null, which shows zero rows.
	 */
	public void resetData(List<RecordData> Contacts) {
		customers = Contacts;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return !ListUtils.isEmpty(customers) ? customers.size() : 0;
	}

	@Override
	public RecordData getItem(int position) {
		return customers.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if(convertView==null){
			convertView = View.inflate(mActivity, R.layout.item_local_record, null);
		}
		final TextView tv_upload_state=ViewHolder.get(convertView, R.id.tv_upload_state);
		TextView tv_record_name=ViewHolder.get(convertView, R.id.tv_record_name);
		TextView tv_record_duration_time=ViewHolder.get(convertView, R.id.tv_record_duration_time);
		TextView tv_record_time=ViewHolder.get(convertView, R.id.tv_record_time);
		TextView tv_delete_record=ViewHolder.get(convertView, R.id.tv_delete_record);
		
		final RecordData item = getItem(position);
		
		tv_record_time.setText(item.getRecordDate());
		tv_record_duration_time.setText("时长: "+item.getRecordDuration());
		tv_record_name.setText(FileUtils.getFileNameWithOutSuffix(item.getSavePath()));
		
		tv_upload_state.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Disabled before the upload starts so further taps on this row cannot start
				// another one.
				tv_upload_state.setClickable(false);
				// Static flag shared with MyReadAloudActivity; it is cleared in onEventMainThread
				// when the result arrives, whether the upload succeeded or failed.
				MyReadAloudActivity.iUpLoading=true;
				final String savePath = item.getSavePath();
				uploadRecord(savePath,item,tv_upload_state);
			}
		});
		
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Re-reads the item at tap time from the current list by this row's position.
				final RecordData item = getItem(position);
				Bundle bundle=new Bundle();
				final AudioData audioData = new AudioData();
				audioData.setAudio_id(item.getArticleId());
				audioData.setRead_text(item.getArticleContent());
				// The saved path is prefixed with CLConstants.LOCAL_FILE_HEAD before it is handed
				// to the player.
				audioData.setHave_voice(CLConstants.LOCAL_FILE_HEAD+item.getSavePath());
				ArrayList<AudioData> audioDataList = new ArrayList<AudioData>();
				audioDataList.add(audioData);
				bundle.putSerializable("audioDataList", audioDataList);
				bundle.putBoolean("canScore", false);
				mActivity.gotoSubActivity(ShowMyReadAloudActivity.class, null, bundle);
			}
		});
		// Both branches set visibility because rows are recycled and may come back from the other
		// state.
		if( isEditState ){
			tv_delete_record.setVisibility(View.VISIBLE);
			tv_delete_record.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Database and file work runs on a pool thread; resetData is sent back through
					// runOnUiThread because it calls notifyDataSetChanged.
					ThreadPoolManager.getInstance().addTask(new Runnable() {
						@Override
						public void run() {
							try {
								DbUtils cllDb = CLLApp.getInstance().getCLLDb();
								// The row is deleted before findAll, so the reloaded list no
								// longer holds it; the audio file is removed afterwards.
								cllDb.deleteById(RecordData.class, item.getId());
								final List<RecordData> all = CLLApp.getInstance().getCLLDb().findAll(RecordData.class);
								FileUtils.deleteFile(item.getSavePath());
								mActivity.runOnUiThread(new Runnable() {
									@Override
									public void run() {
										resetData(all);
									}
								});
							} catch (DbException e) {
								// On a database error only the stack trace is printed and the list
								// is not refreshed.
								e.printStackTrace();
							}
						}
					});
				}
			});
		}else{
			tv_delete_record.setVisibility(View.GONE);
		}
		return convertView;
	}
	

	
	/**
	 * savePath is not passed on; AudioEngine gets the activity, the button, the request code, the
	 * user uid and the record.
	 */
	private void uploadRecord(String savePath,RecordData item,TextView tv_upload_state) {
		AudioEngine.getInstance().putRecord1(mActivity,tv_upload_state, uploadFileRequestCode, CLLApp.getInstance().getCurrentUser().getUid(), item);
	}
	
	/**
	 * EventBus calls methods named onEventMainThread on the main thread, so the toast and flag
	 * update run there.
	 */
	public void onEventMainThread(EventMessage event) {
		int code = event.getRequestCode();
		// Only events from AudioEngine.TAG carrying this adapter's request code are handled.
		if (code == uploadFileRequestCode && event.getSendType().equals(AudioEngine.TAG)) {
			MyReadAloudActivity.iUpLoading=false;
			if (event.isSuccess()) {
				PromptManager.showCustomToast(mActivity, "上传成功");
				
				// The record id and data come from the event bundle, not from the adapter's list.
				final int recordId = event.getBundle().getInt("recordId");
				final RecordData recordData = (RecordData) event.getBundle().getSerializable("recordData");
				final DbUtils cllDb = CLLApp.getInstance().getCLLDb();
				ThreadPoolManager.getInstance().addTask(new Runnable() {
					
					@Override
					public void run() {
						try {
							cllDb.deleteById(RecordData.class, recordId);
							FileUtils.deleteFile(recordData.getSavePath());
						} catch (DbException e) {
							e.printStackTrace();
						}
						// Posted after the try block, so the refresh request goes out even when
						// the delete failed.
						EventBus.getDefault().post(new EventMessage(MyReadAloudActivity.refresh_list_request,MyReadAloudActivity.class.getName(),null));
					}
				});
			}
		} 
	}

}

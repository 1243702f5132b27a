/*
 * Lists recordings saved in the local database, read as every RecordData row through
 * getCLLDb().findAll, with pulling disabled because the whole table loads at once. The query runs
 * on a ThreadPoolManager worker and the result is handed to the UI thread, which fills the adapter
 * or shows an empty view. Edit state lives in the adapter, and the page only forwards calls to it.
 * A refresh event from MyReadAloudActivity reloads the table.
 */
package com.beldetix.app.activity.subpage.myself.readAloud.myReadAloud;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.beldetix.app.R;
import com.beldetix.app.activity.base.BaseSubFragment;
import com.beldetix.app.activity.subpage.myself.readAloud.MyReadAloudActivity;
import com.beldetix.app.adapter.LocalRecordAdapter;
import com.beldetix.app.application.CLLApp;
import com.beldetix.app.bean.RecordData;
import com.event.EventMessage;
import com.lidroid.xutils.exception.DbException;
import com.manager.ThreadPoolManager;
import com.util.ListUtils;
import com.view.pulltorefresh.PullToRefreshBase;
import com.view.pulltorefresh.PullToRefreshListView;

import java.util.List;

/**
 *  本地录音
 */
public class LocalRecordPage extends BaseSubFragment {
	private LocalRecordAdapter localRecordAdapter;

	/**
	 * Returns false until processLogic has created the adapter.
	 */
	public boolean isEditState() {
		return localRecordAdapter!=null ? localRecordAdapter.isEditState() : false;
	}
	
	
	/**
	 * Ignored before the adapter exists, so a call made that early has no lasting effect.
	 */
	public void setIsEditState(boolean isEditState){
		if(localRecordAdapter!=null){
			localRecordAdapter.setIsEditState(isEditState);
		}
	}
	
	private PullToRefreshListView ptr_local_record;
	
	@Override
	protected View loadViewLayout(LayoutInflater inflater, ViewGroup container) {
		return inflater.inflate(R.layout.page_sub_local_record,null);
	}

	@Override
	protected void findViewById(View view) {
		
		ptr_local_record = (PullToRefreshListView) view.findViewById(R.id.ptr_local_record);
		
	}

	@Override
	public void onClick(View v) {
		
	}

	@Override
	protected void setListener() {
		
	}
	private View emptyView = null;
	@Override
	protected void processLogic() {
		ptr_local_record.setMode(PullToRefreshBase.Mode.DISABLED);
		localRecordAdapter = new LocalRecordAdapter(mActivity);
		ptr_local_record.setAdapter(localRecordAdapter);
		initData();
		
	}
	
	private void initData() {
		// The database read stays off the main thread; every view change goes through
		// runOnUiThread below.
		ThreadPoolManager.getInstance().addTask(new Runnable() {
			@Override
			public void run() {
				try {
					final List<RecordData> all = CLLApp.getInstance().getCLLDb().findAll(RecordData.class);
					
					mActivity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							
							if (!ListUtils.isEmpty(all)) {
								localRecordAdapter.resetData(all);
								// Undoes the empty view and detached adapter left by an earlier
								// empty load.
								ptr_local_record.removeEmptyView(emptyView);
								ptr_local_record.setAdapter(localRecordAdapter);
								
							} else {
								if (emptyView == null) {
									emptyView = View.inflate(mActivity, R.layout.empty_data_layout, null);
								}
								
								((TextView) emptyView.findViewById(R.id.empty_hint_tv)).setText("暂无本地录音");
								// Detaching the adapter lets the empty view show in place of stale
								// rows.
								ptr_local_record.setAdapter(null);
								ptr_local_record.setEmptyView(emptyView);
							}
							
						}
					});
					
				} catch (DbException e) {
					// On a database error the list stays as it was; only the stack trace is
					// printed.
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	public void onEventMainThread(EventMessage event) {
		int code = event.getRequestCode();
		if(code==MyReadAloudActivity.refresh_list_request && event.getSendType().equals(MyReadAloudActivity.class.getName())){
			// Reloads the whole table, since this page has no paging.
			initData();
		}
		
	}
	
	
}

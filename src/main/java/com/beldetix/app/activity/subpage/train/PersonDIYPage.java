/*
 * Shows the user's own training courses, meaning Train rows whose trainTemplate column is 0, in a
 * pull-to-refresh list. processLogic registers with EventBus, attaches the adapter and starts the
 * first load. initdata queries and sorts on a worker thread, then hands the result to the adapter
 * on the UI thread. The add button opens AddAndEditDiyTrainPage as a sub-fragment. When that page
 * reports success through onFragmentResult, the list reloads and a refresh event is broadcast
 * carrying the returned arguments.
 */
package com.beldetix.app.activity.subpage.train;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.beldetix.app.CLConstants;
import com.beldetix.app.R;
import com.beldetix.app.activity.base.BaseSubFragment;
import com.beldetix.app.adapter.PersonDiyAdapter;
import com.beldetix.app.application.CLLApp;
import com.beldetix.app.bean.train.Train;
import de.greenrobot.event.EventBus;
import com.event.EventMessage;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.view.pulltorefresh.PullToRefreshListView;

import java.util.Collections;
import java.util.List;

/**
 * 个人DIY的课程
 */
public class PersonDIYPage extends BaseSubFragment {

    private PullToRefreshListView train_list;
    private View title_back_img;
    private View add_project;

    private int requestCode = 1;
    /**
     * Written on the worker thread in initdata and read in the UI-thread runnable that follows;
     * each reload replaces the whole list.
     */
    private List<Train> diy_trains;
    private PersonDiyAdapter adapter;

    @Override
    protected View loadViewLayout(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.page_sub_train_person_diy, null);
    }

    @Override
    protected void findViewById(View view) {
        title_back_img = view.findViewById(R.id.title_back_img);
        train_list = (PullToRefreshListView) view.findViewById(R.id.train_list);
        add_project = view.findViewById(R.id.add_project);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back_img:
                popBackStack();
                break;
            case R.id.add_project:
                mActivity.changeSubFragment(
                        this,
                        mActivity.fragment_content_id,
                        com.beldetix.app.activity.subpage.train.AddAndEditDiyTrainPage.class.getName(),
                        null);
                break;

            default:
                break;
        }
    }

    @Override
    protected void setListener() {
        title_back_img.setOnClickListener(this);
        add_project.setOnClickListener(this);
        add_project.setOnClickListener(this);
    }

    @Override
    protected void processLogic() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // The adapter must exist before initdata runs, because the posted UI runnables call
        // adapter.resetData.
        adapter = new PersonDiyAdapter(mActivity, this);
        train_list.setAdapter(adapter);
        initdata();
    }

    /**
     * 获取diy课程数据
     */
    private void initdata() {
        // Each call starts its own thread, so the database query never blocks the main thread;
        // results reach the adapter only through runOnUiThread because the adapter drives views.
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    diy_trains = CLLApp
                            .getInstance()
                            .getCLLDb()
                            .findAll(
                                    Selector.from(Train.class).where("trainTemplate", "=",
                                                                     0));
                    // The order comes from Train's own compareTo, so changing that comparison
                    // changes the order of this list.
                    // findAll yields null when the table does not exist yet
                    if (diy_trains != null) {
                        Collections.sort(diy_trains);
                    }
                    mActivity.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            // May pass null, for a missing table, as well as an empty or sorted
                            // list.
                            adapter.resetData(diy_trains);
                        }
                    });
                } catch (DbException e) {
                    e.printStackTrace();
                    mActivity.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            // A failed query clears the list the same way a missing table does.
                            adapter.resetData(null);
                        }
                    });
                }
            }
        }).start();
    }

    @Override
    public void onFragmentResult(Fragment fragment, Bundle args) {
        if (fragment instanceof com.beldetix.app.activity.subpage.train.AddAndEditDiyTrainPage) {
            // A missing "success" key counts as false, so a cancelled edit triggers neither a
            // reload nor an event.
            boolean success = args.getBoolean("success", false);
            if (success) {
                initdata();// 刷新第一个页面的数据
                // Broadcasts the refresh request with this class name as the sender and the edit
                // page's arguments as payload, so other pages can reload their own data.
                EventBus.getDefault().post(
                        new EventMessage(
                                CLConstants.refresh_train_page_one_data,
                                com.beldetix.app.activity.subpage.train.PersonDIYPage.class.getName(),
                                args));
            }
        }
    }

    @Override
    public void onEventMainThread(EventMessage event) {
        // No request code has a case, so every event received here is ignored.
        switch (event.getRequestCode()) {

            default:
                break;
        }
    }

}

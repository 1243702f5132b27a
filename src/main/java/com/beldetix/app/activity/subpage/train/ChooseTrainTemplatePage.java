/*
 * Shows three training-template groups, each in its own list with an enable button: the user's DIY
 * items, the not-joined templates and the joined templates. The active group is stored as the int
 * preference "TRAIN_SELECT_TEMP", where 0 is DIY, 1 is not joined and 2 is joined, with 1 as the
 * default. Pressing an enable button rewrites the preference, restyles the buttons so the chosen
 * one reads "启用中" in gray, and posts refresh_train_page_data. The two template lists come from
 * TrainUtil. The DIY list is read from the database by getDiyTrain at start, and again whenever
 * PersonDIYPage posts refresh_train_page_one_data.
 */
package com.beldetix.app.activity.subpage.train;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.beldetix.app.CLConstants;
import com.beldetix.app.R;
import com.beldetix.app.activity.base.BaseSubFragment;
import com.beldetix.app.adapter.JoinCLLTrainAdapter;
import com.beldetix.app.application.CLLApp;
import com.beldetix.app.bean.train.Train;
import com.beldetix.app.bean.train.TrainUtil;
import de.greenrobot.event.EventBus;
import com.event.EventMessage;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.util.ListUtils;
import com.util.PreferencesUtils;
import com.view.common.ListViewForScrollView;

import java.util.Collections;
import java.util.List;

/**
 * 选择训练模板，个人DIY，未参加潮流里，参加潮流里
 */
public class ChooseTrainTemplatePage extends BaseSubFragment {

    private View                      title_back_img;

    /**
     * rl_diy_train opens PersonDIYPage; the other two rows are only given this page as their click
     * listener.
     */
    private RelativeLayout            rl_diy_train, not_training_rl, aleady_training_rl;

    private ImageView                 not_training_iv, aleady_training_iv;
    private ListViewForScrollView     lv_diy_training, not_training_lv, aleady_training_lv;

    private TextView                  tv_use_diy, tv_use_un_join_in, tv_use_join_in;

    /**
     * One adapter class serves all three lists, constructed with 0, 1 and 2, the same numbers the
     * preference uses for each group.
     */
    private JoinCLLTrainAdapter       diy_trainAdapter, unJoinCLLTrainAdapter, joinCLLTrainAdapter;
    /**
     * Last DIY list loaded by getDiyTrain. It is written on a worker thread, read on the UI
     * thread, and may be null or empty.
     */
    private List<Train>               diy_trains;

    @Override
    protected View loadViewLayout(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.page_sub_choose_train_template, container, false);
    }

    @Override
    protected void findViewById(View view) {
        title_back_img = view.findViewById(R.id.title_back_img);
        rl_diy_train = (RelativeLayout) view.findViewById(R.id.rl_diy_train);

        not_training_rl = (RelativeLayout) view.findViewById(R.id.not_training_rl);
        aleady_training_rl = (RelativeLayout) view.findViewById(R.id.aleady_training_rl);

        not_training_iv = (ImageView) view.findViewById(R.id.not_training_iv);
        aleady_training_iv = (ImageView) view.findViewById(R.id.aleady_training_iv);

        lv_diy_training = (ListViewForScrollView) view.findViewById(R.id.lv_diy_training);
        not_training_lv = (ListViewForScrollView) view.findViewById(R.id.not_training_lv);
        aleady_training_lv = (ListViewForScrollView) view.findViewById(R.id.aleady_training_lv);
        tv_use_diy = (TextView) view.findViewById(R.id.tv_use_diy);
        tv_use_un_join_in = (TextView) view.findViewById(R.id.tv_use_un_join_in);
        tv_use_join_in = (TextView) view.findViewById(R.id.tv_use_join_in);
    }

    @Override
    public void onClick(View view) {
        // Read fresh on every click, so each check below compares against the stored choice rather
        // than a cached one.
        int TRAIN_SELECT_TEMP = PreferencesUtils.getInt(mActivity, "TRAIN_SELECT_TEMP", 1);
        switch (view.getId()) {
            case R.id.title_back_img:
                popBackStack();
                break;
            case R.id.rl_diy_train:
                mActivity.changeSubFragment(ChooseTrainTemplatePage.this, mActivity.fragment_content_id,
                        PersonDIYPage.class.getName(), null);
                break;
            case R.id.tv_use_diy:
                // The toast shows when DIY is already active or when diy_trains, as last loaded by
                // getDiyTrain, is null or empty.
                if (TRAIN_SELECT_TEMP == 0 || ListUtils.isEmpty(diy_trains)) {
                    showToast("请先添加个人DIY训练项目");
                } else {
                    // All three buttons are reset first, then only the chosen one gets the active
                    // look.
                    clearSelectState();
                    PreferencesUtils.putInt(mActivity, "TRAIN_SELECT_TEMP", 0);
                    tv_use_diy.setText("启用中");
                    tv_use_diy.setTextColor(getResources().getColor(R.color.semi_transparent));
                    tv_use_diy.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_gray_shape));
                    // Tells other subscribers to reload training data for the newly active
                    // template.
                    EventBus.getDefault().post(new EventMessage(CLConstants.refresh_train_page_data,
                            ChooseTrainTemplatePage.class.getName(), null));
                }
                break;
            case R.id.tv_use_un_join_in:
                // Skipped when template 1 is already active, so no duplicate refresh event is
                // posted. The joined case below works the same way for 2.
                if (TRAIN_SELECT_TEMP != 1) {
                    clearSelectState();
                    PreferencesUtils.putInt(mActivity, "TRAIN_SELECT_TEMP", 1);
                    tv_use_un_join_in.setText("启用中");
                    tv_use_un_join_in.setTextColor(getResources().getColor(R.color.semi_transparent));
                    tv_use_un_join_in.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_gray_shape));
                    EventBus.getDefault().post(new EventMessage(CLConstants.refresh_train_page_data,
                            ChooseTrainTemplatePage.class.getName(), null));
                }
                break;
            case R.id.tv_use_join_in:
                if (TRAIN_SELECT_TEMP != 2) {
                    clearSelectState();
                    PreferencesUtils.putInt(mActivity, "TRAIN_SELECT_TEMP", 2);
                    tv_use_join_in.setText("启用中");
                    tv_use_join_in.setTextColor(getResources().getColor(R.color.semi_transparent));
                    tv_use_join_in.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_gray_shape));
                    EventBus.getDefault().post(new EventMessage(CLConstants.refresh_train_page_data,
                            ChooseTrainTemplatePage.class.getName(), null));
                }
                break;
            default:
                break;
        }
    }

    /**
     * Resets all three buttons to the idle look: text "启用", white text, and each group's own shape
     * drawable.
     */
    private void clearSelectState() {
        tv_use_diy.setText("启用");
        tv_use_diy.setTextColor(getResources().getColor(R.color.white));
        tv_use_diy.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_train_diy_shape));

        tv_use_un_join_in.setText("启用");
        tv_use_un_join_in.setTextColor(getResources().getColor(R.color.white));
        tv_use_un_join_in.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_train_un_join_shape));

        tv_use_join_in.setText("启用");
        tv_use_join_in.setTextColor(getResources().getColor(R.color.white));
        tv_use_join_in.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_train_join_shape));
    }

    @Override
    protected void setListener() {
        title_back_img.setOnClickListener(this);
        rl_diy_train.setOnClickListener(this);
        not_training_rl.setOnClickListener(this);
        aleady_training_rl.setOnClickListener(this);

        tv_use_diy.setOnClickListener(this);
        tv_use_un_join_in.setOnClickListener(this);
        tv_use_join_in.setOnClickListener(this);
    }

    @Override
    protected void processLogic() {
        // Guarded because greenrobot EventBus rejects a second registration of the same
        // subscriber.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // The DIY list starts empty and is filled asynchronously by getDiyTrain.
        diy_trainAdapter = new JoinCLLTrainAdapter(mActivity, 0);
        lv_diy_training.setAdapter(diy_trainAdapter);

        unJoinCLLTrainAdapter = new JoinCLLTrainAdapter(mActivity, 1);
        not_training_lv.setAdapter(unJoinCLLTrainAdapter);
        unJoinCLLTrainAdapter.resetData(TrainUtil.getInstance().getUnJoinInTemp());

        joinCLLTrainAdapter = new JoinCLLTrainAdapter(mActivity, 2);
        aleady_training_lv.setAdapter(joinCLLTrainAdapter);
        joinCLLTrainAdapter.resetData(TrainUtil.getInstance().getJoinInTemp());

        getDiyTrain();

        // The button marking follows the stored choice. getDiyTrain's reply may then reset a DIY
        // choice to 1 when no DIY items exist.
        clearSelectState();

        // Default is 1 when nothing is stored. A value other than 0, 1 or 2 leaves all three
        // buttons idle.
        int TRAIN_SELECT_TEMP = PreferencesUtils.getInt(mActivity, "TRAIN_SELECT_TEMP", 1);

        switch (TRAIN_SELECT_TEMP) {
            case 0:
                tv_use_diy.setText("启用中");
                tv_use_diy.setTextColor(getResources().getColor(R.color.semi_transparent));
                tv_use_diy.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_gray_shape));
                break;
            case 1:
                tv_use_un_join_in.setText("启用中");
                tv_use_un_join_in.setTextColor(getResources().getColor(R.color.semi_transparent));
                tv_use_un_join_in.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_gray_shape));
                break;
            case 2:
                tv_use_join_in.setText("启用中");
                tv_use_join_in.setTextColor(getResources().getColor(R.color.semi_transparent));
                tv_use_join_in.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_gray_shape));
                break;
            default:
                break;
        }

    }

    /**
     * Loads the DIY items (trainTemplate = 0) sorted by Train's natural order and shows them. If
     * there are none while DIY is active, the active template falls back to 1, so DIY never stays
     * active with an empty list, and a refresh event is posted.
     */
    public void getDiyTrain() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    diy_trains = CLLApp
                            .getInstance()
                            .getCLLDb()
                            .findAll(
                                    Selector.from(Train.class).where("trainTemplate", "=",
                                            Integer.valueOf(0)));
                    // findAll yields null when the table does not exist yet
                    if (diy_trains != null) {
                        // The sort happens on the worker thread, before the list is handed to the
                        // UI.
                        Collections.sort(diy_trains);
                    }
                    // The adapter and the views are touched only on the UI thread.
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (!ListUtils.isEmpty(diy_trains)) {
                                diy_trainAdapter.resetData(diy_trains);
                            } else {
                                diy_trainAdapter.resetData(null);
                                // Only an active DIY choice needs the fallback; otherwise the
                                // empty list is simply shown.
                                if (PreferencesUtils.getInt(mActivity, "TRAIN_SELECT_TEMP", 1) != 0) {
                                    return;
                                }

                                clearSelectState();

                                // For example, if the last DIY item was removed on PersonDIYPage
                                // while DIY was active, the stored value changes from 0 to 1 here.
                                PreferencesUtils.putInt(mActivity, "TRAIN_SELECT_TEMP", 1);

                                tv_use_un_join_in.setText("启用中");
                                tv_use_un_join_in
                                        .setTextColor(getResources().getColor(R.color.semi_transparent));
                                tv_use_un_join_in.setBackgroundDrawable(getResources().getDrawable(
                                        R.drawable.button_gray_shape));

                                // The not-joined list is reloaded from TrainUtil along with the
                                // switch.
                                unJoinCLLTrainAdapter.resetData(TrainUtil.getInstance().getUnJoinInTemp());

                                EventBus.getDefault().post(
                                        new EventMessage(CLConstants.refresh_train_page_data,
                                                ChooseTrainTemplatePage.class.getName(), null));
                            }

                        }
                    });
                } catch (DbException e) {
                    // On a database error, diy_trains, the DIY list and the buttons all keep their
                    // previous state.
                    e.printStackTrace();
                }
            }
        }).start();
    }

    @Override
    public void onEventMainThread(EventMessage event) {
        // Only refresh_train_page_one_data sent by PersonDIYPage triggers a reload; all other
        // events are ignored.
        int requestCode = event.getRequestCode();
        if (requestCode == CLConstants.refresh_train_page_one_data) {
            if (event.getSendType().equals(PersonDIYPage.class.getName())) {
                getDiyTrain();
            }
        }
    }

}

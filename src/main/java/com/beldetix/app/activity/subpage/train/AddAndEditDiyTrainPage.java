/*
 * Lets the user create or edit a self-made training item. The training type is picked from a
 * bottom wheel popup, the start time from an hour-minute picker, and the duration from minus/plus
 * buttons that step a number followed by "min". processLogic prefills the form from a Train passed
 * under the argument key "DIY_Train", if one is given. The save action checks the three fields,
 * copies them into that Train or a new one, writes it with saveOrUpdate on a background thread,
 * and pops the page with a Bundle holding the success flag and the Train. The chosen type code
 * travels between the popup and the save step as the tag on tv_train_name.
 */
package com.beldetix.app.activity.subpage.train;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.beldetix.app.R;
import com.beldetix.app.activity.base.BaseSubFragment;
import com.beldetix.app.adapter.TrainTypeAdapter;
import com.beldetix.app.application.CLLApp;
import com.beldetix.app.bean.train.Train;
import com.beldetix.app.bean.train.TrainType;
import com.beldetix.app.bean.train.TrainUtil;
import de.greenrobot.event.EventBus;
import com.event.EventMessage;
import com.lidroid.xutils.exception.DbException;
import com.util.StringUtils;
import com.view.common.DateTimePickerPopUpWindow;
import com.view.wheel.OnWheelChangedListener;
import com.view.wheel.WheelView;

/**
 * 添加训练项目，编辑训练项目
 */
public class AddAndEditDiyTrainPage extends BaseSubFragment {

    /**
     * Root view inflated in loadViewLayout; it also anchors the type popup at the bottom of the
     * screen.
     */
    private View                     view;

    private View                     title_back_img;
    private View                     rl_choose_train_type;
    private TextView                 tv_train_name;
    private TextView                 tv_keep_time_value;
    private TextView                 tv_start_time;
    private View                     title_right_tv;
    private RelativeLayout           time_rl;
    /**
     * Created on the first tap of the time row and reused on later taps.
     */
    private DateTimePickerPopUpWindow dateTimePickerPopUpWindow;
    /**
     * The popup and its three child views are built by initpopview on the first tap of the type
     * row, so they stay null until then.
     */
    private PopupWindow              converview_popupview;
    private TextView                 converview_commitview, converview_cancelview;
    /**
     * Item being edited, or null when adding. The save step creates it only if needed, so an edit
     * updates the same object that was passed in.
     */
    private Train                    train;

    private WheelView                converview_wheelview;

    @Override
    protected View loadViewLayout(LayoutInflater inflater, ViewGroup container) {
        view = inflater.inflate(R.layout.page_train_add_project, null);
        return view;
    }

    @Override
    protected void findViewById(View view) {
        title_back_img = view.findViewById(R.id.title_back_img);
        rl_choose_train_type = view.findViewById(R.id.rl_choose_train_type);
        tv_train_name = (TextView) view.findViewById(R.id.tv_train_name);

        title_right_tv = view.findViewById(R.id.title_right_tv);
        View tv_minus = view.findViewById(R.id.tv_minus);
        tv_keep_time_value = (TextView) view.findViewById(R.id.tv_keep_time_value);
        View tv_plus = view.findViewById(R.id.tv_plus);
        // The duration buttons are wired here with their own listeners rather than through this
        // page's onClick and setListener.
        handleValueChange(tv_minus, tv_plus, tv_keep_time_value, "min");

        time_rl = (RelativeLayout) view.findViewById(R.id.time_rl);
        tv_start_time = (TextView) view.findViewById(R.id.tv_start_time);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back_img:
                popBackStack();
                break;
            case R.id.title_right_tv:
                // Each check returns early with a toast. Nothing is saved until a type name, a
                // start time and a duration of at least 1 minute are present.
                String train_name = tv_train_name.getText().toString();
                if (StringUtils.isEmpty(train_name)) {
                    showToast("请先选择训练类型");
                    return;
                }

                String start_time = tv_start_time.getText().toString();
                if (StringUtils.isEmpty(start_time)) {
                    showToast("请选择开始时间");
                    return;
                }

                String keep_time_value = tv_keep_time_value.getText().toString();
                if (StringUtils.isEmpty(keep_time_value)) {
                    showToast("请选择持续时间");
                    return;
                } else {
                    // Strips the unit suffix before parsing, so "25min" becomes "25".
                    String min = keep_time_value.replace("min", "");
                    if (Integer.valueOf(min) < 1) {
                        showToast("请选择持续时间");
                        return;
                    }
                }
                if (train == null) {
                    train = new Train();
                }
                train.setTrainName(train_name);
                // The type code is read from the tag that the wheel popup or processLogic set, not
                // from the displayed name.
                train.setE_trainType(TrainType.getTrainType((String) tv_train_name.getTag()));
                train.setTrainType((String) tv_train_name.getTag());
                train.setStartTime(start_time);
                // Template value 0 is the value ChooseTrainTemplatePage queries when it loads the
                // DIY list.
                train.setTrainTemplate(0);
                train.setKeepTime(keep_time_value.replace("min", ""));
                // The database write runs off the UI thread. The page is popped on the UI thread
                // afterwards whether the write succeeded or failed, and the outcome is recorded
                // under "success".
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        final Bundle bundle = new Bundle();
                        try {
                            CLLApp.getInstance().getCLLDb().saveOrUpdate(train);
                            bundle.putBoolean("success", true);

                        } catch (DbException e) {
                            e.printStackTrace();
                            bundle.putBoolean("success", false);
                        }
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The Train is returned in the bundle together with the success
                                // flag.
                                bundle.putSerializable("train", train);
                                popBackStack(bundle, true);
                            }
                        });
                    }
                }).start();

                break;
            case R.id.rl_choose_train_type:
                if (converview_popupview == null) {
                    initpopview();
                }

                // A new adapter over all train types is set each time the popup opens, so wheel
                // positions index TrainUtil's getAllTrainType list.
                TrainTypeAdapter trainTypeAdapter = new TrainTypeAdapter(mActivity,
                        TrainUtil.getInstance().getAllTrainType());
                converview_wheelview.setViewAdapter(trainTypeAdapter);
                converview_wheelview.addChangingListener(new OnWheelChangedListener() {

                    @Override
                    public void onChanged(WheelView wheel, int oldValue, int newValue) {
                        // Scrolling the wheel copies the item under the cursor into the name and
                        // tag straight away, before the user confirms.
                        Train train = TrainUtil.getInstance().getAllTrainType().get(wheel.getCurrentItem());
                        tv_train_name.setText(train.getTrainName());
                        tv_train_name.setTag(train.getTrainType());
                    }
                });
                converview_commitview.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Confirm reads the wheel's current index from the same type list, copies
                        // that item's name and type code, then closes the popup.
                        Train train = TrainUtil.getInstance().getAllTrainType()
                                .get(converview_wheelview.getCurrentItem());
                        tv_train_name.setText(train.getTrainName());
                        tv_train_name.setTag(train.getTrainType());
                        converview_popupview.dismiss();
                    }
                });
                converview_cancelview.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        converview_popupview.dismiss();
                    }
                });
                converview_popupview.showAtLocation(view, Gravity.BOTTOM, 0, 0);
                break;
            case R.id.time_rl:
                // These are the picker's preset values, 08:00, used when no stored time applies.
                int hour = 8, min = 0;
                if (dateTimePickerPopUpWindow == null) {
                    dateTimePickerPopUpWindow = new DateTimePickerPopUpWindow(mActivity, "选择开始时间",
                            new DateTimePickerPopUpWindow.onOkButtonClickListener() {
                                @Override
                                public void onOkButtonClick(String date, String time) {
                                    // Only the time string is kept; the date argument is ignored.
                                    tv_start_time.setText(time);
                                }
                            });
                    try {
                        if (train != null) {
                            // When editing, the stored start time is split at ':', so "07:30"
                            // presets hour 7 and minute 30. If a part fails to parse, that part
                            // and any later part keep their defaults.
                            hour = Integer.valueOf(train.getStartTime().split(":")[0]);
                            min = Integer.valueOf(train.getStartTime().split(":")[1]);
                        }
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
                // Shows the hour and minute columns only, anchored on the activity's R.id.main
                // view.
                dateTimePickerPopUpWindow.showHourMin(mActivity.findViewById(R.id.main),
                        Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, hour, min);
                break;
            default:
                break;
        }
    }

    @Override
    protected void setListener() {
        title_back_img.setOnClickListener(this);
        rl_choose_train_type.setOnClickListener(this);
        title_right_tv.setOnClickListener(this);
        time_rl.setOnClickListener(this);
    }

    @Override
    protected void processLogic() {
        // Registers with EventBus before the arguments are read.
        initPage();
        Bundle arguments = getArguments();
        if (arguments != null) {
            // An edit passes the Train under "DIY_Train". Its keep time gets the "min" suffix
            // added back, which the duration buttons and the save step strip again.
            train = (Train) arguments.getSerializable("DIY_Train");
            if (train != null) {
                tv_train_name.setText(train.getTrainName());
                tv_train_name.setTag(train.getTrainType());
                tv_start_time.setText(train.getStartTime());
                tv_keep_time_value.setText(train.getKeepTime() + "min");

            }
        }
    }

    private void initPage() {
        // The check is needed because greenrobot EventBus rejects a second registration of the
        // same subscriber.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onEventMainThread(EventMessage event) {
        event.getRequestCode();
    }

    /**
     * Steps a numeric TextView by one. The unit is removed before parsing and appended after, so
     * minus on "5min" gives "4min". An empty unit skips the strip. The text must therefore be an
     * integer followed by the unit.
     */
    public void handleValueChange(View tv_minus, View tv_plus, final TextView tv_value, final String unit) {
        tv_minus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String value = tv_value.getText().toString();
                if (!StringUtils.isEmpty(unit)) {
                    value = value.replace(unit, "");
                }
                Integer integer = Integer.valueOf(value);
                // Minus does nothing at 0, so the value never goes below zero. Plus has no upper
                // limit.
                if (integer > 0) {
                    tv_value.setText((integer - 1) + unit);
                }
            }
        });
        tv_plus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String value = tv_value.getText().toString();
                if (!StringUtils.isEmpty(unit)) {
                    value = value.replace(unit, "");
                }
                Integer integer = Integer.valueOf(value);
                tv_value.setText((integer + 1) + unit);
            }
        });
    }

    /**
     * Builds the wheel popup at full width with a height that wraps its content. The popup is
     * focusable and dismisses on outside touches.
     */
    private void initpopview() {
        View converview = View.inflate(mActivity, R.layout.pop_wheel, null);
        converview_popupview = new PopupWindow(converview, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        converview_popupview.setFocusable(true);
        converview_popupview.setOutsideTouchable(true);
        converview_popupview.setContentView(converview);
        // A background drawable is set because older platform versions only dismiss a PopupWindow
        // on outside touches when it has one.
        converview_popupview.setBackgroundDrawable(new BitmapDrawable());
        converview_cancelview = (TextView) converview.findViewById(R.id.pop_cancel);
        converview_commitview = (TextView) converview.findViewById(R.id.pop_commit);
        converview_wheelview = (WheelView) converview.findViewById(R.id.pop_wheelview);
    }
}

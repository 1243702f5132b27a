/*
 * Lets the user set breathing-training defaults: a session length in minutes and a rate of 2 to 6
 * breaths per minute. Picking a rate highlights its button and shows inhale and exhale times, the
 * exhale being twice the inhale. The save button checks both values, writes three preferences,
 * then either opens BreatheActivity2 with the forwarded extras on a first setup or closes and
 * posts an EventBus message. processLogic reads the intent extras and fills the duration from the
 * passed Train or from preferences. It restores the saved rate by clicking the matching button, so
 * the same onClick code sets both the field and the highlight.
 */
package com.beldetix.app.activity.train.breath;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import app.newbee.activity.base.SubActivity;

import com.beldetix.app.R;
import com.beldetix.app.bean.AudioData;
import com.beldetix.app.bean.train.Train;
import de.greenrobot.event.EventBus;
import com.event.EventMessage;
import com.util.PreferencesUtils;
import com.util.StringUtils;

import java.util.ArrayList;

public class BreathSettingActivity extends SubActivity {

    private View title_back_img;
    private View tv_minus;
    private TextView tv_keep_time_value;
    private View tv_plus;
    private TextView tv_breath_2;
    private TextView tv_breath_3;
    private TextView tv_breath_4;
    private TextView tv_breath_5;
    private TextView tv_breath_6;
    private TextView tv_breath_in_duration;
    private TextView tv_breath_out_duration;
    private TextView tv_breath_setting;

    /**
     * 0 means no rate chosen yet; only the five rate cases in onClick set it, to 2 through 6, and
     * saving rejects anything below 1.
     */
    private int BREATH_TRAIN_RATE = 0;// 配置调息训练呼吸频率:2次/分、3次/分等
    /**
     * Taken from the "isFirstSetting" extra; it decides whether saving moves on to the breathing
     * screen or just closes this one.
     */
    private boolean isFirstSetting;
    private Train train;
    private ArrayList<AudioData> audioDataList;
    private int position;

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.page_sub_breath_settting);
    }

    @Override
    protected void findViewById() {
        title_back_img = findViewById(R.id.title_back_img);
        tv_minus = findViewById(R.id.tv_minus);
        tv_keep_time_value = (TextView) findViewById(R.id.tv_keep_time_value);
        tv_plus = findViewById(R.id.tv_plus);
        tv_breath_2 = (TextView) findViewById(R.id.tv_breath_2);// 呼吸频率2次
        tv_breath_3 = (TextView) findViewById(R.id.tv_breath_3);
        tv_breath_4 = (TextView) findViewById(R.id.tv_breath_4);
        tv_breath_5 = (TextView) findViewById(R.id.tv_breath_5);
        tv_breath_6 = (TextView) findViewById(R.id.tv_breath_6);
        tv_breath_in_duration = (TextView) findViewById(R.id.tv_breath_in_duration);// 吸气时长
        tv_breath_out_duration = (TextView) findViewById(R.id.tv_breath_out_duration);// 呼气时长
        tv_breath_setting = (TextView) findViewById(R.id.tv_breath_setting);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back_img:
                finish();
                overridePendingTransition(com.OblaNix.app.R.anim.slide_right_in,
                        com.OblaNix.app.R.anim.slide_right_out);
                break;
            case R.id.tv_breath_2:
                // Un-highlights all five rate buttons first, so only the one just clicked stays
                // marked.
                clearSelectState();
                BREATH_TRAIN_RATE = 2;
                tv_breath_2.setBackgroundDrawable(getResources().getDrawable(
                                                          R.drawable.rectangle_solid_orange));
                tv_breath_2.setTextColor(getResources().getColor(R.color.white));
                // Setting a background can replace a view's padding, so the padding is applied
                // again after the drawable.
                tv_breath_2.setPadding(16, 16, 16, 16);
                // Inhale seconds equal the rate and exhale seconds double it, e.g. rate 2 shows 2s
                // and 4s, rate 6 shows 6s and 12s.
                tv_breath_in_duration.setText("吸气: 2s");
                tv_breath_out_duration.setText("呼气: 4s");
                break;
            case R.id.tv_breath_3:
                clearSelectState();
                BREATH_TRAIN_RATE = 3;
                tv_breath_3.setBackgroundDrawable(getResources().getDrawable(
                                                          R.drawable.rectangle_solid_orange));
                tv_breath_3.setTextColor(getResources().getColor(R.color.white));
                tv_breath_3.setPadding(16, 16, 16, 16);
                tv_breath_in_duration.setText("吸气: 3s");
                tv_breath_out_duration.setText("呼气: 6s");
                break;
            case R.id.tv_breath_4:
                clearSelectState();
                BREATH_TRAIN_RATE = 4;
                tv_breath_4.setBackgroundDrawable(getResources().getDrawable(
                                                          R.drawable.rectangle_solid_orange));
                tv_breath_4.setTextColor(getResources().getColor(R.color.white));
                tv_breath_4.setPadding(16, 16, 16, 16);
                tv_breath_in_duration.setText("吸气: 4s");
                tv_breath_out_duration.setText("呼气: 8s");
                break;
            case R.id.tv_breath_5:
                clearSelectState();
                BREATH_TRAIN_RATE = 5;
                tv_breath_5.setBackgroundDrawable(getResources().getDrawable(
                                                          R.drawable.rectangle_solid_orange));
                tv_breath_5.setTextColor(getResources().getColor(R.color.white));
                tv_breath_5.setPadding(16, 16, 16, 16);
                tv_breath_in_duration.setText("吸气: 5s");
                tv_breath_out_duration.setText("呼气: 10s");
                break;
            case R.id.tv_breath_6:
                clearSelectState();
                BREATH_TRAIN_RATE = 6;
                tv_breath_6.setBackgroundDrawable(getResources().getDrawable(
                                                          R.drawable.rectangle_solid_orange));
                tv_breath_6.setTextColor(getResources().getColor(R.color.white));
                tv_breath_6.setPadding(16, 16, 16, 16);
                tv_breath_in_duration.setText("吸气: 6s");
                tv_breath_out_duration.setText("呼气: 12s");
                break;
            case R.id.tv_breath_setting:
                // The text has the form number plus "分钟", e.g. "15分钟", as written by processLogic
                // and the plus/minus listeners.
                String keep_time = tv_keep_time_value.getText().toString();
                // A zero-minute session counts as unset, just like empty text.
                if (StringUtils.isEmpty(keep_time) || "0分钟".equals(keep_time)) {
                    showToast("请先设置训练时长");
                    return;
                }
                if (BREATH_TRAIN_RATE < 1) {
                    showToast("请先设置呼吸频率");
                    return;
                }
                // Marks that defaults have been saved at least once.
                PreferencesUtils.putBoolean(this, "BREATH_HAVA_SETTING", true);// 是否设置过默认配置
                // Strips the unit and parses the rest, e.g. "15分钟" becomes 15.
                PreferencesUtils.putInt(
                            this,
                            "BREATH_TRAIN_DURATION",
                            Integer.valueOf(keep_time.replace("分钟", "")));// 默认训练时长
                PreferencesUtils.putInt(this, "BREATH_TRAIN_RATE", BREATH_TRAIN_RATE);// 默认调息配置频率

                // On a first setup the audio list, position and, if present, the train are
                // forwarded to BreatheActivity2.
                if (isFirstSetting) {// 第一次配置
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("audioDataList", audioDataList);
                    bundle.putInt("position", position);
                    if (train != null) {
                        bundle.putSerializable("train", train);
                    }
                    gotoSubActivity(com.beldetix.app.activity.train.breath.BreatheActivity2.class,
                                    bundle);
                } else {
                    finish();
                    overridePendingTransition(com.OblaNix.app.R.anim.slide_right_in,
                            com.OblaNix.app.R.anim.slide_right_out);
                    // Request code -1 with this class name as sender and no payload lets listeners
                    // tell that the breathing defaults have changed.
                    EventBus.getDefault().post(new EventMessage(-1,
                                                                com.beldetix.app.activity.train.breath.BreathSettingActivity.class
                                                                .getName(),
                                                                null));
                }
                break;

            default:
                break;
        }
    }

    @Override
    protected void setListener() {
        title_back_img.setOnClickListener(this);
        tv_breath_2.setOnClickListener(this);
        tv_breath_3.setOnClickListener(this);
        tv_breath_4.setOnClickListener(this);
        tv_breath_5.setOnClickListener(this);
        tv_breath_6.setOnClickListener(this);
        tv_breath_setting.setOnClickListener(this);
    }

    /**
     * Returns every rate button to the bordered, black-text look, the state in which none is
     * selected.
     */
    private void clearSelectState() {
        tv_breath_2.setBackgroundDrawable(getResources().getDrawable(R.drawable.rectangle_border_line));
        tv_breath_3.setBackgroundDrawable(getResources().getDrawable(R.drawable.rectangle_border_line));
        tv_breath_4.setBackgroundDrawable(getResources().getDrawable(R.drawable.rectangle_border_line));
        tv_breath_5.setBackgroundDrawable(getResources().getDrawable(R.drawable.rectangle_border_line));
        tv_breath_6.setBackgroundDrawable(getResources().getDrawable(R.drawable.rectangle_border_line));
        tv_breath_2.setPadding(16, 16, 16, 16);
        tv_breath_2.setTextColor(getResources().getColor(R.color.black));
        tv_breath_3.setPadding(16, 16, 16, 16);
        tv_breath_3.setTextColor(getResources().getColor(R.color.black));
        tv_breath_4.setPadding(16, 16, 16, 16);
        tv_breath_4.setTextColor(getResources().getColor(R.color.black));
        tv_breath_5.setPadding(16, 16, 16, 16);
        tv_breath_5.setTextColor(getResources().getColor(R.color.black));
        tv_breath_6.setPadding(16, 16, 16, 16);
        tv_breath_6.setTextColor(getResources().getColor(R.color.black));
    }

    @Override
    protected void processLogic() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        if (extras != null) {
            // Without extras the fields keep their defaults: not a first setup, no train, position
            // 0.
            isFirstSetting = extras.getBoolean("isFirstSetting");
            train = (Train) extras.getSerializable("train");
            audioDataList = (ArrayList<AudioData>) extras.getSerializable("audioDataList");
            position = extras.getInt("position");
        }
        // The plus/minus stepper is wired only when no Train was passed; with a Train the duration
        // shows its keep time and the buttons get no listeners here.
        if (train == null) {
            /**
             * 处理增加或减少“训练时长”的问题
             */
            handleValueChange(tv_minus, tv_plus, tv_keep_time_value,
                              "分钟");// 默认分钟
            int breathTrainDuration = PreferencesUtils.getInt(this, "BREATH_TRAIN_DURATION");
            // A negative stored value is shown as 0 minutes.
            if (breathTrainDuration < 0) {
                breathTrainDuration = 0;
            }
            tv_keep_time_value.setText(breathTrainDuration + "分钟");
        } else {
            tv_keep_time_value.setText(Integer
                                       .valueOf(train.getKeepTime()) + "分钟");
        }

        /**
         * 处理默认选择呼吸频率的问题
         */
        int BREATH_TRAIN_RATE = PreferencesUtils.getInt(this, "BREATH_TRAIN_RATE");
        // This local value shadows the field; performClick runs onClick, which sets the field and
        // the highlight, so a saved rate of 4 leaves the 4 button selected and the field at 4.
        switch (BREATH_TRAIN_RATE) {
            case 2:
                tv_breath_2.performClick();
                break;
            case 3:
                tv_breath_3.performClick();
                break;
            case 4:
                tv_breath_4.performClick();
                break;
            case 5:
                tv_breath_5.performClick();
                break;
            case 6:
                tv_breath_6.performClick();
                break;

            // Any other stored value selects nothing, which leaves the field at 0, so the user
            // must pick a rate before saving.
            default:
                break;
        }
    }

    /**
     * 增加/减少数字的处理
     */
    public void handleValueChange(
        View tv_minus,
        View tv_plus,
        final TextView tv_value,
        final String unit) {
        // Both listeners parse the number before the unit in tv_value and write it back with the
        // unit appended.
        tv_minus.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String value = tv_value.getText().toString();
                if (!StringUtils.isEmpty(unit)) {
                    value = value.replace(unit, "");// 如果单位不为空,那么就去除单位
                }
                Integer integer = Integer.valueOf(value);
                // Decrements only above 0, so "1分钟" becomes "0分钟" and "0分钟" stays unchanged; the
                // value never goes negative.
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
                    value = value.replace(unit, "");// 如果单位不为空,那么就去除单位
                }
                Integer integer = Integer.valueOf(value);
                // There is no upper limit on increments.
                tv_value.setText((integer + 1) + unit);
            }
        });
    }

    @Override
    public void onEventMainThread(EventMessage event) {
        // There are no cases, so every event delivered to this activity is ignored.
        switch (event.getRequestCode()) {

            default:
                break;
        }
    }

}

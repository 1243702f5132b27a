/*
 * Collects a course evaluation made of free text capped at 300 characters and four star ratings,
 * sends it through OtherEngine.createCourseEvaluate, and waits for the answer on EventBus.
 * processLogic registers the page with EventBus and takes the target course id from the
 * AppointmentBean in the arguments. The commit button sends the request tagged with
 * pingjia_request. onEventMainThread accepts only a reply carrying that code and OtherEngine's
 * tag, closes the loading dialog and, on success, pops back with a result bundle.
 */
package com.beldetix.app.activity.subpage.home;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.beldetix.app.R;
import com.beldetix.app.activity.base.BaseSubFragment;
import com.beldetix.app.application.CLLApp;
import com.beldetix.app.bean.AppointmentBean;
import com.beldetix.app.engine.OtherEngine;
import de.greenrobot.event.EventBus;
import com.event.EventMessage;

public class EvaluationPage extends BaseSubFragment {
    /**
     * 顶部导航条
     */
    private View title_back_img;
    private View title_commit;
    private EditText feedback_content;
    private TextView text_sum_tv;
    /**
     * 请求码，作用，标注回调方法
     */
    private int pingjia_request = 4001;
    /**
     * The user_course_id of the AppointmentBean passed under "key". It stays null when the page
     * has no arguments.
     */
    private String target_id;
    private RatingBar ratingBar_education, ratingBar_course, ratingBar_study, ratingBar_school;

    @Override
    protected View loadViewLayout(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.page_sub_evaluation, null);
    }

    @Override
    protected void findViewById(View view) {
        title_back_img = view.findViewById(R.id.title_back_img);
        title_commit = view.findViewById(R.id.title_commit);
        feedback_content = (EditText) view.findViewById(R.id.feedback_content);
        ratingBar_education = (RatingBar) view.findViewById(R.id.ratingBar_education);
        ratingBar_course = (RatingBar) view.findViewById(R.id.ratingBar_course);
        ratingBar_study = (RatingBar) view.findViewById(R.id.ratingBar_study);
        ratingBar_school = (RatingBar) view.findViewById(R.id.ratingBar_school);
        text_sum_tv = (TextView) view.findViewById(R.id.text_sum_tv);
        // Shown until the first edit, after which afterTextChanged replaces it with the remaining
        // count.
        text_sum_tv.setText("限300字以内");
        feedback_content.addTextChangedListener(new TextWatcher() {
            private CharSequence temp; // 监听前的文本
            private int selectionStart;
            private int selectionEnd;

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
                // Kept for the over-limit check in afterTextChanged.
                temp = s;
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Example: 280 characters shows 剩余20个字.
                int number = 300 - s.length();
                text_sum_tv.setText("剩余" + number + "个字");
                selectionStart = feedback_content.getSelectionStart();
                selectionEnd = feedback_content.getSelectionEnd();

                // Over the limit, the character just before the cursor is removed and the text is
                // put back. Example: typing a 301st character at the end gives start and end 301,
                // deletes 300..301, and leaves 300 characters. setText runs this watcher again,
                // which refreshes the counter for the trimmed text.
                if (temp.length() > 300) {// 限制最多输入的字数
                    s.delete(selectionStart - 1, selectionEnd);
                    int tempSelection = selectionEnd;
                    feedback_content.setText(s);
                    // The cursor is clamped because the text is now shorter than the old cursor
                    // position, here min(301, 300) = 300.
                    feedback_content.setSelection(Math.min(tempSelection, feedback_content.length()));
                }
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back_img:
                popBackStack();
                break;

            case R.id.title_commit:
                String content = feedback_content.getText().toString();
                // Only 1 to 29 characters is rejected. Example: 12 characters shows the toast,
                // while 0 or 45 characters go on to submit, the first with empty content.
                if(content.length()<30&&content.length()>0){
                    showToast("评价内容不能小于30字");
                }else{
                    // Each rating is sent as its float string form, so 4.5 becomes "4.5".
                    float reducation = ratingBar_education.getRating();
                    float rcourse = ratingBar_course.getRating();
                    float rstudy = ratingBar_study.getRating();
                    float rschool = ratingBar_school.getRating();
                    // The dialog stays up until the matching reply reaches onEventMainThread.
                    mActivity.showLoadingDialog("评价中...");
                    OtherEngine.getInstance().createCourseEvaluate(mActivity,
                            pingjia_request,
                            CLLApp.getInstance().getCurrentUser().getUid(),
                            target_id,
                            content,
                            String.valueOf(reducation),
                            String.valueOf(rcourse),
                            String.valueOf(rstudy),
                            String.valueOf(rschool));
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void setListener() {
        title_back_img.setOnClickListener(this);
        title_commit.setOnClickListener(this);
    }

    @Override
    protected void processLogic() {
        initPage();
        Bundle bundle = getArguments();
        if (bundle != null) {
            AppointmentBean abean = (AppointmentBean) bundle.getSerializable("key");
            target_id = abean.getUser_course_id();
        }
    }

    /**
     * 初始化界面
     */
    private void initPage() {
        // The check stops a repeated processLogic from registering twice, which EventBus rejects.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onEventMainThread(EventMessage event) {
        int requestCode = event.getRequestCode();
        
        if (requestCode == pingjia_request && event.getSendType().equals(OtherEngine.TAG)) {
            // Closed on both success and failure. On failure the page stays open and shows no
            // message.
            mActivity.dismissLoadingDialog();
            boolean flag = event.getBundle().getBoolean("success");
            if (flag) {
                showToast("评价成功");
                Bundle bundle = new Bundle();
                bundle.putBoolean("flag", true);
                bundle.putString("key", "EvaluationPage");
                // Hands back flag=true and key "EvaluationPage" with the pop, so the receiving
                // page can tell an evaluation was made.
                popBackStack(bundle, true);
            }
        }
    }
}

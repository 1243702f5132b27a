/*
 * Resets a forgotten password from a phone number, a verification code and a new password. The
 * verification button starts a 120-second countdown on itself and asks OtherEngine for a code. The
 * submit button validates the fields, MD5-hashes the new password and calls OtherEngine.resetPWD.
 * Replies and the end of the countdown both come back through EventBus to onEventMainThread, so
 * processLogic must register the fragment before either can be handled.
 */
package com.beldetix.app.activity.subpage.register_login;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.beldetix.app.CLConstants;
import com.beldetix.app.R;
import com.beldetix.app.activity.base.BaseSubFragment;
import com.beldetix.app.engine.OtherEngine;
import de.greenrobot.event.EventBus;
import com.event.EventMessage;
import com.util.Coder;
import com.util.PromptManager;

import java.util.Timer;
import java.util.TimerTask;

//找回密码
public class ForgotPsdFragment extends BaseSubFragment {
    private static final String TAG = "ForgotPsdFragment";

    /**
     * Tags the resetPWD call; onEventMainThread treats an event as the reset reply only when it
     * carries both this code and the OtherEngine.TAG sender.
     */
    private int requestcode = 20004;

    private View title_back_img;
    private EditText regist_code_et;
    private EditText login_psd_et;
    private EditText login_name_et;
    private Button login_bt;
    private Button regist_verification_bt;
    private Timer timer; // 计时任务
    private int time; // 计时器

    private String btnMsg = "";//改变前的文字
    // 倒计时结束后重置按钮的请求码
    private int reset_verification_bt_requestCode = 104;
    private String phone;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected View loadViewLayout(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.page_sub_forgot_psd, container, false);
    }

    @Override
    protected void findViewById(View view) {
        title_back_img = view.findViewById(R.id.title_back_img);
        login_psd_et = (EditText) view.findViewById(R.id.login_psd_et);
        login_name_et = (EditText) view.findViewById(R.id.login_name_et);
        regist_code_et = (EditText) view.findViewById(R.id.regist_code_et);
        login_bt = (Button) view.findViewById(R.id.login_bt);
        regist_verification_bt = (Button) view.findViewById(R.id.regist_verification_bt);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_back_img:
                mActivity.colseSoftInputMethod(title_back_img);
                popBackStack();
                break;
            case R.id.regist_verification_bt:
                timer_show();
                // Reads the phone from login_psd_et, the same field registNext uses for the phone.
                // It passes request code 0, which no branch of onEventMainThread matches, so that
                // reply is not acted on here.
                OtherEngine.getInstance().getVcode(mActivity, 0, login_psd_et.getText().toString().trim());
                break;
            case R.id.login_bt:
                registNext();
                break;
        }
    }

    /**
     * Checks phone, code and new password in that order and shows a toast for the first empty one
     * only. Otherwise it shows the loading dialog, MD5-hashes the password and calls resetPWD with
     * null as the fourth argument; the matching reply later closes the dialog.
     */
    private void registNext() {
        String code = regist_code_et.getText().toString().trim();
        String psd = login_name_et.getText().toString().trim();
        phone = login_psd_et.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            showToast("手机号不能为空");
        } else if (TextUtils.isEmpty(code)) {
            PromptManager.showCustomToast(mActivity, "验证码不能为空");
        } else if (TextUtils.isEmpty(psd)) {
            PromptManager.showCustomToast(mActivity, "新密码不能为空");
        } else {
            mActivity.showLoadingDialog("");
            String encryptMD5Psd = "";
            // If hashing throws, the trace is printed and the request still goes out with the
            // initial value of encryptMD5Psd.
            try {
                encryptMD5Psd = Coder.encryptMD5(psd.getBytes());
            } catch (Exception e) {
                e.printStackTrace();
            }
            OtherEngine.getInstance().resetPWD(mActivity, requestcode, phone, null, encryptMD5Psd, code, CLConstants.RESET_PSD_TYPE);
        }
    }

    @Override
    protected void setListener() {
        title_back_img.setOnClickListener(this);
        login_bt.setOnClickListener(this);
        regist_verification_bt.setOnClickListener(this);
    }

    @Override
    protected void processLogic() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

    }

    /**
     * 计时器
     */
    @SuppressLint("NewApi")
    private void timer_show() {
        // Because getInt post-decrements, the ticks show 120, 119, … 0, which is 121 ticks. The
        // first comes 1 ms after scheduling and the rest come 1000 ms apart. The tick that reads 0
        // posts the reset event.
        time = 120;
        showToast("再过120秒可重新获取...");
        btnMsg = regist_verification_bt.getText().toString();//改变前的文字
        regist_verification_bt.setEnabled(false);
        regist_verification_bt.setPadding(18, 20, 18, 20);
        regist_verification_bt.setBackgroundColor(mActivity.getResources().getColor(R.color.half_gray));
        timer = new Timer();
        // Runs on the Timer's background thread, so the label update is handed to the button's UI
        // thread with post, and the reset goes through EventBus to the main thread.
        timer.scheduleAtFixedRate(new TimerTask() { // 每秒刷新一次剩余时间
            public void run() {
                int i = getInt();
                regist_verification_bt.post(new ButtonTextFresh(i));
                if (i == 0) {
                    EventBus.getDefault().post(new EventMessage(
                            reset_verification_bt_requestCode, TAG, null));
                }
            }
        }, 1, 1000);
    }

    /**
     * Returns the count before lowering it, so the first tick shows 120 rather than 119.
     */
    private int getInt() {
        return time--;
    }

    class ButtonTextFresh implements Runnable {
        private int iMsg;

        public ButtonTextFresh(int iMsg) {
            this.iMsg = iMsg;
        }

        @Override
        public void run() {
            regist_verification_bt.setText(btnMsg + "(" + iMsg + ")");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onEventMainThread(EventMessage event) {
        int eventCode = event.getRequestCode();
        if (eventCode == requestcode && event.getSendType().equals(OtherEngine.TAG)) {
            mActivity.dismissLoadingDialog();
            if (event.isSuccess()) {
                popBackStack();
            }

        } else if (eventCode == reset_verification_bt_requestCode) {
            // Runs once the count reaches 0. It restores the enabled state, blue background,
            // padding and original label, then cancels the timer so no further ticks run.
            regist_verification_bt.setEnabled(true);
            regist_verification_bt.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_blue_shape));
            // Padding is set again after the background because a new background drawable can
            // replace the view's padding.
            regist_verification_bt.setPadding(18, 20, 18, 20);
            regist_verification_bt.setText(btnMsg);
            timer.cancel();
        }
    }

}

/*
 * Creates an account from a nickname, phone number, verification code, password and optional
 * invitation code. Getting a code is a two-step chain. The button first starts a 120-second
 * countdown and asks OtherEngine whether the mobile is in use, and only a successful reply to that
 * check sends getVcode for the number held in the number field. Submitting validates the fields
 * and the agreement toggle, MD5-hashes the password and calls OtherEngine.reister; success opens
 * MainActivity. All replies and the countdown's end reach onEventMainThread, told apart by request
 * code and sender tag.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.beldetix.app.R;
import com.beldetix.app.activity.MainActivity;
import com.beldetix.app.activity.base.BaseSubFragment;
import com.beldetix.app.activity.subpage.home.MyWebViewPage;
import com.beldetix.app.engine.OtherEngine;
import de.greenrobot.event.EventBus;
import com.event.EventMessage;
import com.util.Coder;
import com.util.PromptManager;
import com.util.RegexTool;

import java.util.Timer;
import java.util.TimerTask;

public class RegisterFragment extends BaseSubFragment {
    private static final String TAG = "RegisterNextFragment";

    /**
     * Request codes for registration, code sending and the mobile check. onEventMainThread has no
     * branch for 20002, so the code-sending reply is not acted on.
     */
    private int requestcode = 20001;
    private int GET_REG_CODE = 20002;
    private int Check_USERMOBILE = 20003;
    private View title_back_img;
    private View register_next_bt;
    private EditText login_mobile_et;
    private EditText nickname_et;
    private EditText psd_et;
    private EditText code_et;
    private ImageView wx_iv;
    private TextView agreement_tv;
    private Button regist_verification_bt;
    private EditText invation_code_et;
    private TextView login_next_bt;

    private Timer timer; // 计时任务
    private int time; // 计时器

    private String btnMsg = "";//改变前的文字
    // 倒计时结束后重置按钮的请求码
    private int reset_verification_bt_requestCode = 103;
    private String nickname;
    private String psd;
    private String code;
    /**
     * Shared between the verification button case and registerPhoneNumber. The Check_USERMOBILE
     * branch sends getVcode for whatever value was last read from the phone field.
     */
    private String number;
    /**
     * Mirrors the agreement toggle wx_iv. It starts true, matching the selected state processLogic
     * gives wx_iv, and registerPhoneNumber refuses to submit while it is false.
     */
    private boolean flag = true;


    @Override
    protected View loadViewLayout(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.page_sub_register, container, false);
    }

    @Override
    protected void findViewById(View view) {
        title_back_img = view.findViewById(R.id.title_back_img);
        register_next_bt = view.findViewById(R.id.register_next_bt);
        login_mobile_et = (EditText) view.findViewById(R.id.login_mobile_et);
        nickname_et = (EditText) view.findViewById(R.id.nickname_et);
        code_et = (EditText) view.findViewById(R.id.code_et);
        psd_et = (EditText) view.findViewById(R.id.psd_et);
        regist_verification_bt = (Button) view.findViewById(R.id.regist_verification_bt);
        invation_code_et = (EditText) view.findViewById(R.id.invation_code_et);
        login_next_bt = (TextView) view.findViewById(R.id.login_next_bt);
        agreement_tv = (TextView) view.findViewById(R.id.agreement_tv);
        wx_iv = (ImageView) view.findViewById(R.id.wx_iv);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_back_img:
                mActivity.colseSoftInputMethod(title_back_img);
                popBackStack();
                break;
            case R.id.wx_iv:
                // Flips flag and wx_iv's selected state together so the two never disagree.
                if (flag) {
                    flag = false;
                    wx_iv.setSelected(false);
                } else {
                    flag = true;
                    wx_iv.setSelected(true);
                }
                break;
            case R.id.regist_verification_bt:
                number = login_mobile_et.getText().toString().trim();
                if (TextUtils.isEmpty(number)) {
                    showToast("手机号不能为空");
                } else {
                    // The countdown starts before the mobile check replies, so the button stays
                    // locked for the full 120 seconds whatever the reply.
                    timer_show();
                    OtherEngine.getInstance().checkMobileUsed(mActivity, Check_USERMOBILE, number);
                }
                break;
            case R.id.register_next_bt:
                registerPhoneNumber();
                break;
            case R.id.agreement_tv:
                Bundle bundle = new Bundle();
                bundle.putBoolean("key", true);
                mActivity.changeSubFragment(this, mActivity.fragment_content_id,
                        MyWebViewPage.class.getName(), bundle);
                break;
            case R.id.login_next_bt:
                popBackStack();
                break;

        }
    }

    /**
     * Validates in order: nickname, empty phone, phone format via RegexTool, code, password,
     * agreement; only the first failure is shown. The invitation code is read at send time and may
     * be empty.
     */
    private void registerPhoneNumber() {
        nickname = nickname_et.getText().toString().trim();
        code = code_et.getText().toString().trim();
        psd = psd_et.getText().toString().trim();
        number = login_mobile_et.getText().toString().trim();
        if (TextUtils.isEmpty(nickname)) {
            showToast("昵称不能为空");
        } else if (TextUtils.isEmpty(number)) {
            PromptManager.showCustomToast(mActivity, "手机号不能为空");
        } else if (!RegexTool.regexPhoneNumber(number)) {
            PromptManager.showCustomToast(mActivity, "手机号格式不正确");
        } else if (TextUtils.isEmpty(code)) {
            showToast("验证码不能为空");
        } else if (TextUtils.isEmpty(psd)) {
            showToast("密码不能为空");
        } else if (!flag) {
            showToast("请先同意协议");
        } else {
            mActivity.showLoadingDialog("注册中...");
            String encryptMD5Psd = "";
            try {
                // If hashing throws, the trace is printed and registration still goes out with the
                // initial value of encryptMD5Psd.
                encryptMD5Psd = Coder.encryptMD5(psd.getBytes());
            } catch (Exception e) {
                e.printStackTrace();
            }
            OtherEngine.getInstance().reister(mActivity, requestcode, number, encryptMD5Psd, code, invation_code_et.getText().toString().trim(), nickname);
        }
    }


    @Override
    protected void setListener() {
        title_back_img.setOnClickListener(this);
        register_next_bt.setOnClickListener(this);
        regist_verification_bt.setOnClickListener(this);
        login_next_bt.setOnClickListener(this);
        agreement_tv.setOnClickListener(this);
        wx_iv.setOnClickListener(this);
    }

    @Override
    protected void processLogic() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        wx_iv.setSelected(true);
    }

    /**
     * 计时器
     */
    @SuppressLint("NewApi")
    private void timer_show() {
        // The count runs 120, 119, … 0 because getInt post-decrements. Ticks start 1 ms after
        // scheduling and repeat every 1000 ms, and the tick that reads 0 posts the reset event
        // with this class's TAG as sender.
        time = 120;
        showToast("再过120秒可重新获取...");
        btnMsg = regist_verification_bt.getText().toString();//改变前的文字
        regist_verification_bt.setEnabled(false);
        regist_verification_bt.setPadding(18, 20, 18, 20);
        regist_verification_bt.setBackgroundColor(mActivity.getResources().getColor(R.color.half_gray));
        timer = new Timer();
        // Runs on the Timer's thread, so the label goes through post and the reset through
        // EventBus to reach the UI thread.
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
                // On success gotoSubActivity opens MainActivity; on failure only the loading
                // dialog closes and the form stays filled.
                mActivity.gotoSubActivity(MainActivity.class, null, null, true);
            }
        } else if (eventCode == reset_verification_bt_requestCode && event.getSendType().equals(TAG)) {
            // Requires this fragment's TAG as sender, so a code-103 event from any other sender is
            // ignored. It restores the button and cancels the timer, and setPadding follows the
            // background change because a new background can replace the padding.
            regist_verification_bt.setEnabled(true);
            regist_verification_bt.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_blue_shape));
            regist_verification_bt.setPadding(18, 20, 18, 20);
            regist_verification_bt.setText(btnMsg);
            timer.cancel();
        } else if (eventCode == Check_USERMOBILE && event.getSendType().equals(OtherEngine.TAG)) {
            // Only a successful mobile check leads to sending the code; a failed check sends
            // nothing while the countdown keeps running.
            if (event.isSuccess()) {
                OtherEngine.getInstance().getVcode(mActivity, GET_REG_CODE, number);
            }
        }
    }
}

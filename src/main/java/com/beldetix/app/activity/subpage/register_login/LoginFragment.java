/*
 * Logs in with a phone number and password and links to the register and forgot-password pages.
 * login requires both fields, MD5-hashes the password and hands both to a LoginService, whose
 * callbacks decide what happens next. Inside StartActivity a success finishes the activity with
 * RESULT_OK; anywhere else it pops this page and returns isSuccess true. processLogic registers
 * for EventBus events and shows the back arrow only when the arguments say the page was opened
 * from the main or a sub page.
 */
package com.beldetix.app.activity.subpage.register_login;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.beldetix.app.R;
import com.beldetix.app.activity.base.BaseSubFragment;
import com.beldetix.app.engine.OtherEngine;
import com.beldetix.app.service.LoginService;
import de.greenrobot.event.EventBus;
import com.event.EventMessage;
import com.util.Coder;

//登陆框
public class LoginFragment extends BaseSubFragment {
    private int requestcode = 20004;
    private View title_back_img;
    private EditText login_mobile_et;
    private EditText login_psd_et;
    private Button find_password_bt;
    private Button login_bt;
    private Button reg_bt;


    @Override
    protected View loadViewLayout(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.page_sub_login, container, false);
    }

    @Override
    protected void findViewById(View view) {
        title_back_img = view.findViewById(R.id.title_back_img);
        login_mobile_et = (EditText) view.findViewById(R.id.login_mobile_et);
        login_psd_et = (EditText) view.findViewById(R.id.login_psd_et);
        find_password_bt = (Button) view.findViewById(R.id.find_password_bt);
        login_bt = (Button) view.findViewById(R.id.login_bt);
        reg_bt = (Button) view.findViewById(R.id.reg_bt);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_back_img:
                mActivity.colseSoftInputMethod(title_back_img);
                popBackStack();
                break;
            case R.id.login_bt:
                login();
                break;
            case R.id.reg_bt:
                // Both the register and forgot-password pages are opened through changeSubFragment
                // into the activity's content container, passing this fragment and no arguments.
                mActivity.changeSubFragment(this, mActivity.fragment_content_id,
                        RegisterFragment.class.getName(), null);
                break;
            case R.id.find_password_bt:
                mActivity.changeSubFragment(this, mActivity.fragment_content_id,
                        ForgotPsdFragment.class.getName(), null);
                break;
        }
    }

    @Override
    protected void setListener() {
        title_back_img.setOnClickListener(this);
        find_password_bt.setOnClickListener(this);
        login_bt.setOnClickListener(this);
        reg_bt.setOnClickListener(this);
    }

    @Override
    protected void processLogic() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // With no arguments the back arrow keeps the visibility set by the layout. With arguments
        // it is shown if either isFromMian or isFromSub is true and hidden otherwise, and a
        // missing key reads as false.
        Bundle bundle = getArguments();
        if (bundle != null) {
            boolean isFromMian = bundle.getBoolean("isFromMian");
            boolean isFromSub= bundle.getBoolean("isFromSub");
            if (isFromMian||isFromSub) {
                title_back_img.setVisibility(View.VISIBLE);
            } else {
                title_back_img.setVisibility(View.GONE);
            }
        }
    }

    //登陆
    private void login() {
        String phone = login_mobile_et.getText().toString().trim();
        String pwd = login_psd_et.getText().toString().trim();
        if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(pwd)) {
            showToast("手机号或者密码不能为空");
        } else {
            // A new LoginService is built for each attempt. A failure only shows the service's
            // message as a toast and leaves the page open.
            LoginService loginService = new LoginService(getActivity(), new LoginService.LoginSuccess() {
                @Override
                public void onLoginSuccess() {
                    // Checks the host's class: inside StartActivity the result goes to whoever
                    // started that activity, while elsewhere the success flag travels back to the
                    // previous page through popBackStack.
                    if (mActivity instanceof com.beldetix.app.activity.subpage.register_login.StartActivity) {
                        mActivity.setResult(Activity.RESULT_OK);
                        mActivity.finish();
                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("isSuccess", true);
                        popBackStack(bundle, true);
                    }
                }

                @Override
                public void onLoginFail(String word) {
                    showToast(word);
                }
            });
            String encryptMD5Psd = "";
            try {
                // If hashing throws, the trace is printed and the login still goes out with the
                // initial value of encryptMD5Psd.
                encryptMD5Psd = Coder.encryptMD5(pwd.getBytes());
            } catch (Exception e) {
                e.printStackTrace();
            }
            loginService.LoginCLLService(phone, encryptMD5Psd);

        }
    }

    @Override
    public void onEventMainThread(EventMessage event) {
        int eventCode = event.getRequestCode();
        if (eventCode == requestcode && event.getSendType().equals(OtherEngine.TAG)) {
            mActivity.dismissLoadingDialog();
            Bundle bundle = event.getBundle();
            if (event.isSuccess()) {

            }
        }
    }

}

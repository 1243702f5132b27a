/*
 * Takes an amount handed in through the arguments, lets the user pick balance, Alipay or WeChat,
 * and asks UserEngine for a deposit order before any payment starts. Tapping a row only sets
 * pay_way and the selected state of the three markers. complete() strips the ¥ from the shown
 * amount and sends the deposit request. Replies come back through EventBus into onEventMainThread,
 * matched by request code and sender tag. The deposit reply starts the chosen payment, and the
 * Alipay and WeChat replies either show a retry dialog or open RegResultPage. When RegResultPage
 * reports back, this page pops as well and forwards the bundle.
 */
package com.beldetix.app.activity.subpage.myself;

import android.app.AlertDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.beldetix.app.R;
import com.beldetix.app.activity.base.BaseSubFragment;
import com.beldetix.app.activity.subpage.home.RegResultPage;
import com.beldetix.app.application.CLLApp;
import com.beldetix.app.bean.PayInfo;
import com.beldetix.app.engine.UserEngine;
import com.beldetix.app.pay.alipay.AlipayUtils;
import com.beldetix.app.pay.alipay.PayResult;
import com.beldetix.app.pay.wechat.WeChatPayUtils;
import de.greenrobot.event.EventBus;
import com.event.EventMessage;
import com.nostra13.universalimageloader.utils.L;
import com.util.PromptManager;
import com.util.StringUtils;

/**
 * 订单支付主界面
 */
public class PayIndent extends BaseSubFragment {

    /**
     * The markers cb_zfb_cb, cb_balance_cb and wx_iv use their selected state to show which
     * payment row was picked.
     */
    private View title_back_img, complete_bt, cb_zfb_cb, cb_balance_cb, wx_iv;
    private TextView title_center_tv, tv_dingdan_money, tv_dingdan_name, tv_haveto_money;
    private RelativeLayout weixin_rl, zfb_rl, balance_rl;
    /**
     * buy holds the "key" argument read in processLogic and goes unchanged into the deposit
     * request; when it is non-empty, the order name reads as a VIP purchase.
     */
    private String mBalance, buy;

    /**
     * Holds the dialog shown last. Each dialog's button listeners read this field when clicked, so
     * they dismiss whatever dialog is stored at that moment.
     */
    private AlertDialog alertDialog;
    /**
     * These codes tag the Alipay result and the deposit request so onEventMainThread can tell
     * replies apart; the WeChat result arrives under the literal code 300019 instead.
     */
    private int alipay_requestCode = 300021;//支付结果是300021
    private int deposit_requestCode = 300020;//充值请求
    /**
     * Sent to deposit as "0", "1" or "2". It is read again when the deposit reply arrives to pick
     * the payment branch, so the selection at reply time is what counts. It stays -1 until a row
     * is tapped.
     */
    private int pay_way = -1;//0是余额 1是支付宝 2是微信


    @Override
    protected View loadViewLayout(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.my_pay_indent, container, false);
        return view;
    }

    @Override
    protected void findViewById(View view) {
        title_back_img = view.findViewById(R.id.title_back_img);
        tv_dingdan_money = (TextView) view.findViewById(R.id.tv_dingdan_money);
        tv_dingdan_name = (TextView) view.findViewById(R.id.tv_dingdan_name);
        tv_haveto_money = (TextView) view.findViewById(R.id.tv_haveto_money);
        title_back_img = view.findViewById(R.id.title_back_img);
        complete_bt = view.findViewById(R.id.complete_bt);
        title_center_tv = (TextView) view.findViewById(R.id.title_center_tv);
        cb_zfb_cb = view.findViewById(R.id.cb_zfb_cb);
        cb_balance_cb = view.findViewById(R.id.cb_balance_cb);
        wx_iv = view.findViewById(R.id.wx_iv);
        weixin_rl = (RelativeLayout) view.findViewById(R.id.weixin_rl);
        zfb_rl = (RelativeLayout) view.findViewById(R.id.zfb_rl);
        balance_rl = (RelativeLayout) view.findViewById(R.id.balance_rl);


    }

    @Override
    public void onClick(View view) {
        // Each payment row sets pay_way and selects only its own marker, so after any row tap
        // exactly one of the three shows as chosen.
        switch (view.getId()) {
            case R.id.title_back_img:
                // The keyboard is closed first so it does not stay open over the previous page.
                mActivity.colseSoftInputMethod(title_back_img);
                popBackStack();
                break;
            case R.id.weixin_rl:
                pay_way = 2;
                cb_zfb_cb.setSelected(false);
                cb_balance_cb.setSelected(false);
                wx_iv.setSelected(true);

                break;
            case R.id.zfb_rl:
                pay_way = 1;
                cb_zfb_cb.setSelected(true);
                cb_balance_cb.setSelected(false);
                wx_iv.setSelected(false);
                break;
            case R.id.balance_rl:
                pay_way = 0;
                cb_zfb_cb.setSelected(false);
                cb_balance_cb.setSelected(true);
                wx_iv.setSelected(false);
                break;
            case R.id.complete_bt:
                complete();
                break;
            default:
                break;
        }
    }

    /**
     * 完成
     */
    private void complete() {

        // The shown text is "¥" plus the amount, so "¥12.50" splits into "" and "12.50" and index
        // 1 is sent; text without ¥ is sent as it is.
        String money = tv_haveto_money.getText().toString();
        if (money.contains("¥")) {
            money = money.split("¥")[1];
        }
        // Until a row is tapped, no request goes out; only a toast asking for a payment method is
        // shown.
        if (pay_way == -1) {
            showToast("请先选择充值方式");
        } else {
            // The loading dialog stays up until the deposit reply reaches onEventMainThread, which
            // dismisses it whether or not the reply succeeded.
            mActivity.showLoadingDialog("正在获取充值订单...");
            // Sends the user id, the stripped amount, the method as "0", "1" or "2", and buy, all
            // under deposit_requestCode so the reply can be matched.
            UserEngine.getInstance().deposit(
                    mActivity,
                    deposit_requestCode,
                    CLLApp.getInstance().getCurrentUser().getUid(),
                    money,
                    String.valueOf(pay_way),
                    buy
            );


        }

    }


    @Override
    protected void setListener() {
        title_back_img.setOnClickListener(this);
        complete_bt.setOnClickListener(this);
        weixin_rl.setOnClickListener(this);
        zfb_rl.setOnClickListener(this);
        balance_rl.setOnClickListener(this);
    }

    @Override
    public void onFragmentResult(Fragment fragment, Bundle bundle) {
        // RegResultPage ends each successful path here; when it returns, this page pops too and
        // hands its bundle to the page below, such as PayMoney.
        super.onFragmentResult(fragment, bundle);
        if (fragment instanceof RegResultPage) {
            popBackStack(bundle, false);
        }
    }

    @Override
    protected void processLogic() {
        // The check prevents a second registration if processLogic runs again, since greenrobot
        // EventBus throws on a duplicate register.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        Bundle bundle = getArguments();
        if (bundle != null) {
            // Both money views get "¥" followed by the argument, which is the same prefix
            // complete() removes before sending.
            String money = getArguments().getString("money");
            buy = getArguments().getString("key");
            if (!TextUtils.isEmpty(buy)) {
                tv_dingdan_name.setText("购买VIP会员");
            }

            tv_dingdan_money.setText(StringUtils.nullStrToEmpty("¥" + money));
            tv_haveto_money.setText(StringUtils.nullStrToEmpty("¥" + money));


        }

    }

    @Override
    public void onEventMainThread(EventMessage event) {
        // Every EventMessage on the bus reaches this method, so each branch checks both the
        // request code and the sender tag.
        final int i = event.getRequestCode();
        if (i == deposit_requestCode && event.getSendType().equals(UserEngine.TAG)) {
            mActivity.dismissLoadingDialog();

            if (event.isSuccess()) {

                final PayInfo payInfo = (PayInfo) event.getBundle().getSerializable("payInfo");

                final String order_sn = event.getBundle().getString("order_sn");
                final String money = event.getBundle().getString("pay_money");
                switch (pay_way) {
                    case 0:
                        // Paid from the balance: nothing is left to pay, so the result page opens.
                        Bundle bundle0 = new Bundle();
                        bundle0.putString("payInfo_msg", payInfo.getMsg());
                        mActivity.changeSubFragment(this, mActivity.fragment_content_id, RegResultPage.class.getName(), bundle0);
                        break;
                    case 1:
                        // PayTask is built and checkAccountIfExist is called on a new thread. Only
                        // the boolean result crosses back through runOnUiThread, where the pay
                        // call or the toast runs.
                        Runnable checkRunnable = new Runnable() {
                            @Override
                            public void run() {
                                // 构造PayTask 对象
                                PayTask payTask = new PayTask(mActivity);
                                final boolean result = payTask.checkAccountIfExist();
                                mActivity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (result) {
                                            // Starts the Alipay payment with the deposit's order
                                            // number, amount and PayInfo. The handler below
                                            // expects the outcome under alipay_requestCode with
                                            // sender "AlipayUtils".
                                            AlipayUtils.getInstance().pay(
                                                    mActivity,
                                                    alipay_requestCode,
                                                    "充值",
                                                    "充值",
                                                    order_sn,
                                                    money,
                                                    payInfo
                                            );
                                        } else {
                                            showToast("请先安装支付宝");
                                        }

                                    }
                                });
                            }
                        };
                        Thread checkThread = new Thread(checkRunnable);
                        checkThread.start();
                        break;
                    case 2:

                        // Only when WeChat is installed and supported is the order's pay_info JSON
                        // string parsed for prepay_id and handed to WeChatPayUtils.
                        if (WeChatPayUtils.isWXAppInstalledAndSupported(mActivity)) {
                            try {
                                String pay_info = payInfo.getPay_info();
                                JSONObject jsonObject = JSON.parseObject(pay_info);

                                WeChatPayUtils.getInstance().pay(
                                        mActivity,
                                        jsonObject.getString("prepay_id")
                                );

                                Bundle bundle = new Bundle();
                                bundle.putSerializable("pay_info", payInfo);

                                // Posts a sticky event carrying the PayInfo, with the WeChat entry
                                // activity's class name as sender. Because it is sticky, it stays
                                // on the bus for a subscriber that registers after this post.
                                EventBus.getDefault().postSticky(
                                        new EventMessage(
                                                deposit_requestCode,
                                                "com.beldetix.app.wxapi.WXPayEntryActivity",
                                                bundle
                                        )
                                );


                            } catch (Exception e) {
                                // Any exception while parsing pay_info or starting the payment
                                // ends here with a toast asking the user to contact support.
                                e.printStackTrace();
                                showToast("微信支付失败, 请联系客服");
                            }
                        } else {
                            showToast("请先安装微信");
                        }
                        break;
                    default:
                        break;
                }


            } else if (pay_way == 0) {
                // The balance payment was refused, so nothing was paid and the user may pay again.
                alertDialog = PromptManager.showSimpleCustomDialog(mActivity, "提示", "支付失败 , 请重新支付", "取消",
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                alertDialog.dismiss();
                            }
                        });
                alertDialog.show();
            }
        } else if (i == alipay_requestCode && event.getSendType().equals("AlipayUtils")) {
            // The raw Alipay result string is wrapped in PayResult so its status can be read.
            String result = event.getBundle().getString("result");
            PayResult payResult = new PayResult(result);

            // Only the status "9000" counts as success. An empty or any other status shows the
            // failure dialog and leaves the user here to try again.
            if (StringUtils.isEmpty(payResult.getResultStatus()) || !payResult.getResultStatus().equals("9000")) {
                alertDialog = PromptManager.showSimpleCustomDialog(
                        mActivity,
                        "提示",
                        "支付宝支付失败 , 请重新支付",
                        "取消",
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                alertDialog.dismiss();
                            }
                        }
                );
                alertDialog.show();
            } else {
                // Success opens RegResultPage with a fixed success message; its result later pops
                // this page through onFragmentResult.
                Bundle _bundle = new Bundle();
                _bundle.putString("payInfo_msg", "充值成功");
                mActivity.changeSubFragment(
                        this,
                        mActivity.fragment_content_id,
                        RegResultPage.class.getName(),
                        _bundle);
            }
        } else if (i == 300019 && event.getSendType().equals("com.beldetix.app.wxapi.WXPayEntryActivity")) {


            // The WeChat outcome is read from "wx_pay_errCode". The values -2, -1 and 0 each have
            // a case, and any other code is ignored.
            switch (event.getBundle().getInt("wx_pay_errCode")) {
                case -2://用户取消支付
                    // For a cancel, the first listener dismisses the dialog and leaves this page,
                    // while the second only dismisses it so the user can pay again.
                    alertDialog = PromptManager.showCustomDialog(mActivity, "提示", "您确认取消微信支付? ", "取消", "继续支付",
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    alertDialog.dismiss();
                                    popBackStack();
                                }
                            },
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    alertDialog.dismiss();
                                }
                            }
                    );
                    alertDialog.show();


                    break;
                case -1: //支付失败
                    // A failed WeChat payment keeps the user on this page with a single-button
                    // dialog.
                    alertDialog = PromptManager.showSimpleCustomDialog(mActivity, "提示",
                            "微信支付失败 , 请重新支付", "取消",
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    alertDialog.dismiss();
                                }
                            }
                    );
                    alertDialog.show();
                    break;
                case 0: //支付成功
                    // A zero code leads to the same success page as the Alipay path.
                    Bundle _bundle = new Bundle();
                    _bundle.putString("payInfo_msg", "充值成功");
                    mActivity.changeSubFragment(
                            this,
                            mActivity.fragment_content_id,
                            RegResultPage.class.getName(),
                            _bundle);
                    break;

            }
        } else if (i == deposit_requestCode && event.getSendType().equals(UserEngine.TAG)) {

            String result = event.getBundle().getString("result");
            L.e("resultresultresult", result);

            if (StringUtils.isEmpty(result) || !result.equals("200")) {

                alertDialog = PromptManager.showSimpleCustomDialog(
                        mActivity,
                        "提示",
                        "支付失败 , 请重新支付",
                        "取消",
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                alertDialog.dismiss();
                            }
                        }
                );
                alertDialog.show();
            } else {
                Bundle _bundle = new Bundle();
                _bundle.putString("payInfo_msg", "充值成功");
                mActivity.changeSubFragment(
                        this,
                        mActivity.fragment_content_id,
                        RegResultPage.class.getName(),
                        _bundle);
            }

        }
    }
}

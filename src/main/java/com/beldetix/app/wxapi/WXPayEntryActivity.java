/*
 * Receives WeChat pay callbacks and passes the result on over EventBus. Registering as a sticky
 * subscriber in onCreate hands over a pay-info message that was posted earlier, which
 * onEventMainThread stores in pay_info. The SDK then routes the launching intent to onResp. Later
 * intents reach onResp through onNewIntent. onResp posts the error code and the stored pay info
 * under WXPay_requestCode and closes the screen.
 */
package com.beldetix.app.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.beldetix.app.R;
import com.beldetix.app.bean.PayInfo;
import de.greenrobot.event.EventBus;
import com.event.EventMessage;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    public static final String TAG = WXPayEntryActivity.class.getName();
    /**
     * Tags the outgoing pay-result event so that subscribers can tell it apart from the incoming
     * sticky pay-info event.
     */
    public static final int WXPay_requestCode = 300019;

    public static final int WXPay_Sticky_requestCode = 300020;

    private IWXAPI api;
    private View title_back_img;
    private TextView title_center_tv;
    private TextView result_tv;
    private TextView des_tv;
    /**
     * Set only by onEventMainThread, so it stays null if no matching sticky message was posted.
     */
    private PayInfo pay_info;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_result);

        // The guard avoids registering the same subscriber twice, which EventBus rejects.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().registerSticky(this);
        }

        title_back_img = findViewById(R.id.title_back_img);
        title_center_tv = (TextView) findViewById(R.id.title_center_tv);

        result_tv = (TextView) findViewById(R.id.result_tv);
        des_tv = (TextView) findViewById(R.id.des_tv);

        api = WXAPIFactory.createWXAPI(this, "YOUR_WEIXIN_APP_ID");
        // Dispatches the WeChat intent to onReq or onResp, with this activity as the handler.
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent() pointing at the newest intent instead of the one that launched the
        // activity.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A finished instance left registered would take the next payment's pay info.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // type 5: response to a WeChat pay request
        if (resp.getType() == 5) {
            Bundle bundle = new Bundle();
            bundle.putInt("wx_pay_errCode", resp.errCode);
            // Null when no pay info arrived before the response.
            bundle.putSerializable("payInfo", pay_info);
            EventBus.getDefault().post(new EventMessage(WXPay_requestCode, TAG, bundle));
            // Finishing leads to onDestroy, which drops the EventBus registration.
            finish();
        }
    }

    public void onEventMainThread(EventMessage eventMessage) {
        int code = eventMessage.getRequestCode();
        // The pay info is posted sticky by ConfireOrderPage and PayIndent under this pair.
        if (code == WXPay_Sticky_requestCode && eventMessage.getSendType().equals(TAG)) {
            pay_info = (PayInfo) eventMessage.getBundle().getSerializable("pay_info");
            // Removing the sticky event stops a later instance from receiving the same pay info
            // again.
            EventBus.getDefault().removeStickyEvent(eventMessage);
        }
    }
}

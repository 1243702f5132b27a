/*
 * Reads an amount typed by the user and opens PayIndent with it under the "money" argument. The
 * complete button gets a click listener and the active background only while the trimmed text is
 * non-empty. When PayIndent reports back, this page pops as well and passes the bundle on.
 */
package com.beldetix.app.activity.subpage.myself;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.beldetix.app.R;
import com.beldetix.app.activity.base.BaseSubFragment;
import de.greenrobot.event.EventBus;
import com.event.EventMessage;
import com.util.StringUtils;

/**
 * 我的钱包
 */
public class PayMoney extends BaseSubFragment {

    private Button complete_bt;
    private View title_back_img;
    private EditText money_et;

    @Override
    protected View loadViewLayout(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.my_wallet_pay, container, false);
    }

    @Override
    protected void findViewById(View view) {
        title_back_img = view.findViewById(R.id.title_back_img);
        complete_bt = (Button) view.findViewById(R.id.complete_bt);
        money_et = (EditText) view.findViewById(R.id.money_et);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_back_img:
                mActivity.colseSoftInputMethod(title_back_img);
                popBackStack();
                break;
            case R.id.complete_bt:
                //跳转到订单支付
                complete();
                break;
            default:
                break;
        }
    }

    private void complete() {
        // The keyboard is closed before switching pages. The text is sent untrimmed, so "50" shows
        // in PayIndent as "¥50", exactly as typed.
        mActivity.colseSoftInputMethod(title_back_img);

        Bundle bundle = new Bundle();
        bundle.putString("money", money_et.getText().toString());
        mActivity.changeSubFragment(this, mActivity.fragment_content_id, PayIndent.class.getName(), bundle);
    }


    @Override
    protected void setListener() {
        title_back_img.setOnClickListener(this);
        // complete_bt gets no listener here, so a tap on it does nothing before any text is
        // entered.
        money_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Blank input such as "  " trims to empty, so the button loses its clickability
                // and listener and turns gray; any other text restores the listener and the normal
                // shape.
                String content = money_et.getText().toString().trim();
                if (!StringUtils.isEmpty(content)) {
                    complete_bt.setClickable(true);
                    complete_bt.setOnClickListener(PayMoney.this);
                    complete_bt.setBackgroundDrawable(getResources().getDrawable(R.drawable.cll_button_shape));
                } else {
                    complete_bt.setClickable(false);
                    complete_bt.setOnClickListener(null);
                    complete_bt.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_gray_shape));
                }

            }
        });
    }

    @Override
    protected void processLogic() {
        // The guard stops a repeated processLogic from registering this fragment twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onFragmentResult(Fragment fragment, Bundle bundle) {
        super.onFragmentResult(fragment, bundle);
        // PayIndent itself pops after RegResultPage, and this page then pops too, so a finished
        // payment unwinds past the amount entry.
        if (fragment instanceof PayIndent) {
            popBackStack(bundle, false);
        }
    }

    @Override
    public void onEventMainThread(EventMessage event) {
        event.getRequestCode();
    }

}

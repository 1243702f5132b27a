/*
 * Static about page whose only action is the title back button, which hides the soft keyboard and
 * then pops this fragment off the back stack.
 */
package com.beldetix.app.activity.subpage.myself;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.beldetix.app.R;
import com.beldetix.app.activity.base.BaseSubFragment;

public class AboutTemePage extends BaseSubFragment {
    //标题栏返回键
    private View title_back_img;
    @Override
    protected View loadViewLayout(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.page_sub_myself_setting_aboutteme, container, false);
    }

    @Override
    protected void findViewById(View view) {
        title_back_img = view.findViewById(R.id.title_back_img);

    }

    private TextView user_protocol_tv;

    @Override
    protected void setListener() {
        title_back_img.setOnClickListener(this);
    }

    @Override
    protected void processLogic() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back_img:
                // Hides the soft keyboard through the back button's view before leaving the page.
                mActivity.colseSoftInputMethod(title_back_img);
                popBackStack();
                break;
            default:
                break;
        }
    }

}

/*
 * Shows the user's coupons on two pages, unused and history, in a ViewPager. Tapping a tab and
 * swiping the pager both end by setting the same state: the active tab's text is black, the
 * other's is light, and only the active page's indicator image shows. processLogic builds the two
 * pages in that order, and the title button opens the coupon exchange page. The page registers on
 * EventBus, but its handler only reads the request code.
 */
package com.beldetix.app.activity.subpage.myself;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.beldetix.app.R;
import com.beldetix.app.activity.base.BaseSubFragment;
import com.beldetix.app.adapter.MyPageAdapter;
import com.beldetix.app.bean.ParcelPage;
import de.greenrobot.event.EventBus;
import com.event.EventMessage;

import java.util.ArrayList;

public class CouponManager  extends BaseSubFragment {
    private View title_back_img;
    private TextView not_order_tv, history_coupn_tv;
    private ViewPager coupon_view_pager;
    private ImageView iv_not_used,aleady_used_iv;
    private int requestCode = 1;
    private TextView title_right_tv;

    @Override
    protected View loadViewLayout(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.page_sub_myself_couponmanager, null);
    }

    @Override
    protected void findViewById(View view) {
        title_back_img = view.findViewById(R.id.title_back_img);
        not_order_tv = (TextView) view.findViewById(R.id.not_order_tv);
        history_coupn_tv = (TextView) view.findViewById(R.id.history_coupn_tv);
        title_right_tv = (TextView) view.findViewById(R.id.title_right_tv);
        coupon_view_pager = (ViewPager) view.findViewById(R.id.coupon_view_pager);
        iv_not_used=(ImageView)view.findViewById(R.id.iv_not_used);
        aleady_used_iv=(ImageView)view.findViewById(R.id.aleady_used_iv);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back_img:
                popBackStack();
                break;
            // Opens the exchange page with no arguments.
            case R.id.title_right_tv:
                mActivity.changeSubFragment(this, mActivity.fragment_content_id, MyExchangeCouponsPage.class.getName(), null);
                break;
            // A tab tap sets the colors and indicator itself and also moves the pager. When the
            // page changes, onPageSelected applies the same settings again.
            case R.id.not_order_tv:
                not_order_tv.setTextColor(getResources().getColor(R.color.black));
                history_coupn_tv.setTextColor(getResources().getColor(R.color.manager_qian));
                coupon_view_pager.setCurrentItem(0);
                iv_not_used.setVisibility(View.VISIBLE);
                aleady_used_iv.setVisibility(View.GONE);
                break;
            case R.id.history_coupn_tv:
                history_coupn_tv.setTextColor(getResources().getColor(R.color.black));
                not_order_tv.setTextColor(getResources().getColor(R.color.manager_qian));
                coupon_view_pager.setCurrentItem(1);
                iv_not_used.setVisibility(View.GONE);
                aleady_used_iv.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    protected void setListener() {
        title_back_img.setOnClickListener(this);
        not_order_tv.setOnClickListener(this);
        history_coupn_tv.setOnClickListener(this);
        title_right_tv.setOnClickListener(this);
        coupon_view_pager.setOnPageChangeListener(new PageListener(mActivity, not_order_tv, history_coupn_tv));
    }

    @Override
    protected void processLogic() {
        initPage();
        not_order_tv.setText("未使用");
        history_coupn_tv.setText("历史券");
        // Order matters: index 0 is unused coupons and index 1 is history, matching the positions
        // used in onClick and onPageSelected.
        ArrayList<ParcelPage> pages = new ArrayList<>();
        MycouponPage myPage = new MycouponPage();
        MyUsedCouponPage userCouponPage = new MyUsedCouponPage();
        pages.add(new ParcelPage("未使用", myPage));
        pages.add(new ParcelPage("历史券", userCouponPage));
        MyPageAdapter adapter = new MyPageAdapter(getFragmentManager(), mActivity, pages);
        // With a limit of 2, both pages stay in memory, so switching does not rebuild them.
        coupon_view_pager.setOffscreenPageLimit(2);
        coupon_view_pager.setAdapter(adapter);
    }

    private void initPage() {
        // Checking first means that running processLogic again does not register the page twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onEventMainThread(EventMessage event) {
        // Events for this page arrive here, but only the request code is read and nothing changes.
        event.getRequestCode();
    }

    /**
     * An inner class, so onPageSelected can change the page's own tab views and indicators
     * directly.
     */
    class PageListener implements ViewPager.OnPageChangeListener {
        private Activity mActivity;
        private TextView mTextView1;
        private TextView mTextView2;

        public PageListener(Activity a, TextView tv1, TextView tv2) {
            mActivity = a;
            mTextView1 = tv1;
            mTextView2 = tv2;

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Only positions 0 and 1 change the tabs, which covers both pages the adapter holds.
            if(position==0){
                not_order_tv.setTextColor(getResources().getColor(R.color.black));
                history_coupn_tv.setTextColor(getResources().getColor(R.color.manager_qian));
                iv_not_used.setVisibility(View.VISIBLE);
                aleady_used_iv.setVisibility(View.GONE);
            }else if(position==1){
                history_coupn_tv.setTextColor(getResources().getColor(R.color.black));
                not_order_tv.setTextColor(getResources().getColor(R.color.manager_qian));
                iv_not_used.setVisibility(View.GONE);
                aleady_used_iv.setVisibility(View.VISIBLE);
            }

        }
    }

}

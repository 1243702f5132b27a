/*
 * Fragment that shows one course order (a live session, a recorded video or an enrolment course)
 * and lets the user review it, add a coupon, fill in contact details, pay or cancel it.
 * processLogic reads the arguments and asks VideoEngine either for the status of an existing order
 * or for a new order's details. The reply arrives in onEventMainThread, which hands the loaded
 * OrderBean to initOrder to fill the views and work out the amount to pay. Submitting calls
 * putOrder. Its reply is routed by pay_way to a balance-only result, Alipay or WeChat Pay, and
 * their outcomes come back as further EventBus events. The fields bean, type, payMoney, pay_way
 * and coupon_id are shared by all these steps, so initOrder must have run before a coupon is
 * chosen or the order is submitted.
 */
package com.beldetix.app.activity.subpage.home;

import android.app.AlertDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.beldetix.app.CLConstants;
import com.beldetix.app.R;
import com.beldetix.app.activity.base.BaseSubFragment;
import com.beldetix.app.activity.subpage.myself.MycouponPage;
import com.beldetix.app.application.CLLApp;
import com.beldetix.app.application.ImageLoaderManager;
import com.beldetix.app.bean.CouponBean;
import com.beldetix.app.bean.CourseBean;
import com.beldetix.app.bean.LiveBean;
import com.beldetix.app.bean.OrderBean;
import com.beldetix.app.bean.PayInfo;
import com.beldetix.app.bean.RegistratBean;
import com.beldetix.app.bean.VideoBean;
import com.beldetix.app.engine.VideoEngine;
import com.beldetix.app.pay.alipay.AlipayUtils;
import com.beldetix.app.pay.alipay.PayResult;
import com.beldetix.app.pay.wechat.WeChatPayUtils;
import de.greenrobot.event.EventBus;
import com.event.EventMessage;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.util.LogUtil;
import com.util.PromptManager;
import com.util.StringUtils;
import com.util.TimeUtils;
import com.util.ViewUtils;
import com.view.common.VScrollView;

import java.text.DecimalFormat;

public class ConfireOrderPage extends BaseSubFragment {
    private View title_back_img;
    //报名
    private Button confire_appo_bt;
    private TextView textView;
    private EditText user_name, user_phone, user_qq;
    private TextView course_name_tv, course_sum_tv, course_time;
    private TextView order_num_tv;
    private ImageView photo_iv;
    private RelativeLayout live_rl;
    private LinearLayout online_ll;
    private TextView course_title_tv, course_tiyan_tv;
    private View weixin_rl, zfb_rl;
    /**
     * Amount due before any coupon and account balance, taken from the VIP price when the VIP row
     * is visible and from the list price otherwise; set only in initOrder and only read
     * afterwards.
     */
    private Double payMoney;
    private View wx_iv, cb_zfb_cb;

    private TextView total_money_tv, vip_price_tv, account_remain_tv, real_monry_tv;
    private TextView make_orderTime_tv, order_state_tv;
    private RelativeLayout coupon_rl, vip_rl;
    private TextView extra_pay_money_tv;
    private TextView coupon_price_tv, des_tv1, des_tv2;
    /**
     * type is "1", "2" or "3" and selects the live, video or course layout; coupon_id stays null
     * until a coupon is picked and is sent as-is with putOrder.
     */
    private String id, type, coupon_id;
    private LiveBean livebean;
    private CourseBean cBean;
    /**
     * orderBean is an existing order passed in the arguments and, when non-null, marks the page as
     * reopening an order; bean is the order most recently loaded from the server and is what every
     * later step reads.
     */
    private OrderBean bean, orderBean;
    private int requestCode = 1;
    /**
     * Shared by getOrderStatus and getOrderInfo, so both load paths end in the same event branch
     * and in initOrder.
     */
    private int requestcode = 20008;
    private int GET_COUPON_CODE = 200034;
    /**
     * Request code for putOrder; its reply starts the actual payment.
     */
    private int PAY_CODE = 200035;
    private AlertDialog alertDialog;
    private AlertDialog logoutDialog;//取消订单
    private VScrollView vsc_view;
    private int pay_way = 0;// 0代表无需支付 1支付宝 2微信支付
    private RelativeLayout bottom_rl;
    private View iv_1;
    private TextView cancel_order_tv;
    private LinearLayout pay_method_ll, margin_ll, user_info_ll;//支付方式
    private TextView continue_pay_tv, teacher_name_tv, course_time_tv;
    private int alipay_requestCode = 300017;
    private static int CANCEL_ORDER = 200047;
    /**
     * Latest order status copied in initOrder; the back handlers read it to report a cancelled
     * order ("3") to the previous page.
     */
    private String orderState;

    @Override
    protected View loadViewLayout(LayoutInflater inflater, ViewGroup container) {

        View view = inflater.inflate(R.layout.page_sub_home_confireorder, null);
        return view;
    }

    @Override
    protected void findViewById(View view) {

        title_back_img = view.findViewById(R.id.title_back_img);
        confire_appo_bt = (Button) view.findViewById(R.id.confire_appo_bt);
        textView = (TextView) view.findViewById(R.id.textView);
        user_name = (EditText) view.findViewById(R.id.user_name);
        user_phone = (EditText) view.findViewById(R.id.user_phone);
        user_qq = (EditText) view.findViewById(R.id.user_qq);
        course_name_tv = (TextView) view.findViewById(R.id.course_name_tv);
        course_sum_tv = (TextView) view.findViewById(R.id.course_sum_tv);
        course_time = (TextView) view.findViewById(R.id.course_time);
        order_num_tv = (TextView) view.findViewById(R.id.order_num_tv);
        photo_iv = (ImageView) view.findViewById(R.id.photo_iv);
        live_rl = (RelativeLayout) view.findViewById(R.id.live_rl);
        online_ll = (LinearLayout) view.findViewById(R.id.online_ll);
        course_title_tv = (TextView) view.findViewById(R.id.course_title_tv);
        course_tiyan_tv = (TextView) view.findViewById(R.id.course_tiyan_tv);
        weixin_rl = view.findViewById(R.id.weixin_rl);
        zfb_rl = view.findViewById(R.id.zfb_rl);
        cb_zfb_cb = view.findViewById(R.id.cb_zfb_cb);
        wx_iv = view.findViewById(R.id.wx_iv);
        total_money_tv = (TextView) view.findViewById(R.id.total_money_tv);
        vip_price_tv = (TextView) view.findViewById(R.id.vip_price_tv);
        account_remain_tv = (TextView) view.findViewById(R.id.account_remain_tv);
        real_monry_tv = (TextView) view.findViewById(R.id.real_monry_tv);
        make_orderTime_tv = (TextView) view.findViewById(R.id.make_orderTime_tv);
        order_state_tv = (TextView) view.findViewById(R.id.order_state_tv);
        coupon_rl = (RelativeLayout) view.findViewById(R.id.coupon_rl);
        vip_rl = (RelativeLayout) view.findViewById(R.id.vip_rl);
        extra_pay_money_tv = (TextView) view.findViewById(R.id.extra_pay_money_tv);
        coupon_price_tv = (TextView) view.findViewById(R.id.coupon_price_tv);
        des_tv1 = (TextView) view.findViewById(R.id.des_tv1);
        des_tv2 = (TextView) view.findViewById(R.id.des_tv2);
        iv_1 = view.findViewById(R.id.iv_1);
        bottom_rl = (RelativeLayout) view.findViewById(R.id.bottom_rl);
        cancel_order_tv = (TextView) view.findViewById(R.id.cancel_order_tv);
        pay_method_ll = (LinearLayout) view.findViewById(R.id.pay_method_ll);
        margin_ll = (LinearLayout) view.findViewById(R.id.margin_ll);
        user_info_ll = (LinearLayout) view.findViewById(R.id.user_info_ll);
        continue_pay_tv = (TextView) view.findViewById(R.id.continue_pay_tv);
        teacher_name_tv = (TextView) view.findViewById(R.id.teacher_name_tv);
        course_time_tv = (TextView) view.findViewById(R.id.course_time_tv);

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.title_back_img:
                // The order draft and contact fields are saved before leaving; any exception here,
                // for example bean still null because the load event has not arrived yet, is
                // printed and ignored so navigation still happens.
                try {

                    VideoEngine.getInstance().saveOrder(mActivity, 0, bean.getOrder_sn(), CLLApp.getInstance().getCurrentUser().getUid(), user_name.getText().toString(), user_phone.getText().toString(), user_qq.getText().toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // A new order returns an empty bundle; a reopened order that has been cancelled
                // returns state "3" so the caller can react, and other reopened orders just pop.
                if (orderBean == null) {
                    popBackStack(new Bundle(), false);
                } else {
                    if ("3".equals(orderState)) {
                        Bundle bundle = new Bundle();
                        bundle.putString("state", "3");
                        popBackStack(bundle, true);
                    } else {
                        popBackStack();
                    }
                }
                mActivity.colseSoftInputMethod(title_back_img);
                break;


            // The two payment rows act as a radio pair: each click sets pay_way and moves the
            // selected state between the two indicator views.
            case R.id.weixin_rl:
                pay_way = 2;
                cb_zfb_cb.setSelected(false);
                wx_iv.setSelected(true);

                break;
            case R.id.zfb_rl:
                pay_way = 1;
                cb_zfb_cb.setSelected(true);
                wx_iv.setSelected(false);

                break;

            case R.id.confire_appo_bt://立即报名
                // Video orders ("2") hide the contact block in initOrder, so their name, phone and
                // QQ are not checked.
                if (!type.equals("2")) {
                    if (TextUtils.isEmpty(user_name.getText().toString())) {
                        showToast("姓名不能为空");
                        return;


                    }
                    if (TextUtils.isEmpty(user_phone.getText().toString())) {
                        showToast("电话不能为空");

                        return;
                    }

                    // QQ may be left empty only when the course type is "2"; cBean is set in
                    // initOrder, so this check needs the order to have loaded.
                    if (TextUtils.isEmpty(user_qq.getText().toString()) && !"2".equals(cBean.getType())) {
                        showToast("QQ不能为空");
                        return;
                    }
                }
                // Keeps only the text after the currency sign, e.g. "实付款: ¥80.00" gives "80.00";
                // the coupon path writes "实付款:¥70.00" and yields "70.00" the same way.
                String money = real_monry_tv.getText().toString();
                if (money.contains("¥")) {
                    money = money.split("¥")[1];
                }

                putOrder(money);
                break;

            case R.id.coupon_rl://给优惠卷
                Bundle map = new Bundle();

                // The coupon list receives the price the user actually pays before discounts (the
                // VIP price when that row is shown), presumably to filter coupons by amount.
                if (vip_rl.getVisibility() == View.VISIBLE) {
                    map.putString("key", bean.getVip_price());
                } else {
                    map.putString("key", bean.getPrice());
                }

                mActivity.changeSubFragment(this, mActivity.fragment_content_id, MycouponPage.class.getName(), map);

                break;
            case R.id.cancel_order_tv://取消订单
                // The dialog is built once and reused; the second button clears the reference so
                // the next click builds a fresh one, while confirming only dismisses it and sends
                // the cancel request, whose reply is handled under CANCEL_ORDER.
                if (logoutDialog == null) {
                    logoutDialog = PromptManager.showCustomDialog(mActivity, "提示", "确认取消订单!", "确认", "取消", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    mActivity.showLoadingDialog("取消订单中...");


                                    VideoEngine.getInstance().cancelOrder(mActivity, CANCEL_ORDER, bean.getOrder_sn());
                                    logoutDialog.dismiss();

                                }
                            },
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (logoutDialog != null && logoutDialog.isShowing()) {
                                        logoutDialog.dismiss();
                                    }
                                    logoutDialog = null;

                                }
                            }
                    );
                }
                logoutDialog.show();
                break;
        }

    }

    /**
     * Sends the order number, the parsed amount, the chosen coupon, pay_way as text and the
     * contact fields; the loading dialog is dismissed in the PAY_CODE branch of onEventMainThread.
     */
    private void putOrder(String money) {
        mActivity.showLoadingDialog("正在提交订单");
        VideoEngine.getInstance().putOrder(mActivity
                , PAY_CODE
                , bean.getOrder_sn()
                , money
                , coupon_id
                , String.valueOf(pay_way)
                , user_name.getText().toString(), user_phone.getText().toString(), user_qq.getText().toString()
        );
    }


    @Override
    protected void setListener() {
        title_back_img.setOnClickListener(this);
        confire_appo_bt.setOnClickListener(this);
        weixin_rl.setOnClickListener(this);
        zfb_rl.setOnClickListener(this);
        coupon_rl.setOnClickListener(this);
        vip_rl.setOnClickListener(this);
        cancel_order_tv.setOnClickListener(this);

    }

    @Override
    public void onResume() {
        super.onResume();
        // The root view must be focusable and focused for its key listener to receive the back
        // key.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-up of BACK is handled and consumed (returns true), so the key-down
                // and other keys keep their default handling.
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {


                    // Unlike the title back button, the hardware back on a new order passes
                    // key=false, and it also saves the draft first.
                    if (orderBean == null) {

                        try {

                            VideoEngine.getInstance().saveOrder(mActivity, 0, bean.getOrder_sn(), CLLApp.getInstance().getCurrentUser().getUid(), user_name.getText().toString(), user_phone.getText().toString(), user_qq.getText().toString());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("key", false);
                        popBackStack(bundle, true);

                    } else {
                        if ("3".equals(orderState)) {
                            Bundle bundle = new Bundle();
                            bundle.putString("state", "3");
                            popBackStack(bundle, true);
                        } else {
                            popBackStack();
                        }

                    }
                    return true;
                }

                return false;
            }
        });
    }

    @Override
    protected void processLogic() {
        // EventBus refuses a second registration of the same subscriber, so the check keeps
        // repeated calls from failing.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        Bundle bundle = getArguments();
        // Keys are read in a fixed order, so if several are present the last non-null one wins:
        // "videokey" overrides "regkey", which overrides "livekey".
        livebean = (LiveBean) bundle.getSerializable("livekey");
        if (livebean != null) {
            id = livebean.getLive_id();
            type = "1";
        }
        RegistratBean regbean = (RegistratBean) bundle.getSerializable("regkey");
        if (regbean != null) {
            id = regbean.getCourse_id();
            type = "3";
        }
        VideoBean videobean = (VideoBean) bundle.getSerializable("videokey");
        if (videobean != null) {
            id = videobean.getVideo_id();
            type = "2";
        }
        // A passed-in order takes its type from the order itself, overriding any type set above,
        // and is loaded by status instead of by course id.
        orderBean = (OrderBean) bundle.getSerializable("OrderBean");

        if (orderBean != null) {
            type = orderBean.getType();
            mActivity.showLoadingDialog("加载中...");
            VideoEngine.getInstance().getOrderStatus(mActivity, requestcode, orderBean.getOrder_sn());
        } else {
            initPage();
        }

    }


    private void initPage() {
        mActivity.showLoadingDialog("");
        cancel_order_tv.setVisibility(View.GONE);

        // A new order is requested by user id, item id and type; the cancel button stays hidden
        // because only a reopened order can be cancelled here.
        VideoEngine.getInstance().getOrderInfo(mActivity, requestcode, CLLApp.getInstance().getCurrentUser().getUid(), id, type, "");
    }

    /**
     * Fills every view from the loaded order in three stages: a layout per type, the status label
     * and which action areas stay visible, then the price breakdown. The price stage sets payMoney
     * and may set pay_way, which later clicks and events rely on. A null bean leaves the page
     * unchanged.
     */
    private void initOrder(OrderBean bean) {
        if (bean != null) {
            CourseBean cBean = bean.get_course_info();
            this.cBean = cBean;
            if (type.equals("1")) {//直播
                course_sum_tv.setText("已报名:" + cBean.getNow_people() + "/" + cBean.getMax_people());
                ViewUtils.highlightText(course_sum_tv, cBean.getNow_people());
                // Shows the date once followed by a start~end time range, e.g. "2024-05-01
                // 19:00~20:30" style output, from two timestamps in the same day format.
                course_time.setText(TimeUtils.getDateStringForLongForUnix(cBean.getBegin_time(), "yyyy-MM-dd ") + TimeUtils.getDateStringForLongForUnix(cBean.getBegin_time(), "HH:mm") + "~" + TimeUtils.getDateStringForLongForUnix(cBean.getEnd_time(), "HH:mm"));
                course_name_tv.setText(cBean.getTitle());
                teacher_name_tv.setText(cBean.getTeacher());
                teacher_name_tv.setVisibility(View.VISIBLE);
                live_rl.setVisibility(View.VISIBLE);
                online_ll.setVisibility(View.GONE);
                // Appending "000" turns the creation time string into milliseconds for getTimeCha;
                // the text shows 45 minus the minute part of the elapsed time, e.g. 12 minutes
                // elapsed gives 33.
                des_tv1.setText("• 您预订的直播课程，请在" + (45 - Integer.valueOf(getTimeCha(bean.getCtime() + "000"))) + "分钟内完成支付，否则订单将会被自动取消");
                des_tv2.setText("• 下单成功后，距直播课程开始时间不足2小时，则无法申请退款。");
                // A live course of type "2" is signed up for rather than paid for, so the button
                // text changes and the teacher line is hidden; the status label below uses the
                // same test.
                if (cBean.getType().equals("2")) {
                    confire_appo_bt.setText("立即报名");
                    teacher_name_tv.setVisibility(View.GONE);

                }

            } else if (type.equals("3")) {//课程
                course_tiyan_tv.setText("适用人群:" + cBean.getFor_people());
                course_time_tv.setText("有效期:" + cBean.getValidity() + "年");
                if (cBean.getTimes().equals("1")) {
                    course_title_tv.setText("单课时");
                } else {
                    course_title_tv.setText(cBean.getTimes() + "课时套餐");
                }
                live_rl.setVisibility(View.GONE);
                online_ll.setVisibility(View.VISIBLE);
                des_tv1.setText("• 您预订的在线报名，请在" + (45 - Integer.valueOf(getTimeCha(bean.getCtime() + "000"))) + "分钟内完成支付，否则订单将会被自动取消");
                des_tv2.setText("•  一旦支付，无法退款，如有疑问，请联系客服010-00000000");
            } else if (type.equals("2")) {//视屏
                live_rl.setVisibility(View.VISIBLE);
                online_ll.setVisibility(View.GONE);
                course_name_tv.setText(cBean.getTitle());
                course_sum_tv.setText("主讲人:" + cBean.getTeacher());
                course_time.setText("课程时长:" + cBean.getVideo_time());
                user_info_ll.setVisibility(View.GONE);
                des_tv1.setText("• 您预订的视频课程，请在" + (45 - Integer.valueOf(getTimeCha(bean.getCtime() + "000"))) + "分钟内完成支付，否则订单将会被自动取消");
                des_tv2.setText("•  一旦支付，无法退款，如有疑问，请联系客服010-00000000");
            }

            // The image path from the course is appended to the image host constant to form the
            // URL.
            ImageLoader.getInstance().displayImage(CLConstants.IMG_HOST + cBean.getImage(), photo_iv, ImageLoaderManager.getDisplayImageOptions1());

            // Statuses other than "2" hide the bottom action bar and, in most cases, the
            // payment-method block, so only an unpaid order can be submitted; unknown statuses
            // leave all views as laid out.
            orderState = bean.getStatus();
            if ("1".equals(orderState)) {//已完成
                order_state_tv.setText("已完成");
                bottom_rl.setVisibility(View.GONE);
                pay_method_ll.setVisibility(View.GONE);

            } else if ("2".equals(orderState)) {//未支付
                if (type.equals("1") && cBean.getType().equals("2")) {
                    order_state_tv.setText("未报名");
                } else {
                    order_state_tv.setText("未支付");
                }

            } else if ("3".equals(orderState)) {//已取消
                order_state_tv.setText("已取消");
                bottom_rl.setVisibility(View.GONE);
                pay_method_ll.setVisibility(View.GONE);
                coupon_rl.setClickable(false);
            } else if ("4".equals(orderState)) {//已超时
                order_state_tv.setText("已超时");
                bottom_rl.setVisibility(View.GONE);
                coupon_rl.setClickable(false);
                pay_method_ll.setVisibility(View.GONE);
            } else if ("5".equals(orderState)) {//退款中
                order_state_tv.setText("退款中");
                bottom_rl.setVisibility(View.GONE);
                pay_method_ll.setVisibility(View.GONE);
            } else if ("6".equals(orderState)) {//已退款
                order_state_tv.setText("已退款");
                bottom_rl.setVisibility(View.GONE);
                pay_method_ll.setVisibility(View.GONE);
            }


            // Contact fields are prefilled from the order, so a saved draft shows the values
            // entered earlier.
            order_num_tv.setText(bean.getOrder_sn());//订单号
            make_orderTime_tv.setText(TimeUtils.getDateStringForLongForUnix(bean.getCtime(), "yyyy-MM-dd HH:mm"));
            user_name.setText(bean.getName());
            user_phone.setText(bean.getMobile());
            user_qq.setText(bean.getQq());
            total_money_tv.setText("¥" + getTwo(Double.valueOf(bean.getPrice())));
            // The VIP row is hidden only when both prices are equal and the price is not "0"; a
            // free order keeps the row, so payMoney then comes from the VIP price.
            if (bean.getVip_price().equals(bean.getPrice()) && !bean.getPrice().equals("0")) {
                vip_rl.setVisibility(View.GONE);
                iv_1.setVisibility(View.GONE);
            } else {
                vip_price_tv.setText("¥" + getTwo((Double.valueOf(bean.getVip_price()))));
            }
            account_remain_tv.setText("¥" + bean.getMoney());


            if (vip_rl.getVisibility() == View.VISIBLE) {
                payMoney = Double.valueOf(bean.getVip_price());
            } else {
                payMoney = Double.valueOf(bean.getPrice());
            }

            // When the account balance covers the amount, the whole sum is taken from the balance,
            // the payment choice is hidden and pay_way keeps its current value. Otherwise WeChat
            // is preselected and the remainder is shown. Example: price 100, VIP price 80, balance
            // 30 gives payMoney 80, a balance deduction of 30.00 and a remainder of 50.00.
            if (Double.valueOf(bean.getMoney()) >= (payMoney)) {
                extra_pay_money_tv.setText("-¥" + getTwo(payMoney));
                pay_method_ll.setVisibility(View.GONE);
            } else {
                pay_way = 2;
                cb_zfb_cb.setSelected(false);
                wx_iv.setSelected(true);
                extra_pay_money_tv.setText("-¥" + getTwo(Double.valueOf(bean.getMoney())));
                continue_pay_tv.setText("继续支付: ¥" + getTwo(payMoney - Double.valueOf(bean.getMoney())));
            }


            // The displayed total is payMoney before the balance deduction; the submit handler
            // parses this text, while the payment branch later uses the remainder text.
            real_monry_tv.setText("实付款: ¥" + getTwo(payMoney));


        }
    }

    /**
     * 获取当前时间与时间戳相差时间中的分钟部分（不足一小时的分钟数）
     *
     * @param time1 毫秒时间戳
     */
    public static String getTimeCha(String time1) {

        // Returns only the minute part of the time elapsed since the given millisecond timestamp,
        // so the value is always 0 to 59; a future timestamp gives "0" and an empty argument gives
        // an empty string.
        String result = "";

        if (!TextUtils.isEmpty(time1)) {
            long time2 = System.currentTimeMillis();
            long diff = time2 - Long.valueOf(time1);

            if (diff < 0) {

                result = "0";
            } else {

                // Example: 3,723,000 ms elapsed gives day 0, hour 1, and min 62 - 60 = 2, so the
                // result is "2"; the seconds value is computed the same way.
                long day = diff / (24 * 60 * 60 * 1000);

                long hour = (diff / (60 * 60 * 1000) - day * 24);

                long min = ((diff / (60 * 1000)) - day * 24 * 60 - hour * 60);

                long s = (diff / 1000 - day * 24 * 60 * 60 - hour * 60 * 60 - min * 60);

                if (min >= 0) {
                    result = min + "";
                }
            }
        }

        return result;
    }

    /**
     * Formats an amount with exactly two decimals, e.g. 12.5 becomes "12.50"; zero is handled
     * separately and always gives "0.00".
     */
    public static String getTwo(double d) {
        String text = "";
        if (d == 0) {
            text = "0.00";
        } else {
            DecimalFormat fnum = new DecimalFormat("#.00");
            text = fnum.format(d);
        }
        return text;
    }


    @Override
    public void onFragmentResult(Fragment fragment, Bundle bundle) {

        super.onFragmentResult(fragment, bundle);
        // A coupon pick recomputes the amounts from payMoney, which itself is never changed, so
        // picking another coupon later subtracts from the original amount rather than from the
        // already discounted one.
        if (fragment instanceof MycouponPage) {
            if (bundle != null) {
                CouponBean cbean = (CouponBean) bundle.getSerializable("key");
                if (cbean != null) {
                    coupon_price_tv.setText("-¥" + cbean.getPrice());
                    coupon_id = cbean.getUser_coupon_id();
                    // Example: payMoney 80 and a coupon of 10 give 70; with a balance of 30 the
                    // remainder shown is 40.00, and with a balance of 100 the whole 70 comes from
                    // the balance and pay_way becomes 0.
                    Double estra_coupon_money = payMoney - Double.valueOf(cbean.getPrice());
                    real_monry_tv.setText("实付款:¥" + getTwo(estra_coupon_money));

                    if (Double.valueOf(bean.getMoney()) >= estra_coupon_money) {
                        extra_pay_money_tv.setText("-¥" + getTwo(estra_coupon_money));
                        pay_method_ll.setVisibility(View.GONE);
                        pay_way = 0;
                    } else {
                        extra_pay_money_tv.setText("-¥" + getTwo(Double.valueOf(bean.getMoney())));
                        continue_pay_tv.setText("继续支付:¥" + getTwo(estra_coupon_money - Double.valueOf(bean.getMoney())));
                    }


                } else {
                    // A null coupon in the result means none was usable, and coupon_id keeps its
                    // previous value.
                    coupon_price_tv.setText("无可用优惠券");
                }
            }
        } else if (fragment instanceof RegResultPage) {
            // A reply from the result page is passed straight on to the page below, so this page
            // closes with it.
            popBackStack(bundle, false);
        }


    }

    /**
     * Every branch matches both the request code and the sender tag, so events meant for other
     * pages with the same code are ignored. Loading, submit and cancel replies come from
     * VideoEngine; payment outcomes come from AlipayUtils and from the WeChat pay entry activity.
     */
    @Override
    public void onEventMainThread(EventMessage event) {

        int eventCode = event.getRequestCode();
        if (eventCode == requestcode && event.getSendType().equals(VideoEngine.TAG)) {
            mActivity.dismissLoadingDialog();
            if (event.isSuccess()) {
                // A failed load only dismisses the loading dialog, so bean keeps its previous
                // value.
                bean = (OrderBean) event.getBundle().getSerializable("key");
                initOrder(bean);
            }

        } else if (eventCode == PAY_CODE && event.getSendType().equals(VideoEngine.TAG)) {

            String subject = "", body = "";


            // Subject and body for the payment request are built per type from the course info of
            // the loaded order.
            cBean = bean.get_course_info();
            if (type.equals("1")) {//直播
                subject = cBean.getTitle();
                body = cBean.getTitle();
            } else if (type.equals("3")) {//课程

                subject = cBean.getCourse_name();
                body = cBean.getCourse_name() + "/" + cBean.getTimes() + "课时体验";
            } else if (type.equals("2")) {//视频

                subject = cBean.getTitle();
                body = "主讲人:" + cBean.getTeacher();
            }


            // The amount charged through Alipay is the remainder after the balance, parsed from
            // the continue-pay text; when nothing remains this text is never set.
            String money = continue_pay_tv.getText().toString();

            if (money.contains("¥")) {
                money = money.split("¥")[1];
            }


            mActivity.dismissLoadingDialog();

            if (event.isSuccess()) {

                final PayInfo payInfo = (PayInfo) event.getBundle().getSerializable("payInfo");


                // pay_way 0 means balance (or nothing) covers the order, so the result page opens
                // at once with the server message.
                switch (pay_way) {
                    case 0:
                        Bundle _bundle = new Bundle();
                        if (payInfo != null) {
                            _bundle.putString("payInfo_msg", payInfo.getMsg());
                        }
                        mActivity.changeSubFragment(ConfireOrderPage.this, mActivity.fragment_content_id, RegResultPage.class.getName(), _bundle);

                        break;
                    case 1://支付宝
                        //检测是否安装支付宝
                        final String finalSubject = subject;
                        final String finalBody = body;
                        final String finalMoney = money;
                        // The account check runs on a new thread, and its outcome is posted back
                        // with runOnUiThread because both the payment call and the toast touch the
                        // UI.
                        Runnable checkRunnable = new Runnable() {


                            @Override
                            public void run() {

                                PayTask payTask = new PayTask(mActivity);
                                final boolean isExist = payTask.checkAccountIfExist();

                                mActivity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (isExist) {

                                            AlipayUtils.getInstance().pay(mActivity,
                                                    alipay_requestCode,
                                                    finalSubject,
                                                    finalBody, bean.getOrder_sn(), finalMoney, payInfo);

                                        } else {

                                            showToast("请先安装支付宝");
                                        }

                                    }
                                });

                            }
                        };

                        Thread turn_to_alipay = new Thread(checkRunnable);
                        turn_to_alipay.start();

                        break;
                    case 2://微信
                        if (WeChatPayUtils.isWXAppInstalledAndSupported(mActivity)) {

                            try {


                                // The server's pay_info is a JSON string; only its prepay_id is
                                // handed to the WeChat helper, and any parse or payment exception
                                // shows a failure toast.
                                com.alibaba.fastjson.JSONObject jsonObject = com.alibaba.fastjson.JSON.parseObject(payInfo.getPay_info());

                                WeChatPayUtils.getInstance().pay(mActivity, jsonObject.getString("prepay_id"));
                                // 向WXPayEntryActivity传递PayInfo
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("pay_info", payInfo);
                                // Posting it sticky keeps the PayInfo available to the pay entry
                                // activity even if it subscribes after this event is sent.
                                EventBus.getDefault().postSticky(new EventMessage(300020, "com.beldetix.app.wxapi.WXPayEntryActivity", bundle));
                            } catch (Exception e) {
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

            }

        } else if (eventCode == CANCEL_ORDER && event.getSendType().equals(VideoEngine.TAG)) {

            mActivity.dismissLoadingDialog();
            // A successful cancel closes the page with key=false, the same bundle as the hardware
            // back on a new order; a failure only dismisses the loading dialog.
            if (event.isSuccess()) {

                Bundle bundle = new Bundle();
                bundle.putBoolean("key", false);
                popBackStack(bundle, true);

            }
        } else if (eventCode == alipay_requestCode && event.getSendType().equals("AlipayUtils")) {
            Bundle bundle = event.getBundle();
            String result = bundle.getString("result");
            PayInfo payInfo = (PayInfo) bundle.getSerializable("payInfo");

            PayResult payResult = new PayResult(result);
            //支付宝返回的支付结果
            if (!StringUtils.isEmpty(payResult.getResultStatus()) && payResult.getResultStatus().equals("9000")) {//支付成功

                Bundle _bundle = new Bundle();
                if (payInfo != null) {
                    _bundle.putString("payInfo_msg", payInfo.getMsg());
                }
                mActivity.changeSubFragment(ConfireOrderPage.this, mActivity.fragment_content_id, RegResultPage.class.getName(), _bundle);

            } else {
                //请求服务器,支付失败,通知服务器
                LogUtil.info(result);
                VideoEngine.getInstance().payFail(mActivity, bean.getOrder_sn());

            }

        } else if (eventCode == 300019 && event.getSendType().equals("com.beldetix.app.wxapi.WXPayEntryActivity")) {

            // Outcome of WeChat Pay sent back by the pay entry activity, with the error code and
            // the PayInfo it received through the sticky event.
            Bundle bundle = event.getBundle();

            final int wx_pay_errCode = bundle.getInt("wx_pay_errCode");
            final PayInfo payInfo = (PayInfo) bundle.getSerializable("payInfo");
            switch (wx_pay_errCode) {

                case -2://取消支付

                    // The first button confirms the cancel: it reports payFail and leaves the
                    // page. The second button only closes the dialog, so the user can pay again
                    // from the still-open page.
                    alertDialog = PromptManager.showCustomDialog(mActivity, "提示", "您确认取消微信支付? ", "取消", "继续支付",
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    alertDialog.dismiss();

                                    //请求服务器,支付失败,通知服务器

                                    VideoEngine.getInstance().payFail(mActivity, bean.getOrder_sn());

                                    ConfireOrderPage.this.popBackStack();//支付失败


                                }
                            }
                            ,
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    alertDialog.dismiss();


                                }
                            }
                    );

                    alertDialog.show();
                    break;

                case -1://支付失败

                    //请求服务器,支付失败,通知服务器

                    VideoEngine.getInstance().payFail(mActivity, bean.getOrder_sn());


                    // The failure is reported to the server before the dialog opens, and the
                    // dialog only closes, so the page stays open for another attempt.
                    alertDialog = PromptManager.showSimpleCustomDialog(mActivity, "提示", "微信支付失败 , 请重新支付", "取消", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    alertDialog.dismiss();
                                }
                            }
                    );

                    alertDialog.show();
                    break;
                // Success opens the result page with the server message, the same as a
                // balance-only or Alipay payment.
                case 0://支付成功
                    Bundle _bundle = new Bundle();
                    if (payInfo != null) {
                        _bundle.putString("payInfo_msg", payInfo.getMsg());
                    }
                    mActivity.changeSubFragment(ConfireOrderPage.this, mActivity.fragment_content_id, RegResultPage.class.getName(), _bundle);
                    break;

                default:
                    break;
            }
        }
    }
}

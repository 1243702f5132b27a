/*
 * Shows one course's details from a RegistratBean and lets the user book it, share it or collect
 * it. processLogic registers this page on EventBus, reads the bean under "key" from the arguments,
 * fills the text views, asks VideoEngine for fresh course info when a user is logged in, and then
 * builds the share popup. onEventMainThread takes only the reply tagged with requestCode and
 * VideoEngine.TAG, replaces the bean and redraws the collect label. The bean field is shared by
 * all of these steps, and the collect taps change it in place. After a successful login,
 * onFragmentResult requests the course info again.
 */
package com.beldetix.app.activity.subpage.myself;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.beldetix.app.R;
import com.beldetix.app.activity.base.BaseSubFragment;
import com.beldetix.app.activity.subpage.home.ConfireOrderPage;
import com.beldetix.app.activity.subpage.register_login.LoginFragment;
import com.beldetix.app.application.CLLApp;
import com.beldetix.app.bean.RegistratBean;
import com.beldetix.app.engine.UserEngine;
import com.beldetix.app.engine.VideoEngine;
import com.beldetix.app.util.ShareUtils;
import de.greenrobot.event.EventBus;
import com.event.EventMessage;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 预约课程
 */
public class AppointmentDetailPage extends BaseSubFragment {
	/**
	 * Root of the inflated layout, kept so the popup can be shown at the bottom of it.
	 */
	private View view;
    private TextView course_time_tv,averaget_tv;
    private View title_back_img;
    private TextView for_people_tv;
    private TextView course_des_tv;
    private View confire_appo_bt;
    private TextView tv_collect;
    private TextView money_tv;
    private LinearLayout zhe_ll;
    private TextView course_title_tv;
    private ImageView title_right_tv;
    private PopupWindow pw;
    private LinearLayout ll_pop;
    /**
     * Course on display: first taken from the arguments, then replaced by the course info reply,
     * and its is_favourite is flipped by collect taps.
     */
    private RegistratBean bean;
    private ImageView collection_img;
    /**
     * Tags the course info request so onEventMainThread can ignore replies meant for other pages.
     */
    private int requestCode = 1;

	@Override
	protected View loadViewLayout(LayoutInflater inflater, ViewGroup container) {
		view = inflater.inflate(R.layout.page_sub_appointment_detail2, null);
		return view;
	}

	@Override
	protected void findViewById(View view) {
		title_back_img = view.findViewById(R.id.title_back_img);
        course_time_tv=(TextView)view.findViewById(R.id.course_time_tv);
        for_people_tv=(TextView)view.findViewById(R.id.for_people_tv);
        course_des_tv=(TextView)view.findViewById(R.id.course_des_tv);
        confire_appo_bt=view.findViewById(R.id.confire_appo_bt);
        averaget_tv=(TextView)view.findViewById(R.id.averaget_tv);
        money_tv=(TextView)view.findViewById(R.id.money_tv);
        zhe_ll=(LinearLayout)view.findViewById(R.id.zhe_ll);
        title_right_tv=(ImageView)view.findViewById(R.id.title_right_tv);
        course_title_tv=(TextView)view.findViewById(R.id.course_title_tv);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back_img:
			popBackStack();
			break;
        case R.id.title_right_tv:
            // processLogic normally builds the popup already, so this only builds it when pw is
            // still null.
            if(pw==null) {
                initpop();
            }
            pw.showAtLocation(view, Gravity.BOTTOM, 0, 0);
            break;
        case R.id.confire_appo_bt:
            // A non-empty uid counts as logged in, and the order page then gets the bean under
            // "regkey". Otherwise login opens with isFromSub set, and its result comes back
            // through onFragmentResult.
            if(!TextUtils.isEmpty(CLLApp.getInstance().getCurrentUser().getUid())){
                Bundle bundle=new Bundle();
                bundle.putSerializable("regkey",this.bean);
                mActivity.changeSubFragment(this,mActivity.fragment_content_id, ConfireOrderPage.class.getName(),bundle);
            }else{
                Bundle bundle = new Bundle();
                bundle.putBoolean("isFromSub",true);
                mActivity.changeSubFragment(this,mActivity.fragment_content_id, LoginFragment.class.getName(),bundle);
            }
            break;
		}
	}

	@Override
	protected void setListener() {
		title_back_img.setOnClickListener(this);
        confire_appo_bt.setOnClickListener(this);
        title_right_tv.setOnClickListener(this);
	}
    private void initpop() {
        // The popup spans the full width and is only as tall as its content; it is focusable and
        // accepts outside touches.
        pw = new PopupWindow();

        View view = View.inflate(mActivity, R.layout.dialog_one_share_detail, null);
        ll_pop=(LinearLayout)view.findViewById(R.id.ll_pop);
        pw.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        pw.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        pw.setFocusable(true);
        pw.setOutsideTouchable(true);
        pw.setContentView(view);
        RelativeLayout parents = (RelativeLayout) view.findViewById(R.id.parents);
        LinearLayout collection_ll=(LinearLayout)view.findViewById(R.id.collection_ll);
        // The share setup reads the course name and description from bean, so bean must be set
        // before initpop runs.
        ShareUtils.InitShareSDK(mActivity,view,ll_pop,pw,"",bean.getCourse_name(),bean.getDescription());
        tv_collect=(TextView)view.findViewById(R.id.tv_collect);
        collection_img=(ImageView)view.findViewById(R.id.collection_img);
        // A tap on the popup's root area clears ll_pop's animation and closes the popup.
        parents.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ll_pop.clearAnimation();
                pw.dismiss();
            }
        });

        // The label is set only for a logged-in user, and any is_favourite above 0 counts as
        // collected. Integer.valueOf throws if the value is not a number.
        if(!TextUtils.isEmpty(CLLApp.getInstance().getCurrentUser().getUid())){
            if(Integer.valueOf(bean.getIs_favourite())>0){
                tv_collect.setText("已收藏");
                collection_img.setBackgroundResource(R.drawable.icon_collection);
            }else{
                tv_collect.setText("收藏");
                collection_img.setBackgroundResource(R.drawable.cancle_collected);
            }
        }
        collection_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!TextUtils.isEmpty(CLLApp.getInstance().getCurrentUser().getUid())) {
                    // The view and the bean flip at once, without waiting for the request to
                    // finish, so repeated taps alternate between "1" and "-1". As in the display
                    // above, any value not above 0 (such as 0 or -1) is not collected, so a tap
                    // collects it.
                    if(Integer.valueOf(bean.getIs_favourite())<=0){
                        tv_collect.setText("已收藏");
                        collection_img.setBackgroundResource(R.drawable.icon_collection);
                        bean.setIs_favourite("1");
                        // This request uses code 0, not requestCode 1, so onEventMainThread's
                        // check skips its reply.
                        UserEngine.getInstance().favoriteCourse(mActivity, 0, CLLApp.getInstance().getCurrentUser().getUid(),bean.getCourse_id(),"3","1");
                    }else{
                        tv_collect.setText("收藏");
                        collection_img.setBackgroundResource(R.drawable.cancle_collected);
                        bean.setIs_favourite("-1");
                        UserEngine.getInstance().favoriteCourse(mActivity, 0, CLLApp.getInstance().getCurrentUser().getUid(),bean.getCourse_id(),"3","-1");
                    }

                } else {
                    // When no one is logged in, the tap opens login and closes the popup so it
                    // does not stay over the login page.
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("isFromSub",true);
                    mActivity.changeSubFragment(AppointmentDetailPage.this,mActivity.fragment_content_id, LoginFragment.class.getName(),bundle);
                    pw.dismiss();

                }
            }
        });
    }
	@Override
	protected void processLogic() {
        initPage();
        Bundle bundle=getArguments();
        if(bundle!=null){
            // May be null if the arguments hold no "key". In that case the text views keep their
            // layout text.
            this.bean=(RegistratBean)bundle.getSerializable("key");
            // Both branches hide zhe_ll, so the flag does not change the view.
            Boolean flag=bundle.getBoolean("flag");
            if(flag){
                zhe_ll.setVisibility(View.GONE);
            }else{
                zhe_ll.setVisibility(View.GONE);
            }
            if(bean!=null){
                course_time_tv.setText("有效期:"+bean.getValidity()+"年");
                for_people_tv.setText("适用人群:"+bean.getFor_people());
                course_des_tv.setText(bean.getDescription());
                money_tv.setText("¥"+bean.getPrice());
                // The price over the lessons, to the cent: price "300" over times "7" shows
                // "42.86/课时", and "99.5" over "1" shows "99.5/课时". A times of "0" shows the
                // whole price.
                averaget_tv.setText(new BigDecimal(bean.getPrice()).divide(new BigDecimal(bean.getTimes()).max(BigDecimal.ONE), 2, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString()+"/课时");
                course_title_tv.setText(bean.getCourse_name());
            }

            // Only logged-in users fetch course info. The loading dialog stays up until
            // onEventMainThread sees a reply with this requestCode.
            if(!TextUtils.isEmpty(CLLApp.getInstance().getCurrentUser().getUid())){
                mActivity.showLoadingDialog("加载中...");
                VideoEngine.getInstance().getCourseInfo(mActivity,requestCode,bean.getCourse_id(),"3",CLLApp.getInstance().getCurrentUser().getUid());
            }
        }

        // Runs last so that the share text and collect state come from the bean read above.
        initpop();
	}
    private void initPage() {
        // Checking first means that running processLogic again does not register the page twice.
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
    }
    @Override
    public void onEventMainThread(EventMessage event) {
        int code=event.getRequestCode();
        // Both the request code and the sender tag must match, because other pages' events with
        // code 1 also arrive here.
        if(code==requestCode&&event.getSendType().equals(VideoEngine.TAG)){
            mActivity.dismissLoadingDialog();
            if(event.isSuccess()){
                // The server's bean replaces the passed one, so booking and collect taps from here
                // on use the fresh is_favourite.
                this.bean=(RegistratBean)event.getBundle().getSerializable("key");
                if(bean!=null){
                    if(Integer.valueOf(bean.getIs_favourite())>0){
                        tv_collect.setText("已收藏");
                        collection_img.setBackgroundResource(R.drawable.icon_collection);
                    }else{
                        tv_collect.setText("收藏");
                        collection_img.setBackgroundResource(R.drawable.cancle_collected);
                    }
                }
            }
        }
    }


    @Override
    public void onFragmentResult(Fragment fragment, Bundle bundle) {
        super.onFragmentResult(fragment, bundle);
        // Only a successful LoginFragment result triggers a new request, now with the new user's
        // uid, so the collect state matches that user.
        if (fragment instanceof LoginFragment) {
            if (bundle != null) {
                boolean isSuccess = bundle.getBoolean("isSuccess");
                if (isSuccess) {
                    mActivity.showLoadingDialog("");
                    VideoEngine.getInstance().getCourseInfo(mActivity,requestCode,bean.getCourse_id(),"3",CLLApp.getInstance().getCurrentUser().getUid());
                }
            }
        }
    }
}

/*
 * Builds the home tab: it inflates page_main_home, keeps references to its entry views, and routes
 * each tap through onClick to a page opened by mActivity.gotoSubActivity, where the appointment
 * and invitation entries first require a logged-in user. processLogic registers the fragment on
 * the default EventBus and asks OtherEngine for banner data tagged with requestcode. The reply
 * arrives in onEventMainThread, which installs a new ImagePagerPage in banner_container and fills
 * the hot-live and video-course summaries. setListener dereferences the fields that findViewById
 * fills, so findViewById must run first.
 */
package com.beldetix.app.activity.mainpage;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.newbee.activity.base.SubActivity;

import com.beldetix.app.CLConstants;
import com.beldetix.app.R;
import com.beldetix.app.activity.base.BaseMainFragment;
import com.beldetix.app.activity.base.SubTrainActivity;
import com.beldetix.app.activity.subpage.home.AudioEntrancePage;
import com.beldetix.app.activity.subpage.home.DAFEntrancePage;
import com.beldetix.app.activity.subpage.home.HotLivePage;
import com.beldetix.app.activity.subpage.home.ImagePagerPage;
import com.beldetix.app.activity.subpage.home.OnlineregistrationPage;
import com.beldetix.app.activity.subpage.home.VideoCoursePage;
import com.beldetix.app.activity.subpage.home.registrationPage;
import com.beldetix.app.activity.subpage.myself.MobileContactsPage;
import com.beldetix.app.activity.subpage.myself.MyAppointmentPage;
import com.beldetix.app.activity.subpage.register_login.LoginFragment;
import com.beldetix.app.application.CLLApp;
import com.beldetix.app.application.ImageLoaderManager;
import com.beldetix.app.bean.Banner2;
import com.beldetix.app.bean.LiveBean;
import com.beldetix.app.bean.VideoBean;
import com.beldetix.app.bean.train.TrainType;
import com.beldetix.app.engine.OtherEngine;
import de.greenrobot.event.EventBus;
import com.event.EventMessage;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.util.StringUtils;
import com.util.TimeUtils;

import java.util.List;

/**
 * 首页主界面
 */
public class HomePage extends BaseMainFragment {
    // 今日预约 注册面试 邀请函 热门直播 视频课程 在线报名 训练集合item
    private View appointment_view, registration_view, invation_view, video_course_view, online_reg_view, read_train_view,
            iv_breathe_train, iv_easy_train, rl_daf;
    /**
     * Typed as ImageView because onEventMainThread loads the live cover image into it, and it is
     * also a click target.
     */
    private ImageView hot_live_view;
    // 图片轮播图控件
    private ImagePagerPage imagePagerFragment;
    // 直播 课程 课程描述文本 课程名称
    private TextView tv_hot_live_des, tv_video_course_des, tv_hot_live, tv_video_course,tv_hot_live_ctime,tv_video_course_ctime;
    // 获取图片回调Code
    private int requestcode = 20005;
    // 图片数据集合
    private List<Banner2> list;

    @Override
    protected View loadViewLayout(LayoutInflater inflater, ViewGroup container) {
        // attachToRoot is false, so the view is returned and not added to container here.
        return inflater.inflate(R.layout.page_main_home, container, false);
    }

    @Override
    protected void findViewById(View view) {
        appointment_view = view.findViewById(R.id.appointment_view);
        registration_view = view.findViewById(R.id.registration_view);
        invation_view = view.findViewById(R.id.invation_view);
        hot_live_view = (ImageView) view.findViewById(R.id.hot_live_im);
        video_course_view = view.findViewById(R.id.video_course_view);
        online_reg_view = view.findViewById(R.id.online_reg_view);
        tv_hot_live = (TextView) view.findViewById(R.id.tv_hot_live);
        tv_video_course = (TextView) view.findViewById(R.id.tv_video_course);
        tv_hot_live_ctime = (TextView) view.findViewById(R.id.tv_hot_live_ctime);
        tv_hot_live_des = (TextView) view.findViewById(R.id.tv_hot_live_des);
        tv_video_course_des = (TextView) view.findViewById(R.id.tv_video_course_des);
        tv_video_course_ctime = (TextView) view.findViewById(R.id.tv_video_course_ctime);
        rl_daf = view.findViewById(R.id.rl_daf);
        read_train_view = view.findViewById(R.id.read_train_view);
        iv_breathe_train = view.findViewById(R.id.iv_breathe_train);
        iv_easy_train = view.findViewById(R.id.iv_easy_train);
    }

    @Override
    public void onClick(View v) {
        // Stays null for destinations that need no extras; the login and breathe branches fill it.
        Bundle bundle = null;
        switch (v.getId()) {
            case R.id.appointment_view:// 预约事件响应
                // An empty uid means no user is logged in, so LoginFragment opens with isFromSub
                // set to true instead of the appointment page; getCurrentUser must not return null
                // here.
                if (TextUtils.isEmpty(CLLApp.getInstance().getCurrentUser().getUid())) {
                    bundle = new Bundle();
                    bundle.putBoolean("isFromSub", true);
                    mActivity.gotoSubActivity(SubActivity.class, LoginFragment.class.getName(), bundle);
                } else {
                    mActivity.gotoSubActivity(SubActivity.class, MyAppointmentPage.class.getName(), null);
                }
                break;
            // Registration is not behind the login check.
            case R.id.registration_view:// 注册面试事件响应
                mActivity.gotoSubActivity(SubActivity.class, registrationPage.class.getName(), null);
                break;
            case R.id.invation_view:// 邀请函事件响应
                // Same login check as the appointment entry; only a logged-in user reaches
                // MobileContactsPage.
                if (TextUtils.isEmpty(CLLApp.getInstance().getCurrentUser().getUid())) {
                    bundle = new Bundle();
                    bundle.putBoolean("isFromSub", true);
                    mActivity.gotoSubActivity(SubActivity.class, LoginFragment.class.getName(), bundle);
                } else {
                    mActivity.gotoSubActivity(SubActivity.class, MobileContactsPage.class.getName(), null);
                }
                break;
            case R.id.hot_live_im://热门直播事件响应
                mActivity.gotoSubActivity(SubActivity.class, HotLivePage.class.getName(), null);
                break;
            case R.id.video_course_view://视频课程事件响应
                mActivity.gotoSubActivity(SubActivity.class, VideoCoursePage.class.getName(), null);
                break;
            case R.id.online_reg_view:// 在线报名事件响应
                mActivity.gotoSubActivity(SubActivity.class, OnlineregistrationPage.class.getName(), null);
                break;
            case R.id.read_train_view:// 朗读训练
            	// All three training entries open AudioEntrancePage inside SubTrainActivity with
            	// type "1", and they differ only in the entrance value taken from TrainType.
            	Bundle readBundle = new Bundle();
            	readBundle.putString("type", "1");
            	readBundle.putString("entrance", TrainType.READLOUD.getType());
                mActivity.gotoSubActivity(SubTrainActivity.class, AudioEntrancePage.class.getName(), readBundle);
                break;
            case R.id.rl_daf:
                // The DAF entrance opens in a plain SubActivity with no extras, unlike the other
                // training entries.
                mActivity.gotoSubActivity(SubActivity.class,DAFEntrancePage.class.getName(),null);
                break;
            case R.id.iv_easy_train:
            	Bundle easyBundle = new Bundle();
            	easyBundle.putString("type", "1");
            	easyBundle.putString("entrance", TrainType.EASY.getType());
                mActivity.gotoSubActivity(SubTrainActivity.class, AudioEntrancePage.class.getName(), easyBundle);
                break;
            case R.id.iv_breathe_train:
            	// Reuses the shared bundle variable; the result matches the separate bundles built
            	// for the read and easy entries.
            	bundle = new Bundle();
            	bundle.putString("type", "1");
            	bundle.putString("entrance", TrainType.BREATHE.getType());
                mActivity.gotoSubActivity(SubTrainActivity.class, AudioEntrancePage.class.getName(), bundle);
                break;
            // Ids with no case do nothing; a new clickable view needs both a case here and a
            // listener in setListener.
            default:
                break;
        }
    }

    @Override
    protected void setListener() {
        // Any of these fields being null throws a NullPointerException here, so every id used must
        // exist in page_main_home.
        appointment_view.setOnClickListener(this);
        registration_view.setOnClickListener(this);
        invation_view.setOnClickListener(this);
        hot_live_view.setOnClickListener(this);
        video_course_view.setOnClickListener(this);
        online_reg_view.setOnClickListener(this);
        rl_daf.setOnClickListener(this);
        read_train_view.setOnClickListener(this);
        iv_breathe_train.setOnClickListener(this);
        iv_easy_train.setOnClickListener(this);
    }

    @Override
    protected void processLogic() {
        // EventBus register throws if the same subscriber is registered twice, so this guard lets
        // processLogic run again without failing.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // 获取网络轮播图数据
        OtherEngine.getInstance().getbanner(mActivity, requestcode);
        initdata();
    }

	private void initdata() {

	}
	
    @Override
    public void onEventMainThread(EventMessage event) {
        int eventCode = event.getRequestCode();
        // Both the code and the sender must match, because another engine could post an event that
        // reuses the same number.
        if (eventCode == requestcode && event.getSendType().equals(OtherEngine.TAG)) {
            // The banner list is stored under "key" in the event bundle, and the cast assumes the
            // sender put a List of Banner2 there.
            list = (List<Banner2>) event.getBundle().getSerializable("key");
            FragmentManager fm = mActivity.getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            // Each matching event creates a new fragment, and replace removes any earlier one from
            // banner_container.
            imagePagerFragment = new ImagePagerPage();
            imagePagerFragment.setAttatchActivity(mActivity);
            Bundle b = new Bundle();
            b.putSerializable("banners", imagePagerFragment.conversionBannerData(list));
            // Arguments are set before the transaction commits, so the fragment has its banners
            // when it is created.
            imagePagerFragment.setArguments(b);
            ft.replace(R.id.banner_container, imagePagerFragment);
            // commitAllowingStateLoss lets the swap run even after the host activity has saved its
            // state, and the change may then be lost on restore.
            ft.commitAllowingStateLoss();

            LiveBean liveBean = (LiveBean) event.getBundle().getSerializable("liveBean");
            // A missing liveBean leaves the hot-live views with whatever they showed before.
            if (liveBean != null) {
                String title = liveBean.getTitle();
                String begin_time = liveBean.getBegin_time();
                // The image URL is IMG_HOST followed by the bean's relative image path, and home1
                // shows until that image loads.
                ImageLoader.getInstance().displayImage(CLConstants.IMG_HOST + liveBean.getImage(), hot_live_view, ImageLoaderManager.getDisplayImageOptionsByPlaceHold(R.drawable.home1));
                tv_hot_live_des.setText(StringUtils.nullStrToEmpty(title));
                // begin_time is reformatted to the month-day hour:minute pattern, and a null
                // result is shown as empty text.
                tv_hot_live_ctime.setText(StringUtils.nullStrToEmpty(TimeUtils.stringToDateSimple2(begin_time,"MM月dd日 HH:mm")));
            }
            VideoBean videoBean = (VideoBean) event.getBundle().getSerializable("videoBean");
            // A missing videoBean leaves the video-course views unchanged.
            if (videoBean != null) {
                String videoTitle = videoBean.getTitle();
                String video_time = videoBean.getVideo_time();
                tv_video_course_des.setText(StringUtils.nullStrToEmpty(videoTitle));
                // video_time is appended without the null guard used for the title, so a null
                // value shows as the text null after the label.
                tv_video_course_ctime.setText("课程时长：" + video_time);
            }
        }
    }
}

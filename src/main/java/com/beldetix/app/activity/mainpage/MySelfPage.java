/*
 * Builds the profile tab: findViewById keeps the rows and text views of page_main_my_self,
 * setListener registers them, and onClick opens the matching page. processLogic registers on the
 * default EventBus and, for a logged-in user, fills the name, VIP name, invitation code and
 * avatar, then shows or hides the reading-score row by user type. onResume refreshes the name,
 * avatar and VIP name each time the fragment returns. onEventMainThread handles the avatar-upload
 * result identified by FRESH_IMG and TAG, which updates both the stored user and the avatar view.
 */
package com.beldetix.app.activity.mainpage;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.newbee.activity.base.SubActivity;

import com.beldetix.app.CLConstants;
import com.beldetix.app.R;
import com.beldetix.app.activity.base.BaseMainFragment;
import com.beldetix.app.activity.subpage.myself.AppMentCoursePage;
import com.beldetix.app.activity.subpage.myself.CouponManager;
import com.beldetix.app.activity.subpage.myself.MyCollectionPage;
import com.beldetix.app.activity.subpage.myself.MyIntegralPage;
import com.beldetix.app.activity.subpage.myself.MyLiveCoursePage;
import com.beldetix.app.activity.subpage.myself.MyVideoPage;
import com.beldetix.app.activity.subpage.myself.MyWalletPage;
import com.beldetix.app.activity.subpage.myself.OrderManager;
import com.beldetix.app.activity.subpage.myself.PersonSpacepage;
import com.beldetix.app.activity.subpage.myself.SettingPage;
import com.beldetix.app.activity.subpage.myself.readAloud.MyReadAloudActivity;
import com.beldetix.app.activity.subpage.myself.readAloud.ReadScoreManager;
import com.beldetix.app.application.CLLApp;
import com.beldetix.app.application.ImageLoaderManager;
import com.beldetix.app.bean.UserBean;
import de.greenrobot.event.EventBus;
import com.event.EventMessage;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.util.StringUtils;
import de.hdodenhof.circleimageview.CircleImageView;

/**
 * 个人中心页面
 */
public class MySelfPage extends BaseMainFragment {
	/**
	 * Compared with an event's send type in onEventMainThread, so the upload result must be posted
	 * with this exact string.
	 */
	public static String TAG = "MySelfPage";
	/**
	 * Evaluates to 200033; together with TAG it identifies an avatar-upload result event.
	 */
	public static int FRESH_IMG = 1000 * 200 + 33;
	/**
	 * Evaluates to 200061.
	 */
	public static int fresh_person = 1000 * 200 + 61;
	private RelativeLayout my_order_rl, my_Wallet_rl, my_coupont_rl, myself_collection_rl,rl_person_space,
			myself_live_courses_rl, myself_video_rl, myself_appointment_rl,myself_read_rl,myself_Integral_rl ,myself_reading_score_rl,myself_setting_rl;
	private TextView Integral_tv, gotovip_tv,
			my_order_tv, Wallet_tv, coupont_tv, vip_zhiwei,people_name;
	private CircleImageView head_portrait_img;

	@Override
	protected View loadViewLayout(LayoutInflater inflater, ViewGroup container) {
		return inflater.inflate(R.layout.page_main_my_self, container, false);
	}

	@Override
	protected void findViewById(View view) {
		rl_person_space =  (RelativeLayout) view.findViewById(R.id.rl_person_space);
		my_order_tv = (TextView) view.findViewById(R.id.my_order_tv);
		Wallet_tv = (TextView) view.findViewById(R.id.Wallet_tv);
		coupont_tv = (TextView) view.findViewById(R.id.coupont_tv);
		myself_collection_rl = (RelativeLayout) view.findViewById(R.id.myself_collection_rl);
		myself_live_courses_rl = (RelativeLayout) view.findViewById(R.id.myself_live_courses_rl);
		myself_video_rl = (RelativeLayout) view.findViewById(R.id.myself_video_rl);
		myself_appointment_rl = (RelativeLayout) view.findViewById(R.id.myself_appointment_rl);
		myself_read_rl = (RelativeLayout) view.findViewById(R.id.myself_read_rl);
		myself_Integral_rl = (RelativeLayout) view.findViewById(R.id.myself_Integral_rl);
		myself_reading_score_rl =  (RelativeLayout) view.findViewById(R.id.myself_reading_score_rl);
		myself_setting_rl = (RelativeLayout) view.findViewById(R.id.myself_setting_rl);
		vip_zhiwei = (TextView) view.findViewById(R.id.vip_zhiwei);
		people_name = (TextView) view.findViewById(R.id.people_name);
		head_portrait_img = (CircleImageView) view.findViewById(R.id.head_portrait_img);
		my_order_rl = (RelativeLayout) view.findViewById(R.id.my_order_rl);
		my_Wallet_rl = (RelativeLayout) view.findViewById(R.id.my_Wallet_rl);
		my_coupont_rl = (RelativeLayout) view.findViewById(R.id.my_coupont_rl);
		Integral_tv = (TextView) view.findViewById(R.id.Integral_tv);
		gotovip_tv = (TextView) view.findViewById(R.id.gotovip_tv);
	}

	@Override
	public void onClick(View v) {
		// Several rows and their text views share a destination: order, wallet and coupon each
		// accept a tap on either one.
		switch (v.getId()) {
		case R.id.rl_person_space:
			mActivity.gotoSubActivity(SubActivity.class, PersonSpacepage.class.getName(), null);
			break;
		// The go-VIP text opens the same wallet page as the wallet row.
		case R.id.gotovip_tv:
			mActivity.gotoSubActivity(SubActivity.class, MyWalletPage.class.getName(), null);
			break;
		case R.id.my_order_rl:
		case R.id.my_order_tv:
			mActivity.gotoSubActivity(SubActivity.class, OrderManager.class.getName(), null);
			break;
		case R.id.my_Wallet_rl:
		case R.id.Wallet_tv:
			mActivity.gotoSubActivity(SubActivity.class, MyWalletPage.class.getName(), null);
			break;
		case R.id.my_coupont_rl:
		case R.id.coupont_tv:
			mActivity.gotoSubActivity(SubActivity.class, CouponManager.class.getName(), null);
			break;
		case R.id.myself_collection_rl:
			mActivity.gotoSubActivity(SubActivity.class, MyCollectionPage.class.getName(), null);
			break;
		case R.id.myself_live_courses_rl:
			mActivity.gotoSubActivity(SubActivity.class, MyLiveCoursePage.class.getName(), null);
			break;
		case R.id.myself_video_rl:
			mActivity.gotoSubActivity(SubActivity.class, MyVideoPage.class.getName(), null);
			break;
		case R.id.myself_appointment_rl:
			mActivity.gotoSubActivity(SubActivity.class, AppMentCoursePage.class.getName(), null);
			break;
		case R.id.myself_read_rl:
			// Read-aloud opens as its own activity rather than as a page inside SubActivity, so no
			// page class name is passed.
			mActivity.gotoSubActivity(MyReadAloudActivity.class,null);
			break;
		case R.id.myself_Integral_rl:
			mActivity.gotoSubActivity(SubActivity.class, MyIntegralPage.class.getName(), null);
			break;
		case R.id.myself_reading_score_rl:
			mActivity.gotoSubActivity(SubActivity.class, ReadScoreManager.class.getName(), null);
			break;
		case R.id.myself_setting_rl:
			mActivity.gotoSubActivity(SubActivity.class, SettingPage.class.getName(), null);
			break;
		default:

			break;
		}
	}

	@Override
	protected void setListener() {
		// Every field used here must have been found in findViewById; a missing id throws a
		// NullPointerException.
		rl_person_space.setOnClickListener(this);
		my_order_tv.setOnClickListener(this);
		Wallet_tv.setOnClickListener(this);
		coupont_tv.setOnClickListener(this);
		myself_collection_rl.setOnClickListener(this);
		myself_live_courses_rl.setOnClickListener(this);
		myself_video_rl.setOnClickListener(this);
		myself_setting_rl.setOnClickListener(this);
		myself_appointment_rl.setOnClickListener(this);
		myself_read_rl.setOnClickListener(this);
		myself_Integral_rl.setOnClickListener(this);
		myself_reading_score_rl.setOnClickListener(this);
		myself_setting_rl.setOnClickListener(this);
		my_order_rl.setOnClickListener(this);
		my_Wallet_rl.setOnClickListener(this);
		my_coupont_rl.setOnClickListener(this);
		gotovip_tv.setOnClickListener(this);
	}

	@Override
	protected void processLogic() {
		// Guards against registering twice, which EventBus rejects by throwing.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
		// With no current user (an empty uid), every view keeps its layout text.
		UserBean userBean = CLLApp.getInstance().getCurrentUser();
		// getCurrentUser must not return null; only the uid decides whether the profile views are
		// filled.
		if (!StringUtils.isEmpty(userBean.getUid())) {
			vip_zhiwei.setText(userBean.getVip_name());
			people_name.setText(userBean.getNickname());
			// Shows the user's recommend value after the invitation-code label and a colon.
			Integral_tv.setText("邀请码" + ":" + userBean.getRecommend());
			ImageLoader.getInstance().displayImage(CLConstants.IMG_HOST + userBean.getAvatar(), head_portrait_img, ImageLoaderManager.getDisplayImageHeadOptions());
			String user_type = userBean.getUser_type();
			// && binds tighter than ||, so the test is true exactly when user_type is "1" or "2".
			// For example, "2" gives false || true = true, so the inner check is false and the row
			// becomes VISIBLE. "3" or null gives false and the row is hidden, and null never
			// reaches user_type.equals. If the uid is empty, the row keeps its layout visibility.
			if(!StringUtils.isEmpty(user_type) && "1".equals(user_type) || "2".equals(user_type) ) {
				if(!user_type.equals("1") && !user_type.equals("2")) {
					myself_reading_score_rl.setVisibility(View.GONE);
				}else {
					myself_reading_score_rl.setVisibility(View.VISIBLE);
				}
			}else {
				myself_reading_score_rl.setVisibility(View.GONE);
			}
		}
		initdata();
	}

	@Override
	public void onResume() {
		super.onResume();
		// The current user is read again on every resume, so the name, avatar and VIP name follow
		// changes to it; the invitation code and the reading-score row are set only in
		// processLogic.
		UserBean userBean = CLLApp.getInstance().getCurrentUser();
		// With an empty uid nothing is cleared, so the views keep whatever they last showed.
		if (!StringUtils.isEmpty(userBean.getUid())) {
			people_name.setText(userBean.getNickname());
			ImageLoader.getInstance().displayImage(CLConstants.IMG_HOST + userBean.getAvatar(), head_portrait_img, ImageLoaderManager.getDisplayImageHeadOptions());
			vip_zhiwei.setText(userBean.getVip_name());
		}
	}
	private void initdata() {

	}

	@Override
	public void onEventMainThread(EventMessage event) {
		int requestCode = event.getRequestCode();
		// Only an event with code FRESH_IMG sent under TAG is handled; all others are ignored.
		if (requestCode == FRESH_IMG && event.getSendType().equals(TAG)) {
			// The activity's loading dialog is closed before the success toast appears.
			mActivity.dismissLoadingDialog();
			showToast("上传成功");
			// The new relative avatar path is stored on the current user first, so later onResume
			// calls load the same image that is displayed here.
			CLLApp.getInstance().getCurrentUser().setAvatar(event.getBundle().getString("key"));
			ImageLoader.getInstance().displayImage(CLConstants.IMG_HOST + event.getBundle().getString("key"),
					head_portrait_img, ImageLoaderManager.getDisplayImageHeadOptions());
		}
	}

}

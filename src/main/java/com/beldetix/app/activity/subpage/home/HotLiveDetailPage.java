/*
 * Shows one live session passed in its arguments, plus the sign-up details when a sign-up record
 * is also passed, and lets the user sign up, share or mark the session as a favourite.
 * processLogic fills the page from the arguments and builds the share popup; clicks then go to the
 * order page, the login page or the popup. After a login from here, the course is fetched again
 * under requestCode, and onEventMainThread refreshes the favourite label from the reply. The field
 * flag records a completed order and is handed back under "key" when the page is left by the back
 * arrow or the back key.
 */
package com.beldetix.app.activity.subpage.home;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.beldetix.app.CLConstants;
import com.beldetix.app.R;
import com.beldetix.app.activity.base.BaseSubFragment;
import com.beldetix.app.activity.subpage.register_login.LoginFragment;
import com.beldetix.app.application.CLLApp;
import com.beldetix.app.application.ImageLoaderManager;
import com.beldetix.app.bean.LiveBean;
import com.beldetix.app.bean.MyLiveBean;
import com.beldetix.app.engine.UserEngine;
import com.beldetix.app.engine.VideoEngine;
import com.beldetix.app.util.ShareUtils;
import de.greenrobot.event.EventBus;
import com.event.EventMessage;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.util.TimeUtils;
import com.util.ViewUtils;

/**
 * 热点直播
 * @class HotLiveDetailPage
 */
public class HotLiveDetailPage extends BaseSubFragment {
	/**
	 * Root view from loadViewLayout; the share popup is shown anchored to its bottom.
	 */
	private View view;
	private Button confire_appo_bt;
    private ImageView live_img_iv,title_right_tv,collection_img;
    private TextView live_title_tv,live_money_tv,live_des_tv,
    			tv_collect,live_sum_tv,live_time_tv,class_address_tv,class_bb_tv;
    /**
     * Session shown on the page. It is read from the arguments and replaced by the course info
     * reply after a login, and it is what gets passed to the order page and used for sharing.
     */
    private LiveBean bean;
    private MyLiveBean myLiveBean;
    private View title_back_img;
    /**
     * Share popup, built in processLogic; onClick builds it again only if it is still null.
     */
    private PopupWindow pw;
	private LinearLayout ll_pop,hot_live_ll,report_detail,collection_ll;
	private RelativeLayout parents;
	private TextView report_phone,report_qq,report_name,report_over;
	/**
	 * Tags the course info request sent after a login, so onEventMainThread handles only that
	 * reply.
	 */
	private int requestCode = 200050;
	/**
	 * Becomes true once the order page reports a completed order; it is sent back under "key" so
	 * the list page can count the sign-up.
	 */
	private Boolean flag = false;
	@Override
	protected View loadViewLayout(LayoutInflater inflater, ViewGroup container) {
		view = inflater.inflate(R.layout.page_sub_hot_live_detail2,null);
		return view;
	}

	@Override
	protected void findViewById(View view) {
		title_back_img = view.findViewById(R.id.title_back_img);
		confire_appo_bt = (Button) view.findViewById(R.id.confire_appo_bt);
		live_img_iv = (ImageView) view.findViewById(R.id.live_img_iv);
		live_title_tv = (TextView) view.findViewById(R.id.live_title_tv);
		live_money_tv = (TextView) view.findViewById(R.id.live_money_tv);
		live_sum_tv = (TextView) view.findViewById(R.id.live_sum_tv);
		live_time_tv = (TextView) view.findViewById(R.id.live_time_tv);
		live_des_tv = (TextView) view.findViewById(R.id.live_des_tv);
		class_bb_tv = (TextView) view.findViewById(R.id.class_bb_tv);
		class_address_tv = (TextView) view.findViewById(R.id.class_address_tv);
		title_right_tv = (ImageView) view.findViewById(R.id.title_right_tv);
		hot_live_ll = (LinearLayout) view.findViewById(R.id.hot_live_ll);
		report_detail = (LinearLayout) view.findViewById(R.id.report_detail);
		report_phone = (TextView) view.findViewById(R.id.report_phone);
		report_qq = (TextView) view.findViewById(R.id.report_qq);
		report_name = (TextView) view.findViewById(R.id.report_name);
		report_over = (TextView) view.findViewById(R.id.report_over);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back_img:
			// The back arrow returns the sign-up result to the previous page, the same way as the
			// back key handler in onResume.
			Bundle bundle2 = new Bundle();
			bundle2.putBoolean("key", flag);
			popBackStack(bundle2, true);
			break;
		case R.id.title_right_tv:
			if (pw==null) {
				initpop();
			}
			pw.showAtLocation(view, Gravity.BOTTOM, 0, 0);
			break;
		case R.id.confire_appo_bt:
			// A non-empty uid means a user is logged in. The session then goes to the order page
			// under "livekey"; otherwise the user goes to login with "isFromSub" set, and the
			// login result comes back through onFragmentResult.
			if(!TextUtils.isEmpty(CLLApp.getInstance().getCurrentUser().getUid())){
				Bundle bundle = new Bundle();
				bundle.putSerializable("livekey", bean);
				mActivity.changeSubFragment(this, mActivity.fragment_content_id,
						ConfireOrderPage.class.getName(), bundle);
			}else{
				Bundle bundle = new Bundle();
				bundle.putBoolean("isFromSub", true);
				mActivity.changeSubFragment(this, mActivity.fragment_content_id, 
						LoginFragment.class.getName(), bundle);
			}
			break;
		default:
			break;
		}
		
	}

	@Override
	protected void setListener() {
		title_back_img.setOnClickListener(this);
		confire_appo_bt.setOnClickListener(this);
		title_right_tv.setOnClickListener(this);
	}

	@Override
	protected void processLogic() {
		// EventBus rejects a second registration of the same subscriber, so registration happens
		// only once.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
		// initPage must run first, because initpop reads bean for the share content and its
		// favourite state.
		initPage();
		initpop();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// The root view must be focusable and focused to receive key events, so that the back key
		// reaches the listener below.
		getView().setFocusableInTouchMode(true);  
		getView().requestFocus();  
		getView().setOnKeyListener(new View.OnKeyListener() {			
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {				
				// Only the release of the back key acts, so one press pops the page once;
				// returning true consumes the event.
				if (event.getAction() == KeyEvent.ACTION_UP&&keyCode == KeyEvent.KEYCODE_BACK) {  
					Bundle bundle = new Bundle();
					bundle.putBoolean("key", flag);
					popBackStack(bundle, true);
			         return true;  
			    } else{  
			        return false;  
			    }  
			}
		});	
	}
	
	private void initPage() {
		Bundle bundle = getArguments();
		if(bundle!=null){
			// An optional sign-up record shows the block with name, phone, QQ and result; without
			// it the block is hidden.
			myLiveBean = (MyLiveBean) bundle.getSerializable("mylive");
			if(myLiveBean!=null){
				report_detail.setVisibility(View.VISIBLE);
				report_name.setText("报名人:"+myLiveBean.getName());
				report_phone.setText("报名手机号:"+myLiveBean.getMobile());
				report_qq.setText("报名QQ:"+myLiveBean.getQq());
				report_over.setText("报名结果:"+myLiveBean.getMsg());
			}else {
				report_detail.setVisibility(View.GONE);
			}
			bean = (LiveBean) bundle.getSerializable("key");
			// This local flag is separate from the field flag. When true the session is shown as
			// free: the price, hot_live_ll and the lecturer are hidden, and the button is set by
			// time. When false the price and lecturer are shown.
			boolean flag = bundle.getBoolean("flag");
			if(bean!=null){
				ImageLoader.getInstance().displayImage(CLConstants.IMG_HOST+bean.getImage(), 
						  live_img_iv, ImageLoaderManager.getDisplayImageOptions());
				live_title_tv.setText(bean.getTitle());
				ViewUtils.highlightText(live_sum_tv,  bean.getNow_people());
				// Shows the start date followed by the start and end clock times; the date comes
				// from the start time only.
				live_time_tv.setText(TimeUtils.getDateStringForLongForUnix(bean.getBegin_time(), "yyyy-MM-dd ")+
						TimeUtils.getDateStringForLongForUnix(bean.getBegin_time(), "HH:mm")+"~"
				    	+ TimeUtils.getDateStringForLongForUnix(bean.getEnd_time(),"HH:mm"));
				live_des_tv.setText(bean.getDescribes());
				live_sum_tv.setText("已报名:"+bean.getNow_people()+"/"+bean.getMax_people()+", "+bean.getMin_people()+"人起开班");
				// An empty address falls back to the fixed online-broadcast label.
				class_address_tv.setText("地址:"+(TextUtils.isEmpty(bean.getAddress())?"网络直播":bean.getAddress()));
				if (flag) {
					live_money_tv.setText("免费 ");
					hot_live_ll.setVisibility(View.GONE);
					// Times are held as strings of Unix seconds, and appending "000" turns them
					// into milliseconds, e.g. "1500000000" becomes 1500000000000, for comparison
					// with currentTimeMillis. The end is checked first, so a finished session
					// shows as over and a running one as started; in both cases the button is
					// greyed out and not clickable.
					if(System.currentTimeMillis()>Long.valueOf(bean.getEnd_time()+"000")){
						confire_appo_bt.setText("已进行");
						confire_appo_bt.setClickable(false);
						confire_appo_bt.setBackgroundColor(mActivity.getResources().getColor(R.color.gray));
					}else if(System.currentTimeMillis()>Long.valueOf(bean.getBegin_time()+"000")){
						confire_appo_bt.setText("已开始");
						confire_appo_bt.setClickable(false);
						confire_appo_bt.setBackgroundColor(mActivity.getResources().getColor(R.color.gray));
					}else{
						// Before the start, the button stays clickable for sign-up.
						confire_appo_bt.setText("立即报名");
						confire_appo_bt.setClickable(true);
						confire_appo_bt.setBackgroundColor(mActivity.getResources().getColor(R.color.color_saffron));
					}
					live_money_tv.setVisibility(View.GONE);
					class_bb_tv.setVisibility(View.GONE);
				} else {
					live_money_tv.setText("¥ "+bean.getPrice());
					class_bb_tv.setText("主讲人:"+bean.getTeacher());
				}
			}
		}
	}
	
	private void initpop() {
		// A new popup is built on each call. Its content holds the share buttons, a background
		// area that closes the popup, and the favourite toggle.
		pw = new PopupWindow();
		View view = View.inflate(mActivity,R.layout.dialog_one_share_detail, null);
		ll_pop = (LinearLayout) view.findViewById(R.id.ll_pop);
		pw.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		pw.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		pw.setFocusable(true);// 设置PopupWindow可获得焦点
		pw.setOutsideTouchable(true);// 设置PopupWindow可触摸补充区域
		pw.setContentView(view);
		parents = (RelativeLayout) view.findViewById(R.id.parents);
		collection_ll = (LinearLayout) view.findViewById(R.id.collection_ll);
		tv_collect = (TextView) view.findViewById(R.id.tv_collect);
		// ShareUtils receives the image URL, the title, and the description followed by the share
		// URL as the share text.
		ShareUtils.InitShareSDK(mActivity, view,ll_pop, pw, 
				CLConstants.IMG_HOST+ bean.getImage(), bean.getTitle(), bean.getDescribes() + bean.getShare_url());
		collection_img = (ImageView) view.findViewById(R.id.collection_img);
		parents.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				ll_pop.clearAnimation();
				pw.dismiss();
			}
		});
		// The favourite label is set only for a logged-in user. A value above 0, e.g. "1", means
		// favourite, while "0" or "-1" means not.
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
			public void onClick(View clickedView) {
				if(!TextUtils.isEmpty(CLLApp.getInstance().getCurrentUser().getUid())){
					// A value of 0 or less is "not favourite", as the label shows it. The toggle
					// writes "1" or "-1" locally and sends the same value, so the label stays in
					// step with the request.
					if(Integer.valueOf(bean.getIs_favourite())<=0){
						tv_collect.setText("已收藏");
						collection_img.setBackgroundResource(R.drawable.icon_collection);
						bean.setIs_favourite("1");
						UserEngine.getInstance().favoriteCourse(mActivity, 0,CLLApp.getInstance().getCurrentUser().getUid(), bean.getLive_id(), "1","1");
					}else{
						tv_collect.setText("收藏");
						collection_img.setBackgroundResource(R.drawable.cancle_collected);
						bean.setIs_favourite("-1");
						UserEngine.getInstance().favoriteCourse(mActivity, 0,CLLApp.getInstance().getCurrentUser().getUid(), bean.getLive_id(), "1","-1");
					}
				}else{
					// A user who is not logged in is sent to login and the popup is closed; the
					// favourite state is then reloaded through onFragmentResult.
					Bundle bundle = new Bundle();
					bundle.putBoolean("isFromSub", true);
					mActivity.changeSubFragment(HotLiveDetailPage.this, mActivity.fragment_content_id, 
								LoginFragment.class.getName(), bundle);
					pw.dismiss();
				}
			}
		});	
	}

	@Override
	public void onEventMainThread(EventMessage event) {
		int code = event.getRequestCode();
		// Only the course info reply from VideoEngine with this page's request code is handled,
		// and the loading dialog shown before the request is closed whether or not the request
		// succeeded.
		if (code == requestCode && event.getSendType().equals(VideoEngine.TAG)) {
			mActivity.dismissLoadingDialog();
			if (event.isSuccess()) {
				// The reply replaces bean, so a later toggle or order uses the fresh favourite
				// state; a null entry leaves the label as it was.
				bean = (LiveBean) event.getBundle().getSerializable("key");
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
	
	/**
	 * 接收前面页面的回调
	 * @param fragment
	 * @param bundle
	 */
	@Override
	public void onFragmentResult(Fragment fragment, Bundle bundle) {
		super.onFragmentResult(fragment, bundle);
		if (fragment instanceof LoginFragment) {
			if (bundle != null) {
				boolean success = bundle.getBoolean("isSuccess");
				if (success) {
					mActivity.showLoadingDialog("");
					// After a login the course is fetched for the new uid so the favourite state
					// matches that user; the reply reaches onEventMainThread under requestCode.
					VideoEngine.getInstance().getCourseInfo(mActivity, requestCode, bean.getLive_id(), "1", CLLApp.getInstance().getCurrentUser().getUid());
				}
			}
		} else if(fragment instanceof ConfireOrderPage){
			if (bundle != null && bundle.getBoolean("key")) {
				// Only {"key": true} (a completed order) counts as a sign-up; backing out of the
				// order page returns false. It is reported back on the next back navigation.
				flag = true;
			}
		}
	}
}

/*
 * Shows the user's points, invitation code and points log, and links to the invitation, contacts
 * and coupon pages. initPage shows the avatar, asks UserEngine.getScoreInfo for an IntegralBean
 * and decides from the current user's invitee value whether the title's right link is visible. The
 * reply lands in onEventMainThread, which fills the header texts and either the log list or an
 * empty view. onFragmentResult hides the right link again after MyInvationCodePage returns a
 * result, since that page marks the user as invited.
 */
package com.beldetix.app.activity.subpage.myself;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.beldetix.app.CLConstants;
import com.beldetix.app.R;
import com.beldetix.app.activity.base.BaseSubFragment;
import com.beldetix.app.adapter.IntegralAdapter;
import com.beldetix.app.application.CLLApp;
import com.beldetix.app.application.ImageLoaderManager;
import com.beldetix.app.bean.IntegralBean;
import com.beldetix.app.engine.UserEngine;
import de.greenrobot.event.EventBus;
import com.event.EventMessage;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.util.ListUtils;
import com.util.ViewUtils;
import com.view.pulltorefresh.PullToRefreshBase;
import com.view.pulltorefresh.PullToRefreshListView;

/**
 * 我的积分
 * 
 */
public class MyIntegralPage extends BaseSubFragment {
	private PullToRefreshListView order_list;
	private IntegralAdapter adapter;
	private View title_back_img;
	private TextView title_center_tv;
	private TextView title_right_tv;
	private View invation_friend_btn;
	private View invation_code_bt;
	private View integarl_btn;
	private TextView my_fen_tv;
	private TextView code_tv;
	private ImageView head_iv;
	private int requestCode = 200023;
	private View emptyView = null;

	@Override
	protected View loadViewLayout(LayoutInflater inflater, ViewGroup container) {
		return inflater.inflate(R.layout.page_sub_myself_integarl, null);
	}

	@Override
	protected void findViewById(View view) {
		title_back_img = view.findViewById(R.id.title_back_img);
		order_list = (PullToRefreshListView) view.findViewById(R.id.order_list);
		title_center_tv = (TextView) view.findViewById(R.id.title_center_tv);
		title_right_tv = (TextView) view.findViewById(R.id.title_right_tv);
		
		invation_friend_btn=view.findViewById(R.id.invation_friend_btn);
		invation_code_bt=view.findViewById(R.id.invation_code_bt);
		integarl_btn=view.findViewById(R.id.integarl_btn);
		
		my_fen_tv=(TextView) view.findViewById(R.id.my_fen_tv);
		code_tv=(TextView) view.findViewById(R.id.code_tv);
		head_iv=(ImageView) view.findViewById(R.id.head_iv);
		title_right_tv=(TextView) view.findViewById(R.id.title_right_tv);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back_img:
			popBackStack();
			break;
		// The right title link and the invitation code button both open MyInvationCodePage.
		case R.id.title_right_tv:	mActivity.changeSubFragment(this, mActivity.fragment_content_id,MyInvationCodePage.class.getName(), null);
		break;
		case R.id.invation_friend_btn:	
			mActivity.changeSubFragment(this, mActivity.fragment_content_id,MobileContactsPage.class.getName(), null);
			break;
		case R.id.invation_code_bt:	
			mActivity.changeSubFragment(this, mActivity.fragment_content_id,MyInvationCodePage.class.getName(), null);
			break;
		case R.id.integarl_btn:	
			// The points button leads to the coupon list page.
			mActivity.changeSubFragment(this, mActivity.fragment_content_id,MyExchangeCouponsPage.class.getName(), null);
			break;
		default:
			break;
		}
	}

	@Override
	protected void setListener() {
		title_back_img.setOnClickListener(this);
		invation_friend_btn.setOnClickListener(this);
		invation_code_bt.setOnClickListener(this);
		integarl_btn.setOnClickListener(this);
		title_right_tv.setOnClickListener(this);
	}

	@Override
	protected void processLogic() {
		
			initPage();
	}

	private void initPage() {
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
	// The image URL is the image host prefix joined with the user's stored avatar value.
	ImageLoader.getInstance().displayImage(CLConstants.IMG_HOST+CLLApp.getInstance().getCurrentUser().getAvatar(), head_iv,ImageLoaderManager.getDisplayImageHeadOptions());
		adapter = new IntegralAdapter(mActivity);
		order_list.setAdapter(adapter);
		// Pulling is off; the log is loaded once per initPage.
		order_list.setMode(PullToRefreshBase.Mode.DISABLED);
		
		mActivity.showLoadingDialog("加载中...");
		UserEngine.getInstance().getScoreInfo(mActivity,requestCode,CLLApp.getInstance().getCurrentUser().getUid());
		// Integer.valueOf needs getInvitee to hold a decimal integer string, or it throws
		// NumberFormatException. A value above 0, such as "1" set by MyInvationCodePage after a
		// successful submit, hides the link; "0" or a negative value shows it.
		if(Integer.valueOf(CLLApp.getInstance().getCurrentUser().getInvitee())>0){
			title_right_tv.setVisibility(View.GONE);
		}else{
			title_right_tv.setVisibility(View.VISIBLE);
		}
	}

	
	@Override
	public void onEventMainThread(EventMessage event) {
		int code = event.getRequestCode();
		if (code == requestCode
				&& event.getSendType().equals(UserEngine.TAG)) {
			// The dialog closes on any reply with this code; a null bean leaves the header and
			// list untouched.
			mActivity.dismissLoadingDialog();
				IntegralBean bean = (IntegralBean) event
						.getBundle().getSerializable("key");
				if (bean!=null) {
					my_fen_tv.setText("我的积分:"+bean.getScore());
					code_tv.setText("我的邀请码:"+bean.getRecommend());
					ViewUtils.highlightText(code_tv, bean.getRecommend());
					
					// The header is filled even when the log is empty; only the list part switches
					// to the empty view.
					if (!ListUtils.isEmpty(bean.get_score_log())) {
						adapter.resetData(bean.get_score_log());
					}else{
						if (emptyView == null) {
							emptyView = View.inflate(mActivity,
									R.layout.empty_data_layout, null);
						}
						((TextView) emptyView.findViewById(R.id.empty_hint_tv))
								.setText("暂无消费纪录");
						// Detaching the adapter removes any earlier rows so the empty view is
						// shown instead.
						order_list.setAdapter(null);
						order_list.setEmptyView(emptyView);
					}
				}
		}
	}

	@Override
	public void onFragmentResult(Fragment fragment, Bundle bundle) {
		super.onFragmentResult(fragment, bundle);
		// Any result from MyInvationCodePage hides the link without a reload, matching the invitee
		// value that page just set.
		if(fragment instanceof MyInvationCodePage){
			title_right_tv.setVisibility(View.GONE);
		}
	}
	
}

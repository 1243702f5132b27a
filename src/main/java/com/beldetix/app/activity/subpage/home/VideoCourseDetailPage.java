/*
 * Shows one course's details from a DadVideoBean passed in the arguments. Two tabs are swapped in
 * the child container: the introduction and the comments. Each tab is a child fragment, created on
 * first use and then hidden or shown. Comments are fetched here, ten per page, through
 * OtherEngine. Replies arrive by EventBus and are handed to PingjiaPage.addData. Pull-up on the
 * scroll view asks for the next page, and it is turned on only while the comments tab is selected.
 * A share popup built from the same bean opens from the title's right icon.
 */
package com.beldetix.app.activity.subpage.home;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.beldetix.app.CLConstants;
import com.beldetix.app.R;
import com.beldetix.app.activity.base.BaseSubFragment;
import com.beldetix.app.application.CLLApp;
import com.beldetix.app.application.ImageLoaderManager;
import com.beldetix.app.bean.DadVideoBean;
import com.beldetix.app.bean.train.Comments;
import com.beldetix.app.engine.OtherEngine;
import com.beldetix.app.util.ShareUtils;
import de.greenrobot.event.EventBus;
import com.event.EventMessage;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.util.PromptManager;
import com.view.pulltorefresh.PullToRefreshBase;
import com.view.pulltorefresh.PullToRefreshScrollView;

import java.util.ArrayList;

/**
 * 公开课详情
 */
public class VideoCourseDetailPage extends BaseSubFragment {
	/**
	 *主讲人
	 */
	private TextView video_teacher_tv;
	/**
	 *课名
	 */
	private TextView video_name_tv;
	/**
	 *报名 
	 */
	private TextView video_sum_tv;
	/**
	 * Scroll container whose pull-up loads more comments. Its mode is switched whenever the tab
	 * changes.
	 */
	private PullToRefreshScrollView sc_course_detail;
	private ImageView video_img;
	private RatingBar ratingBar;
	/**
	 * 公开课简介
	 */
	private View ll_introduction;
	private View title_back_img;
	private TextView tv_introduction;
	private View iv_introduction;
	/**
	 * 评价
	 */
	private View ll_pingjia;
	private TextView tv_pingjia;
	private View iv_pingjia;
	private FragmentTransaction transaction;
	private IntructionPage intructionPage;
	private PingjiaPage pingjiaPage;
	/**
	 * True while the introduction tab is selected and false on the comments tab.
	 */
	private boolean course_details_ischecked;
	/**
	 * Course shown by this page. It is read by initPage, and initpop and loadComment both need it
	 * set.
	 */
	private DadVideoBean vbean;
	private RelativeLayout parents;
	private LinearLayout ll_pop;
	private PopupWindow pw;
	private LinearLayout collection_ll;
	private ImageView collection_img;
	private TextView tv_collect;
	private int getcommentlist_requestCode = 4444;
	/**
	 * Last comment page requested by pull-up. It starts at 1 and is raised before each request, so
	 * the first pull-up asks for page 2.
	 */
	private int comment_page = 1;

	@Override
	protected View loadViewLayout(LayoutInflater inflater, ViewGroup container) {
		return inflater.inflate(R.layout.page_sub_videocourse_detail, null);
	}
	private ImageView title_right_tv;

	@Override
	protected void findViewById(View v) {
		title_back_img = v.findViewById(R.id.title_back_img);
		ll_pingjia=v.findViewById(R.id.ll_pingjia);
		ll_introduction=v.findViewById(R.id.ll_introduction);
		tv_introduction=(TextView)v.findViewById(R.id.tv_introduction);
		tv_pingjia=(TextView)v.findViewById(R.id.tv_pingjia);
		iv_pingjia=v.findViewById(R.id.iv_pingjia);
		iv_introduction=v.findViewById(R.id.iv_introduction);
		video_img=(ImageView)v.findViewById(R.id.video_img);
		title_right_tv=(ImageView)v.findViewById(R.id.title_right_tv);
		video_name_tv=(TextView)v.findViewById(R.id.video_name_tv);
		video_sum_tv=(TextView)v.findViewById(R.id.video_sum_tv);
		video_teacher_tv=(TextView)v.findViewById(R.id.video_teacher_tv);
		ratingBar=(RatingBar)v.findViewById(R.id.ratingBar);
		sc_course_detail=(PullToRefreshScrollView)v.findViewById(R.id.sc_course_detail);
		// Pull is off at first because the introduction tab is selected first.
		sc_course_detail.setMode(PullToRefreshBase.Mode.DISABLED);
		sc_course_detail.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				comment_page++;
				loadComment(comment_page);
			}
		});
	}

	/**
	 * Must match the code checked in onEventMainThread, or replies to comment requests are
	 * ignored.
	 */
	private int loadComment_requestcode = 4445;
	private int comment_pagenum = 10;

	public void loadComment(int comment_page) {
		// The dialog is dismissed by onEventMainThread when any event arrives.
		mActivity.showLoadingDialog("加载数据中...");
		OtherEngine.getInstance().getCommentList(mActivity, loadComment_requestcode, CLLApp.getInstance().getCurrentUser().getUid(), vbean.getCategory_id() , "1", comment_page, comment_pagenum);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.title_back_img:
			popBackStack();
			break;
		case R.id.title_right_tv:
			// The popup is normally already built by processLogic. It is rebuilt here only if pw
			// is still null.
			if(pw == null) {
				initpop();
			}
			pw.showAtLocation(v, Gravity.BOTTOM, 0, 0);
			break;
		case R.id.ll_introduction:
			course_details_ischecked=true;
			tv_introduction.setTextColor(getResources().getColor(R.color.black));
			iv_introduction.setVisibility(View.VISIBLE);
			tv_pingjia.setTextColor(getResources().getColor(R.color.gray));
			iv_pingjia.setVisibility(View.GONE);
			sc_course_detail.setMode(PullToRefreshBase.Mode.DISABLED);

			transaction = getChildFragmentManager().beginTransaction();
			hideFragments(transaction);
			// With no course loaded nothing is committed, so the hides recorded just above are
			// dropped as well.
			if(vbean != null) {
				if(intructionPage==null){
					intructionPage=new IntructionPage();
					Bundle bundle = new Bundle();
					bundle.putString("course_des", vbean.getDescribes());
					// The parent is set before the child is added, so the child can reach back to
					// this page.
					intructionPage.setVideoCourseDetailPage(this);
					intructionPage.setArguments(bundle);
					transaction.add(R.id.course_detail_page_container,intructionPage);
				} else {
					transaction.show(intructionPage);
				}
				// This commit still goes through after the host's state has been saved. The change
				// may then be lost if that state is restored.
				transaction.commitAllowingStateLoss();
			}
			break;
		case R.id.ll_pingjia:
			course_details_ischecked = false;
			tv_introduction.setTextColor(getResources().getColor(R.color.gray));
			iv_introduction.setVisibility(View.GONE);
			tv_pingjia.setTextColor(getResources().getColor(R.color.black));
			iv_pingjia.setVisibility(View.VISIBLE);
			// PULL_FROM_END lets a pull-up on this tab load the next comment page.
			sc_course_detail.setMode(PullToRefreshBase.Mode.PULL_FROM_END);

			transaction = getChildFragmentManager().beginTransaction();
			hideFragments(transaction);
			// The new PingjiaPage asks for comment page 1 as soon as it starts, through
			// loadComment.
			if(pingjiaPage == null){
				pingjiaPage=new PingjiaPage();
				pingjiaPage.setVideoCourseDetailPage(this);
				transaction.add(R.id.course_detail_page_container,pingjiaPage);
			} else {
				transaction.show(pingjiaPage);
			}
			transaction.commitAllowingStateLoss();
			break;
		default:
			break;
		}
	}

	@Override
	protected void setListener() {
		title_back_img.setOnClickListener(this);
		ll_introduction.setOnClickListener(this);
		ll_pingjia.setOnClickListener(this);
		title_right_tv.setOnClickListener(this);
	}

	@Override
	protected void processLogic() {
		if(!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
		
		// initPage must run before initpop, because the popup reads the course bean that initPage
		// loads.
		initPage();
		initpop();
	}

	private void initpop() {
		// Each call builds a new popup and replaces pw.
		pw = new PopupWindow();
		View view = View.inflate(mActivity, R.layout.dialog_one_share_detail, null);
		ll_pop = (LinearLayout) view.findViewById(R.id.ll_pop);
		pw.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		pw.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		pw.setFocusable(true);
		pw.setOutsideTouchable(true);
		pw.setContentView(view);

		parents = (RelativeLayout) view.findViewById(R.id.parents);
		collection_ll = (LinearLayout) view.findViewById(R.id.collection_ll);
		tv_collect = (TextView) view.findViewById(R.id.tv_collect);

		// The share content is the course image URL, its category name and its description.
		ShareUtils.InitShareSDK(mActivity, view, ll_pop, pw, CLConstants.IMG_HOST + vbean.getImage(), vbean.getCategory_name(), vbean.getDescribes());
		
		collection_img = (ImageView) view.findViewById(R.id.collection_img);
		collection_ll.setVisibility(View.GONE);
		// Tapping the popup's root area stops the panel's animation and closes the popup.
		parents.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ll_pop.clearAnimation();
				pw.dismiss();
			}
		});
	}

	/**
	 * 初始化
	 */
	private void initPage() {
		if(!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
		
		Bundle bundle = getArguments();
		// Without arguments, vbean stays null and the views stay blank. The introduction tab is
		// then selected without committing anything.
		if(bundle != null) {
			vbean = (DadVideoBean) bundle.getSerializable("key");
			video_teacher_tv.setText("主讲人:" + vbean.getTeacher());
			video_name_tv.setText(vbean.getCategory_name());
			ImageLoader.getInstance().displayImage(CLConstants.IMG_HOST + vbean.getImage(), video_img , ImageLoaderManager.getDisplayImageOptionsByPlaceHold(R.drawable.icon_default_gray));
			// The score string is parsed as a float, so text that is not a number throws
			// NumberFormatException here.
			ratingBar.setRating(Float.valueOf(vbean.getScore()));
		}
		// Goes through onClick, so the first view matches a real tap on the introduction tab.
		ll_introduction.performClick();
	}

	/**
	 * Hides whichever tabs exist, so that after the following add or show only one tab is visible.
	 */
	private void hideFragments(FragmentTransaction transaction){
		if(intructionPage!=null){
			transaction.hide(intructionPage);
		}
		if(pingjiaPage!=null){
			transaction.hide(pingjiaPage);
		}
	}

	
	@Override
	public void onEventMainThread(EventMessage event) {
		int _requestCode = event.getRequestCode();
		// The dialog is dismissed for every event, before the request code is checked.
		mActivity.dismissLoadingDialog();
		if(_requestCode == loadComment_requestcode && event.getSendType().equals(OtherEngine.TAG)) {
			boolean success = event.getBundle().getBoolean("success");
			if(success) {
				ArrayList<Comments> _commentses = (ArrayList<Comments>)event.getBundle().getSerializable("commentses");
				// pingjiaPage exists by now: comment requests start only from that page or from
				// pull-up on its tab.
				pingjiaPage.addData(_commentses);
				
			} else {
				// Any reply without success is shown as "no more data"; the page goes back, so the
				// next pull asks for the same page again.
				comment_page--;
				PromptManager.showCustomToast(mActivity, "没有更多数据");
			}
			// Ends the pull-up animation whether the reply succeeded or failed.
			sc_course_detail.onRefreshComplete();
		}
	}
	/**
	 * Maps a ViewPager page to the tab header styles: page 0 highlights the introduction and page
	 * 1 highlights the comments. Other positions leave the styles unchanged.
	 */
	class PageListener implements ViewPager.OnPageChangeListener {
        private TextView mTextView1;
        private TextView mTextView2;
        private Activity mActivity;
        public PageListener() {}
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
        @Override
        public void onPageSelected(int position) {
            if(position == 0) {
            	tv_introduction.setTextColor(getResources().getColor(R.color.black));
            	iv_introduction.setVisibility(View.VISIBLE);
            	tv_pingjia.setTextColor(getResources().getColor(R.color.gray));
            	iv_pingjia.setVisibility(View.GONE);
              } else if(position == 1) {
            	tv_introduction.setTextColor(getResources().getColor(R.color.gray));
            	iv_introduction.setVisibility(View.GONE);
            	tv_pingjia.setTextColor(getResources().getColor(R.color.black));
            	iv_pingjia.setVisibility(View.VISIBLE);
              }
        }
        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }
}

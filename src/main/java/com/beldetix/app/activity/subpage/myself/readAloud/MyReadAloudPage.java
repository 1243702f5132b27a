/*
 * Provides the same read-aloud screen as a fragment built on BaseSubFragment: an uploaded page at
 * index 0 and a local recordings page at index 1 in a ViewPager. Tab taps, swipes and PageListener
 * keep the headers and the edit title in step. Leaving goes through popBackStack rather than
 * finishing an activity. A fragment has no onBackPressed, so onResume installs a key listener on
 * the root view. While the static iUpLoading flag is set, that listener intercepts the back key
 * and asks for confirmation first.
 */
package com.beldetix.app.activity.subpage.myself.readAloud;

import android.app.Activity;
import android.app.AlertDialog;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.beldetix.app.R;
import com.beldetix.app.activity.base.BaseSubFragment;
import com.beldetix.app.activity.subpage.myself.readAloud.myReadAloud.AleadyUploadPage;
import com.beldetix.app.activity.subpage.myself.readAloud.myReadAloud.LocalRecordPage;
import com.beldetix.app.adapter.MyPageAdapter;
import com.beldetix.app.bean.ParcelPage;
import com.event.EventMessage;
import com.util.PromptManager;

import java.util.ArrayList;

/**
 * function:我的朗读
 */
public class MyReadAloudPage extends BaseSubFragment{
	public static int refresh_list_request=30007;
	
//	 tab切换
	private View ll_aleady_upload;
	private View ll_local_record;
//	 文本
	private TextView tv_aleady_upload;
	private TextView tv_local_record;
//	 底部竖线
	private ImageView iv_aleady_upload;
	private ImageView iv_local_record;
	private View title_back_img;
//	ViewPager
	private ViewPager view_pager_my_record;
//	右侧 编辑
	private TextView title_right_tv;
//	本地 fragment 主页
	private LocalRecordPage localRecordPage;
//	平台提醒dialog
	private AlertDialog alertDialog;
//	当前是否正在上传
	public static boolean iUpLoading=false;
	
	@Override
	protected View loadViewLayout(LayoutInflater inflater,ViewGroup container) {
		// No parent is passed, so the root element's layout_ attributes from the XML are not
		// applied by this inflate call.
		return inflater.inflate(R.layout.page_sub_myself_read_aloud, null);
	}
	/**
	 * Views are looked up on the inflated root that is passed in. setListener and processLogic
	 * need them set first.
	 */
	@Override
	protected void findViewById(View view) {
		title_back_img=view.findViewById(R.id.title_back_img);
		view_pager_my_record=(ViewPager)view.findViewById(R.id.view_pager_my_record);
		ll_aleady_upload=view.findViewById(R.id.ll_aleady_upload);
		tv_aleady_upload=(TextView)view.findViewById(R.id.tv_aleady_upload);
		title_right_tv=(TextView)view.findViewById(R.id.title_right_tv);
		iv_aleady_upload=(ImageView)view.findViewById(R.id.iv_aleady_upload);
		ll_local_record=view.findViewById(R.id.ll_local_record);
		tv_local_record=(TextView)view.findViewById(R.id.tv_local_record);
		iv_local_record=(ImageView)view.findViewById(R.id.iv_local_record);
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.title_back_img:
			popBackStack();
			break;
		// localRecordPage exists only after initPage, which processLogic calls.
		case R.id.title_right_tv:
			// 编辑朗读的录音
			if(this.localRecordPage.isEditState()){
				this.localRecordPage.setIsEditState(false);
			}else{
				this.localRecordPage.setIsEditState(true);
			}
			break;
		// Visibility is set here as well, because onPageSelected does not fire when the chosen
		// page is already current.
		case R.id.ll_aleady_upload:
			title_right_tv.setVisibility(View.GONE);
			view_pager_my_record.setCurrentItem(0);
			break;
		case R.id.ll_local_record:
			title_right_tv.setVisibility(View.VISIBLE);
			view_pager_my_record.setCurrentItem(1);
			break;
		}
	}
	/**
	 * Runs on every resume and replaces any earlier key listener, so back handling is attached
	 * again after returning from another fragment.
	 */
	@Override
	public void onResume() {
		super.onResume();
		// The root must be focusable in touch mode and hold focus. Otherwise key events go to
		// another view and this listener never sees the back key.
		getView().setFocusableInTouchMode(true);
		getView().requestFocus();
		getView().setOnKeyListener( new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Acts on key up only. When iUpLoading is false, the method falls through to
				// return false, so back is handled normally.
				if( event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
					if(iUpLoading){
						// The first button only dismisses the dialog. The second dismisses it and
						// pops this fragment.
						alertDialog=PromptManager.showCustomDialog(BaseSubFragment.mActivity, "提示", "退出将会中断正在上传的录音 , 确定要退出?", "取消", "确定", 
								new View.OnClickListener(){
									@Override
									public void onClick(View v) {
										alertDialog.dismiss();
									}
								}, 
								new View.OnClickListener(){
									@Override
									public void onClick(View v) {
										alertDialog.dismiss();
										popBackStack();
									}
								});
						// Returning true consumes the back key, so the host does not leave while
						// the prompt is showing.
						return true;
					}
				} 
				return false;
			}
		} );
	}
	@Override
	protected void setListener() {
		title_back_img.setOnClickListener(this);
		title_right_tv.setOnClickListener(this);
		ll_aleady_upload.setOnClickListener(this);
		ll_local_record.setOnClickListener(this);
		// mActivity comes from BaseSubFragment. The listener gets page 0's views first and page
		// 1's second.
		view_pager_my_record.setOnPageChangeListener(new PageListener(mActivity, tv_aleady_upload, tv_local_record, iv_aleady_upload, iv_local_record));
	}
	@Override
	protected void processLogic() {
		initPage();
	}
	private void initPage(){
		// List order sets the page indices: 0 is uploaded and 1 is local, the same order the tab
		// cases and onPageSelected assume.
		ArrayList<ParcelPage> list = new ArrayList<ParcelPage>();
		AleadyUploadPage myPage=new AleadyUploadPage();
		localRecordPage=new LocalRecordPage();
		list.add( new ParcelPage("已上传", myPage));
		list.add( new ParcelPage("本地", localRecordPage));
		MyPageAdapter madapter = new MyPageAdapter(getFragmentManager(), mActivity, list);
		// A limit equal to the page count, 2, keeps both pages alive, so the local page keeps its
		// edit state across tab switches.
		view_pager_my_record.setOffscreenPageLimit(list.size());
		view_pager_my_record.setAdapter(madapter);
		// The edit title starts hidden because page 0, the uploaded page, is shown first.
		title_right_tv.setVisibility(View.GONE);
	}
	class PageListener implements ViewPager.OnPageChangeListener{
		private TextView mTextView1;
		private TextView mTextView2;
		private ImageView mImageView1;
		private ImageView mImageView2;
		private Activity mActivity;
		public PageListener(Activity activity,TextView textView1,TextView textView2,ImageView iv_aleady_upload,ImageView iv_local_record){
			this.mActivity=activity;
			mTextView1=textView1;
			mTextView2=textView2;
			mImageView1=iv_aleady_upload;
			mImageView2=iv_local_record;
		}
		@Override
		public void onPageScrollStateChanged(int position){

		}
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}
		@Override
		public void onPageSelected(int position) {
			// Page 0 shows the first underline and hides the edit title. Page 1 shows the second
			// underline and the edit title.
			if(position==0){
				mTextView1.setTextColor(getResources().getColor(R.color.black));
				mTextView2.setTextColor(getResources().getColor(R.color.gray));
				mImageView1.setVisibility(View.VISIBLE);
				mImageView2.setVisibility(View.INVISIBLE);
				title_right_tv.setVisibility(View.GONE);
			}else if (position == 1) {
				mTextView1.setTextColor(getResources().getColor(R.color.gray));
				mTextView2.setTextColor(getResources().getColor(R.color.black));
				mImageView1.setVisibility(View.INVISIBLE);
				mImageView2.setVisibility(View.VISIBLE);
				title_right_tv.setVisibility(View.VISIBLE);
			}
		}
	}
	@Override
	public void onEventMainThread(EventMessage message) {
		message.getRequestCode();
	}
}

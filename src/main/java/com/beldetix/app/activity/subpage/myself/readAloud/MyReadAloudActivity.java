/*
 * Shows the read-aloud screen as an activity: a ViewPager with an uploaded page at index 0 and a
 * local recordings page at index 1. The user switches pages by tapping either tab header or by
 * swiping. A tab tap calls setCurrentItem, and PageListener.onPageSelected then recolours the tab
 * texts, swaps the underline images and shows the edit title only on the local page. The edit
 * title toggles the local page's edit state. While the static iUpLoading flag is set, the back key
 * asks for confirmation before the activity closes.
 */
package com.beldetix.app.activity.subpage.myself.readAloud;

import android.app.Activity;
import android.app.AlertDialog;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.newbee.activity.base.SubActivity;

import com.beldetix.app.R;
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
public class MyReadAloudActivity extends SubActivity{
	/**
	 * Public and static, so other classes can read this request code without an instance.
	 */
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
	protected void loadViewLayout() {
		setContentView(R.layout.page_sub_myself_read_aloud);
	}
	/**
	 * setListener and processLogic dereference every view cached here, so this lookup must run
	 * before either of them.
	 */
	@Override
	protected void findViewById() {
		title_back_img=findViewById(R.id.title_back_img);
		view_pager_my_record=(ViewPager)findViewById(R.id.view_pager_my_record);
		ll_aleady_upload=findViewById(R.id.ll_aleady_upload);
		tv_aleady_upload=(TextView)findViewById(R.id.tv_aleady_upload);
		title_right_tv=(TextView)findViewById(R.id.title_right_tv);
		iv_aleady_upload=(ImageView)findViewById(R.id.iv_aleady_upload);
		ll_local_record=findViewById(R.id.ll_local_record);
		tv_local_record=(TextView)findViewById(R.id.tv_local_record);
		iv_local_record=(ImageView)findViewById(R.id.iv_local_record);
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.title_back_img:
			finish();
			break;
		// localRecordPage is assigned only in initPage, so this toggle depends on processLogic
		// having already run.
		case R.id.title_right_tv:
			// 编辑朗读的录音
			if(localRecordPage.isEditState()){
				localRecordPage.setIsEditState(false);
			}else{
				localRecordPage.setIsEditState(true);
			}
			break;
		// The edit title's visibility is set here directly because setCurrentItem does not fire
		// onPageSelected when the pager is already on that page.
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
	@Override
	public void onBackPressed() {
		// iUpLoading is static, so every instance of this class shares its value. While it is
		// true, back shows a cancel/confirm prompt instead of leaving.
		if(iUpLoading){
			alertDialog=PromptManager.showCustomDialog(this, "提示", "退出将会中断正在上传的录音 , 确定要退出?", "取消", "确定", 
					new View.OnClickListener(){
						@Override
						public void onClick(View v) {
							alertDialog.dismiss();
						}
					}, 
					new View.OnClickListener(){
						@Override
						public void onClick(View v) {
							// The confirm button dismisses the dialog, then finishes.
							// overridePendingTransition must come after finish for the slide-right
							// pair to replace the default exit animation.
							alertDialog.dismiss();
							finish();
							overridePendingTransition(com.OblaNix.app.R.anim.slide_right_in,com.OblaNix.app.R.anim.slide_right_out);
						}
					});
		}else{
			// When nothing is uploading, the default back handling runs.
			super.onBackPressed();
		}
	}
	@Override
	protected void setListener() {
		title_back_img.setOnClickListener(this);
		title_right_tv.setOnClickListener(this);
		ll_aleady_upload.setOnClickListener(this);
		ll_local_record.setOnClickListener(this);
		// The listener gets page 0's text and underline first and page 1's second, matching the
		// order used in onPageSelected.
		view_pager_my_record.setOnPageChangeListener(new PageListener(this, tv_aleady_upload, tv_local_record, iv_aleady_upload, iv_local_record));
	}
	@Override
	protected void processLogic() {
		initPage();
	}
	private void initPage(){
		// The insertion order fixes the page indices: 0 is uploaded and 1 is local, matching the
		// cases in onClick and onPageSelected.
		ArrayList<ParcelPage> list = new ArrayList<ParcelPage>();
		AleadyUploadPage myPage=new AleadyUploadPage();
		localRecordPage=new LocalRecordPage();
		list.add( new ParcelPage("已上传", myPage));
		list.add( new ParcelPage("本地", localRecordPage));
		MyPageAdapter madapter = new MyPageAdapter(getSupportFragmentManager(), this, list);
		// With two pages, a limit of 2 keeps the pager from destroying either page on a switch, so
		// the local page keeps its edit state.
		view_pager_my_record.setOffscreenPageLimit(list.size());
		view_pager_my_record.setAdapter(madapter);
		// The edit title starts hidden because the pager opens on page 0, the uploaded page.
		title_right_tv.setVisibility(View.GONE);
	}
	/**
	 * Keeps the tab headers in step with the shown page, whether the page was reached by swipe or
	 * by tab tap.
	 */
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
			// Only positions 0 and 1 are handled, which matches the two pages the adapter is
			// given.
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

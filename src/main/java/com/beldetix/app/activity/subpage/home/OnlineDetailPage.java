/*
 * Shows one booked course from the AppointmentBean passed under "key" and sets the action button
 * from the remaining lessons and the rating state. The button opens ImdAppointPage to book or
 * EvaluationPage to rate. When either of those returns, onFragmentResult updates the bean locally
 * and reruns initState instead of reloading. Once such a result sets flag, both the back image and
 * the hardware back key hand the updated bean back to the previous page.
 */
package com.beldetix.app.activity.subpage.home;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.beldetix.app.R;
import com.beldetix.app.activity.base.BaseSubFragment;
import com.beldetix.app.bean.AppointmentBean;
import com.beldetix.app.bean.CourseBean;
import de.greenrobot.event.EventBus;
import com.event.EventMessage;

public class OnlineDetailPage extends BaseSubFragment 
{
	private View title_back_img;
	private TextView course_time_tv;
	private TextView for_people_tv;
	private TextView course_des_tv;
	private Button confire_appo_bt;
	private CourseBean bean;
    private AppointmentBean abean;
	/**
	 * Taken from the result of the booking or rating page; while false, the back key keeps its
	 * default handling.
	 */
	private boolean flag=false;
	private int requestCode=1;
	
	@Override
	protected View loadViewLayout(LayoutInflater inflater, ViewGroup container) 
	{
		return inflater.inflate(R.layout.page_sub_online_detail, null);
	}

	@Override
	protected void findViewById(View view) 
	{
		title_back_img = view.findViewById(R.id.title_back_img);
		course_time_tv = (TextView) view.findViewById(R.id.course_time_tv);
		for_people_tv = (TextView) view.findViewById(R.id.for_people_tv);
		course_des_tv = (TextView) view.findViewById(R.id.course_des_tv);
		confire_appo_bt = (Button) view.findViewById(R.id.confire_appo_bt);
	}

	@Override
	public void onClick(View v) 
	{
		switch (v.getId()) 
		{
			case R.id.title_back_img:
				Bundle bundle2=new Bundle();
				bundle2.putSerializable("key", abean);
				// Hands the bean back, possibly changed, so the opener can show the new lesson
				// count or rating state.
				popBackStack(bundle2, true);
				break;
			case R.id.confire_appo_bt://立即预约
				Bundle b=new Bundle();
				b.putSerializable("key", abean);
				// This is the default handler from setListener; initState can replace it with its
				// own listener.
				mActivity.changeSubFragment(this, mActivity.fragment_content_id, ImdAppointPage.class.getName(),b);
				break;
			default:
				break;
		}

	}

	@Override
	protected void setListener() 
	{
		title_back_img.setOnClickListener(this);
		confire_appo_bt.setOnClickListener(this);
	}

	@Override
	protected void processLogic()
	{

		initPage();
		Bundle bundle=getArguments();
		if (bundle!=null) 
		{
			abean = (AppointmentBean) bundle.getSerializable("key");
			// The course details come nested inside the appointment; when they are absent, the
			// text fields keep their layout values.
			bean = abean.get_course_info();
			if(bean!=null)
			{
				course_time_tv.setText("有效期:"+bean.getValidity()+"年");
				for_people_tv.setText("适用人群:"+bean.getFor_people());
				course_des_tv.setText(bean.getDescription());
			}
			initState(abean);
			
		}
		
	}
	
	@Override
	public void onResume() 
	{
		super.onResume();
		// The view needs focus to receive the key events handled by the listener below.
		getView().setFocusableInTouchMode(true);
		getView().requestFocus();
		getView().setOnKeyListener(new View.OnKeyListener() {
			
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) 
			{
				if(flag==true)
				{
					// Acting only on ACTION_UP handles each back press once instead of on both key
					// down and key up.
					if(event.getAction() == KeyEvent.ACTION_UP)
					{
						switch (keyCode)
						{
							case KeyEvent.KEYCODE_BACK:
									Bundle bundle2=new Bundle();
									bundle2.putSerializable("key", abean);
									popBackStack(bundle2, true);
									return true;
						}
					}
				}
				// Returning false leaves the key to the default back handling.
				return false;
			}
		});
	}
	
	
	/**
	 * Chooses the button state from the appointment's string fields; when the remaining lessons
	 * are not "0", the button is left as it is.
	 */
	private void initState(final AppointmentBean abean)
	{
		
		if(abean.getCourse_times().equals("0"))  //剩余课时为0
		{
			if(abean.getIs_comment().equals("0")) //还没有进行评价
			{
				// Rating is offered only for a finished course; the click passes the appointment.
				if(bean != null && bean.getStatus().equals("4"))  //课程状态为完结
				{
					confire_appo_bt.setText("立即评价");
					confire_appo_bt.setVisibility(View.VISIBLE);
					confire_appo_bt.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) 
						{
							Bundle bundle=new Bundle();
							bundle.putSerializable("key", abean);
							mActivity.changeSubFragment(OnlineDetailPage.this, mActivity.fragment_content_id, EvaluationPage.class.getName(),bundle);
						}
					});
				}else {
					// INVISIBLE rather than GONE, so the button still takes its place in the
					// layout.
					confire_appo_bt.setVisibility(View.INVISIBLE);
				}
			}else if (abean.getIs_comment().equals("1")) //已经进行了评价
			{
				confire_appo_bt.setVisibility(View.INVISIBLE);
			}else if (abean.getCourse_times().equals(bean.getTimes())) 
			{
				confire_appo_bt.setText("立即预约");
				confire_appo_bt.setOnClickListener(new View.OnClickListener() 
				{
					
					@Override
					public void onClick(View v) 
					{
						Bundle bundle=new Bundle();
						bundle.putSerializable("key", abean);
						mActivity.changeSubFragment(OnlineDetailPage.this, mActivity.fragment_content_id, ImdAppointPage.class.getName(),bundle);
					}
				});
			}else {
				confire_appo_bt.setText("立即预约");
				confire_appo_bt.setOnClickListener(new View.OnClickListener() 
				{
					
					@Override
					public void onClick(View v) 
					{
						Bundle bundle=new Bundle();
						bundle.putSerializable("key", abean);
						mActivity.changeSubFragment(OnlineDetailPage.this, mActivity.fragment_content_id, ImdAppointPage.class.getName(),bundle);
					}
				});
				confire_appo_bt.setVisibility(View.VISIBLE);
			}
		}
	
	}
	

	private void initPage() 
	{
		if(!EventBus.getDefault().isRegistered(this))
		{
			EventBus.getDefault().register(this);
		}
	}

	@Override
	public void onEventMainThread(EventMessage event) 
	{
		event.getRequestCode();
		
	}
	
	@Override
	public void onFragmentResult(Fragment fragment, Bundle bundle) {
		super.onFragmentResult(fragment, bundle);
		if (fragment instanceof ImdAppointPage)
		{
			flag=bundle.getBoolean("flag");
			// Remaining lessons are kept as a string, so the value is parsed, reduced by one and
			// written back; for example, "3" becomes "2".
			abean.setCourse_times(""+(Integer.valueOf(abean.getCourse_times())-1));
			initState(abean);
		}else if (fragment instanceof EvaluationPage)
		{
			flag = bundle.getBoolean("flag");//此flag用于判断是否是评价完课程之后返回课程详情
			// Marking the course as rated makes the rerun of initState hide the button.
			abean.setIs_comment("1");//已评价
			initState(abean);
		}
	}
	

}

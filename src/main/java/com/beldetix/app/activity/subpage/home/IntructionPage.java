/*
 * Shows a course description passed in the "course_des" argument, with a back button that pops the
 * page. When the value, passed through StringUtils.nullStrToEmpty, equals the empty string,
 * placeholder text appears instead. The page registers on EventBus in initPage and keeps a
 * reference to the detail page given through its setter.
 */
package com.beldetix.app.activity.subpage.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.beldetix.app.R;
import com.beldetix.app.activity.base.BaseSubFragment;
import de.greenrobot.event.EventBus;
import com.event.EventMessage;
import com.util.StringUtils;

public class IntructionPage extends BaseSubFragment
{

	private TextView     tv_course_des;
	private View	     title_back_img;
	private int	     requestCode	= 1;
	private VideoCourseDetailPage videoCourseDetailPage;

	@Override
	protected View loadViewLayout(LayoutInflater inflater, ViewGroup container)
	{
		return inflater.inflate(R.layout.page_sub_video_intruction, null);
	}

	@Override
	protected void findViewById(View view)
	{
		title_back_img = view.findViewById(R.id.title_back_img);
		tv_course_des = (TextView) view.findViewById(R.id.tv_course_des);
	}

	@Override
	public void onClick(View view)
	{
		switch (view.getId())
		{
		case R.id.title_back_img:
			popBackStack();
			break;

		default:
			break;
		}
	}

	@Override
	protected void setListener()
	{
		title_back_img.setOnClickListener(this);
	}

	@Override
	protected void processLogic()
	{
		initPage();
	}

	private void initPage()
	{
		// The guard keeps a second call from registering this subscriber again.
		if (!EventBus.getDefault()
				.isRegistered(this))
		{
			EventBus.getDefault()
					.register(this);
		}
		
		//初始化数据
		Bundle arguments = getArguments();
		// The arguments bundle must be present here, since getString is called on it directly.
		String course_des = arguments.getString("course_des");
		if (StringUtils.nullStrToEmpty(course_des).equals("")) {
			tv_course_des.setText("暂无课程描述");
			
		} else {
			
			tv_course_des.setText(StringUtils.nullStrToEmpty(course_des));
		}

	}

	@Override
	public void onEventMainThread(EventMessage event)
	{
		event.getRequestCode();
	}
	public void setVideoCourseDetailPage(VideoCourseDetailPage videoCourseDetailPage) {
        this.videoCourseDetailPage = videoCourseDetailPage;
    }
	

}

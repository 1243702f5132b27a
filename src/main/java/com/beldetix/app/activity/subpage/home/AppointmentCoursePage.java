/*
 * Shows the appointment course list in a pull-to-refresh list view, with a back button and an
 * appoint button. processLogic attaches a new AppointmentCourseAdapter built from the host
 * activity and then registers the fragment with EventBus through initPage.
 */
package com.beldetix.app.activity.subpage.home;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.beldetix.app.R;
import com.beldetix.app.activity.base.BaseSubFragment;
import com.beldetix.app.adapter.AppointmentCourseAdapter;
import de.greenrobot.event.EventBus;
import com.event.EventMessage;
import com.view.pulltorefresh.PullToRefreshListView;

public class AppointmentCoursePage extends BaseSubFragment {

   private View title_back_img,appoint_btn;
   private PullToRefreshListView order_list;
   
   public AppointmentCoursePage() {
      super();
   }

   private int requestCode = 1;
   
   @Override
   protected View loadViewLayout(LayoutInflater inflater, ViewGroup container) {
      return inflater.inflate(R.layout.page_sub_appointment_course, null);
   }

   @Override
   protected void findViewById(View v) {
      title_back_img = v.findViewById(R.id.title_back_img);
      appoint_btn=v.findViewById(R.id.appoint_btn);
      order_list=(PullToRefreshListView) v.findViewById(R.id.order_list);
   }

   @Override
   public void onClick(View v) {
      switch (v.getId()) {
         case R.id.title_back_img:
            popBackStack();
            break;
         // Opens ImdAppointPage in the activity's content container without any arguments.
         case R.id.appoint_btn
               :
            mActivity.changeSubFragment(this, mActivity.fragment_content_id,ImdAppointPage.class.getName(), null);
            break;

         default:
            break;
      }
   }

   @Override
   protected void setListener() {
      title_back_img.setOnClickListener(this);
      appoint_btn.setOnClickListener(this);
   }

   @Override
   protected void processLogic() {
      // The adapter receives only the activity, so this fragment passes it no list data.
      AppointmentCourseAdapter appAdapter=new AppointmentCourseAdapter(mActivity);
      order_list.setAdapter(appAdapter);
      initPage();
   }

   private void initPage() {
      // Checking first avoids registering twice if processLogic runs again.
      if (!EventBus.getDefault().isRegistered(this)) {
         EventBus.getDefault().register(this);
      }
      
   }
  

   /** [ _事件的响应处理_ ] */
   @Override
   public void onEventMainThread(EventMessage event) {
      event.getRequestCode();
      
   }
}

/*
 * Shows the details of one order, read from the OrderBean stored in the fragment arguments under
 * "OrderBean", using the view hooks of BaseSubFragment. initPage, reached through processLogic,
 * fills the views bound in findViewById, so binding must already have happened by then. The order
 * type chooses which content block is visible and whether the refund and evaluate actions appear.
 * The status code then sets a label. The two actions open RefundMoneyPage or MyOrderEvaluationPage
 * with the order under "key", and onFragmentResult updates or closes this page when they return.
 */
package com.beldetix.app.activity.subpage.home;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.beldetix.app.CLConstants;
import com.beldetix.app.R;
import com.beldetix.app.activity.base.BaseSubFragment;
import com.beldetix.app.activity.subpage.myself.MyOrderEvaluationPage;
import com.beldetix.app.activity.subpage.myself.RefundMoneyPage;
import com.beldetix.app.application.ImageLoaderManager;
import com.beldetix.app.bean.CourseBean;
import com.beldetix.app.bean.OrderBean;
import de.greenrobot.event.EventBus;
import com.event.EventMessage;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.util.TimeUtils;
import com.util.ViewUtils;

public class AleadyOrderDetail extends BaseSubFragment {
      
   /**
    * Bound in findViewById and given this fragment as click listener in setListener; onClick pops
    * the back stack when it is tapped.
    */
   private   View title_back_img;
   private TextView course_sum_tv,course_time;
   private TextView course_name_tv;
   private RelativeLayout live_rl;
   private LinearLayout online_ll;
   private TextView course_title_tv,course_tiyan_tv;
   private View apply_refund_bt;
   /**
    * Type code of the displayed order, copied from the OrderBean in initPage and compared against
    * "1", "2" and "3" there.
    */
   private String type;
   
	private ImageView photo_iv;
	private TextView order_num_tv,order_state_tv;
   private TextView money_tv,immed_pingjia_tv;
   private TextView make_orderTime_tv;
   private TextView teacher_name_tv;

   public AleadyOrderDetail() {
      super();
   }

   private int requestCode = 1;
   
   @Override
   protected View loadViewLayout(LayoutInflater inflater, ViewGroup container) {
      return inflater.inflate(R.layout.page_sub_aleady_order_detail, null);
   }

   @Override
   protected void findViewById(View v) {
      title_back_img = v.findViewById(R.id.title_back_img);
      apply_refund_bt=v.findViewById(R.id.apply_refund_bt);
      course_sum_tv = (TextView) v.findViewById(R.id.course_sum_tv);
      course_time = (TextView) v.findViewById(R.id.course_time);
      course_name_tv = (TextView) v.findViewById(R.id.course_name_tv);
      
      live_rl=(RelativeLayout) v.findViewById(R.id.live_rl);
      online_ll=(LinearLayout) v.findViewById(R.id.online_ll);
      
      course_title_tv = (TextView) v.findViewById(R.id.course_title_tv);
      course_tiyan_tv = (TextView) v.findViewById(R.id.course_tiyan_tv);

      photo_iv = (ImageView) v.findViewById(R.id.photo_iv);
      order_num_tv = (TextView) v.findViewById(R.id.order_num_tv);
      order_state_tv = (TextView) v.findViewById(R.id.order_state_tv);
      money_tv = (TextView) v.findViewById(R.id.money_tv);
      immed_pingjia_tv=(TextView) v.findViewById(R.id.immed_pingjia_tv);
      make_orderTime_tv=(TextView) v.findViewById(R.id.make_orderTime_tv);
      teacher_name_tv=(TextView) v.findViewById(R.id.teacher_name_tv);
   }

   @Override
   public void onClick(View v) {
      switch (v.getId()) {
         case R.id.title_back_img:
            popBackStack();
             break;         

         default:
            break;
      }
   }

   @Override
   protected void setListener() {
      title_back_img.setOnClickListener(this);

   }

   @Override
   protected void processLogic() {
      initPage();

   }

   private void initPage() {
      // The guard keeps the fragment from registering twice if initPage runs again, since EventBus
      // rejects a subscriber that is already registered.
      if (!EventBus.getDefault().isRegistered(this)) {
         EventBus.getDefault().register(this);
      }
      
      // Every view update below depends on this bean; if the argument is missing, the views keep
      // their layout defaults.
      final OrderBean orderBean=(OrderBean) getArguments().getSerializable("OrderBean");
      if (orderBean!=null) {
    	 type = orderBean.getType();
         final CourseBean cBean = orderBean.get_course_info();
         if (type.equals("1")) {//直播
            // The enrolment text is built as "now/max", for example 12/30, and the current-count
            // part is then highlighted.
            course_sum_tv.setText("已报名:" + cBean.getNow_people() + "/" + cBean.getMax_people());
            ViewUtils.highlightText(course_sum_tv,cBean.getNow_people());
            // The date is taken once from the begin time and the clock range from both times, so a
            // session running from 19:00 to 20:30 shows as "yyyy-MM-dd 19:00~20:30".
            course_time.setText(TimeUtils.getDateStringForLongForUnix(cBean.getBegin_time(), "yyyy-MM-dd ")
                  + TimeUtils.getDateStringForLongForUnix(cBean.getBegin_time(), "HH:mm") + "~"
                  + TimeUtils.getDateStringForLongForUnix(cBean.getEnd_time(), "HH:mm"));
            course_name_tv.setText(cBean.getTitle());
            teacher_name_tv.setText(cBean.getTeacher());
            live_rl.setVisibility(View.VISIBLE);
            online_ll.setVisibility(View.GONE);
            // Begin time is in seconds, so it is multiplied by 1000 and 7,200,000 ms (120 minutes)
            // is subtracted. Refund is offered only when the start is more than two hours away:
            // for a 10:00 start it shows at 07:59 but not at 08:00, because the comparison is
            // strict.
            if ((Long.valueOf(cBean.getBegin_time())*1000-60*1000*120)>System.currentTimeMillis()) {
               apply_refund_bt.setVisibility(View.VISIBLE);
               
               apply_refund_bt.setOnClickListener(new View.OnClickListener() {
                  
                  @Override
                  public void onClick(View v) {
                     Bundle args = new Bundle();
                     args.putSerializable("key", orderBean);
                     mActivity.changeSubFragment(AleadyOrderDetail.this, mActivity.fragment_content_id, RefundMoneyPage.class.getName(), args);
                  }
               });
            }else {
               apply_refund_bt.setVisibility(View.GONE);
            }
            // The evaluate action stays visible only while the course end time, converted from
            // seconds to milliseconds, is still in the future.
            if (Long.valueOf(cBean.getEnd_time())*1000>System.currentTimeMillis()) {
               immed_pingjia_tv.setVisibility(View.VISIBLE);
               immed_pingjia_tv.setOnClickListener(new View.OnClickListener() {
                  
                  @Override
                  public void onClick(View v) {
                     Bundle args=new Bundle();
                     args.putSerializable("key", orderBean);
                     mActivity.changeSubFragment(AleadyOrderDetail.this, mActivity.fragment_content_id, MyOrderEvaluationPage.class.getName(), args);
                  }
               });
            }else{
               immed_pingjia_tv.setVisibility(View.GONE);
            }
         } else if (type.equals("3")){//课时体验
            // Lesson-trial orders use the online_ll block and hide both actions, so neither refund
            // nor evaluation can be opened for them.
            course_title_tv.setText(cBean.getCourse_name());
            course_tiyan_tv.setText(cBean.getTimes()+"课时体验");
            live_rl.setVisibility(View.GONE);
            online_ll.setVisibility(View.VISIBLE);
            apply_refund_bt.setVisibility(View.GONE);
            immed_pingjia_tv.setVisibility(View.GONE);
         }else if (type.equals("2")) {//视频录播
        	 	// Recorded-video orders reuse the live block, but they hide the teacher row and
        	 	// show the lecturer in the enrolment line. No refund button is shown, and the
        	 	// evaluate listener is attached without changing that view's visibility.
        	 	live_rl.setVisibility(View.VISIBLE);
                online_ll.setVisibility(View.GONE);
                teacher_name_tv.setVisibility(View.GONE);
                course_name_tv.setText(cBean.getTitle());
                course_sum_tv.setText("主讲人:" + cBean.getTeacher());
                apply_refund_bt.setVisibility(View.GONE);
                immed_pingjia_tv.setOnClickListener(new View.OnClickListener() {
                  
                   @Override
                   public void onClick(View v) {
                      Bundle args=new Bundle();
                      args.putSerializable("key", orderBean);
                      mActivity.changeSubFragment(AleadyOrderDetail.this, mActivity.fragment_content_id, MyOrderEvaluationPage.class.getName(), args);
                   }
                });
             }
         // The status is checked after the type branches, so status "7" hides both actions
         // whatever the type branch set. An unmatched code leaves the state label as the layout
         // defines it.
         String orderState = orderBean.getStatus();
         if ("1".equals(orderState)) {
            order_state_tv.setText("已完成");
         } else if ("2".equals(orderState)) {
        	 order_state_tv.setText("立即支付");
         } else if ("3".equals(orderState)) {
            order_state_tv.setText("已取消");
         } else if ("4".equals(orderState)) {
            order_state_tv.setText("已过期");
         } else if ("5".equals(orderState)) {
            order_state_tv.setText("退款中");
         } else if ("6".equals(orderState)) {
            order_state_tv.setText("已退款");
         }else if ("7".equals(orderState)) {
        	 order_state_tv.setText("已评价");
        	 immed_pingjia_tv.setVisibility(View.GONE);
        	 apply_refund_bt.setVisibility(View.GONE);
         }
         // The image URL is the course image path prefixed with CLConstants.IMG_HOST.
         ImageLoader.getInstance().displayImage(CLConstants.IMG_HOST + cBean.getImage(), photo_iv,ImageLoaderManager.getDisplayImageOptions1());
         order_num_tv.setText(orderBean.getOrder_sn());
         money_tv.setText("¥" + orderBean.getPay_money());
         make_orderTime_tv.setText(TimeUtils.getDateStringForLongForUnix(orderBean.getCtime(), "yyyy-MM-dd HH:mm"));
         
      }
   }

   /** [ _事件的响应处理_ ] */
   @Override
   public void onEventMainThread(EventMessage event) {
      event.getRequestCode();
      
   }

   /**
    * This runs when a sub-fragment opened from this page returns. After a refund request this page
    * is popped as well. After an evaluation the label and button are updated in place to match the
    * status "7" display, without reloading the order.
    */
   @Override
   public void onFragmentResult(Fragment fragment, Bundle data) {
      super.onFragmentResult(fragment, data);
      if (fragment instanceof RefundMoneyPage) {//申请退款页面
         popBackStack(new Bundle(), true);
      }else if (fragment instanceof MyOrderEvaluationPage) {//评价页面
    	  order_state_tv.setText("已评价");
    	  immed_pingjia_tv.setVisibility(View.GONE);
      }
   }
}

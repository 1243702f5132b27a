/*
 * Binds a list of Comments to list rows showing the commenter's avatar, nickname, star rating,
 * text and date. Callers supply the list through resetData, which also refreshes the view, or
 * append to it through addOneData; getCount treats a null or empty list as zero rows. In each row,
 * an icon toggles an inline report panel. Tapping that panel opens ReportPage as a sub fragment
 * for the comment's id, and tapping anywhere else on the row closes the panel.
 */
package com.beldetix.app.adapter;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.TextView;

import app.newbee.activity.base.SubActivity;

import com.beldetix.app.CLConstants;
import com.beldetix.app.R;
import com.beldetix.app.activity.subpage.ReportPage;
import com.beldetix.app.activity.subpage.home.VideoCourseDetailPage;
import com.beldetix.app.application.CLLApp;
import com.beldetix.app.application.ImageLoaderManager;
import com.beldetix.app.bean.train.Comments;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.util.ListUtils;
import com.util.StringUtils;
import com.util.TimeUtils;

import java.util.List;

public class PingJiaAdapter extends BaseAdapter{
	
	private SubActivity mActivity;
    private List<Comments> list;
    private PopupWindow city_pp;
    private VideoCourseDetailPage videoCourseDetailPage;
	
	public PingJiaAdapter(SubActivity context) {
		this.mActivity = context;
	}	
	
	/**
	 * The caller's list is stored as the same object, not copied, so later edits to it show after
	 * the next refresh.
	 */
	public void resetData(List comments){
	    this.list = comments;
	    notifyDataSetChanged();
	}
	
	/**
	 * Appends to the list stored by resetData, so resetData must have supplied a list first; a
	 * null comment is ignored, and no refresh is requested here.
	 */
	public void addOneData(Comments _comments){
	    if (_comments != null){
	        list.add(_comments);
	    }
	}
	
	public List<Comments> getList(){
	    return list;
	}
	
	@Override
	public int getCount() {
		return !ListUtils.isEmpty(list)?list.size():0;
	}

	@Override
	public Comments getItem(int position) {
	    return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A layout is inflated only when no recycled view is offered, so every field and listener
		// below is set again on each bind.
		if(convertView == null){
			 convertView = View.inflate(mActivity, R.layout.item_home_pingjia, null);
		}
		
        final Comments comments = list.get(position);
        ImageView head_conment_img = ViewHolder.get(convertView, R.id.head_conment_img);
        TextView tv_name = ViewHolder.get(convertView, R.id.tv_name);
        RatingBar ratingBar = ViewHolder.get(convertView, R.id.ratingBar);
        TextView pingjia_content = ViewHolder.get(convertView, R.id.pingjia_content);
        TextView pingjia_time = ViewHolder.get(convertView, R.id.pingjia_time);
        
        ImageLoader.getInstance().displayImage(CLConstants.IMG_HOST + comments.getAvatar(),head_conment_img,ImageLoaderManager.getDisplayImageHeadOptions());
        tv_name.setText(StringUtils.nullStrToEmpty(comments.getNickname()));
        // An empty score gives zero stars; otherwise the string is parsed as a float, e.g. "3.5"
        // sets a rating of 3.5, and a non-numeric string throws NumberFormatException.
        if(!StringUtils.isEmpty(comments.getScore())){
            ratingBar.setRating(Float.parseFloat(comments.getScore()));
        }else{
            ratingBar.setRating(0);
        }
        
        pingjia_content.setText(StringUtils.nullStrToEmpty(comments.getContent()));
        // The stored comment time goes through TimeUtils with the pattern yyyy-MM-dd before
        // display.
        pingjia_time.setText(StringUtils.nullStrToEmpty(TimeUtils.stringToDateSimple2(comments.getComment_time(),"yyyy-MM-dd")));
        
        ImageView pop_win = ViewHolder.get(convertView, R.id.image_delete_report_click_image);
        // The menu trigger is hidden on the signed-in user's own comments and shown on the others.
        if(CLLApp.getInstance().getCurrentUser().getUid().equals(StringUtils.nullStrToEmpty(comments.getUid()))){
            pop_win.setVisibility(View.GONE);
        }else{
            pop_win.setVisibility(View.VISIBLE);
        }
        final LinearLayout ll_delete_report = ViewHolder.get(convertView, R.id.ll_delete_report);
        // The icon only flips the panel between visible and gone; listeners are replaced on every
        // bind, so a recycled row acts on the comment it now shows.
        pop_win.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(ll_delete_report.getVisibility() == View.VISIBLE){
                    ll_delete_report.setVisibility(View.GONE);
                }else{
                    ll_delete_report.setVisibility(View.VISIBLE);
                }
            }
        });
        
        // Hides the panel before navigating, then hands ReportPage the comment id as target_id
        // with type and action both "1", shown in sub_page_container through the host activity.
        ll_delete_report.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                ll_delete_report.setVisibility(View.GONE);
                Bundle bundle=new Bundle();
                bundle.putString("target_id", comments.getComment_id());
                bundle.putString("type", "1");
                bundle.putString("action", "1");
                mActivity.changeSubFragment(videoCourseDetailPage, R.id.sub_page_container,ReportPage.class.getName(), bundle);
            }
        });
        
        // A tap on the row body closes this row's report panel without opening anything else.
        convertView.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View view) {
                ll_delete_report.setVisibility(View.GONE);
            }
        });
		return convertView;
	}

}

/*
 * Pages through Banner images, each page a single ImageView whose holder is kept in the view tag
 * for recycling. Each page loads the banner photo from CLConstants.IMG_HOST and, on tap, opens
 * WebViewPage in a SubActivity with the banner's url and title. In infinite-loop mode the pager
 * reports Integer.MAX_VALUE pages and getPosition folds positions back onto the list with a modulo
 * of the cached size. The MainActivity can be swapped later with setAttatchActivity; while it is
 * null, taps do nothing.
 */
package com.beldetix.app.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import app.newbee.activity.base.SubActivity;

import com.beldetix.app.CLConstants;
import com.beldetix.app.R;
import com.beldetix.app.activity.MainActivity;
import com.beldetix.app.activity.subpage.WebViewPage;
import com.beldetix.app.application.ImageLoaderManager;
import com.beldetix.app.bean.Banner;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.util.ListUtils;
import com.util.LogUtil;
import com.util.ViewUtils;

import java.util.List;

public class ImagePagerAdapter extends RecyclingPagerAdapter {

    private Context context;
    private List<Banner> imageIdList;
    /**
     * Cached banner count used only by getPosition; updated in the constructor and in resetData.
     */
    private int size;
    private boolean isInfiniteLoop;
    private MainActivity mAtivity;


    public ImagePagerAdapter(Context context, List<Banner> imageIdList,MainActivity mAtivity_) {
        this.context = context;
        this.imageIdList = imageIdList;
        this.size =  ListUtils.getSize(imageIdList);
        this.mAtivity = mAtivity_;
        this.isInfiniteLoop = false;
    }


    public void setAttatchActivity(MainActivity activity_){
        this.mAtivity = activity_;
    }
    @Override
    public int getCount() {
        // Infinite loop
        return isInfiniteLoop ? Integer.MAX_VALUE : ListUtils.getSize(imageIdList);
    }

    /**
     * As with the constructor, a null or empty list keeps the old banners and size, but the pager
     * is still refreshed.
     */
    public void resetData(List<Banner> _imageIdList){
        if( !ListUtils.isEmpty(_imageIdList)){
            this.imageIdList = _imageIdList;
            this.size =  ListUtils.getSize(imageIdList);
        }
        notifyDataSetChanged();
    }
    /**
     * get really position
     *
     * @param position
     * @return
     */
    private int getPosition(int position) {
        // E.g. size 3 and position 7 give 7 % 3 = 1, the second banner; with size 0 in loop mode
        // the modulo throws ArithmeticException, which getView catches and logs.
        return isInfiniteLoop ? position % size : position;
    }

    @Override
    public View getView(int position, View view, ViewGroup container) {
        ViewHolder holder;
        // A new page creates a holder and stores it as the tag; a recycled page fetches the same
        // holder back.
        if (view == null) {
            holder = new ViewHolder();
            view = holder.imageView = new ImageView(context);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        holder.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        // Any failure here, such as a bad index, is only logged, and the page is returned with
        // whatever image and click listener it already had.
        try{
            final Banner banner = imageIdList.get(getPosition(position));
            ImageLoader.getInstance().displayImage(CLConstants.IMG_HOST+banner.getPhoto(), holder.imageView,
                    ImageLoaderManager.getDisplayImageOptionsByPlaceHold(R.drawable.icon_default_gray) );

            final ViewHolder finalHolder = holder;
            holder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A second tap in quick succession on the same image is dropped.
                    if( ViewUtils.isFastDoubleClick(finalHolder.imageView))
                        return;
                    if( mAtivity == null ){
                        return ;
                    }
                    Bundle bundle = new Bundle();
                    if(bundle != null ){
                        bundle.putString("url", banner.getUrl() );
                        bundle.putString("title", banner.getName() );
                        mAtivity.gotoSubActivity(SubActivity.class, WebViewPage.class.getName(),bundle);
                    }
                }
            });

        }catch(Exception e){
            LogUtil.info(""+e.getMessage());
        }

        return view;
    }

    /**
     * @return the isInfiniteLoop
     */
    public boolean isInfiniteLoop() {
        return isInfiniteLoop;
    }

    /**
     * @param isInfiniteLoop the isInfiniteLoop to set
     */
    public ImagePagerAdapter setInfiniteLoop(boolean isInfiniteLoop) {
        this.isInfiniteLoop = isInfiniteLoop;
        return this;
    }

    private static class ViewHolder {
        ImageView imageView;
    }

}

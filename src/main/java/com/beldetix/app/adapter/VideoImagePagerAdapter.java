/*
 * Supplies banner images to a pager, loading each banner's photo from the image host into one
 * stretched ImageView per page. The count is the real list size, or Integer.MAX_VALUE when
 * infinite looping is on, in which case getPosition folds the pager position back onto the list
 * with a modulo against the cached size. The constructor and resetData keep that size in step with
 * the list, and setInfiniteLoop returns the adapter so it can be chained after construction.
 */
package com.beldetix.app.adapter;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import app.newbee.activity.base.SubActivity;

import com.beldetix.app.CLConstants;
import com.beldetix.app.activity.base.BaseSubFragment;
import com.beldetix.app.bean.Banner;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.util.ListUtils;
import com.util.LogUtil;
import com.util.ViewUtils;

import java.util.List;

/**
 * ImagePagerAdapter
 */
public class VideoImagePagerAdapter extends RecyclingPagerAdapter {

    /**
     * Cached list size used only by getPosition; the constructor and a non-empty resetData refresh
     * it, while getCount reads the list directly.
     */
    private int size;
    private boolean isInfiniteLoop;
    private Context context;
    private List<Banner> imageIdList;
    private SubActivity mAtivity;
    private BaseSubFragment page;


    public VideoImagePagerAdapter(Context context, List<Banner> imageIdList, SubActivity mAtivity, BaseSubFragment page) {
        this.context = context;
        this.imageIdList = imageIdList;
        this.size = ListUtils.getSize(imageIdList);
        this.mAtivity = mAtivity;
        this.isInfiniteLoop = false;
        this.page = page;
    }


    public void setAttatchActivity(SubActivity activity) {
        mAtivity = activity;
    }

    @Override
    public int getCount() {
        // Infinite loop
        return isInfiniteLoop ? Integer.MAX_VALUE : ListUtils.getSize(imageIdList);
    }

    /**
     * A null or empty list is ignored so the previous banners stay, though a redraw is still
     * requested.
     */
    public void resetData(List<Banner> _imageIdList) {
        if (!ListUtils.isEmpty(_imageIdList)) {
            imageIdList = _imageIdList;
            size = ListUtils.getSize(imageIdList);
        }
        notifyDataSetChanged();
    }

    /**
     * get really position
     */
    private int getPosition(int position) {
        // With looping on, position 7 over 3 banners maps to 7 % 3 = 1, the second banner; without
        // looping the position is used unchanged.
        return isInfiniteLoop ? position % size : position;
    }

    @Override
    public View getView(int position, View view, ViewGroup container) {
        ViewHolder holder;
        // New pages get a bare ImageView whose holder is stored as its tag, so a recycled view is
        // rebound without any lookup.
        if (view == null) {
            holder = new ViewHolder();
            view = holder.imageView = new ImageView(context);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        holder.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        // Any exception while fetching or binding a banner is only logged, and the view is still
        // returned, possibly still showing the image from its previous use.
        try {
            final Banner banner = imageIdList.get(getPosition(position));

            ImageLoader.getInstance().displayImage(CLConstants.IMG_HOST + banner.getPhoto(), holder.imageView);
            final ViewHolder finalHolder = holder;
            holder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Rapid repeat taps are dropped, and taps do nothing until an activity has
                    // been attached through the constructor or setAttatchActivity.
                    if (ViewUtils.isFastDoubleClick(finalHolder.imageView)) {
                        return;
                    }
                    if (mAtivity == null) {
                        return;
                    }
                    Bundle bundle = new Bundle();
                    bundle.putString("title", banner.getName());
                    String url = banner.getUrl();
                    if (!TextUtils.isEmpty(url)) {
                        bundle.putString("url", url);
                    }
                    //广告栏点击视频课程不跳转
                }
            });
        } catch (Exception e) {
            LogUtil.info("" + e.getMessage());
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
    public VideoImagePagerAdapter setInfiniteLoop(boolean isInfiniteLoop) {
        this.isInfiniteLoop = isInfiniteLoop;
        return this;
    }

    private static class ViewHolder {
        ImageView imageView;
    }

}

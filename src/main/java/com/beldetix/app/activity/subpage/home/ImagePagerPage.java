/*
 * Builds the home banner pager each time the view is created. onCreateView reads the serialized
 * banner list, creates the looping adapter and starts in the middle of its page range.
 * setAttatchActivity must be called before the view is built, because mActivity is passed to the
 * adapter at that point. conversionBannerData is also used by VideoCoursePage to turn a reply's
 * list into the pager's type.
 */
package com.beldetix.app.activity.subpage.home;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.beldetix.app.R;
import com.beldetix.app.activity.MainActivity;
import com.beldetix.app.adapter.ImagePagerAdapter;
import com.beldetix.app.bean.Banner;
import com.beldetix.app.bean.Banner2;
import com.util.ListUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The home banner carousel. Shows the banners of argument "banners" in a looping pager; a tap on
 * a banner opens its page through the attached MainActivity.
 */
public class ImagePagerPage extends Fragment {

	private MainActivity mActivity;

	public void setAttatchActivity(MainActivity activity) {
		mActivity = activity;
	}

	/**
	 * Server banners to pager banners. A null list (a failed home reply) gives an empty list.
	 */
	public static ArrayList<Banner> conversionBannerData(List<Banner2> list) {
		ArrayList<Banner> banners = new ArrayList<Banner>();
		if (list == null) {
			return banners;
		}
		// Compiles only because every Banner2 is a Banner; the list holds the same objects, not
		// copies.
		banners.addAll(list);
		return banners;
	}

	@SuppressWarnings("unchecked")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.page_home_image_pager, container, false);
		ViewPager image_pager = (ViewPager) view.findViewById(R.id.image_pager);
		List<Banner> banners = null;
		if (getArguments() != null) {
			banners = (List<Banner>) getArguments().getSerializable("banners");
		}
		// size drives both the loop flag and the start page below.
		int size = ListUtils.getSize(banners);
		// The looping adapter needs at least one banner (it maps pages by modulo).
		image_pager.setAdapter(new ImagePagerAdapter(getActivity(), banners, mActivity).setInfiniteLoop(size > 0));
		if (size > 0) {
			// Starting far from page 0 lets the user swipe both ways.
			image_pager.setCurrentItem(size * 100, false);
		}
		return view;
	}
}

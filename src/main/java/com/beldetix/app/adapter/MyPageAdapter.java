/*
 * Feeds a view pager from a list of ParcelPage entries. Each entry supplies both the tab title
 * (from its description) and the fragment shown at that position, so the list's order is the page
 * order and its size is the page count.
 */
package com.beldetix.app.adapter;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.beldetix.app.bean.ParcelPage;

import java.util.List;

public class MyPageAdapter  extends FragmentPagerAdapter{

	private Activity mActivity;
	private List<ParcelPage> mParcelPages;
	 
	public MyPageAdapter(FragmentManager fm, Activity activity,List<ParcelPage> parcelPages) {
		super(fm);
		mActivity = activity;
		mParcelPages = parcelPages;
	}
	public MyPageAdapter(FragmentManager fm){
		super(fm);
	}
	@Override
	public CharSequence getPageTitle(int position) {
		return mParcelPages.get(position).getDescribe();
	}
	 
	@Override
	public int getCount() {
		return mParcelPages.size();
	}
	@Override
	public Fragment getItem(int position) {
		return mParcelPages.get(position).getFragment();
	}


	 
     
}

/*
 * Shows three drawable images as swipeable ViewPager pages; tapping the last page sets the firstIn
 * preference to false, opens MainActivity and closes this screen. processLogic inflates every page
 * once and keeps them in viewList, and the adapter adds and removes those same views by position.
 */
package com.beldetix.app.activity;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.beldetix.app.R;
import com.beldetix.app.activity.base.CLBaseActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.util.PreferencesUtils;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends CLBaseActivity {
	private ViewPager viewPager;
	private List<View> viewList;
	/**
	 * Each entry becomes one page, in this order, and only the page for the last entry responds to
	 * taps.
	 */
	private int[] imageIds = { R.drawable.help_one, R.drawable.help_two, R.drawable.help_three, };

	@Override
	protected void showTargetPage() {

	}
	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_guide);
	}
	@Override
	protected void findViewById() {

	}
	@Override
	protected void setListener() {

	}
	@Override
	protected void processLogic() {
		// Needs the activity_guide layout from loadViewLayout to already be the content view, or
		// the lookup returns null.
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		viewList = new ArrayList<View>();
		for (int i = 0; i < imageIds.length; i++) {
			View view = View.inflate(this, R.layout.item_guide, null);
			ImageView img = (ImageView) view.findViewById(R.id.img);
			ImageLoader.getInstance().displayImage("drawable://" + imageIds[i], img);
			viewList.add(view);

			if (imageIds.length - 1 == i) {
				// the last guide page leaves the guide on click
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The flag is written before navigating, so it is stored even though this
						// activity finishes right after.
						PreferencesUtils.putBoolean(GuideActivity.this, "firstIn", false);
						gotoSubActivity(MainActivity.class, null);
						finish();

					}
				});
			}
		}
		PagerAdapter pagerAdapter = new PagerAdapter() {

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// This works because instantiateItem returns the page view itself as the key
				// object.
				return view == object;
			}

			@Override
			public int getCount() {
				return viewList.size();
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				// The view is removed but stays in viewList, so instantiateItem can add the same
				// instance again later.
				container.removeView(viewList.get(position));
			}

			@Override
			public int getItemPosition(Object object) {
				return super.getItemPosition(object);
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				container.addView(viewList.get(position));
				return viewList.get(position);
			}
		};
		viewPager.setAdapter(pagerAdapter);
	}
	@Override
	public void onClick(View v) {

	}

}

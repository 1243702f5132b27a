/*
 * Lets subclasses build pager pages through a single getView method. Pages the pager removes go
 * onto a scrap list, and the one removed last is offered to the next instantiateItem. getView must
 * therefore fully rebind a reused page, whatever position it showed before.
 */
package com.beldetix.app.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * A PagerAdapter whose pages come from getView, like a list adapter. Pages that leave the pager
 * are kept and handed back to getView as convertView.
 */
public abstract class RecyclingPagerAdapter extends PagerAdapter {

	private List<View> scrapViews = new ArrayList<View>();

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// Takes from the end of the list, reusing the page removed most recently.
		View convertView = scrapViews.isEmpty() ? null : scrapViews.remove(scrapViews.size() - 1);
		View view = getView(position, convertView, container);
		container.addView(view);
		// The page view itself serves as the key object, which is why isViewFromObject compares by
		// identity.
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		View view = (View) object;
		container.removeView(view);
		scrapViews.add(view);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	/**
	 * Must return a view with no parent, since instantiateItem adds it to the container.
	 */
	public abstract View getView(int position, View convertView, ViewGroup container);
}

/*
 * Gives tab pages typed access to their host MainActivity, cached when the page attaches.
 */
package com.beldetix.app.activity.base;

import android.content.Context;

import com.beldetix.app.activity.MainActivity;

import app.newbee.activity.base.BaseFragment;

/**
 * Tab page of MainActivity.
 */
public abstract class BaseMainFragment extends BaseFragment {
	protected MainActivity mActivity;

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// The cast assumes every subclass is attached to a MainActivity; any other host throws
		// ClassCastException.
		mActivity = (MainActivity) getActivity();
	}
}

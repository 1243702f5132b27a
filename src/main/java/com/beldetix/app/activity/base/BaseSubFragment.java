/*
 * Lets hosted pages close themselves. Every popBackStack form goes through pop, which pops the
 * host's back stack, or finishes the host when only the first page is left. The result form
 * delivers its Bundle to the opener only after a successful synchronous pop, so the opener is
 * showing again when onFragmentResult runs.
 */
package com.beldetix.app.activity.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import app.newbee.activity.base.BaseActivity;
import app.newbee.activity.base.BaseFragment;
import app.newbee.activity.base.SubActivity;

/**
 * Page hosted in a SubActivity. mActivity is shared by all pages (static) and points at the host
 * of the page attached or resumed last.
 */
public abstract class BaseSubFragment extends BaseFragment {
	public static SubActivity mActivity;

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		mActivity = (SubActivity) getActivity();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Set again on resume so that, with several hosts alive, returning to an older host points
		// the shared field back at that host.
		mActivity = (SubActivity) getActivity();
	}

	/** Closes this page; on the first page of its host the host finishes. */
	public void popBackStack() {
		pop(getActivity());
	}

	/** Same as popBackStack(); flag changes nothing. */
	public void popBackStack(boolean flag) {
		pop(getActivity());
	}

	/** Same as popBackStack(), for a page of the given host. */
	public void popBackStack(BaseActivity activity) {
		pop(activity);
	}

	/**
	 * Closes this page and hands result to the page that opened it (onFragmentResult), after the
	 * pop is complete. On the first page of its host the host finishes and result is dropped.
	 * flag changes nothing.
	 */
	public void popBackStack(Bundle result, boolean flag) {
		if (pop(getActivity())) {
			// Read after the pop; the field is still set on this instance even though the page has
			// been removed.
			Fragment target = getResultTarget();
			if (target instanceof BaseFragment) {
				((BaseFragment) target).onFragmentResult(this, result);
			}
		}
	}

	/** Pops the host's top page; returns false when there was none and the host finished. */
	private boolean pop(FragmentActivity activity) {
		FragmentManager fm = activity.getSupportFragmentManager();
		// A count of 0 means only the first page is left, since it was added without a back-stack
		// entry.
		if (fm.getBackStackEntryCount() == 0) {
			activity.finish();
			return false;
		}
		// The immediate pop runs now rather than later, so code after pop, such as delivering a
		// result, finds the previous page already shown.
		fm.popBackStackImmediate();
		return true;
	}
}

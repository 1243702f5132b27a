/*
 * Stand-in for the pull-to-refresh library's PullToRefreshListView: a ListView with one
 * non-selectable header row (so data row i arrives at item-click position i + 1) and an empty
 * view kept inside the layout.
 */
package com.view.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

public class PullToRefreshListView extends PullToRefreshBase<ListView> {

	private View mEmptyView;

	public PullToRefreshListView(Context context) {
		super(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		ListView listView = new ListView(context);
		listView.addHeaderView(new FrameLayout(context), null, false);
		return listView;
	}

	public void setAdapter(ListAdapter adapter) {
		mRefreshableView.setAdapter(adapter);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		mRefreshableView.setOnItemClickListener(listener);
	}

	/** Shows the view in place of the list while the adapter is null or empty. */
	public void setEmptyView(View emptyView) {
		if (mEmptyView != null && mEmptyView != emptyView) {
			mWrapper.removeView(mEmptyView);
		}
		if (emptyView.getParent() != mWrapper) {
			if (emptyView.getParent() != null) {
				((ViewGroup) emptyView.getParent()).removeView(emptyView);
			}
			mWrapper.addView(emptyView, new FrameLayout.LayoutParams(-1, -1));
		}
		mEmptyView = emptyView;
		mRefreshableView.setEmptyView(emptyView);
	}

	/** Detaches the view (if it is attached here) and lets the list show again. */
	public void removeEmptyView(View emptyView) {
		if (emptyView != null && emptyView.getParent() == mWrapper) {
			mWrapper.removeView(emptyView);
		}
		mEmptyView = null;
		mRefreshableView.setEmptyView(null);
	}
}

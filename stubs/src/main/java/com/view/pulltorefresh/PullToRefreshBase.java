/*
 * Stand-in for the pull-to-refresh library's PullToRefreshBase: a vertical layout holding a
 * scrollable view between a top and a bottom indicator. Dragging down while the view is scrolled
 * to its top (or up while at its bottom) past a threshold and releasing starts a refresh and
 * calls the listener method the mode allows; onRefreshComplete ends it.
 */
package com.view.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public static enum Mode {
		DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

		boolean allowsStart() {
			return this == PULL_FROM_START || this == BOTH;
		}

		boolean allowsEnd() {
			return this == PULL_FROM_END || this == BOTH;
		}
	}

	public interface OnRefreshListener2<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	/** Share of the finger's travel the indicator follows. */
	private static final float FRICTION = 2f;

	protected final T mRefreshableView;
	/** Holds the refreshable view and, for lists, the empty view. */
	protected final FrameLayout mWrapper;
	private final Indicator mHeader, mFooter;
	private final int mTouchSlop, mThreshold;
	// No attributes are read; pages that never call setMode rely on loading more by pulling up.
	private Mode mMode = Mode.BOTH;
	private OnRefreshListener2<T> mListener;
	private boolean mRefreshing, mDragging, mFromStart;
	private float mDownY;

	public PullToRefreshBase(Context context) {
		this(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mThreshold = (int) (60 * getResources().getDisplayMetrics().density);
		mHeader = new Indicator(context, "下拉刷新", "松开刷新", "正在刷新…");
		mFooter = new Indicator(context, "上拉加载更多", "松开加载更多", "正在加载…");
		mRefreshableView = createRefreshableView(context, attrs);
		mWrapper = new FrameLayout(context);
		mWrapper.addView(mRefreshableView, new FrameLayout.LayoutParams(-1, -1));
		super.addView(mHeader, -1, new LayoutParams(-1, -2));
		super.addView(mWrapper, -1, new LayoutParams(-1, 0, 1f));
		super.addView(mFooter, -1, new LayoutParams(-1, -2));
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** Children given in XML go into the refreshable view. */
	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		((ViewGroup) mRefreshableView).addView(child, index, params);
	}

	public void setMode(Mode mode) {
		mMode = mode;
	}

	public void setOnRefreshListener(OnRefreshListener2<T> listener) {
		mListener = listener;
	}

	public ILoadingLayout getLoadingLayoutProxy() {
		return new ILoadingLayout() {
			@Override
			public void setLastUpdatedLabel(CharSequence label) {
				mHeader.label = label;
				mFooter.label = label;
			}
		};
	}

	/** Hides the indicator of a running refresh; does nothing when none runs. */
	public void onRefreshComplete() {
		if (mRefreshing) {
			mRefreshing = false;
			mHeader.setVisibility(GONE);
			mFooter.setVisibility(GONE);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		track(ev);
		return mDragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return track(ev);
	}

	/** Follows one gesture; true while this layout wants the rest of it. */
	private boolean track(MotionEvent ev) {
		if (mMode == Mode.DISABLED || mRefreshing) {
			return false;
		}
		float y = ev.getY();
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = y;
			mDragging = false;
			return true;
		case MotionEvent.ACTION_MOVE:
			float dy = y - mDownY;
			if (!mDragging) {
				if (dy > mTouchSlop && mMode.allowsStart() && isAtEdge(-1)) {
					mFromStart = true;
				} else if (dy < -mTouchSlop && mMode.allowsEnd() && isAtEdge(1)) {
					mFromStart = false;
				} else {
					return true;
				}
				mDragging = true;
			}
			int pull = (int) Math.max(0, (mFromStart ? dy : -dy) / FRICTION);
			Indicator indicator = mFromStart ? mHeader : mFooter;
			indicator.show(pull >= mThreshold ? indicator.release : indicator.pull, pull);
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (!mDragging) {
				return false;
			}
			mDragging = false;
			float travel = (mFromStart ? y - mDownY : mDownY - y) / FRICTION;
			if (ev.getActionMasked() == MotionEvent.ACTION_UP && travel >= mThreshold) {
				startRefresh();
			} else {
				mHeader.setVisibility(GONE);
				mFooter.setVisibility(GONE);
			}
			return true;
		}
		return mDragging;
	}

	/** Whether the content cannot scroll further that way (or is hidden behind an empty view). */
	private boolean isAtEdge(int direction) {
		return mRefreshableView.getVisibility() != VISIBLE || !mRefreshableView.canScrollVertically(direction);
	}

	private void startRefresh() {
		mRefreshing = true;
		Indicator indicator = mFromStart ? mHeader : mFooter;
		indicator.show(indicator.refreshing, LayoutParams.WRAP_CONTENT);
		if (mListener != null) {
			if (mFromStart) {
				mListener.onPullDownToRefresh(this);
			} else {
				mListener.onPullUpToRefresh(this);
			}
		}
	}

	/** The text shown above (or below) the content while pulling and refreshing. */
	private static class Indicator extends TextView {
		final String pull, release, refreshing;
		CharSequence label;

		Indicator(Context context, String pull, String release, String refreshing) {
			super(context);
			this.pull = pull;
			this.release = release;
			this.refreshing = refreshing;
			setGravity(Gravity.CENTER);
			setTextColor(0xff666666);
			setVisibility(GONE);
		}

		void show(String text, int height) {
			setText(label == null ? text : text + "\n" + label);
			getLayoutParams().height = height;
			setVisibility(VISIBLE);
			requestLayout();
		}
	}
}

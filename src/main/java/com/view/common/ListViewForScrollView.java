/*
 * Makes a ListView measure to the full height of its content by replacing the parent's height spec
 * with a very large AT_MOST limit.
 */
package com.view.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * A ListView that measures itself as tall as all its rows, so it can sit inside a ScrollView
 * (which would otherwise give it the height of one row).
 */
public class ListViewForScrollView extends ListView {

	public ListViewForScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Shifting right by 2 keeps the size clear of the two mode bits that MeasureSpec packs
		// into the top of the int.
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}

/*
 * Shows one row view per adapter item in a vertical LinearLayout, with no recycling and no adapter
 * observer. setAdapter clears and rebuilds every row, and addLayout appends views only for
 * positions from the current child count on.
 */
package com.view.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

/**
 * A vertical LinearLayout showing an adapter's rows, for lists inside a ScrollView. It does not
 * watch the adapter: setAdapter rebuilds all rows, addLayout adds the rows of items appended
 * since.
 */
public class LinearLayoutForListView extends LinearLayout {

	private BaseAdapter adapter;

	public LinearLayoutForListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	public void setAdapter(BaseAdapter adapter) {
		this.adapter = adapter;
		removeAllViews();
		addLayout();
	}

	public void addLayout() {
		// Starting at getChildCount assumes the existing children match the adapter's first items;
		// rows before that index are never refreshed. setAdapter must run first, because the
		// adapter field starts null.
		for (int i = getChildCount(); i < adapter.getCount(); i++) {
			addView(adapter.getView(i, null, this));
		}
	}
}

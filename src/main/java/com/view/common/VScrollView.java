/*
 * A plain ScrollView subclass that adds only the XML-inflation constructor and changes no
 * behaviour.
 */
package com.view.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * The vertical ScrollView of the order confirmation layout.
 */
public class VScrollView extends ScrollView {

	public VScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}

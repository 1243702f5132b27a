package com.view.common;

import android.content.Context;
import android.util.AttributeSet;

/**
 * An image cropped to a circle with an optional ring (attributes border_width, border_color),
 * drawn by de.hdodenhof's CircleImageView.
 */
public class CircleImageView extends de.hdodenhof.circleimageview.CircleImageView {

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}

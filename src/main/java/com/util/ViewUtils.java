/*
 * Debounces taps using shared static state, and colours a substring of a TextView.
 */
package com.util;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

public class ViewUtils {

	private static final long DOUBLE_CLICK_INTERVAL = 500;

	private static int lastClickViewHash;
	private static long lastClickTime;

	/**
	 * True when the same view was clicked again within DOUBLE_CLICK_INTERVAL ms.
	 */
	public static boolean isFastDoubleClick(View view) {
		long now = System.currentTimeMillis();
		// Uses the identity hash, so two views that are equal still count as different views.
		int hash = System.identityHashCode(view);
		boolean fast = hash == lastClickViewHash && now - lastClickTime < DOUBLE_CLICK_INTERVAL;
		// Updated on every call, so taps at 0, 300 and 700 ms on one view give false, true, true,
		// because each gap is under 500 ms.
		lastClickViewHash = hash;
		lastClickTime = now;
		return fast;
	}

	/**
	 * Colours the first occurrence of part in the TextView's current text.
	 */
	public static void highlightText(TextView textView, String part) {
		String text = textView.getText().toString();
		int start = part == null ? -1 : text.indexOf(part);
		if (start < 0) {
			return;
		}
		// Built from the plain string, so any spans already on the text are dropped.
		SpannableString span = new SpannableString(text);
		span.setSpan(new ForegroundColorSpan(Color.rgb(0xFF, 0x66, 0x00)), start,
				start + part.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		textView.setText(span);
	}
}

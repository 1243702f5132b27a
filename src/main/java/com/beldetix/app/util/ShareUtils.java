/*
 * Adds a share entry to a popup the caller has built. The entry is a TextView appended to ll_pop,
 * and its click handler closes pw and fires an ACTION_SEND chooser carrying the title and the
 * text.
 */
package com.beldetix.app.util;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.util.StringUtils;

/**
 * Puts a "分享" entry into a detail page's share popup. Tapping it closes the popup and opens the
 * system share sheet with the title, the text and the image's address.
 */
public class ShareUtils {

	public static void InitShareSDK(final Activity activity, View view, final LinearLayout ll_pop,
			final PopupWindow pw, final String imageUrl, final String title, final String content) {
		TextView share_tv = new TextView(activity);
		share_tv.setText("分享");
		share_tv.setTextSize(16);
		share_tv.setGravity(Gravity.CENTER);
		// 16 dp converted to pixels, e.g. 32 px at density 2.
		int padding = (int) (16 * activity.getResources().getDisplayMetrics().density);
		share_tv.setPadding(padding, padding, padding, padding);
		share_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The popup is stopped and dismissed before the chooser opens, so it is not left
				// showing behind the share sheet.
				ll_pop.clearAnimation();
				pw.dismiss();
				// A null content becomes "", and a non-empty imageUrl is appended on its own line
				// after it.
				String text = StringUtils.nullStrToEmpty(content);
				if (!TextUtils.isEmpty(imageUrl)) {
					text = text + "\n" + imageUrl;
				}
				Intent intent = new Intent(Intent.ACTION_SEND);
				intent.setType("text/plain");
				intent.putExtra(Intent.EXTRA_SUBJECT, title);
				intent.putExtra(Intent.EXTRA_TITLE, title);
				intent.putExtra(Intent.EXTRA_TEXT, text);
				activity.startActivity(Intent.createChooser(intent, "分享到"));
			}
		});
		ll_pop.addView(share_tv);
	}
}

/*
 * Builds a new set of display options on each call from one shared base. Every set decodes bitmaps
 * as RGB_565, two bytes per pixel with no alpha channel. This halves memory compared with
 * ARGB_8888 but drops transparency.
 */
package com.beldetix.app.application;

import android.graphics.Bitmap;

import com.beldetix.app.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

/**
 * Display options for the image loader. All of them cache in memory and on disk; they differ in
 * the picture shown while loading or on failure and in the fade-in.
 */
public class ImageLoaderManager {

	/**
	 * Returns a fresh builder, so one caller's additions never reach another caller's options.
	 */
	private static DisplayImageOptions.Builder cached() {
		return new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565);
	}

	/** Avatars: grey placeholder, shown at once (no fade-in). */
	public static DisplayImageOptions getDisplayImageHeadOptions() {
		int gray = R.drawable.icon_default_gray;
		// With no displayer set, the loaded bitmap replaces the placeholder directly.
		return cached().showImageOnLoading(gray).showImageForEmptyUri(gray).showImageOnFail(gray).build();
	}

	/** Detail pictures: grey placeholder, fade-in. */
	public static DisplayImageOptions getDisplayImageOptions() {
		// Gives the same options as getDisplayImageOptions1.
		return getDisplayImageOptionsByPlaceHold(R.drawable.icon_default_gray);
	}

	/** List and course pictures: grey placeholder, fade-in. */
	public static DisplayImageOptions getDisplayImageOptions1() {
		return getDisplayImageOptionsByPlaceHold(R.drawable.icon_default_gray);
	}

	/** The given drawable while loading, for an empty uri and on failure; fade-in. */
	public static DisplayImageOptions getDisplayImageOptionsByPlaceHold(int drawableRes) {
		return cached().showImageOnLoading(drawableRes).showImageForEmptyUri(drawableRes)
				.showImageOnFail(drawableRes).displayer(new FadeInBitmapDisplayer(300)).build();
	}

	/** Player backgrounds: no placeholder (the previous picture stays until the new one is in), fade-in. */
	public static DisplayImageOptions getDisplayOptions() {
		// Uses the same 300 ms fade as the placeholder variants.
		return cached().displayer(new FadeInBitmapDisplayer(300)).build();
	}

	/** Player backgrounds shown at once, without fade-in. */
	public static DisplayImageOptions getDisplayOptionsWithOutDisplayer() {
		return cached().build();
	}
}

package com.universalimageloader.core;

/**
 * The app's image loader: UIL's loader with its own instance, which must be init()ed before
 * the first displayImage.
 */
public class ImageLoader extends com.nostra13.universalimageloader.core.ImageLoader {

	private static volatile ImageLoader instance;

	public static ImageLoader getInstance() {
		if (instance == null) {
			synchronized (ImageLoader.class) {
				if (instance == null) {
					instance = new ImageLoader();
				}
			}
		}
		return instance;
	}
}

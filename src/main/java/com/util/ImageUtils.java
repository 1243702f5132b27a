/*
 * Decodes images scaled down to fit a bound and writes bitmaps as size-limited JPEG files.
 */
package com.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class ImageUtils {

	/**
	 * Decodes the file scaled down by powers of two until it fits maxWidth x maxHeight.
	 */
	public static Bitmap resizeImage(String path, int maxWidth, int maxHeight) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass reads only the dimensions into options and decodes no pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sampleSize = 1;
		// For example, fitting 4000x3000 into 1000x1000: a size of 2 still leaves 2000 wide, and 4
		// gives 1000x750, so sampleSize ends at 4.
		while (options.outWidth / sampleSize > maxWidth || options.outHeight / sampleSize > maxHeight) {
			sampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sampleSize;
		return BitmapFactory.decodeFile(path, options);
	}

	/**
	 * Writes the bitmap as a JPEG, lowering the quality until it is at most limitKB kilobytes
	 * (or the quality reaches 10).
	 */
	public static boolean compressBitmapAndSave(Bitmap bitmap, int limitKB, File out) {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		int quality = 100;
		bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bytes);
		// Quality steps down 100, 90 and so on to 10. The size check uses whole KB, so up to 1023
		// bytes over the limit still pass.
		while (bytes.size() / 1024 > limitKB && quality > 10) {
			quality -= 10;
			bytes.reset();
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bytes);
		}
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(out);
			// Only the bytes of the final attempt, held in memory, are written to the file.
			bytes.writeTo(fos);
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}

/*
 * getFolderSize adds up file lengths recursively, getFormatSize turns a byte count into text, and
 * cleanExternalCache empties the cache root but keeps the root itself.
 */
package com.util;

import java.io.File;
import java.math.BigDecimal;

import android.content.Context;

/**
 * Measures and clears the cache root of FileUtils.getDiskCacheDir.
 */
public class ClearCacheManager {

	public static long getFolderSize(File file) throws Exception {
		long size = 0;
		File[] files = file.listFiles();
		if (files == null) {
			// A plain file, or a directory that cannot be listed, counts as its own length.
			return file.length();
		}
		for (File f : files) {
			size += f.isDirectory() ? getFolderSize(f) : f.length();
		}
		return size;
	}

	/**
	 * "0K" for nothing, else the size in KB, MB, GB or TB with up to 2 decimals.
	 */
	public static String getFormatSize(double size) {
		// Fewer than 1024 bytes gives "0K". For example, 1536 bytes is 1.5 KB and prints as
		// "1.5KB", and 3145728 bytes prints as "3MB".
		double kb = size / 1024;
		if (kb < 1) {
			return "0K";
		}
		String[] units = { "KB", "MB", "GB", "TB" };
		int unit = 0;
		while (kb >= 1024 && unit < units.length - 1) {
			kb /= 1024;
			unit++;
		}
		// stripTrailingZeros drops a ".00" ending, and sizes beyond the TB range stay in TB.
		return new BigDecimal(kb).setScale(2, BigDecimal.ROUND_HALF_UP).stripTrailingZeros()
				.toPlainString() + units[unit];
	}

	public static void cleanExternalCache(Context context) {
		File[] files = FileUtils.getDiskCacheDir(context).listFiles();
		if (files != null) {
			for (File f : files) {
				deleteRecursively(f);
			}
		}
	}

	private static void deleteRecursively(File file) {
		File[] files = file.listFiles();
		if (files != null) {
			for (File f : files) {
				deleteRecursively(f);
			}
		}
		// Children are deleted first because a directory must be empty before it can be deleted.
		file.delete();
	}
}

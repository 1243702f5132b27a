/*
 * Builds cache paths and splits file names around their last dot.
 */
package com.util;

import java.io.File;

import android.content.Context;
import android.os.Environment;

public class FileUtils {

	/**
	 * The app's cache root: the external cache when storage is mounted, else the internal one.
	 */
	public static File getDiskCacheDir(Context context) {
		File dir = null;
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			dir = context.getExternalCacheDir();
		}
		// getExternalCacheDir can return null even when storage is mounted, so the internal cache
		// is the fallback in either case.
		return dir != null ? dir : context.getCacheDir();
	}

	/**
	 * A directory under the cache root, created when missing.
	 */
	public static File getDiskCacheDir(Context context, String subDir) {
		File dir = new File(getDiskCacheDir(context), subDir);
		// mkdirs also creates missing parents; its result is not checked, and an existing
		// directory is left as it is.
		dir.mkdirs();
		return dir;
	}

	/**
	 * cacheRoot/dir/fileName; the directory is created, the file is not.
	 */
	public static File getDiskCacheNewDirAndFile(Context context, String dir, String fileName) {
		return new File(getDiskCacheDir(context, dir), fileName);
	}

	public static String getFileExtension(String path) {
		String name = new File(path).getName();
		int dot = name.lastIndexOf('.');
		// Only the last dot counts: "a/b.tar.gz" gives "gz", "README" gives "", and ".nomedia"
		// gives "nomedia".
		return dot < 0 ? "" : name.substring(dot + 1);
	}

	public static String getFileNameWithOutSuffix(String path) {
		String name = new File(path).getName();
		int dot = name.lastIndexOf('.');
		// The same split seen from the other side: "a/b.tar.gz" gives "b.tar", and ".nomedia"
		// gives "".
		return dot < 0 ? name : name.substring(0, dot);
	}

	public static boolean deleteFile(String path) {
		return new File(path).delete();
	}
}

package com.frame.utils;

import android.os.Environment;

/**
 * Device storage checks.
 */
public class CommonUtils {

	/** True when external storage (the SD card) is mounted and writable. */
	public static boolean isExitsSdcard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
}

/*
 * Reports whether external storage is mounted by comparing the platform's storage state string.
 */
package com.telrivio.library.mjj.utils;

import android.os.Environment;

/**
 * External storage state.
 */
public class SDCardUtils {

	/** 外部存储是否已挂载可用 */
	public static boolean isSDCardEnable() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
}

package com.evnenor.phone.customer.utils;

import android.os.Environment;

/**
 * 文件与存储卡工具
 */
public class FileUtils {

	/** 存储卡是否已挂载可用 */
	public static boolean checkSdCardUserful() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
}

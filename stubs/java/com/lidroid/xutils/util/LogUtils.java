/*
 * Stand-in for xUtils 2's com.lidroid.xutils.util.LogUtils (xUtils 2 is not served): logs under
 * the calling class's simple name.
 */
package com.lidroid.xutils.util;

import android.util.Log;

public class LogUtils {

	private LogUtils() {
	}

	public static void i(String content) {
		Log.i(callerTag(), String.valueOf(content));
	}

	private static String callerTag() {
		StackTraceElement caller = new Throwable().getStackTrace()[2];
		String name = caller.getClassName();
		return name.substring(name.lastIndexOf('.') + 1);
	}
}

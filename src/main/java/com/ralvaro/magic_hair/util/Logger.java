/*
 * Writes debug logs; String.valueOf turns a null message into "null".
 */
package com.ralvaro.magic_hair.util;

import android.util.Log;

/**
 * 发型库的日志
 */
public class Logger {
	public static void d(String tag, String msg) {
		Log.d(tag, String.valueOf(msg));
	}
}

/*
 * Reads and writes strings and booleans in one private preferences file named by SP_NAME; each
 * write runs commit, which writes to disk before returning.
 */
package com.telrivio.library.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The user's keys (userUsreid, userRole, userGroupCode, ...) in the "sp_store" preferences file,
 * the same file as BaseApplication.getSp().
 */
public class SPUtils {

	public static final String SP_NAME = "sp_store";

	/**
	 * Fetched on every call rather than cached; getSharedPreferences returns the same instance for
	 * a given name within a process.
	 */
	private static SharedPreferences getSp(Context context) {
		return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
	}

	public static void putSharePre(Context context, String key, String value) {
		getSp(context).edit().putString(key, value).commit();
	}

	public static void putSharePre(Context context, String key, boolean value) {
		getSp(context).edit().putBoolean(key, value).commit();
	}

	/** 没有保存时为"" */
	public static String getSharePreStr(Context context, String key) {
		return getSp(context).getString(key, "");
	}

	public static boolean getSharePreBoolean(Context context, String key) {
		// A key that was never saved reads as false.
		return getSp(context).getBoolean(key, false);
	}

	public static boolean getSharePreBoolean(Context context, String key, boolean defValue) {
		return getSp(context).getBoolean(key, defValue);
	}
}

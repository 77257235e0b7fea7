/*
 * Static get and put helpers for strings and booleans in the private "sp_store" preferences file,
 * which is looked up by name on every call. Writes use commit, which writes synchronously, so each
 * put blocks until the value is saved and the next read sees it.
 */
package com.evnenor.phone.designer.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本地缓存（rongToken、IsMainActivity等），与MyApplication.getSp()同一个"sp_store"文件
 */
public class CacheUitls {

	private static SharedPreferences getSp(Context context) {
		return context.getSharedPreferences("sp_store", Context.MODE_PRIVATE);
	}

	public static String getString(Context context, String key, String defValue) {
		return getSp(context).getString(key, defValue);
	}

	public static void putString(Context context, String key, String value) {
		getSp(context).edit().putString(key, value).commit();
	}

	public static boolean getBoolean(Context context, String key, boolean defValue) {
		return getSp(context).getBoolean(key, defValue);
	}

	public static void putBoolean(Context context, String key, boolean value) {
		getSp(context).edit().putBoolean(key, value).commit();
	}
}

/*
 * Saves and reads the search city in SharedPreferences under a single key that several screens
 * share.
 */
package com.evnenor.phone.customer.utils;

import android.content.SharedPreferences;

/**
 * 搜索城市的存取：门店列表、造型师列表和两个搜索页共用同一个键
 */
public class SpUtil {

	private static final String KEY_CITY = "city";

	public static String getCity(SharedPreferences sp) {
		// Gives the empty string when no city has been stored yet.
		return sp.getString(KEY_CITY, "");
	}

	public static void storeCity(SharedPreferences sp, String city) {
		// commit writes synchronously and its result is ignored.
		sp.edit().putString(KEY_CITY, city).commit();
	}
}

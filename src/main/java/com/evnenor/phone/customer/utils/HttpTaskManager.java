/*
 * Lazily creates a single shared HttpUtils on first request and returns that instance afterwards.
 */
package com.evnenor.phone.customer.utils;

import com.lidroid.xutils.HttpUtils;

public class HttpTaskManager {
	public static HttpUtils httpUtils;
	
	public static HttpUtils getInstance() {
		if (httpUtils == null) {
			httpUtils = new HttpUtils();
		}
		return httpUtils;
	}
}

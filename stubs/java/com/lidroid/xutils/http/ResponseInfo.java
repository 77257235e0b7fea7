/*
 * Stand-in for xUtils 2's com.lidroid.xutils.http.ResponseInfo (xUtils 2 is not served): what a
 * successful request hands to onSuccess: the body (a String) or the downloaded File in result.
 */
package com.lidroid.xutils.http;

public final class ResponseInfo<T> {
	public final T result;
	public final int statusCode;

	public ResponseInfo(T result, int statusCode) {
		this.result = result;
		this.statusCode = statusCode;
	}
}

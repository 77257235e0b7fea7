/*
 * Stand-in for xUtils 2's com.lidroid.xutils.http.client.HttpRequest (xUtils 2 is not served):
 * only its HttpMethod, which HttpUtils.send takes.
 */
package com.lidroid.xutils.http.client;

public final class HttpRequest {

	private HttpRequest() {
	}

	public enum HttpMethod {
		GET, POST, PUT, DELETE, HEAD;

		/** Whether a request of this method carries the body of its RequestParams. */
		public boolean hasBody() {
			return this == POST || this == PUT;
		}
	}
}

// Stands in for the chat SDK's UI-side wrapper of the client library (connection status listener).
package io.rong.imkit;

import io.rong.imlib.RongIMClient;

public class RongIMClientWrapper {

	public static void setConnectionStatusListener(RongIMClient.ConnectionStatusListener listener) {
		RongIMClient.setConnectionStatusListener(listener);
	}
}

// Stands in for the chat SDK's push notification message (a message that arrives while the app is in the background).
package io.rong.notification;

public class PushNotificationMessage {
	private final String pushContent;

	public PushNotificationMessage(String pushContent) {
		this.pushContent = pushContent;
	}

	public String getPushContent() {
		return pushContent;
	}
}

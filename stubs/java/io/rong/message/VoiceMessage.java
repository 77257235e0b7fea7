// Stands in for the chat SDK's voice message content.
package io.rong.message;

import android.net.Uri;

import io.rong.imlib.model.MessageContent;

public class VoiceMessage extends MessageContent {
	private final Uri uri;
	private final int duration;

	public VoiceMessage(Uri uri, int duration) {
		this.uri = uri;
		this.duration = duration;
	}

	@Override
	public String toString() {
		return "[语音]";
	}
}

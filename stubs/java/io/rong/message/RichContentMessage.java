// Stands in for the chat SDK's rich (title, text, image link) message content.
package io.rong.message;

import io.rong.imlib.model.MessageContent;

public class RichContentMessage extends MessageContent {
	private final String title;
	private final String content;
	private final String imgUrl;

	public RichContentMessage(String title, String content, String imgUrl) {
		this.title = title;
		this.content = content;
		this.imgUrl = imgUrl;
	}

	public String getContent() {
		return content;
	}

	@Override
	public String toString() {
		return title != null ? title : content;
	}
}

// Stands in for the chat SDK's conversation list row model.
package io.rong.imkit.model;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;

public class UIConversation {
	private final Conversation conversation;
	private final String title;

	public UIConversation(Conversation conversation) {
		this.conversation = conversation;
		UserInfo info = RongIM.getUserInfo(conversation.getTargetId());
		this.title = info != null && info.getName() != null ? info.getName() : conversation.getTargetId();
	}

	public Conversation.ConversationType getConversationType() {
		return conversation.getConversationType();
	}

	public String getConversationTargetId() {
		return conversation.getTargetId();
	}

	public boolean isTop() {
		return conversation.isTop();
	}

	public String getUIConversationTitle() {
		return title;
	}

	public int getUnReadMessageCount() {
		return conversation.getUnreadMessageCount();
	}

	/** The latest message's line, or "". */
	public String getConversationContent() {
		// This is the content's plain string form, not the per-type summary text the SDK shows for
		// the latest message.
		return conversation.getLatestMessage() == null ? "" : String.valueOf(conversation.getLatestMessage().getContent());
	}
}

// Stands in for the chat SDK's conversation model and its conversation types.
package io.rong.imlib.model;

/**
 * Mutable record that RongIMClient changes in place for each conversation.
 */
public class Conversation {

	/**
	 * Only six types, each with a name; the SDK's enum also has CHATROOM and int values.
	 */
	public enum ConversationType {
		PRIVATE("private"), DISCUSSION("discussion"), GROUP("group"), SYSTEM("system"),
		PUBLIC_SERVICE("public_service"), APP_PUBLIC_SERVICE("app_public_service");

		private final String name;

		ConversationType(String name) {
			this.name = name;
		}

		/** The name used in conversation URIs, e.g. "private". */
		public String getName() {
			return name;
		}

		/** The type whose getName() is name, or null. */
		public static ConversationType fromName(String name) {
			for (ConversationType type : values()) {
				if (type.name.equalsIgnoreCase(name)) {
					return type;
				}
			}
			return null;
		}
	}

	private final ConversationType conversationType;
	private final String targetId;
	private boolean top;
	private int unreadMessageCount;
	private Message latestMessage;

	public Conversation(ConversationType conversationType, String targetId) {
		this.conversationType = conversationType;
		this.targetId = targetId;
	}

	public ConversationType getConversationType() {
		return conversationType;
	}

	public String getTargetId() {
		return targetId;
	}

	public boolean isTop() {
		return top;
	}

	public void setTop(boolean top) {
		this.top = top;
	}

	public int getUnreadMessageCount() {
		return unreadMessageCount;
	}

	public void setUnreadMessageCount(int unreadMessageCount) {
		this.unreadMessageCount = unreadMessageCount;
	}

	public Message getLatestMessage() {
		return latestMessage;
	}

	public void setLatestMessage(Message latestMessage) {
		this.latestMessage = latestMessage;
	}
}

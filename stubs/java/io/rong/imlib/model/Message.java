// Stands in for the chat SDK's message model (id, conversation, sender, time, content).
package io.rong.imlib.model;

/**
 * Unlike the SDK's, obtain here stamps sentTime from the device clock rather than leaving it to
 * sending.
 */
public class Message {
	private int messageId;
	private Conversation.ConversationType conversationType;
	private String targetId;
	private String senderUserId;
	private long sentTime;
	private MessageContent content;

	public static Message obtain(String targetId, Conversation.ConversationType type, MessageContent content) {
		Message message = new Message();
		message.targetId = targetId;
		message.conversationType = type;
		message.content = content;
		message.sentTime = System.currentTimeMillis();
		return message;
	}

	public int getMessageId() {
		return messageId;
	}

	public void setMessageId(int messageId) {
		this.messageId = messageId;
	}

	public Conversation.ConversationType getConversationType() {
		return conversationType;
	}

	public String getTargetId() {
		return targetId;
	}

	public String getSenderUserId() {
		return senderUserId;
	}

	public void setSenderUserId(String senderUserId) {
		this.senderUserId = senderUserId;
	}

	public long getSentTime() {
		return sentTime;
	}

	public MessageContent getContent() {
		return content;
	}
}

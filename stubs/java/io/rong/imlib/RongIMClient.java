// Stands in for the chat SDK's client library and its server: conversations and messages are kept in memory on this device; callbacks run on the main thread.
package io.rong.imlib;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.notification.PushNotificationMessage;

/**
 * Each instance keeps its own conversations and messages, and every change reaches the registered
 * observers as runnables posted to the main thread; unlike the SDK, whose client comes from a
 * static connect or getInstance, this one is created with new.
 */
public class RongIMClient {

	public enum ErrorCode {
		UNKNOWN("未知错误");

		private final String message;

		ErrorCode(String message) {
			this.message = message;
		}

		public String getMessage() {
			return message;
		}
	}

	public static abstract class ResultCallback<T> {
		public abstract void onSuccess(T t);

		public abstract void onError(ErrorCode errorCode);
	}

	public static abstract class ConnectCallback extends ResultCallback<String> {
		public abstract void onTokenIncorrect();
	}

	public interface ConnectionStatusListener {
		enum ConnectionStatus {
			CONNECTED, CONNECTING, DISCONNECTED, KICKED_OFFLINE_BY_OTHER_CLIENT, NETWORK_UNAVAILABLE
		}

		void onChanged(ConnectionStatus status);
	}

	public interface OnReceiveMessageListener {
		boolean onReceived(Message message, int left);
	}

	public interface OnReceivePushMessageListener {
		boolean onReceivePushMessage(PushNotificationMessage message);
	}

	private static ConnectionStatusListener connectionStatusListener;
	private static OnReceiveMessageListener onReceiveMessageListener;
	private static OnReceivePushMessageListener onReceivePushMessageListener;

	public static void setConnectionStatusListener(ConnectionStatusListener listener) {
		connectionStatusListener = listener;
	}

	public static void setOnReceiveMessageListener(OnReceiveMessageListener listener) {
		onReceiveMessageListener = listener;
	}

	public static void setOnReceivePushMessageListener(OnReceivePushMessageListener listener) {
		onReceivePushMessageListener = listener;
	}

	private final Handler main = new Handler(Looper.getMainLooper());
	private final List<Conversation> conversations = new ArrayList<Conversation>();
	private final List<Message> messages = new ArrayList<Message>();
	private final List<Runnable> observers = new ArrayList<Runnable>();
	private int lastMessageId;
	private String currentUserId;
	private ConnectionStatusListener.ConnectionStatus status = ConnectionStatusListener.ConnectionStatus.DISCONNECTED;

	/** Connects: an empty token is refused, any other is accepted and taken as this user's id. */
	public void connect(final String token, final ConnectCallback callback) {
		main.post(new Runnable() {
			@Override
			public void run() {
				if (TextUtils.isEmpty(token)) {
					callback.onTokenIncorrect();
					return;
				}
				currentUserId = token;
				setStatus(ConnectionStatusListener.ConnectionStatus.CONNECTED);
				callback.onSuccess(token);
			}
		});
	}

	public void disconnect() {
		currentUserId = null;
		setStatus(ConnectionStatusListener.ConnectionStatus.DISCONNECTED);
	}

	public String getCurrentUserId() {
		return currentUserId;
	}

	public ConnectionStatusListener.ConnectionStatus getCurrentConnectionStatus() {
		return status;
	}

	private void setStatus(ConnectionStatusListener.ConnectionStatus newStatus) {
		status = newStatus;
		if (connectionStatusListener != null) {
			connectionStatusListener.onChanged(newStatus);
		}
	}

	public synchronized boolean deleteMessages(int[] messageIds) {
		boolean removed = false;
		for (int id : messageIds) {
			for (Iterator<Message> it = messages.iterator(); it.hasNext(); ) {
				if (it.next().getMessageId() == id) {
					it.remove();
					removed = true;
				}
			}
		}
		if (removed) {
			for (Conversation conversation : conversations) {
				List<Message> left = getHistoryMessages(conversation.getConversationType(), conversation.getTargetId());
				conversation.setLatestMessage(left.isEmpty() ? null : left.get(left.size() - 1));
			}
			notifyChanged();
		}
		return removed;
	}

	public void deleteMessages(final int[] messageIds, final ResultCallback<Boolean> callback) {
		final boolean removed = deleteMessages(messageIds);
		main.post(new Runnable() {
			@Override
			public void run() {
				if (callback != null) {
					callback.onSuccess(removed);
				}
			}
		});
	}

	public synchronized boolean setConversationToTop(Conversation.ConversationType type, String targetId, boolean isTop) {
		Conversation conversation = find(type, targetId);
		if (conversation == null) {
			return false;
		}
		conversation.setTop(isTop);
		notifyChanged();
		return true;
	}

	/** Takes the conversation off the list; its messages stay. */
	public synchronized boolean removeConversation(Conversation.ConversationType type, String targetId) {
		Conversation conversation = find(type, targetId);
		if (conversation == null) {
			return false;
		}
		conversations.remove(conversation);
		notifyChanged();
		return true;
	}

	/** Conversations, those set to top first, then the latest first. */
	public synchronized List<Conversation> getConversationList() {
		List<Conversation> list = new ArrayList<Conversation>(conversations);
		Collections.sort(list, new Comparator<Conversation>() {
			@Override
			public int compare(Conversation a, Conversation b) {
				if (a.isTop() != b.isTop()) {
					return a.isTop() ? -1 : 1;
				}
				return Long.compare(time(b), time(a));
			}
		});
		return list;
	}

	private static long time(Conversation c) {
		return c.getLatestMessage() == null ? 0 : c.getLatestMessage().getSentTime();
	}

	/** Messages of one conversation, oldest first. */
	public synchronized List<Message> getHistoryMessages(Conversation.ConversationType type, String targetId) {
		List<Message> list = new ArrayList<Message>();
		for (Message message : messages) {
			if (message.getConversationType() == type && message.getTargetId().equals(targetId)) {
				list.add(message);
			}
		}
		return list;
	}

	/** Sends a message from this user: it is stored and shows in the conversation at once. */
	public Message sendMessage(Conversation.ConversationType type, String targetId, MessageContent content) {
		Message message = Message.obtain(targetId, type, content);
		message.setSenderUserId(currentUserId);
		store(message, false);
		return message;
	}

	/**
	 * The server side: a message from senderId reaches this device. It is stored as unread and
	 * handed to the receive listener the app set, or, while not connected, to its push listener.
	 */
	public Message receiveMessage(Conversation.ConversationType type, String senderId, MessageContent content) {
		Message message = Message.obtain(senderId, type, content);
		message.setSenderUserId(senderId);
		store(message, true);
		if (status != ConnectionStatusListener.ConnectionStatus.CONNECTED) {
			if (onReceivePushMessageListener != null) {
				onReceivePushMessageListener.onReceivePushMessage(new PushNotificationMessage(String.valueOf(content)));
			}
		} else if (onReceiveMessageListener != null) {
			// left is always 0 here because messages arrive one at a time, while the SDK passes
			// how many messages of the batch are still to come.
			onReceiveMessageListener.onReceived(message, 0);
		}
		return message;
	}

	private synchronized void store(Message message, boolean unread) {
		message.setMessageId(++lastMessageId);
		messages.add(message);
		Conversation conversation = find(message.getConversationType(), message.getTargetId());
		if (conversation == null) {
			conversation = new Conversation(message.getConversationType(), message.getTargetId());
			conversations.add(conversation);
		}
		conversation.setLatestMessage(message);
		if (unread) {
			conversation.setUnreadMessageCount(conversation.getUnreadMessageCount() + 1);
		}
		notifyChanged();
	}

	public synchronized void clearMessagesUnreadStatus(Conversation.ConversationType type, String targetId) {
		Conversation conversation = find(type, targetId);
		if (conversation != null && conversation.getUnreadMessageCount() > 0) {
			conversation.setUnreadMessageCount(0);
			notifyChanged();
		}
	}

	public synchronized int getUnreadCount(Conversation.ConversationType... types) {
		int count = 0;
		for (Conversation conversation : conversations) {
			for (Conversation.ConversationType type : types) {
				if (conversation.getConversationType() == type) {
					count += conversation.getUnreadMessageCount();
				}
			}
		}
		return count;
	}

	private Conversation find(Conversation.ConversationType type, String targetId) {
		for (Conversation conversation : conversations) {
			if (conversation.getConversationType() == type && conversation.getTargetId().equals(targetId)) {
				return conversation;
			}
		}
		return null;
	}

	/** The observer runs on the main thread after every change of conversations or messages. */
	public synchronized void addObserver(Runnable observer) {
		observers.add(observer);
	}

	public synchronized void removeObserver(Runnable observer) {
		observers.remove(observer);
	}

	private void notifyChanged() {
		for (final Runnable observer : new ArrayList<Runnable>(observers)) {
			main.post(observer);
		}
	}
}

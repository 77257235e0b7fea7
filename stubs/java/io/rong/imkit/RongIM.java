// Stands in for the chat SDK's UI kit entry point: init, connect, the listeners and providers the app sets, and opening a conversation screen.
package io.rong.imkit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import io.rong.imkit.model.UIConversation;
import io.rong.imkit.widget.provider.InputProvider;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;

public class RongIM {

	public interface UserInfoProvider {
		UserInfo getUserInfo(String userId);
	}

	public interface ConversationBehaviorListener {
		boolean onUserPortraitClick(Context context, Conversation.ConversationType conversationType, UserInfo userInfo);

		boolean onUserPortraitLongClick(Context context, Conversation.ConversationType conversationType, UserInfo userInfo);

		boolean onMessageClick(Context context, View view, Message message);

		boolean onMessageLinkClick(Context context, String link);

		boolean onMessageLongClick(Context context, View view, Message message);
	}

	public interface ConversationListBehaviorListener {
		boolean onConversationClick(Context context, View view, UIConversation conversation);

		boolean onConversationLongClick(Context context, View view, UIConversation conversation);
	}

	public enum SentMessageErrorCode {
		UNKNOWN
	}

	public interface OnSendMessageListener {
		Message onSend(Message message);

		boolean onSent(Message message, SentMessageErrorCode errorCode);
	}

	public interface LocationProvider {
		interface LocationCallback {
		}

		void onStartLocation(Context context, LocationCallback callback);
	}

	public interface OnReceiveUnreadCountChangedListener {
		void onMessageIncreased(int count);
	}

	private static RongIM sInstance;
	private static UserInfoProvider userInfoProvider;
	private static boolean cacheUserInfo;
	private static ConversationBehaviorListener conversationBehaviorListener;
	private static ConversationListBehaviorListener conversationListBehaviorListener;
	private static final Map<Conversation.ConversationType, InputProvider.ExtendProvider[]> extendProviders =
			new HashMap<Conversation.ConversationType, InputProvider.ExtendProvider[]>();

	private final RongIMClient client = new RongIMClient();
	private final Handler main = new Handler(Looper.getMainLooper());
	private final Map<OnReceiveUnreadCountChangedListener, Conversation.ConversationType[]> unreadListeners =
			new LinkedHashMap<OnReceiveUnreadCountChangedListener, Conversation.ConversationType[]>();
	private UserInfo currentUserInfo;
	private boolean messageAttachedUserInfo;

	private RongIM() {
		client.addObserver(new Runnable() {
			@Override
			public void run() {
				for (OnReceiveUnreadCountChangedListener listener : unreadListeners.keySet()) {
					listener.onMessageIncreased(client.getUnreadCount(unreadListeners.get(listener)));
				}
			}
		});
	}

	/**
	 * Makes the instance once per application; a new application (a new process) starts with no
	 * conversations. The listeners and providers set so far stay.
	 */
	public static synchronized void init(Context context) {
		Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		if (sInstance == null || RongContext.getInstance().getBaseContext() != app) {
			RongContext.init(app);
			sInstance = new RongIM();
		}
	}

	/** Null until init has run. */
	public static RongIM getInstance() {
		return sInstance;
	}

	/** Answers success, on the main thread, with the token it is given (an empty token is refused). */
	public static void connect(String token, RongIMClient.ConnectCallback callback) {
		if (sInstance == null) {
			throw new IllegalStateException("RongIM.init has not run");
		}
		sInstance.client.connect(token, callback);
	}

	public static void setUserInfoProvider(UserInfoProvider provider, boolean isCacheUserInfo) {
		userInfoProvider = provider;
		cacheUserInfo = isCacheUserInfo;
	}

	public static void setConversationBehaviorListener(ConversationBehaviorListener listener) {
		conversationBehaviorListener = listener;
	}

	public static ConversationBehaviorListener getConversationBehaviorListener() {
		return conversationBehaviorListener;
	}

	public static void setConversationListBehaviorListener(ConversationListBehaviorListener listener) {
		conversationListBehaviorListener = listener;
	}

	public static ConversationListBehaviorListener getConversationListBehaviorListener() {
		return conversationListBehaviorListener;
	}

	public static void setOnReceivePushMessageListener(RongIMClient.OnReceivePushMessageListener listener) {
		RongIMClient.setOnReceivePushMessageListener(listener);
	}

	public static void setOnReceiveMessageListener(RongIMClient.OnReceiveMessageListener listener) {
		RongIMClient.setOnReceiveMessageListener(listener);
	}

	/**
	 * These are only stored, and the stub conversation screen shows no extension buttons, whereas
	 * in the SDK they replace the extra buttons on that conversation type's input bar.
	 */
	public static void resetInputExtensionProvider(Conversation.ConversationType type, InputProvider.ExtendProvider[] providers) {
		extendProviders.put(type, providers);
	}

	public static InputProvider.ExtendProvider[] getInputExtensionProviders(Conversation.ConversationType type) {
		return extendProviders.get(type);
	}

	/** The user's info: the cache first, then the app's provider (cached if the app asked so). */
	public static UserInfo getUserInfo(String userId) {
		RongContext context = RongContext.getInstance();
		UserInfo info = context == null ? null : context.getUserInfoCache().get(userId);
		if (info == null && sInstance != null && sInstance.currentUserInfo != null
				&& sInstance.currentUserInfo.getUserId().equals(userId)) {
			info = sInstance.currentUserInfo;
		}
		if (info == null && userInfoProvider != null) {
			info = userInfoProvider.getUserInfo(userId);
			if (info != null && cacheUserInfo && context != null) {
				context.getUserInfoCache().put(userId, info);
			}
		}
		return info;
	}

	public RongIMClient getRongIMClient() {
		return client;
	}

	public void setCurrentUserInfo(UserInfo userInfo) {
		currentUserInfo = userInfo;
	}

	public UserInfo getCurrentUserInfo() {
		return currentUserInfo;
	}

	/**
	 * The flag is only stored here and nothing reads it, whereas the SDK then attaches the current
	 * user's info to each message it sends.
	 */
	public void setMessageAttachedUserInfo(boolean attached) {
		messageAttachedUserInfo = attached;
	}

	/** The listener hears the unread count of these types now and after every change. */
	public void setOnReceiveUnreadCountChangedListener(final OnReceiveUnreadCountChangedListener listener,
			final Conversation.ConversationType... types) {
		unreadListeners.put(listener, types);
		main.post(new Runnable() {
			@Override
			public void run() {
				listener.onMessageIncreased(client.getUnreadCount(types));
			}
		});
	}

	public void startPrivateChat(Context context, String targetUserId, String title) {
		startConversation(context, Conversation.ConversationType.PRIVATE, targetUserId, title);
	}

	/** Opens rong://<package>/conversation/<type>?targetId=..&title=.. with ACTION_VIEW. */
	public void startConversation(Context context, Conversation.ConversationType type, String targetId, String title) {
		Uri.Builder builder = Uri.parse("rong://" + context.getApplicationInfo().packageName).buildUpon()
				.appendPath("conversation").appendPath(type.getName())
				.appendQueryParameter("targetId", targetId);
		if (title != null) {
			builder.appendQueryParameter("title", title);
		}
		Intent intent = new Intent(Intent.ACTION_VIEW, builder.build());
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	public void logout() {
		client.disconnect();
	}
}

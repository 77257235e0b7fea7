// Stands in for the chat SDK's UI context: the application context, the user info cache and the conversation list's gather settings.
package io.rong.imkit;

import android.content.Context;
import android.content.ContextWrapper;

import java.util.HashMap;
import java.util.Map;

import io.rong.imlib.model.UserInfo;

public class RongContext extends ContextWrapper {

	private static RongContext sInstance;

	private final Map<String, UserInfo> userInfoCache = new HashMap<String, UserInfo>();
	private final Map<String, Boolean> gatherStates = new HashMap<String, Boolean>();

	private RongContext(Context base) {
		super(base);
	}

	static void init(Context applicationContext) {
		sInstance = new RongContext(applicationContext);
	}

	/** Null until RongIM.init has run. */
	public static RongContext getInstance() {
		return sInstance;
	}

	public Map<String, UserInfo> getUserInfoCache() {
		return userInfoCache;
	}

	/** Whether conversations of this type (its getName()) are shown gathered into one row. */
	public boolean getConversationGatherState(String conversationType) {
		Boolean state = gatherStates.get(conversationType);
		return state != null && state;
	}

	public void setConversationGatherState(String conversationType, boolean state) {
		gatherStates.put(conversationType, state);
	}
}

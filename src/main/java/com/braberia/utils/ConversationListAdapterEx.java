/*
 * Conversation list adapter that passes the RongContext to the library's ConversationListAdapter
 * and overrides nothing.
 */
package com.braberia.utils;

import io.rong.imkit.RongContext;
import io.rong.imkit.widget.adapter.ConversationListAdapter;

/**
 * 聊天页“会话”列表的适配器
 */
public class ConversationListAdapterEx extends ConversationListAdapter {

	public ConversationListAdapterEx(RongContext context) {
		super(context);
	}
}

/*
 * Image extension for the chat input bar; passes the RongContext to ExtendProvider and adds
 * nothing.
 */
package com.braberia.picture;

import io.rong.imkit.RongContext;
import io.rong.imkit.widget.provider.InputProvider;

/**
 * 聊天输入框的“图片”扩展（私聊会话里与拍照并列）
 */
public class PhotoInputProvider extends InputProvider.ExtendProvider {

	public PhotoInputProvider(RongContext context) {
		super(context);
	}
}

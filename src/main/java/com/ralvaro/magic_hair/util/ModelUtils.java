/*
 * Posts a result message to the caller's Handler, which handles it on its own thread; a null
 * Handler means nothing is sent.
 */
package com.ralvaro.magic_hair.util;

import android.os.Handler;
import android.os.Message;

/**
 * 发型库向调用者回报结果的消息
 */
public class ModelUtils {
	/** handler为null时不发送 */
	public static void sendMessage(Handler handler, int what, int arg1, int arg2, Object obj) {
		if (handler == null) {
			return;
		}
		Message msg = handler.obtainMessage(what, arg1, arg2, obj);
		handler.sendMessage(msg);
	}
}

/*
 * Checks the chat sign-in that ChatInit runs after login. With the user's URL info and token set,
 * init connects the chat client, makes the phone-number user the current chat user and registers
 * PhotoInputProvider as the first private-chat extension. It also sends the push registration id
 * to the server, where the test reads it from the Store's users table.
 */
package com.braberia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.braberia.picture.PhotoInputProvider;
import com.braberia.utils.ChatInit;
import com.evnenor.phone.customer.application.MyApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import stub.server.Store;

/** Chat sign-in after login (ChatInit, as LoginActivity calls it with the answer of the login). */
@RunWith(RobolectricTestRunner.class)
public class ChatInitTest {

	@Test
	public void connectsWithTheTokenAndReportsThePushRegistrationId() {
		MyApplication app = Chat.start(false);
		ChatInit.setUrlInfo("AEW", "10001", "3", "1", "李娜", "http://api.service.example/upload/user/10001.png");
		ChatInit.init(app, "rong-10001");
		// The registration id reaches the Store from a worker thread, so the test waits until the
		// user row has the key.
		Chat.waitFor(() -> Store.table("users").find("userId", "10001").containsKey("registrationId"));
		assertEquals("stubpush0001", Store.table("users").find("userId", "10001").getString("registrationId"));
		assertEquals("2", Store.table("users").find("userId", "10001").getString("registrationType"));
		assertEquals(RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED,
				RongIM.getInstance().getRongIMClient().getCurrentConnectionStatus());
		assertEquals("娜娜", RongIM.getInstance().getCurrentUserInfo().getName());
		assertEquals("13800138000", RongIM.getInstance().getCurrentUserInfo().getUserId());
		assertTrue(RongIM.getInputExtensionProviders(Conversation.ConversationType.PRIVATE)[0] instanceof PhotoInputProvider);
	}
}

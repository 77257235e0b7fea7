package com.braberia;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.braberia.utils.ChatInit;
import com.evnenor.phone.customer.Screens;
import com.evnenor.phone.customer.application.MyApplication;

import java.util.List;
import java.util.function.BooleanSupplier;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import stub.server.StubServer;

/** What the chat tests share: fresh stand-in data, a logged-in user 10001 (phone 13800138000), waiting, texts. */
final class Chat {

	private Chat() {
	}

	/** Logged in as the app leaves it after login; chat connected with the user's token if asked. */
	static MyApplication start(boolean connect) {
		try { // a new process: the chat listeners are made again for this application
			java.lang.reflect.Field f = com.braberia.utils.ChatRongEventUtils.class.getDeclaredField("mChatRongEventUtils");
			f.setAccessible(true);
			f.set(null, null);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
		StubServer.start();
		StubServer.reset();
		MyApplication app = MyApplication.getInstance_2();
		app.getSharedPreferences("sp_store", Context.MODE_PRIVATE).edit().clear().putBoolean("islogining", true)
				.putString("userId", "13800138000").putString("name", "娜娜").putString("rongToken", "rong-10001").commit();
		if (connect) {
			ChatInit.setUrlInfo("AEW", "10001", "3", "1", "李娜", "");
			ChatInit.init(app, "rong-10001");
			idle();
		}
		return app;
	}

	static RongIMClient client() {
		return RongIM.getInstance().getRongIMClient();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until the condition holds (requests answer on worker threads). */
	static void waitFor(BooleanSupplier condition) {
		Screens.await(condition);
	}

	/** Every visible text under a view, in order. */
	static List<String> texts(View view) {
		return Screens.texts(view);
	}

	/** The texts of each data row of a list, as its adapter draws them (header and footer rows left out). */
	static List<String> rows(ListView list) {
		return Screens.rows(list);
	}
}

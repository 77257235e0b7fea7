package com.braberia;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.braberia.utils.ChatInit;
import com.evnenor.phone.customer.application.MyApplication;

import java.util.ArrayList;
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

	/** Runs the main looper until the condition holds (requests answer on worker threads), at most 10 s. */
	static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Every visible text under a view, in order. */
	static List<String> texts(View view) {
		List<String> out = new ArrayList<String>();
		collect(view, out);
		return out;
	}

	private static void collect(View view, List<String> out) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}

	/** The texts of each data row of a list, as its adapter draws them (header and footer rows left out). */
	static List<String> rows(ListView list) {
		List<String> out = new ArrayList<String>();
		for (int i = list.getHeaderViewsCount(); i < list.getCount() - list.getFooterViewsCount(); i++) {
			out.add(String.join(" ", texts(list.getAdapter().getView(i, null, list))));
		}
		return out;
	}
}

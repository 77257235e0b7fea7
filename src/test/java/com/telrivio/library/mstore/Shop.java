package com.telrivio.library.mstore;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.evnenor.phone.customer.Screens;
import com.evnenor.phone.customer.application.MyApplication;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.function.BooleanSupplier;

import stub.server.Store;
import stub.server.StubServer;

/** What the shop tests share: fresh stand-in data, user 10001 logged in (or not), waiting, texts. */
public final class Shop {

	private Shop() {
	}

	public static void start(boolean loggedIn) {
		StubServer.start();
		StubServer.reset();
		MyApplication.getInstance_2().getSharedPreferences("sp_store", Context.MODE_PRIVATE).edit().clear()
				.putBoolean("userIslogin", loggedIn).putString("userUsreid", loggedIn ? "10001" : "")
				.putString("userPhone", loggedIn ? "13800138000" : "").putString("userRole", "3")
				.putString("userGroupCode", "AEW").commit();
	}

	public static <T extends Activity> T open(Class<T> cls, Intent intent) {
		T activity = Robolectric.buildActivity(cls, intent.setClass(RuntimeEnvironment.getApplication(), cls)).setup().get();
		settle();
		return activity;
	}

	/** Runs what is due on the main looper; a test then awaits what it needs (the answer that fills the screen). */
	public static void settle() {
		Screens.settle();
	}

	/** Waits until the condition holds (requests answer on worker threads). */
	public static void await(BooleanSupplier condition) {
		Screens.await(condition);
	}

	/** Waits until the screen shows this text. */
	public static void shows(Activity activity, String text) {
		Screens.shows(activity, text);
	}

	public static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		settle();
	}

	public static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	public static List<JSONObject> rows(String table, String field, Object value) {
		return Store.table(table).where(field, value);
	}

	public static Intent next(Activity activity) {
		return shadowOf(activity).getNextStartedActivity();
	}

	/** Every visible text under a view, in order. */
	public static List<String> texts(View view) {
		return Screens.texts(view);
	}

	public static List<String> screen(Activity activity) {
		return Screens.screen(activity);
	}

	/** The list's row (as drawn) that shows this text. */
	public static View row(ListView list, String text) {
		for (int i = 0; i < list.getChildCount(); i++) {
			if (texts(list.getChildAt(i)).contains(text)) {
				return list.getChildAt(i);
			}
		}
		throw new AssertionError("no row " + text);
	}

	public static List<String> screen(android.app.Dialog dialog) {
		return texts(dialog.getWindow().getDecorView());
	}
}

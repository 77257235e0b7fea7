package com.telrivio.library.mstore;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.evnenor.phone.customer.application.MyApplication;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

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

	/** Lets the requests in flight finish and their results reach the screen. */
	public static void settle() {
		for (int i = 0; i < 30; i++) {
			try {
				Thread.sleep(40);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
			shadowOf(Looper.getMainLooper()).idle();
		}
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
		List<String> out = new ArrayList<String>();
		collect(view, out);
		return out;
	}

	public static List<String> screen(Activity activity) {
		return texts(activity.getWindow().getDecorView());
	}

	public static List<String> screen(android.app.Dialog dialog) {
		return texts(dialog.getWindow().getDecorView());
	}

	private static void collect(View view, List<String> out) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), out);
			}
		}
	}
}

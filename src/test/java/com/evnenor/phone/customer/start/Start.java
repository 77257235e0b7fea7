package com.evnenor.phone.customer.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evnenor.phone.customer.application.MyApplication;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import stub.server.StubServer;

/** What the start and home tests share: fresh server data and preferences, waiting, the screen's texts. */
final class Start {
	private Start() {
	}

	/** Fresh seed data and preferences; signed in under this login id (null: signed out); the app running. */
	static SharedPreferences fresh(String userId) {
		StubServer.start();
		StubServer.reset();
		MyApplication app = MyApplication.getInstance();
		app.setMyState("run");
		SharedPreferences sp = app.getSp();
		sp.edit().clear().commit();
		if (userId != null) {
			sp.edit().putBoolean("islogining", true).putBoolean("userIslogin", true).putString("userId", userId)
					.putString("nickName", "娜娜").commit();
		}
		return sp;
	}

	/** Runs the main looper (the clock stands still) until the condition holds. */
	static void await(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** Lets requests in flight answer, then the clock run on by this much. */
	static void settle(long millis) throws Exception {
		for (int i = 0; i < 10; i++) {
			Thread.sleep(30);
			shadowOf(Looper.getMainLooper()).idle();
		}
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** The fragment on show in this container. */
	static Fragment shown(FragmentActivity activity, int containerId) {
		for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
			if (f != null && f.getId() == containerId && f.isVisible()) {
				return f;
			}
		}
		return null;
	}

	static List<String> screen(Activity activity) {
		return texts(activity.getWindow().getDecorView(), new ArrayList<String>());
	}

	static List<String> texts(View view, List<String> out) {
		if (view.getVisibility() != View.VISIBLE) {
			return out;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts(((ViewGroup) view).getChildAt(i), out);
			}
		}
		return out;
	}
}

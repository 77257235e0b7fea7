package com.evnenor.phone.customer.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.evnenor.phone.customer.Screens;
import com.evnenor.phone.customer.application.MyApplication;

import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import stub.server.StubServer;

/** What the start and home tests share: fresh server data and preferences, waiting, the screen's texts. */
final class Start {
	private Start() {
	}

	/** Fresh seed data and preferences; signed in under this login id (null: signed out); the app running. */
	static SharedPreferences fresh(String userId) {
		Screens.pauseTasks();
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
	static void await(BooleanSupplier condition) {
		Screens.await(condition);
	}

	/** Runs the queued requests (AsyncTasks) to their answers, then the clock on by this much. */
	static void settle(long millis) {
		Screens.settle();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
		Screens.settle();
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
		return Screens.screen(activity);
	}
}

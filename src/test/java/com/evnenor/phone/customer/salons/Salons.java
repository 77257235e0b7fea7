package com.evnenor.phone.customer.salons;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.evnenor.phone.customer.Screens;
import com.evnenor.phone.customer.application.MyApplication;


import java.util.List;

import stub.server.StubServer;

/** What the salon tests share: a started app with fresh stand-in data, waiting on requests, texts on screen. */
final class Salons {

	private Salons() {
	}

	/** The app as WelcomeActivity leaves it; fresh server data; logged in as 13800138000 if asked. */
	static void start(boolean loggedIn) {
		Screens.pauseTasks();
		StubServer.start();
		StubServer.reset();
		MyApplication app = MyApplication.getInstance_2();
		app.setMyState("run");
		app.setDensity(1f);
		app.setWidthPixels(480);
		app.setHeightPixels(800);
		app.setCityArrays(null);
		app.getSharedPreferences("sp_store", Context.MODE_PRIVATE).edit().clear()
				.putBoolean("islogining", loggedIn).putString("userId", loggedIn ? "13800138000" : "").commit();
	}

	/** Lets the requests in flight (AsyncTasks, run on the test's thread) finish and their results reach the screen. */
	static void settle() {
		Screens.settle();
	}

	/** Every text shown (visible) under a view, in order. */
	static List<String> texts(View view) {
		return Screens.texts(view);
	}

	/** The texts of each data row of a list (header and footer rows left out), as the adapter draws them. */
	static List<String> rows(ListView list) {
		return Screens.rows(list);
	}

	/** Clicks data row n of a list whose adapter has `headers` header rows. */
	static void clickRow(ListView list, int headers, int n) {
		list.performItemClick(null, headers + n, headers + n);
	}

	static List<String> screen(Activity activity) {
		return Screens.screen(activity);
	}

	static Intent next(Activity activity) {
		return shadowOf(activity).getNextStartedActivity();
	}
}

package com.evnenor.phone.customer.salons;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.evnenor.phone.customer.application.MyApplication;

import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;

import stub.server.StubServer;

/** What the salon tests share: a started app with fresh stand-in data, waiting on requests, texts on screen. */
final class Salons {

	private static PausedExecutorService tasks;

	private Salons() {
	}

	/** The app as WelcomeActivity leaves it; fresh server data; logged in as 13800138000 if asked. */
	static void start(boolean loggedIn) {
		tasks = new PausedExecutorService();
		ShadowPausedAsyncTask.overrideExecutor(tasks);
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

	/** Lets the requests in flight (AsyncTasks, run on this executor) finish and their results reach the screen. */
	static void settle() {
		for (int i = 0; i < 20; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (tasks.runAll() == 0) {
				break;
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Every text shown (visible) under a view, in order. */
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
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), out);
			}
		}
	}

	/** The texts of each data row of a list (header and footer rows left out), as the adapter draws them. */
	static List<String> rows(ListView list) {
		List<String> out = new ArrayList<String>();
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			if (adapter.getItem(i) != null) {
				out.add(String.join(" ", texts(adapter.getView(i, null, list))));
			}
		}
		return out;
	}

	/** Clicks data row n of a list whose adapter has `headers` header rows. */
	static void clickRow(ListView list, int headers, int n) {
		list.performItemClick(null, headers + n, headers + n);
	}

	static List<String> screen(Activity activity) {
		return texts(activity.getWindow().getDecorView());
	}

	static Intent next(Activity activity) {
		return shadowOf(activity).getNextStartedActivity();
	}
}

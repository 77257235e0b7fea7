package com.evnenor.phone.customer.collect;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.evnenor.phone.customer.application.MyApplication;
import com.normerex.phone.customer.R;

import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;

import stub.server.StubServer;

/** What the collection and model tests share: a started app on fresh stand-in data, requests run to the end, texts on screen. */
final class Collect {

	private static PausedExecutorService tasks;

	private Collect() {
	}

	/** The app as WelcomeActivity leaves it, with fresh server data; logged in with this phone ("" = not logged in). */
	static void start(String mobile) {
		tasks = new PausedExecutorService();
		ShadowPausedAsyncTask.overrideExecutor(tasks);
		StubServer.start();
		StubServer.reset();
		MyApplication app = MyApplication.getInstance_2();
		app.setMyState("run");
		app.setDensity(1f);
		app.setWidthPixels(480);
		app.setHeightPixels(800);
		app.getSharedPreferences("sp_store", Context.MODE_PRIVATE).edit().clear()
				.putBoolean("islogining", !mobile.isEmpty()).putString("userId", mobile).commit();
	}

	/** Lets the requests in flight finish and their results reach the screen (also the delayed ones). */
	static void settle() {
		for (int i = 0; i < 30; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));
			if (tasks.runAll() == 0 && i > 2) {
				break;
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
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

	/** The texts of each data row of a list (header and footer rows left out). */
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

	/** Confirms the last two-button dialog shown. */
	static void confirm() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.btn_confirm).performClick();
		settle();
	}
}

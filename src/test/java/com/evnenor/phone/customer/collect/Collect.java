package com.evnenor.phone.customer.collect;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.evnenor.phone.customer.Screens;
import com.evnenor.phone.customer.application.MyApplication;
import com.normerex.phone.customer.R;

import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import stub.server.StubServer;

/** What the collection and model tests share: a started app on fresh stand-in data, requests run to the end, texts on screen. */
final class Collect {

	private Collect() {
	}

	/** The app as WelcomeActivity leaves it, with fresh server data; logged in with this phone ("" = not logged in). */
	static void start(String mobile) {
		Screens.pauseTasks();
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
		for (int i = 0; i < 4; i++) {
			Screens.settle();
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));
		}
		Screens.settle();
	}

	/** Every visible text under a view, in order. */
	static List<String> texts(View view) {
		return Screens.texts(view);
	}

	/** The texts of each data row of a list (header and footer rows left out). */
	static List<String> rows(ListView list) {
		return Screens.rows(list);
	}

	/** Confirms the last two-button dialog shown. */
	static void confirm() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.btn_confirm).performClick();
		settle();
	}
}

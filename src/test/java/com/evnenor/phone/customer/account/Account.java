package com.evnenor.phone.customer.account;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.evnenor.phone.customer.Screens;
import com.evnenor.phone.customer.application.MyApplication;
import com.normerex.phone.customer.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.function.BooleanSupplier;

import stub.server.StubServer;

/** What the account tests share: a started app with fresh stand-in data, waiting on requests, texts on screen. */
final class Account {

	private Account() {
	}

	/** The app as WelcomeActivity leaves it; fresh server data; the sp of user 13800138000 when logged in. */
	static void start(boolean loggedIn) {
		Screens.pauseTasks();
		StubServer.start();
		StubServer.reset();
		ShadowToast.reset();
		MyApplication app = MyApplication.getInstance_2();
		app.setMyState("run");
		app.setDensity(1f);
		app.getSharedPreferences("sp_store", Context.MODE_PRIVATE).edit().clear().commit();
		if (loggedIn) {
			app.getSharedPreferences("sp_store", Context.MODE_PRIVATE).edit().putBoolean("islogining", true)
					.putString("userId", "13800138000").putString("nickName", "娜娜").putString("mobile", "13800138000")
					.putString("systemId", "S10001").commit();
		}
	}

	static <T extends Activity> T open(Class<T> type, Intent intent) {
		if (intent == null) {
			intent = new Intent(RuntimeEnvironment.getApplication(), type);
		}
		T activity = Robolectric.buildActivity(type, intent).setup().get();
		settle();
		return activity;
	}

	/** Lets the queued requests finish and their results reach the screen. */
	static void settle() {
		Screens.settle();
	}

	/** Waits for requests on the HTTP libraries' own threads to come back. */
	static void await(BooleanSupplier done) {
		Screens.await(done);
	}

	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	static void click(Activity activity, int id) {
		View view = activity.findViewById(id);
		assertTrue(view.performClick());
		settle();
	}

	/** Every text shown (visible) on the screen, in order. */
	static List<String> screen(Activity activity) {
		return Screens.screen(activity);
	}

	/** The message of the prompt shown last (BaseDialogs' one- and two-button dialogs). */
	static String dialog() {
		Dialog d = ShadowDialog.getLatestDialog();
		return d != null && d.isShowing() ? ((TextView) d.findViewById(R.id.tv_content)).getText().toString() : null;
	}

	static String dialogTitle() {
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_title)).getText().toString();
	}

	static void dialogButton(int id) {
		assertTrue(ShadowDialog.getLatestDialog().findViewById(id).performClick());
		settle();
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	static Intent next(Activity activity) {
		return shadowOf(activity).getNextStartedActivity();
	}
}

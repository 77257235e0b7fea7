package com.evnenor.phone.customer.account;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evnenor.phone.customer.application.MyApplication;
import com.normerex.phone.customer.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stub.server.StubServer;

/** What the account tests share: a started app with fresh stand-in data, waiting on requests, texts on screen. */
final class Account {

	private static PausedExecutorService tasks;

	private Account() {
	}

	/** The app as WelcomeActivity leaves it; fresh server data; the sp of user 13800138000 when logged in. */
	static void start(boolean loggedIn) {
		tasks = new PausedExecutorService();
		ShadowPausedAsyncTask.overrideExecutor(tasks);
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

	/** Lets the requests in flight finish and their results reach the screen. */
	static void settle() {
		for (int i = 0; i < 20; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (tasks.runAll() == 0) {
				break;
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits (up to 10 s) for requests on the HTTP libraries' own threads to come back. */
	static void await(BooleanSupplier done) {
		long end = System.currentTimeMillis() + 10000;
		while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
			settle();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
		assertTrue("timed out", done.getAsBoolean());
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
		List<String> out = new ArrayList<String>();
		collect(activity.getWindow().getDecorView(), out);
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

package com.evnenor.phone.customer.booking;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.evnenor.phone.customer.application.MyApplication;
import com.evnenor.phone.customer.utils.TimeUtil;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import stub.server.Store;
import stub.server.StubServer;

/** What the booking tests share: a started app with fresh stand-in data, waiting, the screen's texts, clicks. */
final class Booking {

	private Booking() {
	}

	/** Fresh server data; a mounted SD card (the booking screens act on results only then); logged in with this phone (the app keeps the phone as "userId"). */
	static void start(String mobile) {
		StubServer.start();
		StubServer.reset();
		org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
		MyApplication app = MyApplication.getInstance_2();
		app.setMyState("run");
		app.setCityArrays(null);
		app.getSharedPreferences("sp_store", Context.MODE_PRIVATE).edit().clear()
				.putBoolean("islogining", true).putString("userId", mobile).commit();
	}

	/** Lets requests in flight and short delays (the pickers load 200 ms after opening) finish. */
	static void settle() {
		for (int i = 0; i < 15; i++) {
			try {
				Thread.sleep(25);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
	}

	/** Runs the main looper, its clock on by 100 ms a turn (the pickers load 200 ms after opening), until the condition holds (10 s at most). */
	static void await(java.util.function.BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
	}

	static List<String> screen(Activity activity) {
		List<String> out = new ArrayList<String>();
		collect(activity.getWindow().getDecorView(), out, null);
		return out;
	}

	/** The visible text view showing this text. */
	static TextView find(Activity activity, String text) {
		List<TextView> found = new ArrayList<TextView>();
		collect(activity.getWindow().getDecorView(), new ArrayList<String>(), found);
		for (TextView t : found) {
			if (text.equals(t.getText().toString())) {
				return t;
			}
		}
		throw new AssertionError("no \"" + text + "\" in " + screen(activity));
	}

	static void click(Activity activity, String text) {
		find(activity, text).performClick();
		settle();
	}

	static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		settle();
	}

	/** Picks row i of a pull list (its first row is the pull header). */
	static void pick(Activity activity, int listId, int i) {
		ListView list = ((PullToRefreshListView) activity.findViewById(listId)).getRefreshableView();
		list.performItemClick(null, i + 1, 0);
		settle();
	}

	/** Tomorrow's date as the booking form sends it. */
	static String tomorrow() {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, 1);
		return TimeUtil.getDateStrForRequestTime(c.getTimeInMillis());
	}

	/** In the open time picker: tomorrow's times. */
	static void tomorrowsTimes(Activity activity) {
		((View) find(activity, TimeUtil.getMySevenWeekday(Calendar.getInstance(), 2)[1]).getParent()).performClick();
		settle();
	}

	/** In the open time picker: the time at this index, then 确定. */
	static void pickTime(Activity activity, int slot) {
		((android.widget.GridView) activity.findViewById(com.normerex.phone.customer.R.id.order_edit_time_gridview)).performItemClick(null, slot, 0);
		click(activity, com.normerex.phone.customer.R.id.edit_time_commit);
	}

	static JSONObject appointment(String id) {
		return Store.table("appointments").find("appointmentId", id);
	}

	private static void collect(View view, List<String> out, List<TextView> views) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.add(((TextView) view).getText().toString());
			if (views != null) {
				views.add((TextView) view);
			}
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), out, views);
			}
		}
	}
}

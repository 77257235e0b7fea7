package com.evnenor.phone.customer.booking;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.evnenor.phone.customer.Screens;
import com.evnenor.phone.customer.application.MyApplication;
import com.evnenor.phone.customer.utils.TimeUtil;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.function.BooleanSupplier;

import stub.server.Store;
import stub.server.StubServer;

/** What the booking tests share: a started app with fresh stand-in data, waiting, the screen's texts, clicks. */
final class Booking {

	private Booking() {
	}

	/** Fresh server data; requests (AsyncTasks) run when the test settles; a mounted SD card (the booking screens act on results only then); logged in with this phone (the app keeps the phone as "userId"). */
	static void start(String mobile) {
		Screens.pauseTasks();
		StubServer.start();
		StubServer.reset();
		org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
		MyApplication app = MyApplication.getInstance_2();
		app.setMyState("run");
		app.setCityArrays(null);
		app.getSharedPreferences("sp_store", Context.MODE_PRIVATE).edit().clear()
				.putBoolean("islogining", true).putString("userId", mobile).commit();
	}

	/** Runs the requests queued (AsyncTasks, on the test's thread) and the pickers' loads, 200 ms after they open (fake clock). */
	static void settle() {
		Screens.settle();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		Screens.settle();
	}

	/** Settles (the pickers' delayed loads too) until the condition holds. */
	static void await(BooleanSupplier condition) {
		settle();
		Screens.await(condition);
	}

	static List<String> screen(Activity activity) {
		return Screens.screen(activity);
	}

	/** The visible text view showing this text. */
	static TextView find(Activity activity, String text) {
		ArrayList<View> found = new ArrayList<View>();
		activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		for (View t : found) {
			if (t instanceof TextView && text.equals(((TextView) t).getText().toString())) {
				return (TextView) t;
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
}

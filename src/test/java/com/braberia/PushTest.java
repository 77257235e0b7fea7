/*
 * Tests a push message from the push service's broadcast to the screen its notification opens.
 * push sends the broadcast to the app's own package, idles the looper and returns notification 1,
 * or null if none was posted. STYLE is a comma-separated message; the assertions show its first
 * field becoming messageId and its last becoming modelId. Whether a tap opens the details at once
 * or starts the app first depends on the running tasks set through ActivityManager.
 */
package com.braberia;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;

import com.evnenor.phone.customer.activity.HomeActivity;
import com.evnenor.phone.customer.activity.WelcomeActivity;
import com.evnenor.phone.customer.wyx.DynamicDetailsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

import cn.jpush.android.api.JPushInterface;
import stub.server.Store;

/** A push message (MyReceiver, as the push service delivers it) and its notification (NotificationReceiver). */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

	private static final String STYLE = "31,造型师提交造型,20001,张明,2026-12-12 10:00:00,7";

	private static Notification push(Application app, String message) {
		app.sendBroadcast(new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED).setPackage(app.getPackageName())
				.putExtra(JPushInterface.EXTRA_MESSAGE, message));
		Chat.idle();
		return shadowOf(app.getSystemService(NotificationManager.class)).getNotification(1);
	}

	@Test
	public void aSubmittedStyleShowsANotificationThatOpensTheDetailsOverTheRunningApp() throws Exception {
		Application app = Chat.start(true);
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.baseActivity = new ComponentName(app, HomeActivity.class);
		// A task whose base activity is HomeActivity counts as the app running, so the tap goes
		// straight to the details.
		shadowOf(app.getSystemService(ActivityManager.class)).setTasks(Collections.singletonList(task));
		Notification n = push(app, STYLE);
		assertEquals("顾客通知", shadowOf(n).getContentTitle().toString());
		assertEquals("我要造型", shadowOf(n).getContentText().toString());
		// Receiving the push also reports the registration id, which reaches the Store later.
		Chat.waitFor(() -> "stubpush0001".equals(Store.table("users").find("userId", "10001").getString("registrationId")));

		n.contentIntent.send();
		Chat.idle();
		Intent details = shadowOf(app).getNextStartedActivity();
		assertEquals(DynamicDetailsActivity.class.getName(), details.getComponent().getClassName());
		assertEquals("7", details.getStringExtra("modelId"));
		assertEquals("31", details.getStringExtra("messageId"));
	}

	@Test
	public void otherMessagesShowNothingAndATapStartsTheAppWithItsTargetWhenNotRunning() throws Exception {
		Application app = Chat.start(true);
		// A message not in that comma-separated form posts no notification.
		assertEquals(null, push(app, "新的预约"));
		Notification n = push(app, STYLE);
		n.contentIntent.send();
		Chat.idle();
		// With no running task, the tap starts WelcomeActivity with the target in launchBundle;
		// HomeActivity later reads that bundle and opens the details.
		Intent launch = shadowOf(app).getNextStartedActivity();
		assertEquals(WelcomeActivity.class.getName(), launch.getComponent().getClassName());
		assertEquals("7", launch.getBundleExtra("launchBundle").getString("modelId"));
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class, new Intent(app, HomeActivity.class)
				.putExtra("launchBundle", launch.getBundleExtra("launchBundle"))).setup().get();
		Intent details = shadowOf(home).getNextStartedActivity();
		assertEquals(DynamicDetailsActivity.class.getName(), details.getComponent().getClassName());
		assertEquals("31", details.getStringExtra("messageId"));
	}
}

/*
 * Launches the app from its launcher Intent and walks the chain of screens it starts, printing
 * each screen's visible texts. AsyncTasks are paused first so pass can run them on the test
 * thread. Each started Intent is built as a new activity until none is started or the home screen
 * is reached. On the intro screen the start button is clicked to move on. On the home screen the
 * photo grid is awaited, so its print includes the loaded photos.
 */
package com.evnenor.phone.customer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;

import com.evnenor.phone.customer.activity.FirstActivity;
import com.evnenor.phone.customer.activity.HomeActivity;
import com.evnenor.phone.customer.activity.WelcomeActivity;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.normerex.phone.customer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import stub.server.StubServer;

/**
 * The start (README "Start": mvn test -Dtest=StartApp): the backend stand-in up, the app launched as the
 * launcher does, the splash delay passed, each started screen followed and what it shows printed.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		// This must come before the app starts, so its first AsyncTasks go to the paused executor.
		Screens.pauseTasks();
		StubServer.start();
		Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		Activity screen = Robolectric.buildActivity(WelcomeActivity.class, launcher).setup().get();
		print(screen);
		pass(2200);
		while (true) {
			// getNextStartedActivity consumes each Intent, so the loop sees every start once, and
			// null ends the walk.
			Intent next = shadowOf(screen).getNextStartedActivity();
			if (next == null) {
				break;
			}
			// The started class is loaded by the name in the Intent's component and built with
			// that Intent.
			screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
					.setup().get();
			pass(1000);
			if (screen instanceof HomeActivity) {
				GridView photos = ((PullToRefreshGridView) screen.findViewById(R.id.lv_photos)).getRefreshableView();
				Screens.await(() -> photos.getCount() > 0);
			}
			print(screen);
			if (screen instanceof FirstActivity) {
				System.out.println("(tap 立即体验)");
				screen.findViewById(R.id.first_start_button).performClick();
			}
			if (screen instanceof HomeActivity) {
				break;
			}
		}
	}

	/** Runs the queued requests to their answers, then the clock on by this much. */
	private static void pass(long millis) {
		// Settling before idleFor runs the work queued so far. Settling after it runs what the
		// clock advance released, such as delayed posts that start new requests.
		Screens.settle();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
		Screens.settle();
	}

	private static void print(Activity activity) {
		System.out.println("== " + activity.getClass().getSimpleName());
		// Line breaks inside a text are flattened, so each screen prints on one line.
		System.out.println(String.join(" | ", Screens.screen(activity)).replace('\n', ' '));
	}
}

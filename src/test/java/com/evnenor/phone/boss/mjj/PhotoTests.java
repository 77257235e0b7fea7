package com.evnenor.phone.boss.mjj;

import android.view.View;
import android.widget.TextView;

import com.evnenor.phone.customer.Screens;
import com.evnenor.phone.customer.application.MyApplication;
import com.evnenor.phone.customer.domain.DeviceInfo;

import java.util.concurrent.Callable;

import stub.server.StubServer;

/** What the photo community's tests share: fresh server data, a signed-in user, waiting for replies. */
public final class PhotoTests {
	private PhotoTests() {
	}

	/** Fresh seed data; signed in as userId (null: signed out). */
	public static void start(String userId) {
		StubServer.start();
		StubServer.reset();
		MyApplication app = MyApplication.getInstance();
		// what WelcomeActivity sets up at the app's start
		app.setMyState("1");
		DeviceInfo device = new DeviceInfo();
		device.setScreenWidth(480);
		app.setDeviceInfo(device);
		app.setWidthPixels(480);
		app.setDensity(1.5f);
		// what logging in stores (LoginCheck and LoginActivity)
		app.getSp().edit().clear().putBoolean("islogining", userId != null).putString("userId", userId == null ? "" : userId)
				.putBoolean("userIslogin", userId != null).putString("nickName", "娜娜").commit();
	}

	/** Runs the main looper until the condition holds (requests answer on a worker thread). */
	public static void await(Callable<Boolean> condition) throws Exception {
		Screens.await(() -> {
			try {
				return condition.call();
			} catch (Exception e) {
				throw new AssertionError(e);
			}
		});
	}

	/** The text of a TextView under root, or null while there is none. */
	public static String text(View root, int id) {
		TextView t = (TextView) root.findViewById(id);
		return t == null ? null : t.getText().toString();
	}
}

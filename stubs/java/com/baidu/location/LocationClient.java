// Stands in for the location SDK's client: reports a fixed point (system properties stub.latitude, stub.longitude) to its listeners on the main thread.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

	private final Handler main = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option = new LocationClientOption();
	private boolean started;

	private final Runnable report = new Runnable() {
		@Override
		public void run() {
			if (started) {
				deliver();
			}
		}
	};

	private final Runnable scan = new Runnable() {
		@Override
		public void run() {
			if (started) {
				deliver();
				if (option.getScanSpan() >= 1000) {
					main.postDelayed(this, option.getScanSpan());
				}
			}
		}
	};

	public LocationClient(Context context) {
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	/** Starts: a fix follows, then one every scan span if that is 1000 ms or more. */
	public void start() {
		if (!started) {
			started = true;
			main.post(scan);
		}
	}

	/** Asks for one more fix while started. */
	public void requestLocation() {
		main.post(report);
	}

	public boolean isStarted() {
		return started;
	}

	public void stop() {
		started = false;
		main.removeCallbacks(scan);
		main.removeCallbacks(report);
	}

	private void deliver() {
		BDLocation location = new BDLocation(Double.parseDouble(System.getProperty("stub.latitude", "39.9087")),
				Double.parseDouble(System.getProperty("stub.longitude", "116.3975")));
		for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
			listener.onReceiveLocation(location);
		}
	}
}

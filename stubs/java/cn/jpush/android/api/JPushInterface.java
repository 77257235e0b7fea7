// Stands in for the push service's client: delivers nothing by itself; keeps the broadcast action and extra names its receivers read.
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {

	public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
	public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
	public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";

	private static volatile boolean registered;

	/** Registers this device with the push service. */
	public static void init(Context context) {
		registered = true;
	}

	/**
	 * This device's id with the push service once init has run (system property
	 * stub.push.registrationId, "stubpush0001" if unset); "" before.
	 */
	public static String getRegistrationID(Context context) {
		return registered ? System.getProperty("stub.push.registrationId", "stubpush0001") : "";
	}
}

/*
 * Static access point for the hair library: the app Context, a Handler on the main looper and one
 * HairPackageManager, the last two created on first use.
 */
package com.ralvaro.magic_hair;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.evnenor.phone.customer.application.MyApplication;
import com.ralvaro.magic_hair.style.HairPackageManager;

/**
 * 发型库的全局入口：应用的Context、主线程Handler和发型包管理器（都取自本应用）
 */
public class MagicHairApp {
	private static Handler uiHandler;
	private static HairPackageManager hairPackageManager;

	public static Context getAppExContext() {
		return MyApplication.getInstance();
	}

	/**
	 * synchronized so that two threads asking at the same moment still share one Handler.
	 */
	public static synchronized Handler getUiHander() {
		if (uiHandler == null) {
			uiHandler = new Handler(Looper.getMainLooper());
		}
		return uiHandler;
	}

	public static synchronized HairPackageManager getHairPackageManager() {
		if (hairPackageManager == null) {
			hairPackageManager = new HairPackageManager(getAppExContext());
		}
		return hairPackageManager;
	}
}

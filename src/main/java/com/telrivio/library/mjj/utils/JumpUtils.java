package com.telrivio.library.mjj.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.telrivio.library.mclass.utils.MclassConfig;
import com.telrivio.library.utils.SPUtils;

/**
 * The login gate of the library's screens: the login state that the login, sign-up and splash
 * screens store (MclassConfig.USER_ISLOGIN), and the way to the app's login screen.
 */
public class JumpUtils {

	/** 登录页（应用模块的） */
	private static final String LOGIN_ACTIVITY = "com.evnenor.phone.customer.activity.LoginActivity";

	public static boolean isLogin(Context context) {
		return SPUtils.getSharePreBoolean(context, MclassConfig.USER_ISLOGIN, false);
	}

	/** 去登录 */
	public static void goLogin(Activity activity) {
		Intent intent = new Intent();
		intent.setClassName(activity, LOGIN_ACTIVITY);
		activity.startActivity(intent);
	}
}

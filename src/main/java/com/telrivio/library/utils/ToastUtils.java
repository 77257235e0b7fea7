package com.telrivio.library.utils;

import android.content.Context;
import android.widget.Toast;

import com.evnenor.phone.boss.mjj.util.ToastUtil;

/**
 * Toasts of the library module; the short ones are the same as ToastUtil.show.
 */
public class ToastUtils {

	public static void showShort(Context context, String msg) {
		ToastUtil.show(context, msg);
	}

	public static void showShort(Context context, int msgResource) {
		ToastUtil.show(context, msgResource);
	}

	public static void showLong(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
	}
}

/*
 * Shows a short toast with a string resource on an activity.
 */
package com.ralvaro.magic_hair.util;

import android.app.Activity;
import android.widget.Toast;

public class UiUtils {
	public static void toastMessage(Activity activity, int resId) {
		Toast.makeText(activity, resId, Toast.LENGTH_SHORT).show();
	}
}

/*
 * Shows short toasts from either a text string or a string resource id, building a new Toast on
 * each call.
 */
package com.evnenor.phone.boss.mjj.util;

import android.content.Context;
import android.widget.TextView;
import android.widget.Toast;

public class ToastUtil {
    public static Toast toast1 = null;
    public static TextView tv_sign_text1 = null;


    public static Toast toast2 = null;
    public static TextView tv_sign_text2 = null;


    public static void show(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * msgResource must be a string resource id, which makeText resolves through the given context.
     */
    public static void show(Context context, int msgResource) {
        Toast.makeText(context, msgResource, Toast.LENGTH_SHORT).show();
    }


    public static void show(Context context, String msg, int hight) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }


}

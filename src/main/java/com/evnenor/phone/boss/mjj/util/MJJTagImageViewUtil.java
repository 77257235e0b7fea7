/*
 * Makes a view square, with both sides set to the screen width reported by the application's
 * device info; the view must already have layout params.
 */
package com.evnenor.phone.boss.mjj.util;

import android.view.View;
import android.view.ViewGroup;

import com.evnenor.phone.customer.application.MyApplication;

public class MJJTagImageViewUtil {
    public static void setSize(View imageView) {
        ViewGroup.LayoutParams linearParams = imageView.getLayoutParams();
        linearParams.height = MyApplication.getInstance().getDeviceInfo().getScreenWidth();
        linearParams.width = MyApplication.getInstance().getDeviceInfo().getScreenWidth();
        imageView.setLayoutParams(linearParams);

    }
}

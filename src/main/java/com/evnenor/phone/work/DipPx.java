/*
 * Converts dp to whole pixels by scaling with the screen density and adding 0.5 before truncating,
 * e.g. 3 dp at density 1.5 gives 4.5 + 0.5, which becomes 5.
 */
package com.evnenor.phone.work;

import android.content.Context;

/**
 * dp 与像素换算
 */
public class DipPx {

	public static int dip2px(Context context, int dip) {
		return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}

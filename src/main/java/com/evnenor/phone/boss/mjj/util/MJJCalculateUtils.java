/*
 * Turns a pixel offset into a rounded ratio, e.g. setScaleValue(2, 150, 400) = 0.375, rounded half
 * up to 0.38.
 */
package com.evnenor.phone.boss.mjj.util;

import java.math.BigDecimal;

/**
 * 标签位置的换算
 */
public class MJJCalculateUtils {
	/**
	 * px占total的比例，保留scale位小数（四舍五入）；total为0时为0
	 */
	public static float setScaleValue(int scale, int px, int total) {
		if (total == 0) {
			return 0;
		}
		return new BigDecimal(px).divide(new BigDecimal(total), scale, BigDecimal.ROUND_HALF_UP).floatValue();
	}
}

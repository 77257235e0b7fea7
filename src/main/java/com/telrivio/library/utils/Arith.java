/*
 * Does decimal arithmetic on doubles by turning each one, through Double.toString, into a
 * BigDecimal, then returns a double, so 0.1 + 0.2 gives 0.3, not 0.30000000000000004. The string
 * helpers return a fallback for bad text instead of throwing.
 */
package com.telrivio.library.utils;

import java.math.BigDecimal;

/**
 * Exact decimal arithmetic for prices and balances (no binary rounding errors).
 */
public class Arith {

	public static double add(double v1, double v2) {
		return new BigDecimal(Double.toString(v1)).add(new BigDecimal(Double.toString(v2))).doubleValue();
	}

	public static double sub(double v1, double v2) {
		return new BigDecimal(Double.toString(v1)).subtract(new BigDecimal(Double.toString(v2))).doubleValue();
	}

	public static double mul(double v1, double v2) {
		return new BigDecimal(Double.toString(v1)).multiply(new BigDecimal(Double.toString(v2))).doubleValue();
	}

	/** v1/v2，保留scale位小数（四舍五入） */
	public static double div(double v1, double v2, int scale) {
		// HALF_UP: div(10, 3, 2) is 3.33 and round(2.345, 2) is 2.35; a zero divisor throws
		// ArithmeticException.
		return new BigDecimal(Double.toString(v1))
				.divide(new BigDecimal(Double.toString(v2)), scale, BigDecimal.ROUND_HALF_UP).doubleValue();
	}

	/** 四舍五入保留scale位小数 */
	public static double round(double v, int scale) {
		return new BigDecimal(Double.toString(v)).setScale(scale, BigDecimal.ROUND_HALF_UP).doubleValue();
	}

	/** 去掉价格末尾多余的0："3.0"为"3"，"2.50"为"2.5"；不是数字时原样返回 */
	public static String formatPrice(String price) {
		try {
			// Null text fails on trim and is returned as null; toPlainString turns "100.00" into
			// "100", not "1E+2".
			return new BigDecimal(price.trim()).stripTrailingZeros().toPlainString();
		} catch (RuntimeException e) {
			return price;
		}
	}

	/** 空或不是数字时为0 */
	public static double stringToDouble(String s) {
		try {
			return Double.parseDouble(s.trim());
		} catch (RuntimeException e) {
			return 0;
		}
	}

	/** 空或不是数字时为0；小数取整数部分 */
	public static int stringToInt(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (RuntimeException e) {
			// A value past the int range saturates on the cast, e.g. "3e10" gives
			// Integer.MAX_VALUE.
			return (int) stringToDouble(s);
		}
	}
}

package com.telrivio.library.utils;

/**
 * Number conversions for prices (text from the server to numbers, rounding, sums), the same as
 * Arith's.
 */
public class TypeTransition {

	public static double stringToDouble(String s) {
		return Arith.stringToDouble(s);
	}

	/** 空或不是数字时为0 */
	public static float stringToFloat(String s) {
		return (float) Arith.stringToDouble(s);
	}

	public static double round(double v, int scale) {
		return Arith.round(v, scale);
	}

	public static double add(double v1, double v2) {
		return Arith.add(v1, v2);
	}
}

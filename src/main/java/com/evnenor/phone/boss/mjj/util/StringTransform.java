/*
 * Surrounding spaces are trimmed, so " 0.25 " gives 0.25f while "abc" gives 0.
 */
package com.evnenor.phone.boss.mjj.util;

/**
 * 字符串转数字：标签坐标（相对图片宽的比例）等由服务器以文本给出。
 */
public class StringTransform {

	/** 文本转 float；空或不是数字时为 0。 */
	public static float str2Float(String str) {
		if (str == null) {
			return 0f;
		}
		try {
			return Float.parseFloat(str.trim());
		} catch (NumberFormatException e) {
			return 0f;
		}
	}
}

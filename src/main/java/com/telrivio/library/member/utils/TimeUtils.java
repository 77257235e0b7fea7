/*
 * Formats a millisecond timestamp as a yyyy-MM-dd date in the device's default time zone.
 */
package com.telrivio.library.member.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 时间工具
 */
public class TimeUtils {

	/** 毫秒时间 → "yyyy-MM-dd" */
	public static String getDate(long time) {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date(time));
	}
}

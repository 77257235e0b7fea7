/*
 * Formats the current time and computes the whole hours between two millisecond timestamps.
 */
package com.evnenor.phone.customer.wyx.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class AbDateUtil {
	public static final String dateFormatYMDHMS = "yyyy-MM-dd HH:mm:ss";

	/** 当前时间，格式 yyyy-MM-dd HH:mm:ss */
	public static String getCurrentTime() {
		return new SimpleDateFormat(dateFormatYMDHMS, Locale.CHINA).format(new Date());
	}

	/** 两个时间（毫秒）相差的整小时数（不分先后） */
	public static int getOffectHour(long date1, long date2) {
		// Integer division drops the fraction: two times 5,400,000 ms apart (1.5 hours) give 1.
		return (int) (Math.abs(date1 - date2) / (60 * 60 * 1000));
	}
}

/*
 * Builds the date strings used by appointment booking. For a start calendar and a count, it
 * produces parallel arrays of day labels, weekday labels and midnight timestamps, where index i is
 * the i-th day after the start. It also formats request dates and joins a chosen day with a time
 * point into the submitted appointment time. Every format goes through format, which uses a new
 * SimpleDateFormat for each call with Locale.CHINA.
 */
package com.evnenor.phone.customer.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 预约时间用到的日期：从给定的一天起连续几天的日期、星期与毫秒数；请求用的日期；提交的到店时间。
 * getDateStrForOrderTime 与 DateToStr 同为 "yyyy-MM-dd HH:mm:ss"，按字符串比较先后
 */
public class TimeUtil {
	/**
	 * Indexed by DAY_OF_WEEK - 1 because Calendar counts Sunday as 1, so Sunday maps to the first
	 * entry.
	 */
	private static final String[] WEEKDAYS = { "周日", "周一", "周二", "周三", "周四", "周五", "周六" };

	/** 从 calendar 那天起 count 天的 "MM月dd日" */
	public static String[] getMySevenDay(Calendar calendar, int count) {
		String[] days = new String[count];
		// Each method clones the calendar, so the caller's instance is not moved by the day-by-day
		// adds.
		Calendar c = (Calendar) calendar.clone();
		for (int i = 0; i < count; i++) {
			days[i] = format("MM月dd日", c.getTime());
			// Adding to DAY_OF_MONTH rolls over into the next month and year, so a count of 7
			// across a month end stays consecutive.
			c.add(Calendar.DAY_OF_MONTH, 1);
		}
		return days;
	}

	/** 从 calendar 那天起 count 天的星期 "周一"… */
	public static String[] getMySevenWeekday(Calendar calendar, int count) {
		String[] days = new String[count];
		Calendar c = (Calendar) calendar.clone();
		for (int i = 0; i < count; i++) {
			days[i] = WEEKDAYS[c.get(Calendar.DAY_OF_WEEK) - 1];
			c.add(Calendar.DAY_OF_MONTH, 1);
		}
		return days;
	}

	/** 从 calendar 那天起 count 天零点的毫秒数（文字） */
	public static String[] getMyTime(Calendar calendar, int count) {
		String[] days = new String[count];
		Calendar c = (Calendar) calendar.clone();
		// Clears the time of day so that each value is midnight in the calendar's time zone; the
		// later adds keep it at midnight.
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		for (int i = 0; i < count; i++) {
			days[i] = String.valueOf(c.getTimeInMillis());
			c.add(Calendar.DAY_OF_MONTH, 1);
		}
		return days;
	}

	/** 请求时间点用的日期 "yyyy-MM-dd" */
	public static String getDateStrForRequestTime(long time) {
		return format("yyyy-MM-dd", new Date(time));
	}

	/** 显示用的日期 "yyyy-MM-dd" */
	public static String DateToStrNoTime(long time) {
		return format("yyyy-MM-dd", new Date(time));
	}

	/** 那天的时间点 "HH:mm" 合成到店时间 "yyyy-MM-dd HH:mm:ss" */
	public static String getDateStrForOrderTime(long time, String timePoint) {
		// For example, time on some day with timePoint "14:30" gives "yyyy-MM-dd 14:30:00" for
		// that day. timePoint must be "HH:mm" for the result to match DateToStr and compare
		// correctly as a string.
		return format("yyyy-MM-dd", new Date(time)) + " " + timePoint + ":00";
	}

	/** "yyyy-MM-dd HH:mm:ss" */
	public static String DateToStr(Date date) {
		return format("yyyy-MM-dd HH:mm:ss", date);
	}

	private static String format(String pattern, Date date) {
		// A new formatter for each call avoids sharing one SimpleDateFormat between threads, since
		// that class keeps mutable state.
		return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
	}
}

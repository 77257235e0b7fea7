/*
 * Formats dates as strings. It gives the current time in `yyyy-MM-dd HH:mm:ss`, and it shortens
 * strings in that pattern to `yyyy.MM.dd` or `MM-dd HH:mm`. Text that fails to parse is returned
 * unchanged. Each call builds its own formatters.
 */
package com.braberia.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 类名：MyDateUtils<br>
 */
public class MyDateUtils {

    /** 获取当前时间
     * @return yyyy-MM-dd HH:mm:ss
     */
    public static String getCurrTime() {
        // A new `SimpleDateFormat` per call, so callers on different threads share no formatter
        // state.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINESE);
        Date curDate = new Date(System.currentTimeMillis());
        String str = formatter.format(curDate);
        return str;
    }

    /** 简短时间
     * @return yyyy.MM.dd
     */
    public static String getShortDate(String date) {
        SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINESE);
        String s="";
        try {
            // Parsing only needs the start of the string to match the pattern, so extra trailing
            // text is dropped instead of triggering the fallback.
            Date date1 = format1.parse(date);
            SimpleDateFormat format2 = new SimpleDateFormat("yyyy.MM.dd", Locale.CHINESE);
            s = format2.format(date1);
        } catch (ParseException e) {
            // On a parse failure the input comes back as is, so callers may receive the long form.
            s=date;
        }
        return s;
    }
    /** 简短时间
     * @return MM-dd HH:mm
     */
    public static String getDate(String date) {
        SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINESE);
        String s="";
        try {
            Date date1 = format1.parse(date);
            SimpleDateFormat format2 = new SimpleDateFormat("MM-dd HH:mm", Locale.CHINESE);
            // Drops both the year and the seconds, keeping month, day, hour and minute.
            s = format2.format(date1);
        } catch (ParseException e) {
            s=date;
        }
        return s;
    }

}

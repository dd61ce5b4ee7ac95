/*
 * Parses "yyyy-MM-dd HH:mm:ss" strings in the default time zone, to test a range and to count
 * seconds until a moment; unparseable input throws IllegalArgumentException.
 */
package com.dalvetor.beiduofen.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 红包雨时间计算，格式 "yyyy-MM-dd HH:mm:ss"
 */
public class DateUtils {
    private static final String PATTERN = "yyyy-MM-dd HH:mm:ss";

    private static Date parse(String time) {
        try {
            // A new formatter on each call, because SimpleDateFormat instances are not
            // thread-safe.
            return new SimpleDateFormat(PATTERN).parse(time);
        } catch (ParseException e) {
            throw new IllegalArgumentException(time, e);
        }
    }

    // 是否在 start 与 end 之间（含首尾）
    public static boolean isInDates(String now, String start, String end) {
        Date date = parse(now);
        return !date.before(parse(start)) && !date.after(parse(end));
    }

    // 距 time 的秒数，已过为负
    public static long getTimeInterval(String time) {
        // Integer division truncates toward zero: 1500 ms ahead gives 1, and 1500 ms past gives
        // -1.
        return (parse(time).getTime() - System.currentTimeMillis()) / 1000;
    }
}

package com.dalvetor.beiduofen.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Date arithmetic for the red-packet rain schedule; times are written "yyyy-MM-dd HH:mm:ss".
 */
public class DateUtils {
    private static final String PATTERN = "yyyy-MM-dd HH:mm:ss";

    private static Date parse(String time) {
        try {
            return new SimpleDateFormat(PATTERN).parse(time);
        } catch (ParseException e) {
            throw new IllegalArgumentException(time, e);
        }
    }

    /** Whether now lies between start and end, both included. */
    public static boolean isInDates(String now, String start, String end) {
        Date date = parse(now);
        return !date.before(parse(start)) && !date.after(parse(end));
    }

    /** Seconds from now until time (negative once time has passed). */
    public static long getTimeInterval(String time) {
        return (parse(time).getTime() - System.currentTimeMillis()) / 1000;
    }
}

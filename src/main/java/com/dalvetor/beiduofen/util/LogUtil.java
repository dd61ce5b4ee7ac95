/*
 * Info and exception logging behind one static switch.
 */
package com.dalvetor.beiduofen.util;

import android.util.Log;

/** 日志，DEBUG 为 false 时不输出 */
public class LogUtil {
    /**
     * Public and mutable, so any code can switch logging off at runtime.
     */
    public static boolean DEBUG = true;

    public static void i(String tag, String msg) {
        if (DEBUG) {
            Log.i(tag, msg);
        }
    }

    /**
     * Logs under the fixed tag "LogUtil" with an empty message and the full stack trace.
     */
    public static void e(Exception e) {
        if (DEBUG) {
            Log.e("LogUtil", "", e);
        }
    }
}

package com.dorsalin.news.utils;

/**
 * The app's logging, passed on to android.util.Log.
 */
public class Log {

    /**
     * Error level only; tag and message go through unchanged.
     */
    public static void e(String tag, String msg) {
        android.util.Log.e(tag, msg);
    }
}

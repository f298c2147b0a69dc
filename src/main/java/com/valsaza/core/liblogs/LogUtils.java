/*
 * Passes info and error messages, with their tag, straight to Android's Log.
 */
package com.valsaza.core.liblogs;

import android.util.Log;

public class LogUtils {
    public static void i(String tag, String message) {
        Log.i(tag, message);
    }

    public static void e(String tag, String message, Throwable error) {
        Log.e(tag, message, error);
    }
}

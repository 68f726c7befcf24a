/*
 * Thin wrappers over android.util.Log: log writes at debug level and logError at error level, each
 * under the caller's tag.
 */
package com.vivo.unionsdk.utils;

import android.util.Log;

public class LogUtils {
    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void log(String tag, String msg, Throwable tr) {
        Log.d(tag, msg, tr);
    }

    public static void logError(String tag, String msg, Throwable tr) {
        Log.e(tag, msg, tr);
    }
}

package com.mirovio.lib.util;

import android.util.Log;

/**
 * Logcat logging that can be switched off.
 */
public final class LLog {

    private static final String TAG = "LLog";

    public static boolean enableLogCat = false;

    private LLog() {
    }

    /** Formats with String.format only when args are given. */
    public static void d(String fmt, Object... args) {
        if (enableLogCat) Log.d(TAG, args == null || args.length == 0 ? fmt : String.format(fmt, args));
    }

    public static void w(String msg, Throwable t) {
        if (enableLogCat) Log.w(TAG, msg, t);
    }

    public static void e(String msg) {
        if (enableLogCat) Log.e(TAG, msg);
    }
}

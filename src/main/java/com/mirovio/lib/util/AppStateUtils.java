/*
 * Installs a process-wide handler that logs each uncaught exception with the thread's name, then
 * passes it to the handler that was set before.
 */
package com.mirovio.lib.util;

import android.util.Log;

public final class AppStateUtils {

    private AppStateUtils() {
    }

    /** Logs uncaught exceptions, then hands them to the handler installed before. */
    public static void setUncaughtExceptionHandler() {
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread t, Throwable e) {
                Log.e("AppStateUtils", "Uncaught exception in " + t.getName(), e);
                // Calling setUncaughtExceptionHandler twice chains two logging handlers, so each
                // crash is then logged twice.
                if (previous != null) previous.uncaughtException(t, e);
            }
        });
    }
}

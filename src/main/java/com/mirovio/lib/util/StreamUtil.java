/*
 * Closes a Closeable quietly, ignoring null and swallowing close failures.
 */
package com.mirovio.lib.util;

import java.io.Closeable;
import java.io.IOException;

public final class StreamUtil {

    private StreamUtil() {
    }

    /** Closes quietly; null is ignored. */
    public static void closeStream(Closeable c) {
        if (c == null) return;
        try {
            // Only IOException is swallowed; a runtime exception from close still propagates.
            c.close();
        } catch (IOException ignored) {
        }
    }
}

package com.mirovio.skeleton.util;

import org.joda.time.DateTime;

/** The server's clock, as the local clock plus the offset learnt from the last response's svrTime. */
public final class ServerTime {

    private static volatile long sOffset;

    private ServerTime() {
    }

    /** Records the server time (epoch ms) of a response; 0 or less means the response had none. */
    public static void setServerTime(long serverTime) {
        if (serverTime > 0) sOffset = serverTime - System.currentTimeMillis();
    }

    public static long currentTimeMillis() {
        return System.currentTimeMillis() + sOffset;
    }

    public static DateTime now() {
        return new DateTime(currentTimeMillis());
    }
}

/*
 * Formats Joda DateTime values as year-month-day text, with or without 24-hour time, in the
 * DateTime's own zone.
 */
package com.mirovio.lib.util;

import org.joda.time.DateTime;

/**
 * Date display formats; "" for null.
 */
public final class DateUtil {

    private DateUtil() {
    }

    public static String formatDateTime(DateTime dateTime) {
        return dateTime == null ? "" : dateTime.toString("yyyy-MM-dd HH:mm");
    }

    public static String formatDate(DateTime dateTime) {
        return dateTime == null ? "" : dateTime.toString("yyyy-MM-dd");
    }
}

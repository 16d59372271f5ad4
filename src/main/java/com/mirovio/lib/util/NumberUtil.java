/*
 * Converts text to numbers without throwing, and formats numbers with DecimalFormat patterns; each
 * parser trims the text and falls back to 0 when it cannot parse.
 */
package com.mirovio.lib.util;

import java.text.DecimalFormat;

/**
 * Lenient number parsing (0 for empty or invalid text) and formatting.
 */
public final class NumberUtil {

    private static final double EPSILON = 1e-6;

    private NumberUtil() {
    }

    /**
     * Null input throws inside trim and, like text such as "12a", is caught and gives 0, while "
     * 42 " gives 42.
     */
    public static int parseInt(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    public static long parseLong(String s) {
        try {
            return Long.parseLong(s.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    public static double parseDouble(String s) {
        try {
            return Double.parseDouble(s.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /** Formats with a DecimalFormat pattern; "" for null. */
    public static String format(Number n, String pattern) {
        // A new DecimalFormat is built per call, e.g. pattern "0.00" turns 3.14159 into "3.14"
        // with the locale's decimal separator.
        return n == null ? "" : new DecimalFormat(pattern).format(n);
    }

    /**
     * Compares within 1e-6, so 0.1 + 0.2 and 0.3 are the same while 1.0 and 1.00001 differ by 1e-5
     * and are not.
     */
    public static boolean isSameDouble(double a, double b) {
        return Math.abs(a - b) < EPSILON;
    }
}

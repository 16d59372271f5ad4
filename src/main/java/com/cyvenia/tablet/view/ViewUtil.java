/*
 * Sets or strips a trailing count in parentheses; for example, Orders(3) with total 5 becomes
 * Orders(5), and removeTotal gives Orders.
 */
package com.cyvenia.tablet.view;

public final class ViewUtil extends com.mirovio.lib.util.ViewUtil {

    public static String appendTotal(String text, long total) {
        return text.split("\\(")[0] + "(" + total + ")";
    }

    public static String removeTotal(String text) {
        return text.split("\\(")[0];
    }
}

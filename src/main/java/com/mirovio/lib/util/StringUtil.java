/*
 * Joins the elements of a collection into one string, with a comma as the default separator.
 */
package com.mirovio.lib.util;

import java.util.Collection;

public final class StringUtil {

    private StringUtil() {
    }

    public static String join(Collection<?> c) {
        return join(c, ",");
    }

    /** The elements' String.valueOf joined by sep; "" for null or empty. */
    public static String join(Collection<?> c, String sep) {
        StringBuilder sb = new StringBuilder();
        if (c != null) {
            for (Object o : c) {
                // A separator is added only once the builder holds text, so [a, b] gives "a,b"; a
                // null element appends "null".
                if (sb.length() > 0) sb.append(sep);
                sb.append(o);
            }
        }
        return sb.toString();
    }
}

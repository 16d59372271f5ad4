/*
 * Small helpers over collections that treat a null collection as empty and take the library's
 * Predicate and Function callbacks.
 */
package com.mirovio.lib.util;

import com.mirovio.lib.java8.Function;
import com.mirovio.lib.java8.Predicate;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class CollectionUtil {

    private CollectionUtil() {
    }

    /** The first element, or null when empty. */
    public static <T> T any(Collection<T> c) {
        // For a List this is index 0; for an unordered set it is whichever element iteration
        // yields first.
        return Checker.isEmpty(c) ? null : c.iterator().next();
    }

    public static <T> boolean contains(Collection<T> c, Predicate<? super T> p) {
        if (c != null) {
            for (T t : c) if (p.test(t)) return true;
        }
        return false;
    }

    /**
     * Returns a new list, which is empty when nothing matches; the input is left unchanged.
     */
    public static <T> List<T> filter(Collection<T> c, Predicate<? super T> p) {
        List<T> out = new ArrayList<>();
        if (c != null) {
            for (T t : c) if (p.test(t)) out.add(t);
        }
        return out;
    }

    public static <T> String join(Collection<T> c, Function<? super T, String> f, String sep) {
        List<String> parts = new ArrayList<>();
        if (c != null) {
            for (T t : c) parts.add(f.apply(t));
        }
        return StringUtil.join(parts, sep);
    }

    /**
     * Returns a mutable ArrayList, so callers can add more; a null argument is stored as an
     * element.
     */
    public static <T> List<T> wrapByList(T t) {
        List<T> list = new ArrayList<>();
        list.add(t);
        return list;
    }
}

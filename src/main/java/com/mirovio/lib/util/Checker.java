/*
 * Static checks in which null counts as empty, zero or false; the Optional overloads unwrap the
 * value and apply the same rules to it.
 */
package com.mirovio.lib.util;

import com.mirovio.lib.java8.Optional;

import java.io.File;
import java.util.Collection;
import java.util.Map;

/**
 * Null-safe emptiness and value checks.
 */
public final class Checker {

    private Checker() {
    }

    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }

    public static boolean isEmpty(Collection<?> c) {
        return c == null || c.isEmpty();
    }

    public static boolean isEmpty(Map<?, ?> m) {
        return m == null || m.isEmpty();
    }

    public static boolean isEmpty(Object[] a) {
        return a == null || a.length == 0;
    }

    public static boolean isEmpty(byte[] a) {
        return a == null || a.length == 0;
    }

    /** True when the file is null, missing or has no content. */
    public static boolean isEmpty(File f) {
        // A missing file and an existing zero-byte file both count as empty.
        return f == null || !f.exists() || f.length() == 0;
    }

    /** True when absent, or when the value is itself empty. */
    public static boolean isEmpty(Optional<?> o) {
        if (o == null || !o.isPresent()) return true;
        Object v = o.get();
        if (v instanceof CharSequence) return isEmpty((CharSequence) v);
        if (v instanceof Collection) return isEmpty((Collection<?>) v);
        if (v instanceof Map) return isEmpty((Map<?, ?>) v);
        // A present value of any other type, such as an array or a number, counts as non-empty.
        return false;
    }

    public static boolean isZero(Number n) {
        // Compared as a double, so 0, 0L, 0.0f and -0.0 all count as zero, while NaN does not.
        return n == null || n.doubleValue() == 0;
    }

    public static boolean isZero(Optional<? extends Number> o) {
        return o == null || !o.isPresent() || isZero(o.get());
    }

    public static boolean isTrue(Boolean b) {
        return b != null && b;
    }
}

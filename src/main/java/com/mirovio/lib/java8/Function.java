/*
 * Maps one value of type T to a result of type R.
 */
package com.mirovio.lib.java8;

public interface Function<T, R> {
    R apply(T t);
}

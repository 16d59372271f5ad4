/*
 * A callback that takes one value and returns nothing.
 */
package com.mirovio.lib.java8;

public interface Consumer<T> {
    void consume(T t);
}

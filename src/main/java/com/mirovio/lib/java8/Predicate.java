/*
 * Declares a one-method test giving true or false for a T, so a lambda can implement it.
 */
package com.mirovio.lib.java8;

public interface Predicate<T> {
    boolean test(T t);
}

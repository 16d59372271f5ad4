/*
 * Holds one value or none, with null meaning none, so every check tests value against null. A
 * single shared EMPTY instance stands for every absent value; of rejects null, while ofNullable
 * maps null to that instance.
 */
package com.mirovio.lib.java8;

import java.util.NoSuchElementException;

/**
 * A value that may be absent, as java.util.Optional.
 */
public final class Optional<T> {

    /**
     * Holds no value, so empty() can cast it to any element type.
     */
    private static final Optional<?> EMPTY = new Optional<>(null);

    private final T value;

    private Optional(T value) {
        this.value = value;
    }

    @SuppressWarnings("unchecked")
    public static <T> Optional<T> empty() {
        return (Optional<T>) EMPTY;
    }

    public static <T> Optional<T> of(T value) {
        if (value == null) throw new NullPointerException();
        return new Optional<>(value);
    }

    public static <T> Optional<T> ofNullable(T value) {
        return value == null ? Optional.<T>empty() : new Optional<>(value);
    }

    public boolean isPresent() {
        return value != null;
    }

    public boolean isEmpty() {
        return value == null;
    }

    public T get() {
        if (value == null) throw new NoSuchElementException("No value present");
        return value;
    }

    public T orElse(T other) {
        return value != null ? value : other;
    }

    public <U> Optional<U> map(Function<? super T, ? extends U> mapper) {
        // The mapper is not called when empty, and a mapper returning null gives an empty Optional
        // rather than a present null.
        return value == null ? Optional.<U>empty() : Optional.<U>ofNullable(mapper.apply(value));
    }
}

package com.mirovio.lib.util;

/**
 * Thrown for a case the code does not handle.
 */
public class UnHandledException extends RuntimeException {

    public UnHandledException() {
    }

    public UnHandledException(String message) {
        super(message);
    }
}

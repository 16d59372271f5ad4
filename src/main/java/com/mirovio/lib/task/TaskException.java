package com.mirovio.lib.task;

/**
 * Why a task failed: an error code (an HTTP status or a server code) and the underlying cause.
 */
public class TaskException extends Exception {

    private final int errorCode;

    public TaskException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public TaskException(int errorCode, String message, Throwable cause) {
        super(message, cause);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}

package com.mirovio.skeleton.request;

import com.mirovio.lib.task.TaskException;

/** An error reported by the API: the error code is the response's ret (or the HTTP status), the message its msg. */
public class ApiException extends TaskException {

    public ApiException(int errorCode, String message) {
        super(errorCode, message);
    }

    public ApiException(int errorCode, String message, Throwable cause) {
        super(errorCode, message, cause);
    }
}

/*
 * Checked base exception for the app's own failures. Its four constructors forward the message and
 * cause to Exception unchanged.
 */
package com.sina.weibo.wcff.exception;

/**
 * Base of the app's own failures.
 */
public class AppException extends Exception {
    public AppException() {
        super();
    }

    public AppException(String message) {
        super(message);
    }

    public AppException(Throwable cause) {
        super(cause);
    }

    public AppException(String message, Throwable cause) {
        super(message, cause);
    }
}

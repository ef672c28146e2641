package com.sina.push.exception;

/**
 * A failure of the push protocol itself, as opposed to the I/O under it.
 */
public class PushException extends Exception {

    public PushException(String message) {
        super(message);
    }

    public PushException(String message, Throwable cause) {
        super(message, cause);
    }
}

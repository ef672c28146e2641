package com.sina.push.exception;

/**
 * A failed read or write through the multi-process preference provider.
 */
public class MPSPException extends RuntimeException {

    public MPSPException(String message) {
        super(message);
    }

    public MPSPException(String message, Throwable cause) {
        super(message, cause);
    }
}

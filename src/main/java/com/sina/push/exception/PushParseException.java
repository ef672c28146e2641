package com.sina.push.exception;

/**
 * A packet or a server reply that could not be parsed.
 */
public class PushParseException extends PushException {

    public PushParseException(String message) {
        super(message);
    }

    public PushParseException(String message, Throwable cause) {
        super(message, cause);
    }
}

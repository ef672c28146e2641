package com.sina.weibo.wcff.exception;

/**
 * Data that can't be parsed; unchecked, so parsers may throw it from any method.
 */
public class ParseException extends RuntimeException {
    public ParseException() {
        super();
    }

    public ParseException(String message) {
        super(message);
    }

    public ParseException(Throwable cause) {
        super(cause);
    }

    public ParseException(String message, Throwable cause) {
        super(message, cause);
    }
}

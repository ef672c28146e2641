/*
 * Checked exception whose four constructors hand a message, a cause, both or neither directly to
 * the matching Exception constructor.
 */
package com.sina.weibo.exception;

/**
 * A server answer that can't be parsed.
 */
public class WeiboParseException extends Exception {
    public WeiboParseException() {
        super();
    }

    public WeiboParseException(String message) {
        super(message);
    }

    public WeiboParseException(Throwable cause) {
        super(cause);
    }

    public WeiboParseException(String message, Throwable cause) {
        super(message, cause);
    }
}

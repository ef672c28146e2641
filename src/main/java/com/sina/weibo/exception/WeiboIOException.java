/*
 * Checked exception that carries a message, a cause, both or neither. Each constructor passes its
 * arguments straight to the matching Exception constructor.
 */
package com.sina.weibo.exception;

/**
 * A request that fails on the wire.
 */
public class WeiboIOException extends Exception {
    public WeiboIOException() {
        super();
    }

    public WeiboIOException(String message) {
        super(message);
    }

    public WeiboIOException(Throwable cause) {
        super(cause);
    }

    public WeiboIOException(String message, Throwable cause) {
        super(message, cause);
    }
}

package com.sina.weibo.ad;

/**
 * A failed ad request or response.
 */
public class AdException extends Exception {

    public AdException(String message) {
        super(message);
    }

    public AdException(Throwable cause) {
        super(cause != null ? cause.getMessage() : null, cause);
    }
}

package com.sina.weibo.ad;

/**
 * A request that could not be sent.
 */
public class AdRequestException extends Exception {

    public AdRequestException(String message) {
        super(message);
    }

    public AdRequestException(Throwable cause) {
        super(cause != null ? cause.getMessage() : null, cause);
    }
}

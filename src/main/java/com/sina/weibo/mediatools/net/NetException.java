package com.sina.weibo.mediatools.net;


/** A failed media request: the HTTP or transport error code and its message. */
public class NetException extends RuntimeException {
    public final int errorCode;
    public final String errorMessage;

    public NetException(int errorCode, String errorMessage) {
        super(errorCode + ": " + errorMessage);
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }
}

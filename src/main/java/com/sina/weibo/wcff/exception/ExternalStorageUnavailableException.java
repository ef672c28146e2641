/*
 * Application exception raised when external storage is unavailable, built from a message or a
 * cause.
 */
package com.sina.weibo.wcff.exception;

public class ExternalStorageUnavailableException extends AppException {

    public ExternalStorageUnavailableException(String detailMessage) {
        super(detailMessage);
    }

    public ExternalStorageUnavailableException(Throwable throwable) {
        super(throwable);
    }
}

/*
 * Application exception for an invalid user, built from a message or a wrapped cause.
 */
package com.sina.weibo.wcff.exception;

public class UserInvalidException extends AppException {

    public UserInvalidException(String detailMessage) {
        super(detailMessage);
    }

    public UserInvalidException(Throwable throwable) {
        super(throwable);
    }
}

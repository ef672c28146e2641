/*
 * Application exception for an invalid user that adds nothing beyond the message and cause
 * constructors.
 */
package com.sina.weibo.wcff.network.exception;

import com.sina.weibo.wcff.exception.AppException;

public class UserInvalidException extends AppException {

    public UserInvalidException(String message) {
        super(message);
    }

    public UserInvalidException(Throwable cause) {
        super(cause);
    }
}

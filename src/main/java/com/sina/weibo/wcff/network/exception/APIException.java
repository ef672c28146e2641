/*
 * Network-layer exception that can carry a parsed ErrorMessage besides the usual message or cause.
 * The error message is attached only through the setter, so getErrorMessage returns null until
 * then.
 */
package com.sina.weibo.wcff.network.exception;

import com.sina.weibo.wcff.exception.AppException;
import com.sina.weibo.wcff.network.base.ErrorMessage;

public class APIException extends AppException {

    private ErrorMessage mErrorMessage;

    public APIException(String message) {
        super(message);
    }

    public APIException(Throwable cause) {
        super(cause);
    }

    public ErrorMessage getErrorMessage() {
        return mErrorMessage;
    }

    public void setErrorMessage(ErrorMessage errorMessage) {
        mErrorMessage = errorMessage;
    }
}

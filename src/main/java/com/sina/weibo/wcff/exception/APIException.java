/*
 * Application exception for API failures that can also carry an ErrorMessage; it stays null unless
 * setErrorMessage is called after construction.
 */
package com.sina.weibo.wcff.exception;

import com.sina.weibo.wcff.network.base.ErrorMessage;

public class APIException extends AppException {

    public ErrorMessage getErrorMessage() {
        return mErrorMessage;
    }

    public void setErrorMessage(ErrorMessage errorMessage) {
        this.mErrorMessage = errorMessage;
    }

    private ErrorMessage mErrorMessage;

    public APIException(String message) {
        super(message);
    }

    public APIException(Throwable e) {
        super(e);
    }
}

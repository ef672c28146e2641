package com.sina.weibo.exception;

import com.sina.weibo.net.HttpResult;

/**
 * 这个类封装了带有HTTP请求结果的异常
 */
public class WeiboHttpResultException extends Exception {
    private static final long serialVersionUID = 8586982116035007149L;
    /**
     * No constructor sets this. It stays null until setHttpResult is called, so callers must
     * handle a null result.
     */
    private HttpResult httpResult;

    public WeiboHttpResultException() {
        super();
    }

    /**
     * Construct the error from the <code>message</code>.
     *
     * @param message
     *            Error message
     */
    public WeiboHttpResultException(String message) {
        super(message);
    }

    /**
     * Construct the error from the <code>cause</code>.
     *
     * @param cause
     *            the Throwable that caused this exception to be thrown
     */
    public WeiboHttpResultException(Throwable cause) {
        super(cause);
    }

    /**
     * Construct the error from the <code>message</code> and the
     * <code>cause</code>.
     *
     * @param message
     *            the Error message
     * @param cause
     *            the Throwable that caused this exception to be thrown
     */
    public WeiboHttpResultException(String message, Throwable cause) {
        super(message, cause);
    }

    public HttpResult getHttpResult() {
        return httpResult;
    }

    public void setHttpResult(HttpResult httpResult) {
        this.httpResult = httpResult;
    }
}

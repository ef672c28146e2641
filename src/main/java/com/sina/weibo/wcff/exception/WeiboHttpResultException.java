/*
 * Checked exception extending Exception directly rather than AppException; its four constructors
 * mirror Exception's, and the fixed serialVersionUID keeps serialized forms compatible.
 */
package com.sina.weibo.wcff.exception;

public class WeiboHttpResultException extends Exception {

    private static final long serialVersionUID = 8586982116035007149L;

    public WeiboHttpResultException() {
    }

    public WeiboHttpResultException(String detailMessage) {
        super(detailMessage);
    }

    public WeiboHttpResultException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public WeiboHttpResultException(Throwable throwable) {
        super(throwable);
    }

}

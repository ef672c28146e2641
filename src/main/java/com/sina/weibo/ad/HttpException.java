/*
 * A checked exception for HTTP failures that can carry the HttpResult2 of the failed request. The
 * result is attached after construction through setHttpResult and is null unless set.
 */
package com.sina.weibo.ad;

public class HttpException extends Exception {

    public static final long serialVersionUID = 8586982116035007149L;

    public HttpResult2 httpResult;

    public HttpException() {
    }

    public void setHttpResult(HttpResult2 httpResult) {
        this.httpResult = httpResult;
    }

    public HttpException(String detailMessage) {
        super(detailMessage);
    }

    public HttpResult2 getHttpResult() {
        return httpResult;
    }

    public HttpException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public HttpException(Throwable throwable) {
        super(throwable);
    }

}

/*
 * Exception for parsed data that could not be turned into a bean; its constructors only forward
 * the message and cause to WeiboParseException.
 */
package com.sina.wbsupergroup.foundation.exception;

import com.sina.weibo.wcff.exception.WeiboParseException;

/**
 * bean转换异常
 */
public class WeiboParseBeanException extends WeiboParseException {


    private static final long serialVersionUID = 595561755449833721L;

    public WeiboParseBeanException() {
    }

    public WeiboParseBeanException(String msg) {
        super(msg);
    }

    public WeiboParseBeanException(String msg, Throwable e) {
        super(msg, e);
    }

    public WeiboParseBeanException(Throwable e) {
        super(e);
    }
}

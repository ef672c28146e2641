/*
 * Application exception built from either a detail message or an underlying cause.
 */
package com.sina.weibo.wcff.exception;

/**
 * 文件保存时，空间不足异常
 */
public class NoFreeSpaceException extends AppException {

    public NoFreeSpaceException(String detailMessage) {
        super(detailMessage);
    }

    public NoFreeSpaceException(Throwable throwable) {
        super(throwable);
    }
}

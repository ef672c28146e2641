package com.sina.weibo.ad;

/**
 * A request that lacks a required parameter; code names which.
 */
public class ParamException extends Exception {

    public final String code;

    public ParamException(String message, String code) {
        super(message);
        this.code = code;
    }
}

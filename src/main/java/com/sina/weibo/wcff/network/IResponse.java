/*
 * Minimal response view: body text, status code, success flag and status message.
 */
package com.sina.weibo.wcff.network;

public interface IResponse {

    String getString();

    int getCode();

    boolean isSuccessful();

    String getMessage();
}

/*
 * Checked exception TokenDecoder throws for an empty or malformed token.
 */
package com.sina.weibo.wlog.comm.utils;

public class TokenDecodeException extends Exception {
    public TokenDecodeException(String message) {
        super(message);
    }
}

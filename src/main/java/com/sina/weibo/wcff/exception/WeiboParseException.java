/*
 * A ParseException subtype for unparseable server answers. Because it is unchecked it needs no
 * throws clause, and its constructors pass straight to the parent.
 */
package com.sina.weibo.wcff.exception;

/**
 * A server answer that can't be parsed.
 */
public class WeiboParseException extends ParseException {
    public WeiboParseException() {
        super();
    }

    public WeiboParseException(String message) {
        super(message);
    }

    public WeiboParseException(Throwable cause) {
        super(cause);
    }

    public WeiboParseException(String message, Throwable cause) {
        super(message, cause);
    }
}

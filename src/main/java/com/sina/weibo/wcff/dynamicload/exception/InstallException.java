/*
 * Checked exception for install failures, carrying either a message or an underlying cause.
 */
package com.sina.weibo.wcff.dynamicload.exception;

public class InstallException extends Exception {

    public InstallException(String s) {
        super(s);
    }

    public InstallException(Throwable e) {
        super(e);
    }
}

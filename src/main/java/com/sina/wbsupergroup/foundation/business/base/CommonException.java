package com.sina.wbsupergroup.foundation.business.base;

/**
 * A failure whose message is shown to the user as it is.
 */
public class CommonException extends Exception {

    private static final long serialVersionUID = 2790154393447712083L;

    public CommonException(String message) {
        super(message);
    }
}

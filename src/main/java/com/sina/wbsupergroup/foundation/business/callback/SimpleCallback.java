package com.sina.wbsupergroup.foundation.business.callback;

/**
 * Hears the result of a request; override what is needed.
 */
public class SimpleCallback<T> {

    public void onResult(T result) {
    }
}

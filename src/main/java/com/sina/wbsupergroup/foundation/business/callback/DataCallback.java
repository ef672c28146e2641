package com.sina.wbsupergroup.foundation.business.callback;

/**
 * Hears how a data load goes: its start, its result or failure, and its end.
 */
public interface DataCallback<T> {

    void onStart();

    void onSuccess(T result);

    void onError(Throwable e);

    void onComplete();
}

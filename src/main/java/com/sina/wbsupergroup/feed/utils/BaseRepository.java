/*
 * Callback contracts for async repository work: start, success with a typed result, or failure;
 * the extended form also gets the running task on start.
 */
package com.sina.wbsupergroup.feed.utils;

import com.sina.weibo.wcfc.common.exttask.ExtendedAsyncTask;

public interface BaseRepository {
    interface TaskCallback<T> {
        @Deprecated
        void onStart();

        void onSuccess(T object);

        void onFail(Exception e);
    }

    interface ExtendTaskCallback<T> extends TaskCallback<T> {
        void onStart(ExtendedAsyncTask task);
    }
}

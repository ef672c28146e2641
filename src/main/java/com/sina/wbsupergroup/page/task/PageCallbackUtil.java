/*
 * Null-tolerant helpers that forward task outcomes to page callbacks, so a task built without a
 * callback simply reports nothing. Net callbacks are invoked directly on the calling thread, and
 * several are annotated main-thread only. Local finish notifications are always posted to a
 * main-looper Handler.
 */
package com.sina.wbsupergroup.page.task;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.MainThread;

import com.sina.wbsupergroup.page.PageNetCallback;

public class PageCallbackUtil {
    /**
     * Bound to the main looper, so posted finish notifications run on the UI thread whichever
     * thread calls notifyFinish.
     */
    private static Handler handler = new Handler(Looper.getMainLooper());
    @MainThread
    public static void notifyCancel(PageNetCallback netCallback){
        if (netCallback != null) {
            netCallback.onCancel();
        }
    }

    public static <T> void notifyCancel(PageLocalCallback<T> localCallback) {
        if (localCallback != null) {
            localCallback.onCancel();
        }
    }

    private static <T> void doNotifyFinish(PageLocalCallback<T> localCallback, T data){
        if (localCallback != null){
            localCallback.onFinish(data);
        }
    }

    public static <T> void notifyEndBackground(PageNetCallback<T> netCallback, T data) {
        if(netCallback != null) {
            netCallback.endBackground(data);
        }
    }

    @MainThread
    public static <T> void notifyFailed(PageNetCallback<T> netCallback, Throwable throwable) {
        if (netCallback != null) {
            netCallback.onFailed(throwable);
        }
    }

    public static <T> void notifyFinish(final PageLocalCallback<T> localCallback, final T data) {
        // Both arguments are captured as finals, and a null callback is checked only when the post
        // runs.
        handler.post(new Runnable() {
            @Override
            public void run() {
                doNotifyFinish(localCallback, data);
            }
        });
    }


    @MainThread
    public static <T> void notifySuccess(PageNetCallback<T> netCallback, T data) {
        if (netCallback != null) {
            netCallback.onSuccess(data);
        }
    }
}

/*
 * Receives either a cancellation or the finished result of a local task.
 */
package com.sina.wbsupergroup.page.task;

public interface PageLocalCallback<T> {
    void onCancel();
    void onFinish(T data);
}

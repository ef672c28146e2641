/*
 * Generic callback that delivers an integer event flag with typed data.
 */
package com.sina.wbsupergroup.sdk.view;

public interface ViewEventListener<T> {
    void onEvent(int eventFlag, T data);
}

/*
 * Callback with a single onEnd method that takes no arguments.
 */
package com.sina.wbsupergroup.sdk.view.listener;

public interface OnAnim {
    public void onEnd();
}

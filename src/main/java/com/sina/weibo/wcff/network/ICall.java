/*
 * Handle to a request that has been started, whose only operation is cancelling it.
 */
package com.sina.weibo.wcff.network;

public interface ICall {
    void cancel();
}

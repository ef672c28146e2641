/*
 * Callback that receives either a parsed result or the failure of a request.
 */
package com.sina.weibo.wcff.network;

public interface IResult<T> {
    void onResponse(T res);

    void onFailure(Throwable throwable);
}

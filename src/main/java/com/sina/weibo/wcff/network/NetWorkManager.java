/*
 * Network entry point offering raw GET, POST and download calls that return IResponse, typed
 * synchronous variants that map the body to a given class, and asynchronous variants that report
 * through IResult and return a cancellable ICall.
 */
package com.sina.weibo.wcff.network;

import com.sina.weibo.wcff.model.JsonDataObject;

public interface NetWorkManager {
    void init();

    IResponse get(IRequestParam requestParam);

    void download(IRequestParam requestParam, String path);

    IResponse post(IRequestParam requestParam);

    IResponse postPure(IRequestParam requestParam);

    <T extends JsonDataObject> T getSync(IRequestParam requestParam, Class<T> returnType);

    <T extends JsonDataObject> T postSync(IRequestParam requestParam, Class<T> returnType);

    <T> T post(IRequestParam requestParam, Class<T> returnType);

    <T> T get(IRequestParam requestParam, Class<T> returnType);

    <T> ICall getAsync(IRequestParam requestParam, IResult<T> result);

    <T> ICall postAsync(IRequestParam requestParam, IResult<T> result);
}

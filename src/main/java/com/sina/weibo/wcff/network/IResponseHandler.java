/*
 * Converts a response into a value of type T, guided by a reflective Type.
 */
package com.sina.weibo.wcff.network;

import java.lang.reflect.Type;

public interface IResponseHandler<T> {
    T parse(IResponse iResponse, Type type);
}

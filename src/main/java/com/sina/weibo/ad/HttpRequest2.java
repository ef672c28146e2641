/*
 * Mutable description of one HTTP request: target url, method (GET unless changed), an enabled
 * flag that starts true, further flags that start false, header map, Bundle extras, a body wrapped
 * in ValueHolder, and an optional Proxy. Each setter replaces its field with the given reference.
 */
package com.sina.weibo.ad;

import android.os.Bundle;

import java.net.Proxy;
import java.util.Map;

public class HttpRequest2 {
    public boolean async;
    public boolean cacheable;
    public boolean enabled = true;
    public Map<String, String> headers;
    public Bundle extras;
    public ValueHolder<?> body;
    public HttpMethod method = HttpMethod.GET;
    public boolean followRedirects;
    public String url;
    public Proxy proxy;

    public HttpRequest2(String url) {
        this.url = url;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setHeaders(Map<String, String> headers) {
        this.headers = headers;
    }

    public void setExtras(Bundle extras) {
        this.extras = extras;
    }

    public void setBody(ValueHolder<?> body) {
        this.body = body;
    }

    public void setMethod(HttpMethod method) {
        this.method = method;
    }

    public void setProxy(Proxy proxy) {
        this.proxy = proxy;
    }

    public void setFollowRedirects(boolean followRedirects) {
        this.followRedirects = followRedirects;
    }

    public void setAsync(boolean async) {
        this.async = async;
    }

    public void setCacheable(boolean cacheable) {
        this.cacheable = cacheable;
    }

    /**
     * A generic box that lets body carry any payload type. getValue returns the last value set, or
     * null before any set.
     */
    public static class ValueHolder<E> {
        public E value;

        public E getValue() {
            return value;
        }

        public void setValue(E value) {
            this.value = value;
        }
    }
}

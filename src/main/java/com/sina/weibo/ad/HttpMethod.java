/*
 * The two HTTP verbs used, each holding its upper-case method name.
 */
package com.sina.weibo.ad;

public enum HttpMethod {
    GET("GET"), POST("POST");

    public final String name;

    HttpMethod(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}

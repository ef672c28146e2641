package com.sina.weibo.wcff.network;

/**
 * A finished request: its HTTP status and its body as text.
 */
public class NetworkResponse {
    private final int code;
    private final String content;

    public NetworkResponse(int code, String content) {
        this.code = code;
        this.content = content;
    }

    public int getCode() {
        return code;
    }

    public String getContent() {
        return content;
    }

    public String getBody() {
        return content;
    }
}

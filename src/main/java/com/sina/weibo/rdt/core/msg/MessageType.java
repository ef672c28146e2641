package com.sina.weibo.rdt.core.msg;

/** The kinds of message between the app and the debug relay. */
public enum MessageType {
    LOGIN("login"),
    LOGOUT("logout"),
    MSG("msg");

    private final String value;

    MessageType(String value) {
        this.value = value;
    }

    public String value() {
        return value;
    }
}

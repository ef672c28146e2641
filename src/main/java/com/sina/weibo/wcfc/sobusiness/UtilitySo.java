package com.sina.weibo.wcfc.sobusiness;

/**
 * Holds the app's "from" value for the signing helpers, set once at start.
 */
public class UtilitySo {
    private static final UtilitySo INSTANCE = new UtilitySo();
    private volatile String mFrom;

    private UtilitySo() {
    }

    public static UtilitySo getInstance() {
        return INSTANCE;
    }

    public void init(String from) {
        mFrom = from;
    }

    public String getFrom() {
        return mFrom;
    }
}

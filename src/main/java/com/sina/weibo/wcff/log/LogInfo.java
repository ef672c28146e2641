package com.sina.weibo.wcff.log;

import java.io.Serializable;

/**
 * What a screen or service tags its log entries with.
 */
public class LogInfo implements Serializable {
    private String pageId;

    public String getPageId() {
        return pageId;
    }

    public void setPageId(String pageId) {
        this.pageId = pageId;
    }
}

package com.sina.wbsupergroup.sdk.models;

import java.io.Serializable;

/**
 * The complaint entry of a post: the text the menu shows and the page it opens.
 */
public class StatusComplaint implements Serializable {
    private static final long serialVersionUID = 1L;

    private String showcontent;
    private String url;

    public String getShowcontent() {
        return showcontent;
    }

    public void setShowcontent(String showcontent) {
        this.showcontent = showcontent;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}

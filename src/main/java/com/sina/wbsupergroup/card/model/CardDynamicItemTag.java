package com.sina.wbsupergroup.card.model;

import java.io.Serializable;

/**
 * One tag of a CardDynamicTag: its text and, optionally, the scheme it opens.
 */
public class CardDynamicItemTag implements Serializable {

    private String content;
    private String scheme;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getScheme() {
        return scheme;
    }

    public void setScheme(String scheme) {
        this.scheme = scheme;
    }
}

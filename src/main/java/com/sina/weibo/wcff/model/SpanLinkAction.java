package com.sina.weibo.wcff.model;

import java.io.Serializable;

/**
 * A link shown after a text: its words and the scheme it opens.
 */
public class SpanLinkAction implements Serializable {
    public String text;
    public String scheme;
}

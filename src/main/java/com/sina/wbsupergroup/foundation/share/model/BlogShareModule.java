package com.sina.wbsupergroup.foundation.share.model;

import java.io.Serializable;

/**
 * The post a share is counted for: its id, topic, the source screen and the channel (type) it
 * went out on.
 */
public class BlogShareModule implements Serializable {

    private static final long serialVersionUID = 6614512508215372406L;

    private String mid;
    private int source;
    private String topicId;
    private String type;

    public String getMid() {
        return mid;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public int getSource() {
        return source;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public String getTopicId() {
        return topicId;
    }

    public void setTopicId(String topicId) {
        this.topicId = topicId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}

/*
 * Event with a click type (close or topic) and, for topic clicks, the clicked TopicItem; the
 * one-argument constructor leaves topicItem null.
 */
package com.sina.wbsupergroup.sdk.event;

import com.sina.wbsupergroup.sdk.models.TopicItem;

public class TopicsClickEvent {
    public TopicItem topicItem;
    public int type;

    public static final int TYPE_CLICK_CLOSE = 0;
    public static final int TYPE_CLICK_TOPIC = 1;

    public TopicsClickEvent(int type) {
        this.type = type;
    }

    public TopicsClickEvent(TopicItem topicItem, int type) {
        this.topicItem = topicItem;
        this.type = type;
    }
}

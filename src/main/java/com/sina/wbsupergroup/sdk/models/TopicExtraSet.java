/*
 * Holds two layout sizes, the margin between avatar and text and the topic item size, assembled
 * through Builder. Builder setters return the builder for chaining, and build hands the builder to
 * the constructor, which copies both values. Later changes go through the setters here.
 */
package com.sina.wbsupergroup.sdk.models;

import com.sina.wbsupergroup.sdk.interfaces.TopicExtraClickListener;

public class TopicExtraSet {
    private int marginAvartarText;
    private int topicItemSize;

    /**
     * Reads the builder's private fields directly; a null builder throws NullPointerException.
     */
    public TopicExtraSet(Builder builder) {
        topicItemSize = builder.topicItemSize;
        marginAvartarText = builder.marginAvartarText;
    }

    public int getMarginAvartarText() {
        return marginAvartarText;
    }

    public int getTopicItemSize() {
        return topicItemSize;
    }

    public void setMarginAvartarText(int marginAvartarText) {
        this.marginAvartarText = marginAvartarText;
    }

    public void setTopicItemSize(int topicItemSize) {
        this.topicItemSize = topicItemSize;
    }

    public static final class Builder {
        private int marginAvartarText;
        private int topicItemSize;
        private TopicExtraClickListener topicExtraClickListener;

        public Builder() {
        }

        public TopicExtraSet build() {
            return new TopicExtraSet(this);
        }

        public Builder setMarginAvartarText(int marginAvartarText) {
            this.marginAvartarText = marginAvartarText;
            return this;
        }

        public Builder setTopicItemSize(int topicItemSize) {
            this.topicItemSize = topicItemSize;
            return this;
        }
    }
}

/*
 * Event payload that carries one JsonComment through a plain getter and setter; it holds null
 * until set.
 */
package com.sina.wbsupergroup.feed.detail.event;

import com.sina.wbsupergroup.sdk.models.JsonComment;

public class JsonCommentUpdateEvent {
    private JsonComment mComment;

    public JsonComment getmComment() {
        return mComment;
    }

    public void setmComment(JsonComment mComment) {
        this.mComment = mComment;
    }
}

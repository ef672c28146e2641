/*
 * Event payload pairing a Status with a RecommendReduceModel; both public fields come straight
 * from the constructor, which accepts null.
 */
package com.sina.wbsupergroup.card.supertopic.models;

import com.sina.wbsupergroup.sdk.models.RecommendReduceModel;
import com.sina.wbsupergroup.sdk.models.Status;

public class FeedRemoveItemEvent {
    public Status status;
    public RecommendReduceModel params;

    public FeedRemoveItemEvent(Status status, RecommendReduceModel params) {
        this.status = status;
        this.params = params;
    }
}

/*
 * Event payload that carries a single Status, set through the constructor.
 */
package com.sina.wbsupergroup.card.supertopic.models;

import com.sina.wbsupergroup.sdk.models.Status;

public class RemoveItemEvent {
    public Status status;

    public RemoveItemEvent(Status status) {
        this.status = status;
    }
}

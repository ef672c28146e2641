/*
 * Event object carrying one visibility flag to bus subscribers.
 */
package com.sina.wbsupergroup.card.event;

public class IsVisibleEvent {
    public boolean isVisible;

    public IsVisibleEvent(boolean isVisible) {
        this.isVisible = isVisible;
    }
}

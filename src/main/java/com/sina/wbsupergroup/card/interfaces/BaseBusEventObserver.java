/*
 * Callbacks a page gets from event-bus traffic: item notices, broadcast button actions and
 * super-page events, plus requests to reinitialize, scroll to top or refresh a container.
 */
package com.sina.wbsupergroup.card.interfaces;

import com.sina.wbsupergroup.card.supertopic.models.SuperPageEvent;
import com.sina.wbsupergroup.foundation.action.model.BroadcastActionEvent;

public interface BaseBusEventObserver {
    void notifyItem(Object event);
    void onButtonEvent(BroadcastActionEvent actionEvent);
    void handleSuperPageEvent(SuperPageEvent event);
    void reInit(final String containId, final String pageId);
    void scrollToTop(final String containId);
    void refreshCurrent();
    void refreshCurrent(final String containId);
}

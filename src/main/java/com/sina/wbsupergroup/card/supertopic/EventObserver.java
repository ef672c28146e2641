/*
 * Otto subscriber that forwards bus events to a BaseBusEventObserver held through a WeakReference,
 * so the bus registration does not keep the target alive. Each handler drops the event once the
 * target has been collected.
 */
package com.sina.wbsupergroup.card.supertopic;

import com.sina.wbsupergroup.card.interfaces.BaseBusEventObserver;
import com.sina.wbsupergroup.draft.DraftDotStateEvent;
import com.sina.wbsupergroup.foundation.action.model.BroadcastActionEvent;
import com.sina.wbsupergroup.foundation.widget.commonbutton.model.ButtonLocalNotifyEvent;
import com.sina.wbsupergroup.sdk.biz.TopicPicker;
import com.squareup.otto.Subscribe;

import java.lang.ref.WeakReference;

public class EventObserver {
    /**
     * Read afresh in each handler, because the target can be collected at any time.
     */
    private WeakReference<BaseBusEventObserver> mActivityRef;

    public EventObserver(BaseBusEventObserver activity) {
        mActivityRef = new WeakReference<BaseBusEventObserver>(activity);
    }

    @Subscribe
    public void onLoad(TopicPicker.TopicPickEvent pickEvent) {
        BaseBusEventObserver activity = mActivityRef.get();
        if (activity != null) {
            activity.reInit(pickEvent.containerId, pickEvent.objId);
        }
    }

    @Subscribe
    public void onLocalNotify(ButtonLocalNotifyEvent event) {
        BaseBusEventObserver activity = mActivityRef.get();
        if (activity != null) {
            activity.refreshCurrent();
        }
    }

    @Subscribe
    public void onRefresh(SuperPageRefreshEvent event) {
        BaseBusEventObserver activity = mActivityRef.get();
        if (activity != null && event.isSuccess()) {
            activity.scrollToTop(event.getContainerId());            
        }
    }

    @Subscribe
    public void onButtonEvent(BroadcastActionEvent event) {
        BaseBusEventObserver activity = mActivityRef.get();
        if (activity != null) {
            activity.onButtonEvent(event);
        }
    }

    @Subscribe
    public void onNotifyItem(DraftDotStateEvent event) {
        BaseBusEventObserver activity = mActivityRef.get();
        if (activity != null) {
            activity.notifyItem(event);
        }
    }
}
